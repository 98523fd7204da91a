/*
 * A browse fragment that also acts as a DriveCallback, with every callback body left empty.
 * onCreate builds the progress dialog with its wait text and an empty file list, and onResume
 * resets the selection index. Subclasses such as FileListBaseActivity inherit these fields and can
 * override the empty callbacks.
 */
package com.ixvimex.Rainbow.activities;

import android.os.Bundle;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;

import java.util.ArrayList;

public class FileListActivity extends BaseBrowseFragment implements DriveCallback {

    /**
     * Set back to -1 on every resume, so a selection made before a pause is not carried over.
     */
    protected int selectedIndex;
    protected ArrayList<FileObj> files;

    public CloudService cloudService;
    public ProgressDialogFragment progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialogFragment();
        progressDialog.setTextDescription("Please wait ...");
        files = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        selectedIndex = -1;
    }

    @Override
    public void isDuplicate() {

    }

    @Override
    public void onFolderLoaded() {

    }

    @Override
    public void onSuccess(String value) {

    }

    @Override
    public void onFailure() {

    }

}
