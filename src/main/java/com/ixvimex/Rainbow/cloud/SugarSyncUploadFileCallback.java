/*
 * Creates the SugarSync entry for a file about to be uploaded. With a connection it sends a POST
 * to the given address through the storage client, tagged as the create-file operation. The POST
 * carries an XML file element with the item's display name and an empty media type. Without a
 * connection the transfer listener gets the item with a null request and false.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.XmlBuilder;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Listener used to send the request needed for file creation.
 */
class SugarSyncUploadFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj item;
    final String name;
    final SugarSyncStorage client;

    SugarSyncUploadFileCallback(SugarSyncStorage sugarSyncStorage, FileObj file, String string) {
        client = sugarSyncStorage;
        item = file;
        name = string;
    }

    /**
     * Sends the SugarSync request that creates the file entry.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            client.transferDelegate.onFileReady(item, null, false);
            return;
        }

        // The name field is used as the request address, while the display name comes from the
        // item's file name.
        URL url = myApp.toUrl(name);

        HashMap<String, String> attributes = new HashMap<>(2);

        attributes.put("displayName", item.fileName);
        // The media type is sent as an empty attribute rather than left out.
        attributes.put("mediaType", "");

        String body = XmlBuilder.toXml(attributes, "file");
        HashMap<String, String> headers = new HashMap<>(5);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Type", "application/xml; charset=UTF-8");
        headers.put("Content-Length", String.format("%d", body.getBytes(StandardCharsets.UTF_8).length));
        headers.put("Authorization", client.accessTokenLocation());
        headers.put("Host", "api.sugarsync.com");

        client.startRequest(url, SugarSyncStorage.SugarSyncOperation.sCreateFile.getValue(), body, headers, "POST", item);
    }
}
