/*
 * Works like PeriodReceiver, but passes the "Period" int extra to myApp.updateSecondaryPeriod
 * before showing the same thank-you toast.
 */
package com.ixvimex.Rainbow.account.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixvimex.Rainbow.myApp;

class SecondaryPeriodReceiver extends BroadcastReceiver {

    final AccountInfoFragment fragment;

    SecondaryPeriodReceiver(final AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1, and the broadcast is dropped without a toast.
        final int intExtra = intent.getIntExtra("Period", -1);
        if (intExtra != -1) {
            myApp.updateSecondaryPeriod(intExtra);

            Toast.makeText(fragment.getActivity(), "Your account is updated. Thank you", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
