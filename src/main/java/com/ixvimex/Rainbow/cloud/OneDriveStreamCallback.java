package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives shareDelegate a content URL, plus an Authorization header inside a JSONObject, so the
 * caller can fetch the stream itself. The final boolean says whether the URL and headers are
 * usable.
 */
class OneDriveStreamCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final OneDriveService owner;
    final FileObj file;

    OneDriveStreamCallback(OneDriveService owner, FileObj file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onConnectionChanged(boolean success) {
        owner.updateAuthHeader();
        if (!success) {
            if (owner.shareDelegate != null)
                owner.shareDelegate.onResponse("", file, "onedrive", null, false);
            return;
        }
        URL url = myApp.makeUrl(String.format("%s/%s/content",
                owner.userUrl, owner.itemPath(file.targetPath)));
        JSONObject param = null;
        // put throws JSONException only for invalid keys or values. That case also ends with an
        // empty URL and false.
        try {
            param = new JSONObject();
            param.put("Authorization", owner.authHeader);
            if (owner.shareDelegate != null)
                owner.shareDelegate.onResponse(url.toString(), file, "onedrive", param, true);
        } catch (JSONException e) {
            e.printStackTrace();
            if (owner.shareDelegate != null)
                owner.shareDelegate.onResponse("", file, "onedrive", null, false);
        }
    }
}
