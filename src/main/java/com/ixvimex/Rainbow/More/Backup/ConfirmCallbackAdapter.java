/*
 * Connects the yes/no confirmation dialog to TargetFolderFragment: confirming starts the copy,
 * while cancelling does nothing and leaves the folder screen open.
 */
package com.ixvimex.Rainbow.More.Backup;

import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;

class ConfirmCallbackAdapter implements YesNoDialogFragment.YesNoCallback
{
    final TargetFolderFragment owner;

    ConfirmCallbackAdapter(TargetFolderFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.startCopy();
    }

    @Override
    public void onCancel() {

    }
}
