/*
 * Fetches the signed-in user's drive resource from Graph for its quota figures. On failure it
 * reports sGetUsedSpace with no file. Otherwise it GETs baseUrl/me/drive with the refreshed Bearer
 * header, and SkyDriveProvider.onSuccess turns the reply's quota into Used and Total.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

class UsedSpaceAuthCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback
{
    final SkyDriveProvider provider;

    UsedSpaceAuthCallback(SkyDriveProvider skyDriveProvider) {
        this.provider = skyDriveProvider;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        this.provider.refreshAuthHeader();
        if (!success) {
            this.provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), false, null);
        } else {
            final URL url = myApp.toUrl(String.format("%s/me/drive", this.provider.baseUrl));
            final HashMap hashMap = new HashMap(2);
            hashMap.put("User-Agent", "Rainbow");
            hashMap.put("Authorization", this.provider.authHeader);
            // The drive resource is read rather than an item, so driveItemPath is not used and no
            // FileObj is attached.
            this.provider.startRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue(), (String)null, hashMap, "GET", (FileObj)null);
        }
    }
}
