/*
 * Deletes a folder through EgnyteFileProvider once the token check reports back by sending a
 * body-less DELETE to the folder's fs path through startRequest, tagged sDeleteFolder. The
 * folder's FileObj goes with both the request and the error report, so the provider's handlers
 * receive the item on either path.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

class DeleteFolderFsCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final EgnyteFileProvider api;
    final FileObj item;

    DeleteFolderFsCallback(EgnyteFileProvider api, FileObj item) {
        this.api = api;
        this.item = item;
    }

    @Override
    public void onConnectionChanged(boolean result) {

        if (!result) {
            api.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, item);
            return;
        }

        // The path is taken from sourcePath as stored and escaped with its slashes kept.
        URL url = myApp.toUrl(String.format("%s/fs%s", api.baseUrl, Uri.encode(item.sourcePath, "/")));
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", api.authorizationHeader);
        api.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), (String) null, headers, "DELETE", item);

    }
}
