/*
 * Renames a ShareFileProvider item by id once the token check reports back. It sends the new name
 * as both Name and Description to Items(id) with overwrite=false through startRequest, tagged
 * sRenameFile, and the provider answers a success with delegate.onSuccess(""). A failed token
 * check or a JSON error reports an sRenameFile error with the item.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RenameItemCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final ShareFileProvider provider;

    final FileObj item;
    final String newName;

    RenameItemCallback(ShareFileProvider context, FileObj item, String newName) {
        this.provider = context;
        this.item = item;
        this.newName = newName;
    }

    @Override
    public void onConnectionChanged(boolean result) {
        // Run before the failure check so that authHeader follows a renewed token.
        provider.refreshAuthHeader();


        if (!result) {
            provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, item);
            return;
        }

        URL url = myApp.toUrl(String.format("%s/Items(%s)?overwrite=false",
            provider.baseUrl, item.sourcePath));

        try {

            JSONObject body = new JSONObject();
            body.put("Name", newName);
            body.put("Description", newName);

            String strBody = body.toString();

            HashMap<String, String> headers = new HashMap<>(3);
            headers.put("Content-Type", "application/json");
            // The request is sent as POST while this header asks the service to treat it as PATCH,
            // which updates only the given fields.
            headers.put("X-HTTP-Method-Override", "PATCH");
            headers.put("Authorization", provider.authHeader);
            provider.startRequest(url, SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), strBody, headers, "POST", item);

        } catch (JSONException e) {
            e.printStackTrace();
            provider.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, item);
        }

    }

}
