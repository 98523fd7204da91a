/*
 * Cancel-button handler for the transfer confirmation dialog; its onClick runs no code, so
 * cancelling never reaches the confirm callback.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final SummaryFragment.TransferConfirmDialog dialog;

    DialogCancelListener(SummaryFragment.TransferConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
