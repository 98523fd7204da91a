/*
 * Starts the transfer on the summary screen once the user confirms the transfer dialog.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

class ConfirmDialogCallback implements SummaryFragment.TransferConfirmCallback {
   final SummaryFragment summary;

   ConfirmDialogCallback(SummaryFragment summary) {
       this.summary = summary;
   }

   @Override
   public void onConfirmed()
   {
      summary.startTransfer();
   }
}
