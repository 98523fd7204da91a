/*
 * Gives six OAuth accounts an old access token and a refresh token, and gives each provider a
 * download delegate that records every HttpRequest it is handed instead of sending it. It then
 * deletes a file through each provider. With 30 minutes of token life left, the recorded request
 * must carry "Bearer old". With one minute left, the call waits, and after markDisconnected the
 * delegate must have been handed exactly one null. The requests list is shared by both loops and
 * cleared before each account.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.boxCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.driveCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oauthCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oneDriveCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pCloudCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.shareFileCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.skyDriveCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The token refresh's failure branch, which the refresh runs on the stand-in hosts (OneDriveBoxDriveTest,
 * BitcasaShareFilePCloudEgnyteTest) do not reach: a call whose token expires within 20 minutes
 * waits for the refresh, and when that fails its delegate gets null; with more time left it goes
 * straight out. There is no network here, so the refresh request waits and the test plays its
 * failure on the credential, as the services' access delegates do (markDisconnected).
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    /**
     * Filled by the download delegate in provider(). A null entry is how a failed refresh shows
     * up.
     */
    final List<HttpRequest> requests = new ArrayList<>();

    @Before
    public void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no network the refresh request never completes by itself, so the second loop's
        // calls stay waiting until the test ends them.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Each credential's expiry is set to now plus expiresIn milliseconds, and each is marked
     * connected, so the provider treats it as a live account.
     */
    static List<oauthCredentialObj> accounts(long expiresIn) {
        List<oauthCredentialObj> list = Arrays.asList(new boxCredentialObj(), new driveCredentialObj(),
                new oneDriveCredentialObj(), new skyDriveCredentialObj(), new pCloudCredentialObj(), new shareFileCredentialObj());
        for (oauthCredentialObj credential : list) {
            credential.setOauthAccessToken("old");
            credential.setOauthRefreshToken("refresh");
            credential.setOauthExpirationDate(System.currentTimeMillis() + expiresIn);
            credential.setConnected(true);
        }
        return list;
    }

    CloudService provider(oauthCredentialObj credential) {
        CloudService provider = credential.createProvider();
        // The download delegate is where deleteFile hands over its prepared request. Capturing it
        // here lets the test read the request's headers without anything being sent.
        provider.setDownloadDelegate(new RequestReadyListener() {
            @Override
            public void onRequestReady(HttpRequest request) {
                requests.add(request);
            }
        });
        return provider;
    }

    static FileObj file() {
        // Source and target path are both "id1", which the providers take as the file's
        // identifier.
        FileObj file = new FileObj();
        file.fileName = "a.txt";
        file.sourcePath = "id1";
        file.targetPath = "id1";
        return file;
    }

    @Test
    public void aValidTokenGoesStraightToTheCallAndAFailedRefreshEndsInTheFailurePath() {
        // 30 * 60 * 1000 = 1,800,000 ms is more than 20 minutes, so no refresh is needed and
        // request 0 is the delete, authorised with the old token.
        for (oauthCredentialObj credential : accounts(30 * 60 * 1000)) {
            requests.clear();
            provider(credential).deleteFile(file());
            assertEquals(credential.getClass().getSimpleName(), "Bearer old", requests.get(0).getHeaders().get("Authorization"));
        }
        // 60 * 1000 = 60,000 ms is within 20 minutes, so deleteFile waits for a refresh that
        // cannot finish offline.
        for (oauthCredentialObj credential : accounts(60 * 1000)) {
            requests.clear();
            provider(credential).deleteFile(file());
            // This must come before the checks: markDisconnected plays the refresh's failure and
            // releases the waiting call, which then hands its delegate a single null.
            credential.markDisconnected();
            assertEquals(credential.getClass().getSimpleName(), 1, requests.size());
            assertNull(requests.get(0));
        }
    }
}
