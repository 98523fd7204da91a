/*
 * Renames an item through EgnyteFileProvider by posting a move action whose destination is the
 * same folder with the new name. The request is sent through startRequest, tagged sRenameFile,
 * together with the item. A failed token check or a JSON error reports an sRenameFile error
 * carrying the item.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import android.net.Uri;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class MoveItemCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {

    final EgnyteFileProvider api;

    final FileObj item;
    final String newName;

    MoveItemCallback(EgnyteFileProvider context, FileObj item, String newName) {
        this.api = context;
        this.item = item;
        this.newName = newName;
    }

    @Override
    public void onConnectionChanged(boolean result) {


        if (!result) {
            api.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, item);
            return;
        }

        // The request goes to the item's current path; only the body names where the item ends up.
        URL url = myApp.toUrl(String.format("%s/fs%s",
            api.baseUrl, Uri.encode(api.normalizePath(item.sourcePath), "/")));

        try {

            JSONObject body = new JSONObject();
            // Example: sourcePath "/Docs/a.txt", fileName "a.txt", newName "b.txt" give
            // destination "/Docs/b.txt". The last match of fileName is replaced; without one, the
            // part after the last '/' is.
            body.put("action", "move");
            // renaming is a move to the same parent folder with the new name
            int nameStart = item.sourcePath.lastIndexOf(item.fileName);
            if (nameStart < 0) {
                // Example: sourcePath "notes.txt" with no match of fileName gives lastIndexOf('/')
                // = -1, so nameStart is 0 and the destination is newName alone. An empty fileName
                // matches at the path's length, so newName is appended to the whole path.
                nameStart = item.sourcePath.lastIndexOf('/') + 1;
            }
            body.put("destination", item.sourcePath.substring(0, nameStart) + newName);

            String strBod = body.toString();

            HashMap<String, String> headers = new HashMap<>(3);
            headers.put("Content-Type", "application/json");
            // Bytes are counted rather than characters because names may hold non-ASCII letters:
            // "é.txt" is 5 characters but 6 UTF-8 bytes.
            headers.put("Content-Length", String.format("%d", strBod.getBytes(StandardCharsets.UTF_8).length));
            headers.put("Authorization", api.authorizationHeader);
            api.startRequest(url, SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), strBod, headers, "POST", item);

        } catch (JSONException e) {
            e.printStackTrace();
            api.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, item);
        }

    }

}
