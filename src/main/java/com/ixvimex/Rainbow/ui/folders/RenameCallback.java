/*
 * Passes the text from the rename dialog to submitName, which renames pendingFile when getIoTask
 * is RENAME.
 */
package com.ixvimex.Rainbow.ui.folders;

import com.ixvimex.Rainbow.dialogs.TextInputDialog;

class RenameCallback implements TextInputDialog.TextSavedListener 
{
	final ManageFolderFragment fragment;
	RenameCallback(ManageFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override public void onTextSaved(String text) { fragment.submitName(text); }
}
