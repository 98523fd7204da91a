/*
 * Builds and sends the request that lists one folder, once the owner's credentials report the
 * connection state. Failure and success both use the sGetUserInfo operation code, so the owner
 * handles both under that code.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

class BoxListCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final EgnyteFileProvider owner;
    final String folderId;

    BoxListCallback(EgnyteFileProvider owner, String folderId) {
        this.owner = owner;
        this.folderId = folderId;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            this.owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
            return;
        }
        // The path is percent-encoded before it is joined to the URL.
        URL requestUrl = myApp.createUrl(String.format("%s/fs%s", this.owner.baseUrl, Uri.encode(this.owner.normalizePath(folderId), "/")));
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", this.owner.authorizationHeader);
        // The GET carries no body, and its reply comes back to the owner under sGetUserInfo.
        this.owner.startRequest(requestUrl, SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), (String) null, headers, "GET", (FileObj) null);
    }
}
