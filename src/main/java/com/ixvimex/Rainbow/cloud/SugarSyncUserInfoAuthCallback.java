/*
 * Requests a SugarSync listing after the credentials report the connection state. The root path
 * "/" fetches the user resource, and any other path fetches that path's contents. The reply is
 * routed under sGetUserInfo, and a failed connection is reported under the same operation with no
 * file.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class SugarSyncUserInfoAuthCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback
{
    final SugarSyncStorage storage;
    final String path;

    SugarSyncUserInfoAuthCallback(SugarSyncStorage sugarSyncStorage, String s) {
        this.storage = sugarSyncStorage;
        this.path = s;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        if (!success) {
            storage.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
        } else {
            // Set true first and cleared only in the non-root branch, so it is true exactly when
            // path is "/".
            storage.magicBriefcase = true;

            URL url;
            if (this.path.equals("/")) {
                url = myApp.toUrl("https://api.sugarsync.com/user");
            } else {
                storage.magicBriefcase = false;
                // Non-root paths are full resource URLs, so "X" becomes "X/contents".
                url = myApp.toUrl(String.format("%s/contents", this.path));
            }
            
            final HashMap hashMap = new HashMap(2);
            hashMap.put("User-Agent", "Rainbow");
            hashMap.put("Authorization", storage.accessTokenLocation());
            // No body and no FileObj are sent, because the request reads a folder rather than a
            // single file.
            storage.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), (String)null, hashMap, "GET", (FileObj)null);
        }
    }
}
