/*
 * Serves one share request for a single file once an account connection attempt finishes. On
 * failure it reports an empty, unsuccessful response. On success it builds the item's content URL
 * from the provider's base URL and item path, and passes the current authorization header along as
 * JSON metadata.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection callback that, once connected, hands the file's content URL and its authorization header to the response callback.
 */
class SkyDriveAccountCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
   final SkyDriveProvider owner;
    final FileObj file;
    SkyDriveAccountCallback(SkyDriveProvider skyDriveProvider, FileObj fileObj) {
        this.owner=skyDriveProvider;
        this.file=fileObj;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        // Refreshed before either branch, so the metadata below carries the header that is current
        // after the connection change.
        owner.refreshAuthHeader();

        if (!success)
        {
            if (owner.shareDelegate != null)
                owner.shareDelegate.onResponse("", this.file, "skydrive", null, false);
            return;
        }
        // The content URL has the form baseUrl/itemPath/content, with the item path derived from
        // the file's targetPath.
        URL uri = myApp.toUrl(String.format("%s/%s/content", this.owner.baseUrl, this.owner.driveItemPath(this.file.targetPath)));
        try
        {
            JSONObject metadata = new JSONObject();
            metadata.put("Authorization", this.owner.authHeader);
            if (owner.shareDelegate != null)
                owner.shareDelegate.onResponse(uri.toString(), this.file, "skydrive", metadata, true);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
            if (owner.shareDelegate != null)
                owner.shareDelegate.onResponse("", this.file, "skydrive", null, false);
        }
    }

}
