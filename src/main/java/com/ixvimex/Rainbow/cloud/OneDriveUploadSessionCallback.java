/*
 * Starts a OneDrive upload by requesting an upload session for file under parentId once the token
 * check answers. The JSON body {"item":{"name":fileName}} is encoded to bytes and goes with JSON
 * and auth headers to owner.startBinaryRequest as sCreateFile. The file is attached so the
 * response can be matched to it.
 */
package com.ixvimex.Rainbow.cloud;

import android.net.Uri;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a OneDrive upload session for file inside parentId. If the token check fails, transferDelegate
 * receives a null request and false.
 */
class OneDriveUploadSessionCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService owner;
    final FileObj file;
    final String parentId;

    OneDriveUploadSessionCallback(OneDriveService owner, FileObj file, String parentId) {
        this.owner = owner;
        this.file = file;
        this.parentId = parentId;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        // Runs on both outcomes, before authHeader is read.
        owner.updateAuthHeader();
        if (!success) {
            // transferDelegate is called without a null check, so it must be set before an upload
            // starts.
            owner.transferDelegate.onFileReady(file, null, false);
            return;
        }

        // items/<parentId>:/<name>:/ addresses the new child by name under its parent. fileName is
        // percent-encoded as a path segment.
        URL url = myApp.makeUrl(String.format("%s/%s:/%s:/createUploadSession",
                owner.userUrl, owner.itemPath(parentId), Uri.encode(file.fileName)));
        HashMap<String, String> headers = new HashMap<>(4);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", owner.authHeader);
        headers.put("Content-Type", "application/json");
        JSONObject body = new JSONObject(), item = new JSONObject();
        try {
            item.put("name", file.fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body.put("item", item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getBytes() uses the platform default charset, which is UTF-8 on Android, so a non-ASCII
        // name is sent as UTF-8.
        owner.startBinaryRequest(url, CloudService.SugarSyncOperation.sCreateFile.getValue(),
                body.toString().getBytes(), headers, "POST", file);
    }
}
