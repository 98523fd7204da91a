/*
 * Confirm-button handler for the transfer confirmation dialog: it forwards the click to the
 * dialog's callback and does nothing when no callback was set.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
   final SummaryFragment.TransferConfirmDialog dialog;

   DialogConfirmListener(SummaryFragment.TransferConfirmDialog dialog) {
       this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which)
   {
      if (dialog.callback != null)
      {
          dialog.callback.onConfirmed();
      }
   }
}
