/*
 * Broadcast receiver tied to one ServicesFragment. On any broadcast, it tells that fragment's
 * service adapter to redraw its rows from the data the adapter already holds. It reloads nothing
 * and never reads the intent.
 */
package com.ixvimex.Rainbow.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;

class AdapterRefreshReceiver extends BroadcastReceiver {
    final ServicesFragment owner;

    AdapterRefreshReceiver(ServicesFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("receiver", "Got message: ");
        ArrayAdapter<genericCredentialBO> adapter = this.owner.serviceAdapter;
        // The adapter may not exist yet when a broadcast arrives, so the redraw is skipped rather
        // than failing on null.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
