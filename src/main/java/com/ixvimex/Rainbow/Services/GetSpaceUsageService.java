package com.ixvimex.Rainbow.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.smartCloudCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.myApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks each connected account for its used and total space and keeps them in the account's
 * syncTime (used) and expiryTime (total), which the services list and SmartCloud read. When every
 * answer is in, the credentials are saved and "getSpaceUsed" is broadcast.
 */
public class GetSpaceUsageService extends Service
{
    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        for (String service : myApp.getServiceLists())
        {
            genericCredentialBO bo = myApp.getServicesCredentials().get(service);
            if (service.equals("smartCloud") || !bo.isConnected())
                continue;
            for (genericCredentialObj credential : bo.getConnectedList())
            {
                CloudService provider = credential.createProvider();
                if (provider == null)
                    continue;
                pending++;
                provider.setDelegate(new SpaceCallback(credential));
                provider.getUserSpace();
            }
        }
        if (pending == 0)
            finish();
        return START_NOT_STICKY;
    }

    private void finish()
    {
        ((smartCloudCredentialObj) myApp.getServicesCredentials().get("smartCloud").getConnectedList().get(0)).updateTotals();
        myApp.saveCredentials();
        LocalBroadcastManager.getInstance(myApp.getAppContext()).sendBroadcast(new Intent("getSpaceUsed"));
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * A provider answers {"Used":u,"Total":t} through onSuccess; every other call is a failure,
     * which leaves the account's figures as they were.
     */
    class SpaceCallback implements DriveCallback
    {
        final genericCredentialObj credential;

        SpaceCallback(genericCredentialObj credential)
        {
            this.credential = credential;
        }

        @Override
        public void onSuccess(String data)
        {
            try
            {
                JSONObject space = new JSONObject(data);
                credential.syncTime = space.getLong("Used");
                credential.expiryTime = space.getLong("Total");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            done();
        }

        @Override
        public void onFolderLoaded()
        {
            done();
        }

        @Override
        public void isDuplicate()
        {
            done();
        }

        @Override
        public void onFailure()
        {
            done();
        }

        private void done()
        {
            if (--pending == 0)
                finish();
        }
    }
}
