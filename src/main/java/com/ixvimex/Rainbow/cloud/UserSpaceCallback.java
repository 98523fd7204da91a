/*
 * Asks pCloud for account usage after the token check with a GET to <apiUrl>/userinfo, which the
 * owner starts under the sGetUsedSpace code. A failed connection is reported to handleRequestError
 * under that same code with no file, so both outcomes reach the owner on one operation.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

final class UserSpaceCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final PCloudFileSystem owner;

    UserSpaceCallback(PCloudFileSystem owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Refreshed first so the request uses the current token.
        owner.refreshAuthHeader();
        if (!connected) {
            owner.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), false, null);
        } else {
            URL url = myApp.createUrl(
                    String.format("%s/userinfo", owner.apiUrl));
            HashMap<String, String> headers = new HashMap<String, String>(2);
            headers.put("User-Agent", "Rainbow");
            headers.put("Authorization", owner.authHeader);
            owner.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), (String)null, headers, "GET", null);
        }
    }
}
