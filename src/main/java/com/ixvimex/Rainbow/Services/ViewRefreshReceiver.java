/*
 * Broadcast receiver that, on any broadcast, asks its owning ServicesFragment to start the space
 * usage service again; the intent is never read.
 */
package com.ixvimex.Rainbow.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ViewRefreshReceiver extends BroadcastReceiver {
   final ServicesFragment owner;

   ViewRefreshReceiver(ServicesFragment owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      this.owner.startSpaceUsageService();
   }
}
