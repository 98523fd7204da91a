/*
 * Removes the active network, builds one provider for each kind of account, and asks each for its
 * used space, checking that exactly one onFailure comes back and no other callback. Each account
 * is marked connected, and the OAuth ones get an access token that is still valid, so the call is
 * not held back for a token refresh. After each call the main looper is drained, so callbacks
 * posted there are recorded before the check.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.copyCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.evernoteCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.fourSyncCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.boxCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.driveCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.dropBoxCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.egnyteCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.iDriveCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.mediaFireCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oneDriveCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pCloudCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pogoPlugCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.shareFileCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.skyDriveCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without a network each provider's used-space call (what the space service asks every connected
 * account) ends in exactly one failure callback, never in a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersOfflineTest {

    @Test
    public void everyProvidersUsedSpaceEndsInItsFailureCallback() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the active network info to null is how Robolectric's ConnectivityManager shadow
        // reports no connection, and every provider in the loop sees this state.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // ShareFile and Egnyte are the only two accounts given a domain before use; the rest are
        // built with their defaults.
        shareFileCredentialObj shareFile = new shareFileCredentialObj();
        shareFile.setSubDomain("acme");
        egnyteCredentialObj egnyte = new egnyteCredentialObj();
        egnyte.setDomain("acme");
        List<genericCredentialObj> accounts = Arrays.asList(new dropBoxCredentialObj(), new skyDriveCredentialObj(),
                new oneDriveCredentialObj(), new boxCredentialObj(), new driveCredentialObj(), shareFile,
                new pCloudCredentialObj(), egnyte, new copyCredentialObj(), new evernoteCredentialObj(),
                new fourSyncCredentialObj(), new iDriveCredentialObj(), new mediaFireCredentialObj(), new pogoPlugCredentialObj());

        for (genericCredentialObj account : accounts) {
            // The token expires in 3600 * 1000 = 3,600,000 ms, an hour from now. That is well past
            // the 20 minutes within which TokenRefreshTest shows a call waits for a refresh, so
            // getUserSpace goes straight to its request.
            if (account instanceof oauthCredentialObj) {
                ((oauthCredentialObj) account).setOauthAccessToken("token");
                ((oauthCredentialObj) account).setOauthExpirationDate(System.currentTimeMillis() + 3600 * 1000);
            }
            account.setConnected(true);
            // The list is new for each account, so the check sees only this provider's callbacks.
            // The assertion message is the failing class's simple name.
            final List<String> calls = new ArrayList<>();
            CloudService provider = account.createProvider();
            provider.setDelegate(new DriveCallback() {
                public void onSuccess(String data) { calls.add("onSuccess"); }
                public void onFolderLoaded() { calls.add("onFolderLoaded"); }
                public void isDuplicate() { calls.add("isDuplicate"); }
                public void onFailure() { calls.add("onFailure"); }
            });
            provider.getUserSpace();
            // Without idling, a failure posted to the main thread would not yet be in calls, and
            // the list would still be empty.
            shadowOf(Looper.getMainLooper()).idle();
            // Comparing with a one-element list proves both that onFailure came and that it came
            // only once, with nothing beside it.
            assertEquals(account.getClass().getSimpleName(), Arrays.asList("onFailure"), calls);
        }
    }
}
