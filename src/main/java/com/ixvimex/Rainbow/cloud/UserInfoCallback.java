package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import android.net.Uri;

import java.net.URL;

/**
 * Listener for fetching Bitcasa folder information.
 */
class UserInfoCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
    final String folderId;
    final BitcasaFileService session;

    UserInfoCallback(BitcasaFileService bitcasaFileService, String string) {
        session = bitcasaFileService;
        folderId = string;
    }

    /**
     * Sends the Bitcasa folder request for the given folder.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        // Without a connection an error is reported and no request is sent.
        if (!connected) {
            session.handleRequestError(SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), false, null);
            return;
        }
        // The folder id goes through toApiPath and is percent-encoded before it is placed in the
        // URL, giving base/folders/<path>/?access_token=<token>.
        URL url = myApp.toUrl(String.format("%s/folders/%s/?access_token=%s", session.baseUrl, Uri.encode(session.toApiPath(folderId), "/"), session.accessToken));
        session.startEmptyRequest(url, SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue(), null);
    }
}
