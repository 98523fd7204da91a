/*
 * Broadcast receiver that, on any broadcast, reloads the application's service list through myApp
 * and then asks the owning ServicesFragment's adapter to redraw so the reloaded data is shown.
 */
package com.ixvimex.Rainbow.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.myApp;

class AppRefreshReceiver extends BroadcastReceiver {
   final ServicesFragment owner;

   AppRefreshReceiver(ServicesFragment owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // The reload runs before the redraw so the adapter sees the fresh list; a null adapter just
      // skips the redraw.
      myApp.reloadServices();
      ArrayAdapter<genericCredentialBO> adapter = this.owner.serviceAdapter;
      if(adapter != null) {
         adapter.notifyDataSetChanged();
      }

   }
}
