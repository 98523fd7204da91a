/*
 * Creates a folder on the Graph drive after the credentials report the connection state.
 * SkyDriveProvider.createFolder registers this callback on its credentials and then calls
 * ensureValidToken. onConnectionChanged either reports an sCreateFolder error or POSTs a JSON body
 * to the parent's children collection. SkyDriveProvider.onSuccess handles the reply under
 * sCreateFolder and passes only the new item's id to the delegate.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CreateFolderAuthCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback
{
    final SkyDriveProvider provider;
    /**
     * Graph item id of the parent folder, or "/" for the drive root, as driveItemPath expects.
     */
    final String parentId;
    final String folderName;

    CreateFolderAuthCallback(SkyDriveProvider skyDriveProvider, String parent, String name) {
        this.provider = skyDriveProvider;
        this.parentId = parent;
        this.folderName = name;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        // Runs before either branch, so the Authorization header built below carries the
        // credentials' current access token rather than one captured earlier.
        this.provider.refreshAuthHeader();
        if (!success) {
            this.provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        } else {
            // Parent "/" gives baseUrl + "/me/drive/root/children", and parent id "abc" gives
            // baseUrl + "/me/drive/items/abc/children".
            final URL url = myApp.toUrl(String.format("%s/%s/children", this.provider.baseUrl, this.provider.driveItemPath(this.parentId)));
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", this.folderName);
                // The empty "folder" object marks the new item as a folder, so the body is
                // {"name": folderName, "folder": {}}.
                jsonObject.put("folder", new JSONObject());
                final byte[] bytes = jsonObject.toString().getBytes();
                final HashMap hashMap = new HashMap(2);
                hashMap.put("User-Agent", "Rainbow");
                hashMap.put("Authorization", this.provider.authHeader);
                hashMap.put("Content-Type", "application/json; charset=UTF-8");
                hashMap.put("Content-Length", String.format("%d", bytes.length));
                this.provider.startBinaryRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), bytes, hashMap, "POST", null);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                // A JSON failure is reported the same way as a failed connection, under
                // sCreateFolder with no FileObj.
                this.provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
            }
        }
    }
}
