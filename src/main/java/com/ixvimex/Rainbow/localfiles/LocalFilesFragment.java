/*
 * Shows a browsable file listing backed by a LocalFileService named after the device, reusing the
 * listing and selection behaviour inherited from SelectFilesFragment. An instance is either the
 * titled root listing, built with the no-argument constructor, or a child listing built from a
 * parent FileObj. Tapping an entry either pushes a new LocalFilesFragment onto the activity's back
 * stack or passes the entry to downloadFile. Once the view exists, the list adapter is switched to
 * local icons.
 */
package com.ixvimex.Rainbow.localfiles;

import android.os.Bundle;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Browse.SelectFilesFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.list.FileListAdapter;
import com.ixvimex.Rainbow.myApp;

public class LocalFilesFragment extends SelectFilesFragment {

    public LocalFilesFragment() {
        cloudService = new LocalFileService();
        cloudService.setServiceName(myApp.getDeviceName());
        title = "Local files";
    }

    @Override
    protected void openItem(int position, View v) {
        // Clicks whose position is not inside files are ignored rather than raising an index
        // error.
        if (position < files.size()) {
            FileObj file = files.get(position);
            if (!file.isDirectory) {
                LocalFilesFragment fileFragment = new LocalFilesFragment(file);
                myApp.getrActivity().showFragment(fileFragment, true);
            }
            else {
                downloadFile(file);
            }
        }
    }

    @Override
    protected void refreshTitle() {
        rootActivity.setFragmentTitle(title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated so the inherited view setup completes first, and only
        // then is the adapter switched to local-file icons.
        fileAdapter.setIconType(FileListAdapter.IconType.iconLocal);
    }

    public LocalFilesFragment(FileObj parent) {
        // Unlike the root constructor, this one sets no title, so title holds whatever the
        // superclass constructor leaves in it.
        super(parent);
        cloudService = new LocalFileService();
        cloudService.setServiceName(myApp.getDeviceName());
    }

    @Override
    public String getHelp() {
        return "Here you see the local file system.\n\nLong press on any file to view that file";
    }
}
