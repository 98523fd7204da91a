/*
 * Renames a SugarSync file once the credential check has run. With a connection it sends a PUT to
 * the file's source path through the storage client, carrying an XML file element with the new
 * display name. Without one it reports a rename failure for the item to the client's error
 * handler.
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
 * Listener used to rename a file.
 */
class RenameFileCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final FileObj item;
    final String name;
    final SugarSyncStorage client;

    RenameFileCallback(SugarSyncStorage sugarSyncStorage, FileObj file, String string) {
        client = sugarSyncStorage;
        item = file;
        name = string;
    }

    /**
     * Sends a file rename request.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            client.handleRequestError(SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), false, item);
            return;
        }

        URL url = myApp.toUrl(item.sourcePath);

        HashMap<String, String> attributes = new HashMap<>(1);
        attributes.put("displayName", name);

        String body = XmlBuilder.toXml(attributes, "file");

        HashMap<String, String> headers = new HashMap<>(5);
        headers.put("User-Agent", "Rainbow");
        headers.put("Content-Type", "application/xml; charset=UTF-8");
        // Content-Length counts UTF-8 bytes, not characters, so a name like "é.txt" adds six bytes
        // to the body, not five. This count matches the charset declared in Content-Type.
        headers.put("Content-Length", String.format("%d", body.getBytes(StandardCharsets.UTF_8).length));
        headers.put("Authorization", client.accessTokenLocation());
        headers.put("Host", "api.sugarsync.com");

        client.startRequest(url, SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(), body, headers, "PUT", item);
    }
}
