/*
 * Answers the delete confirmation dialog: confirming calls deleteSelectedFolder on the listener's
 * fragment, which queues a delete task for pendingFile only when a network connection is active.
 */
package com.ixvimex.Rainbow.ui.folders;

import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;

class ConfirmDeleteCallback implements YesNoDialogFragment.YesNoCallback 
{
	final FolderActionListener listener;
	
	ConfirmDeleteCallback(FolderActionListener listener)
	{
		this.listener = listener;
	}

	@Override public void onConfirm() 
	{
		listener.fragment.deleteSelectedFolder();
	}

	/**
	 * Cancelling leaves pendingFile and copyPending as they are.
	 */
	@Override public void onCancel() { }
}
