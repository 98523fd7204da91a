/*
 * Second screen of the backup flow: browses the account picked on the first screen and stores the
 * chosen folder in the shared BackupTask from myApp.getCreatingBO(). initState gets its service
 * from getSourceService, so TargetFolderFragment reuses this whole screen for the target account
 * by overriding that one method. Opening an entry pushes a new instance for that entry, so each
 * folder level is its own back-stack entry. Next uses currentFolder, the folder being shown, not a
 * tapped row.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.HandleFiles.Browse.SelectFilesFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.list.FileListAdapter;
import com.ixvimex.Rainbow.myApp;

public class FolderBrowseFragment extends SelectFilesFragment {

    /**
     * Folder whose contents this screen shows; initState sets it, and a FileObj named "root"
     * stands for the account root when no folder was passed.
     */
    protected FileObj currentFolder;

    public FolderBrowseFragment(FileObj fileObj) {
        super(fileObj);
    }

    /**
     * SourceAccountFragment uses this constructor to open the account root.
     */
    public FolderBrowseFragment()
    {
    }

    @Override
    protected void openItem(int position, View v)
    {

        // Positions past the loaded list are ignored instead of throwing from files.get.
        if (position >= files.size())
            return;

        FileObj fileObj = files.get(position);
        // Only entries whose isDirectory flag is false open a new level, the same test
        // onFolderLoaded uses to fill the list.
        if (!fileObj.isDirectory) {
            FolderBrowseFragment frag = new FolderBrowseFragment(fileObj);
            myApp.getrActivity().openFragment(frag, true);
        }
    }

    @Override
    protected void initState(FileObj fileObj)
    {
        selectedView = null;
        selectedPosition = -1;
        // The service is resolved first because the title fallback below reads it.
        cloudService = getSourceService();
        if (fileObj != null)
        {
            searchPath = fileObj.sourcePath;
            currentFolder = fileObj;
        }
        else
        {
            // Without a folder the browse starts at "/", and the title falls back to the service
            // name, or stays unset when no service is available.
            searchPath = "/";
            currentFolder = new FileObj();
            currentFolder.fileName = "root";
        }

        isOriginScreen = true;

        if (fileObj != null)
            title = fileObj.fileName;
        else
        {
            if (cloudService != null)
                title = cloudService.getServiceName();
        }
    }

    @Override
    public void onNextClicked()
    {
        // The account root is recognised only by the name "root" given in initState; a backup
        // needs a folder, not a whole account.
        if (currentFolder.fileName.equals("root"))
            Toast.makeText(getActivity(), "Currently, you can backup only folders and not an account", Toast.LENGTH_LONG).show();
        else
        {
            // The folder's sourcePath becomes the source folder ID; startCopy later uses it as
            // both the source and target path of the copied FileObj.
            myApp.getCreatingBO().getSourceBackupObj().setFolderID(currentFolder.sourcePath);
            myApp.getCreatingBO().getSourceBackupObj().setFolderName(currentFolder.fileName);
            TargetAccountFragment targetAccountFragment = new TargetAccountFragment();
            myApp.getrActivity().openFragment(targetAccountFragment, true);
        }
    }

    @Override
    protected void refreshTitle()
    {
        rootActivity.setFragmentTitle(title);
    }

    protected CloudService getSourceService()
    {
        // Returns the provider SourceAccountFragment stored when an account row was tapped;
        // TargetFolderFragment overrides this to browse the target account instead.
        return myApp.getCreatingBO().getSourceBackupObj().getWorkingBO();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // TargetFolderFragment inherits this method, so both folder screens use the
        // fragment_sourcefolderbackup layout.
        View v = inflater.inflate(R.layout.fragment_sourcefolderbackup, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedState) {
        fileList = (ListView) v.findViewById(R.id.selectListView);
        fileAdapter =
                new FileListAdapter(getActivity(), getLayoutId());
        fileAdapter.setAdapterCallback(adapterCallback);
        fileList.setAdapter(fileAdapter);
        BackupItemClickListener ws = new BackupItemClickListener(this);
        fileList.setOnItemClickListener(ws);
        Button nextButton = (Button) v.findViewById(R.id.nextBtn);
        BackupButtonClickListener bs = new BackupButtonClickListener(this);
        nextButton.setOnClickListener(bs);
        fileAdapter.setIconType(FileListAdapter.IconType.iconMore);
    }

    /**
     * Refreshes the list with the entries of the current folder
     */
    @Override
    public void onFolderLoaded()
    {
        progressDialog.stopSpinner();
        // The list is rebuilt from scratch on each load, so entries from an earlier folder do not
        // remain.
        files.clear();
        for (int i = 0; i < cloudService.getAvailableFiles().size(); i++)
        {
            FileObj fileObj = cloudService.getAvailableFiles().get(i);
            // Only entries whose isDirectory flag is false are listed, matching the test openItem
            // uses to descend.
            if (!fileObj.isDirectory)
            files.add(fileObj);
        }
        fileAdapter.setArray(files);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public String getHelp()
    {
        // Help text for step two of the four-step backup flow.
        String val = "The process to take a backup of a folder is compromised of four simple steps. " +
                "This is the second step, and here you select the folder that you wish to take a backup of. " +
                "You can browse the available folders. Once you find the folder that you wish to backup, " +
                "tap on that folder and then tap on the \"Next\" button to proceed to the next step.\n" +
                "Currently, you can not backup an account, and thus you can not select the root folder";
        return val;
    }
}
