/*
 * Deletes a folder in ShareFileProvider's service by item id. After refreshing authHeader it sends
 * a DELETE to Items(id) through startRequest, tagged sDeleteFolder, and the provider answers that
 * with delegate.onSuccess(""). A failed token check reports an sDeleteFolder error carrying the
 * item.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DeleteFolderItemCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final ShareFileProvider provider;
    final FileObj item;

    DeleteFolderItemCallback(ShareFileProvider api, FileObj item) {
        this.provider = api;
        this.item = item;
    }

    @Override
    public void onConnectionChanged(boolean result) {
        provider.refreshAuthHeader();

        if (!result) {
            provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, item);
            return;
        }

        // sourcePath holds the item's Id from the folder listing, not a path, so it goes into
        // Items(...) without escaping.
        URL url = myApp.toUrl(String.format("%s/Items(%s)", provider.baseUrl, item.sourcePath));

        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", provider.authHeader);
        provider.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), (String) null, headers, "DELETE", item);

    }
}
