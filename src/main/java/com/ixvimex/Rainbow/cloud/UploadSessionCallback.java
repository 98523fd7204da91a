/*
 * Runs after a connectivity check to open an upload session for one file in a drive folder,
 * through the SkyDriveProvider it was built with. With no connection it reports the item as not
 * ready through transferDelegate and stops. Otherwise it POSTs a createUploadSession request whose
 * JSON body names the file and hands the request and the item to service.startBinaryRequest.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import android.net.Uri;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UploadSessionCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final SkyDriveProvider service;
    final FileObj item;
    final String itemId;

    UploadSessionCallback(SkyDriveProvider service, FileObj item, String itemId) {
        this.service = service;
        this.item = item;
        this.itemId = itemId;
    }

    @Override
    public void onConnectionChanged(boolean hasInternet) {

        // The auth header is refreshed before either branch, so the Authorization value read below
        // is current.
        service.refreshAuthHeader();
        if (!hasInternet) {
            service.transferDelegate.onFileReady(item, null, false);
            return;
        }
        // For itemId "abc" and file "a.txt" the URL is baseUrl +
        // "/me/drive/items/abc:/a.txt:/createUploadSession".
        URL url = myApp.createUrl(String.format("%s/%s:/%s:/createUploadSession", service.baseUrl, service.driveItemPath(itemId), Uri.encode(item.fileName)));
        HashMap<String, String> _header = new HashMap<String, String>(4);
        _header.put("User-Agent", "Rainbow");
        _header.put("Authorization", service.authHeader);
        _header.put("Content-Type", "application/json");


        // The body becomes {"item":{"name":fileName}}. A JSONException is only logged, so the
        // request is still sent if a put fails.
        JSONObject jsonGroup= new JSONObject();
        JSONObject jsonParam = new JSONObject();

        try {
            jsonParam.put("name", item.fileName);
        } catch (JSONException e) {
            e.printStackTrace();

        }


        try {
            jsonGroup.put("item", jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The sCreateFile value from SugarSyncStorage tags this request's operation for
        // startBinaryRequest.
        service.startBinaryRequest(url,
                SugarSyncStorage.SugarSyncOperation.sCreateFile.getValue(),
                jsonGroup.toString().getBytes(),
                _header,
                "POST",
                item);
    }
}
