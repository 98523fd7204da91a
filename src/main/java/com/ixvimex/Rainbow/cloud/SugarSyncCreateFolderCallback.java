/*
 * Creates a SugarSync folder after the credential check. Without a connection it reports a
 * create-folder failure. For the root path it shows a toast and tells the delegate it failed.
 * Otherwise it sends a POST to the parent path through the storage client, carrying an XML folder
 * element that names the new folder, with no item attached.
 */
package com.ixvimex.Rainbow.cloud;

import android.widget.Toast;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.XmlBuilder;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Listener used to represent the api request needed for folder creation.
 */
class SugarSyncCreateFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final String path;
    final String name;
    final SugarSyncStorage client;

    SugarSyncCreateFolderCallback(SugarSyncStorage sugarSyncStorage, String folderPath, String folderName) {
        client = sugarSyncStorage;
        path = folderPath;
        name = folderName;
    }

    /**
     * Creates the folder on the cloud if the credentials are valid.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            client.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
        } else if (path.equals("/")) {
            Toast.makeText(myApp.getAppContext(), "You can not create folder in the root directory", Toast.LENGTH_LONG).show();
            client.delegate.onFailure();
        } else {
            URL url = myApp.toUrl(path);
            HashMap<String, String> attributes = new HashMap<>(1);
            attributes.put("displayName", name);
            String body = XmlBuilder.toXml(attributes, "folder");
            HashMap<String, String> headers = new HashMap<>(5);
            headers.put("User-Agent", "Rainbow");
            headers.put("Content-Type", "application/xml; charset=UTF-8");
            // Content-Length is the UTF-8 byte count of the XML body, matching the charset
            // declared in Content-Type. A folder name with multi-byte characters therefore gives a
            // larger count than its character length.
            headers.put("Content-Length", String.format("%d", body.getBytes(StandardCharsets.UTF_8).length));
            headers.put("Authorization", client.accessTokenLocation());
            headers.put("Host", "api.sugarsync.com");
            client.startRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), body, headers, "POST", null);
        }
    }
}
