/*
 * Answers the copy confirmation dialog: confirming calls startCopy on the listener's fragment,
 * which stores pendingFile as the folder to transfer and opens CopySourceFragment.
 */
package com.ixvimex.Rainbow.ui.folders;

import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;

class ConfirmCopyCallback implements YesNoDialogFragment.YesNoCallback 
{
	final FolderActionListener listener;
	
	ConfirmCopyCallback(FolderActionListener listener)
	{
		this.listener = listener;
	}
	
	@Override public void onConfirm() {
		listener.fragment.startCopy();
	}
	
	/**
	 * Cancelling leaves copyPending true and pendingFile set.
	 */
	@Override public void onCancel() { }
}
