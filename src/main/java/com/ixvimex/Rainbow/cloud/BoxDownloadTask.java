/*
 * Answers a connection check for one file download without making the download itself. After
 * refreshing the service's auth header, it passes a content URL built from baseUrl and the file's
 * targetPath to shareDelegate, together with a JSON object holding the Authorization value and
 * true. If there is no connection, or building the JSON fails, the delegate gets an empty URL,
 * null and false instead. Each report is skipped when shareDelegate is null.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class BoxDownloadTask implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final BoxFileService service;
    final FileObj        file;

    BoxDownloadTask(final BoxFileService service, final FileObj file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Runs before the branch, so the header is refreshed even when the outcome is a failure
        // report.
        service.refreshAuthHeader();
        if (!isConnected) {
            if (service.shareDelegate != null) service.shareDelegate.onResponse("", file,
                    "box", null, false);
        } else {
            // hand the download URL and its auth header to the callback
            URL url = myApp
                    .createUrl(String.format("%s/files/%s/content", service.baseUrl,
                            file.targetPath));
            try {
                JSONObject response = new JSONObject();
                response.put("Authorization", service.authHeader);
                if (service.shareDelegate != null) {
                    service.shareDelegate.onResponse(url.toString(), file, "box",
                            response, true);
                }

            } catch (JSONException ex) {
                // Falls back to the same empty-URL, false report as the disconnected branch, so
                // the delegate is told of the failure rather than left waiting.
                ex.printStackTrace();
                if (service.shareDelegate != null) service.shareDelegate.onResponse("", file,
                        "box", null, false);
            }
        }
    }

}
