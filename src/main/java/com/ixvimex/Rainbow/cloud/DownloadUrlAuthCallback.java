/*
 * Prepares an authenticated GET for a SugarSync file's data and gives it to the storage's
 * downloadDelegate without starting it. A failed connection is reported by passing null instead of
 * a request.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

/**
 * Builds, but does not send, a GET for the file's data and hands it to the storage's
 * downloadDelegate.
 */
class DownloadUrlAuthCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback
{
    final SugarSyncStorage storage;
    final FileObj file;

    DownloadUrlAuthCallback(SugarSyncStorage sugarSyncStorage, FileObj fileObj) {
        this.storage = sugarSyncStorage;
        this.file = fileObj;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        if (!success) {
            // A null request is the delegate's only failure signal, and nothing at all is reported
            // when downloadDelegate is null.
            if (this.storage.downloadDelegate != null) {
                this.storage.downloadDelegate.onRequestReady(null);
            }
        } else {
            // targetPath must already be a full item URL here, because "/data" is appended
            // directly; for example "X" becomes "X/data".
            final URL url = myApp.toUrl(String.format("%s/data", this.file.targetPath));
            final HashMap hashMap = new HashMap(2);
            hashMap.put("User-Agent", "Rainbow");
            // The Authorization value comes from the storage's accessTokenLocation(), not from a
            // Bearer header as in SkyDriveProvider.
            hashMap.put("Authorization", this.storage.accessTokenLocation());
            final HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("GET");
            request.setHeaders(hashMap);
            if (this.storage.downloadDelegate != null) {
                this.storage.downloadDelegate.onRequestReady(request);
            }
        }
    }
}
