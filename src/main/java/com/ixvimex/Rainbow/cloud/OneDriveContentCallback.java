/*
 * Runs once the token check for a OneDrive download answers and builds the request for the item's
 * content from owner.userUrl and owner.itemPath(file.targetPath). updateAuthHeader is called first
 * on both outcomes, so authHeader is read only after it.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

/**
 * Builds an authorized GET for the item's content and hands it to downloadDelegate without sending
 * it. The delegate receives null when the token check fails.
 */
class OneDriveContentCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService owner;
    final FileObj file;

    OneDriveContentCallback(OneDriveService owner, FileObj file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        owner.updateAuthHeader();
        if (!success) {
            // Without a downloadDelegate, neither the null on failure nor the built request
            // reaches anyone, and nothing else reports the outcome.
            if (owner.downloadDelegate != null)
                owner.downloadDelegate.onRequestReady(null);
            return;
        }
        URL url = myApp.makeUrl(String.format("%s/%s/content",
                owner.userUrl, owner.itemPath(file.targetPath)));
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("User-Agent", "Rainbow");
        headers.put("Authorization", owner.authHeader);
        // No operation code or file is attached to the request, so the delegate has to know which
        // file it belongs to.
        HttpRequest req = new HttpRequest();
        req.setUrl(url);
        req.setMethod("GET");
        req.setHeaders(headers);
        if (owner.downloadDelegate != null)
            owner.downloadDelegate.onRequestReady(req);
    }
}
