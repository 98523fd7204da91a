/*
 * Records a transfer outcome on the TransferManager: a true "Status" extra sets megaStatus to 1,
 * while false or a missing extra sets it to 2.
 */
package com.ixvimex.Rainbow.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TransferStatusReceiver extends BroadcastReceiver {

    final TransferManager task;

    TransferStatusReceiver(TransferManager request) {
        super();
        task = request;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getBooleanExtra("Status", false)) {
            task.megaStatus = 1;
        } else {
            task.megaStatus = 2;
        }
    }
}
