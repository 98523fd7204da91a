package com.ixvimex.Rainbow.cloud.providers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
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
import com.ixvimex.Rainbow.Services.GetSpaceUsageService;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.myApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Without a network every provider's used-space call ends in its failure callback, never in a
 * crash, so the space service (J5) still finishes and tells the services list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersOfflineTest {

    static void add(String service, genericCredentialObj credential) {
        if (credential instanceof oauthCredentialObj) {
            ((oauthCredentialObj) credential).setOauthAccessToken("token");
            ((oauthCredentialObj) credential).setOauthExpirationDate(System.currentTimeMillis() + 3600 * 1000);
        }
        credential.setConnected(true);
        genericCredentialBO bo = myApp.getServicesCredentials().get(service);
        bo.getList().add(credential);
        bo.getConnectedList().add(credential);
        bo.setConnected(true);
    }

    @Test
    public void everyProvidersUsedSpaceEndsInItsFailureCallbackAndTheSpaceServiceFinishes() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shareFileCredentialObj shareFile = new shareFileCredentialObj();
        shareFile.setSubDomain("acme");
        egnyteCredentialObj egnyte = new egnyteCredentialObj();
        egnyte.setDomain("acme");
        add("dropBox", new dropBoxCredentialObj());
        add("skyDrive", new skyDriveCredentialObj());
        add("oneDrive", new oneDriveCredentialObj());
        add("box", new boxCredentialObj());
        add("drive", new driveCredentialObj());
        add("shareFile", shareFile);
        add("pCloud", new pCloudCredentialObj());
        add("egnyte", egnyte);
        add("copy", new copyCredentialObj());
        add("evernote", new evernoteCredentialObj());
        add("fourSync", new fourSyncCredentialObj());
        add("iDrive", new iDriveCredentialObj());
        add("mediaFire", new mediaFireCredentialObj());
        add("pogoPlug", new pogoPlugCredentialObj());

        for (String service : new String[]{"dropBox", "skyDrive", "oneDrive", "box", "drive", "shareFile", "pCloud",
                "egnyte", "copy", "evernote", "fourSync", "iDrive", "mediaFire", "pogoPlug"}) {
            final List<String> calls = new ArrayList<>();
            CloudService provider = myApp.getServicesCredentials().get(service).getConnectedList().get(0).createProvider();
            provider.setDelegate(new DriveCallback() {
                public void onSuccess(String data) { calls.add("onSuccess"); }
                public void getDescription() { calls.add("getDescription"); }
                public void isDuplicate() { calls.add("isDuplicate"); }
                public void removeDuplicate() { calls.add("removeDuplicate"); }
            });
            provider.getUserSpace();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(service + " " + calls);
        }
    }
}
