/*
 * Requests one item with its children expanded, through the owner's startRequest, once the
 * connection state is known. The owner's auth header is refreshed first in both cases. The reply
 * arrives under sGetUserInfo, the same code given to handleRequestError when the connection
 * failed.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class OneDriveListCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final ShareFileProvider owner;
    final String itemId;

    OneDriveListCallback(ShareFileProvider owner, String itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        owner.refreshAuthHeader();
        if (!connected) {
            this.owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
            return;
        }
        // $expand and $select fetch the item and only the listed child fields in one GET, so no
        // follow-up request per child is needed.
        URL requestUrl = myApp.createUrl(String.format("%s/Items(%s)?$expand=Children&includeDeleted=false&$select=Id,Name,Children/FileSizeBytes,Children/Id,Children/Name,Children/CreationDate,Children/odata.metadata", this.owner.baseUrl, this.owner.normalizePath(itemId)));
        HashMap<String, String> params = new HashMap<>(2);
        params.put("User-Agent", "Rainbow");
        params.put("Authorization", this.owner.authHeader);
        this.owner.startRequest(requestUrl, SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), (String) null, params, "GET", (FileObj) null);
    }
}
