/*
 * Second transfer step: browses one folder of the origin account and lets the user mark files for
 * copy or deletion in the app-wide transfer list. Each resume registers the fragment as the
 * service's delegate, shows progress and asks loadFolder for searchPath. The service later calls
 * onFolderLoaded, isDuplicate or onFailure, each of which stops the spinner, and onPause detaches
 * the delegate. Taps go through openItem and long presses through onItemLongPress, and Next moves
 * on to the destination or summary step. TransferDestinationFragment reuses this flow with the
 * destination service.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.activities.FileListBaseActivity;
import com.ixvimex.Rainbow.list.FileListAdapter;
import com.ixvimex.Rainbow.myApp;

public class SelectFilesFragment extends FileListBaseActivity
{
    /**
     * Folder passed to loadFolder on every resume; "/" when browsing the account root.
     */
    protected String searchPath;
    /**
     * File whose action menu was last opened by openItem.
     */
    public FileObj pendingFile;


    /**
     * Index of the last tapped row, -1 until the first tap.
     */
    protected int selectedPosition;
    /**
     * Row whose action menu may be open, so the next tap or action can hide it.
     */
    protected View selectedView;

    /**
     * True for this screen; TransferDestinationFragment sets it to false.
     */
    protected boolean isOriginScreen;

    protected FileListAdapter fileAdapter;
    protected String title;
    /**
     * Created by initCallbacks at the start of onViewCreated, before the adapter receives it.
     */
    protected FileListAdapter.FileActionListener adapterCallback;



    @Override
    public void onNextClicked()
    {
        // An empty transfer list only shows a toast; otherwise the loop below decides which screen
        // follows.
        if (myApp.getFilesToTransferList().size() > 0)
        {
            //a selection made only of deletions needs no destination
            boolean allDeleteFlag = true;
            for (int i = 0; i < myApp.getFilesToTransferList().size(); i++)
            {
                if (myApp.getFilesToTransferList().get(i).action != FileObj.TransferAction.boDelete)
                {
                    allDeleteFlag = false;
                    break;
                }

            }

            if (!allDeleteFlag)
            {
                DestinationAccountFragment destinationScreen = new DestinationAccountFragment();
                myApp.getrActivity().showFragment(destinationScreen, true);
            }
            else
            {
                // Empty strings go in for path and folder name because no destination folder was
                // chosen.
                SummaryFragment summary = new SummaryFragment("","");
                myApp.getrActivity().showFragment(summary, true);
            }
        }
        else
        {
            Toast.makeText(myApp.getAppContext(), "Please select some files first", Toast.LENGTH_LONG).show();
        }
    }


    public SelectFilesFragment(FileObj parentFile)
    {
        initState(parentFile);
    }

    public SelectFilesFragment()
    {
        initState(null);
    }

    /**
     * Shared by both constructors. cloudService is read from getOriginBO at construction time, so
     * the origin must be set before this fragment is created, as
     * TransferAccountFragment.onAccountSelected does. The title falls back to the service name
     * only when there is no parent and a service exists; otherwise it stays null.
     */
    protected void initState(FileObj parentFile)
    {
        selectedView = null;
        selectedPosition = -1;

        cloudService = myApp.getOriginBO();


        if (parentFile == null)
        {
            searchPath = "/";
        }
        else
        {
            searchPath = parentFile.sourcePath;
        }


        isOriginScreen = true;
        if (parentFile != null)
        {
            title = parentFile.fileName;
        }
        else if (cloudService != null)
        {
            title = cloudService.getServiceName();
        }
    }

    protected void initCallbacks()
    {
         adapterCallback = new FileActionCallback(this);
    }



    /***
     * @return the folder path this screen browses
     */
    public String getSearchPath()
    {
        return searchPath;
    }


    public void setSearchPath(String searchPath)
    {
        this.searchPath = searchPath;
    }

    protected void refreshTitle()
    {
        rootActivity.resetTitleBar();
        rootActivity.setFragmentTitle(title);
    }


    /**
     * Called from onPause so the service no longer reports folder results to this fragment while
     * it is paused.
     */
    protected void detachDelegate()
    {
        cloudService.setDelegate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_selectfiles, container, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        detachDelegate();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        cloudService.setDelegate(this);
        // The progress stays up until onFolderLoaded, isDuplicate or onFailure hides it.
        progressDialog.showProgress();

        // Share is offered only when the service reports that it is ready.
        if (fileAdapter != null)
        {
            fileAdapter.setCanShare(cloudService.isReady());
        }
        // The folder listing arrives later through the delegate's onFolderLoaded.
        cloudService.loadFolder(searchPath);

        refreshTitle();

        // The list divider takes the activity's line colour at one pixel high.
        int lineColor = rootActivity.getLineColor();
        fileList.setDivider(new ColorDrawable(lineColor));
        fileList.setDividerHeight(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Must run before the adapter is built, because the adapter receives adapterCallback just
        // below.
        initCallbacks();

        fileList = (ListView) view.findViewById(R.id.selectListView);
        fileAdapter = new FileListAdapter(getActivity(), getLayoutId());
        fileAdapter.setAdapterCallback(adapterCallback);
        fileList.setAdapter(fileAdapter);

        fileList.setOnItemClickListener(new FileItemClickListener(this));
        fileList.setOnItemLongClickListener(new FileItemLongClickListener(this));
        fileAdapter.setIconType(FileListAdapter.IconType.iconTransfer);
    }


    /**
     * Only items flagged isDirectory react. An enabled one is downloaded with PreviewOpenCallback
     * as its delegate, which opens the preview, and a disabled one shows its description. True
     * consumes the press; other items return false, leaving the press unhandled for the list.
     */
    protected boolean onItemLongPress(View v, int index, long id)
    {
        FileObj f;
        boolean retVal = false;

        f = files.get(index);

        if (f.isDirectory)
        {
            if (f.enabled)
            {
                // The delegate is set before downloadFile so that the result has a listener.
                cloudService.setDownloadDelegate(new PreviewOpenCallback(this, f));
                cloudService.downloadFile(f);
            }
            else
            {
               Toast.makeText(getActivity(), f.getDescription(), Toast.LENGTH_LONG).show();
            }

            retVal = true;
        }


        return retVal;
    }


    /***
     * Opens a folder, or offers the copy and delete actions for a file
     * @param index
     * @param view
     */
    protected void openItem(int index, View view)
    {

        FileObj f;
        // Closes the menu of the previously tapped row before this row becomes selectedView.
        if (selectedView != null)
        {
            fileAdapter.hideActionMenu(selectedView);
        }
        selectedView = view;


        // Positions past the end of files are ignored but are still recorded in selectedPosition.
        if (index < files.size())
        {
            f = files.get(index);
            // Items with isDirectory false open a new SelectFilesFragment rooted at that item.
            // Enabled items with isDirectory set open the action menu and become pendingFile when
            // isCached is false; otherwise their action is reset to boNone and clearFileState
            // runs.
            if (!f.isDirectory)
            {
                SelectFilesFragment s = new SelectFilesFragment(f);
                myApp.getrActivity().showFragment(s, true);
            }
            else if (f.enabled)
            {
                if (!isCached(f))
                {
                    pendingFile = f;
                    fileAdapter.showActionMenu(view);


                }
                else
                {
                    f.action = FileObj.TransferAction.boNone;
                    clearFileState(f);

                    fileAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                Toast.makeText(getActivity(), f.getDescription(), Toast.LENGTH_LONG).show();
            }

        }
        selectedPosition = index;
    }


    /**
     * Shows progress that PreviewAfterDownloadCallback stops when the download completes and the
     * preview opens.
     */
    protected void downloadFile(FileObj f)
    {

        progressDialog.showProgress();
        cloudService.setDownloadDelegate(new PreviewAfterDownloadCallback(this, f));
        cloudService.downloadFile(f);
    }

    /**
     * Hooks that subclasses can override to change how an item counts as marked and how that mark
     * is cleared.
     */
    protected boolean isCached(FileObj f)
    {
        return f.isDuplicate();
    }


    protected void clearFileState(FileObj f)
    {
        f.removeDuplicate();
    }



    @Override
    public void onFolderLoaded()
    {
        progressDialog.stopSpinner();
        FileObj tmpObj;
        // The list is rebuilt from the service's current files, so entries from an earlier folder
        // load do not remain.
        files.clear();
        for (int i = 0; i < cloudService.getAvailableFiles().size(); i++)
        {
            tmpObj = cloudService.getAvailableFiles().get(i);
            files.add(tmpObj);
        }

        fileAdapter.setArray(files);
        fileAdapter.notifyDataSetChanged();

    }

    @Override
    public void isDuplicate()
    {
        progressDialog.stopSpinner();
    }

    @Override
    public void onFailure()
    {
        progressDialog.stopSpinner();
    }

    /**
     * Row layout handed to FileListAdapter in onViewCreated; subclasses may return another.
     */
    protected int getLayoutId()
    {
        return R.layout.layout_selectfiles;
    }



    @Override
    public String getHelp()
    {
        return "The process to transfer  files is compromised of four simple steps. This is the second step, and here " +
                "you select the file(s) that you wish to transfer. You can browse the available folders and you can select a " +
                "file by  tapping on it. You can either copy a file or delete one. Tap on the \"Next\" button to " +
                "proceed to the next step.\n\n" +
                "Long press on a file to preview it";
    }
}
