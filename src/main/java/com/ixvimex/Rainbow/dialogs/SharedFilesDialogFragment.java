/*
 * Lists the files offered for download, lets the user tap each one to toggle its mark, and then
 * sends the marked set either locally or to the cloud. FileItemClickListener flips marks in place
 * on the items of the files list. The two save listeners call hasSelection on that same list
 * before they dismiss. setFilesList may run before or after the view exists, and either way the
 * adapter ends up with the current list. The callback only learns the destination; the marks are
 * set on the items passed to setFilesList, so the caller reads them there.
 */
package com.ixvimex.Rainbow.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.download.SelectedDownloadItem;
import com.ixvimex.Rainbow.list.FileInfoAdapter;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class SharedFilesDialogFragment extends DialogFragment {

    public interface FilesCallback {
        void onResult(boolean sendToCloud);
    }
    FilesCallback callback;

    /**
     * Starts empty so that hasSelection and the adapter work before setFilesList is called;
     * hasSelection then reports no selection.
     */
    ArrayList<SelectedDownloadItem> files = new ArrayList<>();
    FileInfoAdapter fileAdapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;

        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_shared_dialog, container);
        this.listView = (ListView) rootView.findViewById(R.id.listView);
        this.fileAdapter = new FileInfoAdapter(this.getActivity(), R.layout.layout_sharedfiles);
        this.listView.setAdapter(this.fileAdapter);
        this.listView.setOnItemClickListener(new FileItemClickListener(this));
        // Files given before the view existed, or before it was created again, are handed to the
        // new adapter here.
        this.fileAdapter.setArray(this.files);
        this.fileAdapter.notifyDataSetChanged();

        // Local button
        Button lButton = (Button) rootView.findViewById(R.id.saveLocalBtn);
        lButton.setOnClickListener(new SaveLocalListener(this));

        // Cloud button
        Button cButton = (Button) rootView.findViewById(R.id.saveCloudBtn);
        cButton.setOnClickListener(new SaveCloudListener(this));

        // Back or an outside tap may close this dialog, and that path calls no callback, since
        // only the two buttons report a result.
        this.setCancelable(true);

        return rootView;
    }

    public SharedFilesDialogFragment(){
        super();
    }

    // Setters
    public void setFilesList(ArrayList<SelectedDownloadItem> files)
    {
        this.files = files;
        // Before onCreateView the adapter is null; in that case the list is handed over when the
        // view is built.
        if(this.fileAdapter != null)
        {
            this.fileAdapter.setArray(files);
            this.fileAdapter.notifyDataSetChanged();
        }
    }

    public void setmCallback(FilesCallback c){
        this.callback = c;
    }

    final boolean hasSelection()
    {
        // Stops at the first marked item: for marks [false, true, false] it returns true after two
        // checks.
        boolean selected = false;
        for(int i = 0; i < this.files.size(); ++i)
        {
            if(this.files.get(i).getShouldDownload())
            {
                selected = true;
                break;
            }
        }
        // The toast is the only feedback for a refused save; the listeners simply leave the dialog
        // open.
        if(!selected)
        {
            Toast.makeText(myApp.getAppContext(), "Please select at least one file to download", Toast.LENGTH_LONG).show();
        }
        return selected;
    }
}
