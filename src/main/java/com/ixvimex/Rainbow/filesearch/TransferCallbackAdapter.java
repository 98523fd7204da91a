/*
 * Links a yes/no dialog to TransferFragment: confirming starts the transfer through startTransfer,
 * and cancelling leaves everything as it is.
 */
package com.ixvimex.Rainbow.filesearch;

import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;

class TransferCallbackAdapter implements YesNoDialogFragment.YesNoCallback {
    final TransferFragment owner;

    TransferCallbackAdapter(TransferFragment owner) {
        this.owner = owner;
    }

    @Override // com.ixvimex.Rainbow.dialogs.YesNoDialogFragment.YesNoCallback
    public void onConfirm() {
        this.owner.startTransfer();
    }

    @Override // com.ixvimex.Rainbow.dialogs.YesNoDialogFragment.YesNoCallback
    public void onCancel() {
    }
}
