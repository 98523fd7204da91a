/*
 * Passes the text typed in the new-folder dialog to submitName, which rejects blank names and
 * otherwise acts according to myApp.getIoTask.
 */
package com.ixvimex.Rainbow.ui.folders;

import com.ixvimex.Rainbow.dialogs.TextInputDialog;

class CreateFolderCallback implements TextInputDialog.TextSavedListener 
{
	final ManageFolderFragment fragment;
	CreateFolderCallback(ManageFolderFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override public void onTextSaved(String text) { fragment.submitName(text); }
}
