/*
 * Deletes a Graph drive item. SkyDriveProvider.deleteFolder registers this callback before calling
 * ensureValidToken. When onConnectionChanged fires, it either reports an sDeleteFolder error for
 * the file or sends an HTTP DELETE to the item named by the file's targetPath, which holds the
 * Graph item id for listed entries.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class DeleteItemAuthCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback
{
    final SkyDriveProvider provider;
    /**
     * The item to delete; its targetPath picks the URL and the object itself travels with the
     * request and any error.
     */
    final FileObj file;

    DeleteItemAuthCallback(SkyDriveProvider skyDriveProvider, FileObj fileObj) {
        this.provider = skyDriveProvider;
        this.file = fileObj;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        this.provider.refreshAuthHeader();
        if (!success) {
            this.provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), false, this.file);
        } else {
            final URL url = myApp.toUrl(String.format("%s/%s", this.provider.baseUrl, this.provider.driveItemPath(this.file.targetPath)));
            final HashMap hashMap = new HashMap(2);
            hashMap.put("User-Agent", "Rainbow");
            hashMap.put("Authorization", this.provider.authHeader);
            // The body is null because a DELETE sends none. SkyDriveProvider.onSuccess answers
            // sDeleteFolder with an empty-string success.
            this.provider.startRequest(url, SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue(), (String)null, hashMap, "DELETE", this.file);
        }
    }
}
