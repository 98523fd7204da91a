/*
 * Fourth transfer step: reuses the SelectFilesFragment browser on the destination account to
 * choose the target folder. Tapping any row opens a nested destination screen for it, and the
 * adapter's action callback is removed. Next opens the summary with the current path and folder
 * name, but only when the service reports the folder as available.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

public class TransferDestinationFragment extends SelectFilesFragment
{
    protected String folderName;

    /**
     * The system re-creates the screen through this one, at the destination root.
     */
    public TransferDestinationFragment()
    {
        this(null);
    }

    public TransferDestinationFragment(FileObj parentFile)
    {
        super(parentFile);
        // super(parentFile) filled in the origin service, path and title; these lines replace them
        // with the destination's values.
        cloudService = myApp.getDestinationBO();

        if (parentFile != null)
        {
            searchPath = parentFile.sourcePath;
            folderName = parentFile.fileName;
        }
        else
        {
            searchPath = "/";
            // At the root, folderName is "/", which is also the name the Next toast shows.
            folderName = "/";
        }


        isOriginScreen = false;
        title = parentFile != null ? parentFile.fileName: cloudService.getServiceName();
    }

    @Override
    protected void openItem(int index, View v)
    {
        FileObj f;
        if (index < files.size())
        {
            f = files.get(index);
            TransferDestinationFragment s = new TransferDestinationFragment(f);
            myApp.getrActivity().showFragment(s, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Clears the callback that super.onViewCreated installed, so the adapter gets no
        // FileActionCallback on this screen.
        fileAdapter.setAdapterCallback(null);
    }

    @Override
    public void onFolderLoaded()
    {
        progressDialog.stopSpinner();
        FileObj tmpObj;
        files.clear();
        for (int i = 0; i < cloudService.getAvailableFiles().size(); i++)
        {
            tmpObj = cloudService.getAvailableFiles().get(i);
            // Unlike the base class, entries with isDirectory set are left out of the list.
            if (tmpObj.isDirectory)
                continue;

            files.add(tmpObj);
        }

        fileAdapter.setArray(files);
        fileAdapter.notifyDataSetChanged();

    }

    @Override
    public void onNextClicked()
    {
        // When the folder is unavailable, the toast names folderName, for example "/" at the root.
        if (cloudService.isAvailable())
        {
            SummaryFragment v = new SummaryFragment(searchPath, folderName);
            myApp.getrActivity().showFragment(v, true);
        }
        else
        {
            Toast.makeText(myApp.getAppContext(), String.format("You can not select the %s folder to transfer the selected data", folderName), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public String getHelp()
    {
        return "The process to transfer  files is compromised of four simple steps. This is the fourth step, and here " +
                "you select the folder that you wish the selected files to be transferred to. Tap on the \"Next\" button to " +
                "go to the summary page";
    }
}
