/*
 * Requests the SugarSync user record, which the storage client handles under the used-space
 * operation. With a connection it sends a bodyless GET to the fixed user endpoint through
 * startRequest, with no item. Without one it reports that operation as failed.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Listener used to represent the API request needed for used space fetching
 */
class SugarSyncUsedSpaceCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final SugarSyncStorage client;

    SugarSyncUsedSpaceCallback(SugarSyncStorage sugarSyncStorage) {
        client = sugarSyncStorage;
    }

    /**
     * Sends the API request for getting the space if credentials are valid.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            client.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), false, null);
            return;
        }

        // The address is fixed, so no path or item from the caller is involved. Only the access
        // token from the client varies between calls.
        URL url = myApp.toUrl("https://api.sugarsync.com/user");

        HashMap<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", client.accessTokenLocation());

        client.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), (String) null, headers, "GET", (FileObj) null);
    }
}
