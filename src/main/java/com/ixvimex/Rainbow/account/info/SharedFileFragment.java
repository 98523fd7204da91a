/*
 * Lists the signed-in account's shared files. A context menu lets the user delete a row, extend it
 * or view its stats, and a row opens the change-password dialog. loadFiles posts the account id
 * and passes the reply to FileListResponseHandler, which fills the adapter. The delete and extend
 * callbacks call loadFiles again to refresh after a change. Helper classes in this package read
 * and write the package-private fields directly, so those fields are shared state.
 */
package com.ixvimex.Rainbow.account.info;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.menu.account.AccountInfo;
import com.ixvimex.Rainbow.menu.account.ShareInfo;
import com.ixvimex.Rainbow.dialogs.ExtendShareFileDialog;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.dialogs.ShareStatsDialog;
import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.text.StringDecoder;

/**
 * fileList and rootActivity are not declared here and come from BaseBrowseFragment.
 */
public class SharedFileFragment extends BaseBrowseFragment {

    /**
     * Created in onViewCreated; callbacks read rows from it by selectedPosition.
     */
    SharedFileAdapter adapter;
    ProgressBar progressBar;
    TextView noDataView;
    /**
     * Index of the row last tapped. It is reset to -1 by each loadFiles, so menu actions are
     * ignored until a row is tapped again.
     */
    int selectedPosition;
    /**
     * Shown by shareFile and stopped by ShareResponseHandler on both success and failure.
     */
    ProgressDialogFragment loadingDialog;

    @Override
    public String getHelp() {
        return StringDecoder.decode(-18458488542349L);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // -1 means no row has been tapped since the last load, so the menu item is left unhandled.
        if (selectedPosition != -1) {
            // Each branch only opens a dialog; the request itself is sent from that dialog's
            // callback.
            if (menuItem.getItemId() == R.id.action_delete_btn) {
                final YesNoDialogFragment d = new YesNoDialogFragment();
                d.setTextDialog(StringDecoder.decode(-19987496899725L));
                d.setTextDescription(StringDecoder.decode(-20021856638093L));
                d.setmCallback(new DeleteCallback(this));
                d.show(getActivity().getSupportFragmentManager(),
                        StringDecoder.decode(-20206540231821L));
            }
            else {
                if (menuItem.getItemId() == R.id.action_extend_btn) {
                    final ExtendShareFileDialog d2 = new ExtendShareFileDialog();
                    d2.setmCallback(new ExtendCallback(this));
                    d2.show(this.getActivity().getSupportFragmentManager(),
                            StringDecoder.decode(-20236605002893L));
                }
                else {
                    if (menuItem.getItemId() == R.id.action_stats_btn) {
                        final ShareInfo shareInfo = myApp.accountInfo.shareInfo;
                        // Stats open only when the account's shareInfo totalSize differs from
                        // originalTotalSize; equal values show a toast instead.
                        if (shareInfo.totalSize != shareInfo.originalTotalSize) {
                            final ShareStatsDialog accountSharedFile = new ShareStatsDialog();
                            accountSharedFile.setAccountSharedFile(adapter.getItem(selectedPosition));
                            accountSharedFile.show(this.getActivity()
                                            .getSupportFragmentManager(),
                                    StringDecoder.decode(-20266669773965L));
                        }
                        else {
                            Toast.makeText(getActivity(),
                                    StringDecoder.decode(-20296734545037L),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    else {
                        // Returning false lets other handlers process menu items this fragment
                        // does not handle.
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view,
            final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // The menu comes from menu_shared_file and is attached to fileList by
        // registerForContextMenu in onViewCreated.
        this.getActivity().getMenuInflater().inflate(R.menu.menu_shared_file, contextMenu);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
                             final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_account_detail, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title and header action view come back when the user returns
        // to this screen.
        this.rootActivity.setFragmentTitle(StringDecoder.decode(-19072668865677L));
        this.rootActivity.headerActionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        this.loadingDialog = new ProgressDialogFragment();
        this.loadingDialog.setTextDescription(StringDecoder.decode(-18389769065613L));
        this.fileList = (ListView)view.findViewById(R.id.listview);
        // The adapter is stored in its field in the same statement, so callbacks can reach it
        // through the fragment.
        this.fileList.setAdapter(this.adapter = new SharedFileAdapter(this.getActivity(),
                0));
        this.progressBar = (ProgressBar)view.findViewById(R.id.waitProgressbar);
        this.noDataView = (TextView)view.findViewById(R.id.noDataTextView);
        // Both views start hidden; progressBar keeps its layout state until a list response
        // decides what to show.
        this.noDataView.setVisibility(View.GONE);
        this.fileList.setVisibility(View.GONE);
        ((LinearLayout)view.findViewById(R.id.passwordLayout)).setOnClickListener(
                new ShareClickListener(this));
        // Registering lets FileItemClickListener's showContextMenu call open the menu built in
        // onCreateContextMenu.
        this.registerForContextMenu(this.fileList);
        this.fileList.setOnItemClickListener(new FileItemClickListener(this));
        // The first load starts only after every view field is assigned, because the response
        // handlers touch them.
        this.loadFiles();
    }

    final void loadFiles() {
        // Reset before each request, so an index from the old list cannot act on a row of the new
        // one.
        this.selectedPosition = -1;
        final AccountInfo m = myApp.accountInfo;
        final JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(-19613834744973L), m.id);
            String url_GSCFSEHR=StringDecoder.decode(-19656784417933L)
                    + myApp.getDeviceID();
            final String url = String.format(url_GSCFSEHR);
            final ResponseListener l = new FileListResponseHandler(this);
            new HttpRequest(myApp.buildRequestUrl(url),
                    l,
                    StringDecoder.decode(-19940252259469L)
                        + json.toString(),
                    null,
                    StringDecoder.decode(-19966022063245L));
        }
        catch (JSONException e) {
            // On a JSON error no request is sent, and the views keep their current state.
            e.printStackTrace();
        }
    }

    /**
     * s is the old password and s2 the new one, as passed in by ShareListener. s2 also goes to
     * ShareResponseHandler, which stores it on success.
     */
    final void shareFile(final String s, final String s2) {
        // Shown before the request is built; the response handler stops it.
        this.loadingDialog.showProgress();
        final AccountInfo m = myApp.accountInfo;
        final JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(-19137093375117L), m.id);
            json.put(StringDecoder.decode(-19180043048077L), s);
            json.put(StringDecoder.decode(-19231582655629L), s2);
            String url_GSCFSEHR=StringDecoder.decode(-19283122263181L)
                    + myApp.getDeviceID();
            final String url = String.format(url_GSCFSEHR);
            final ResponseListener l = new ShareResponseHandler(this, s2);
            new HttpRequest(myApp.buildRequestUrl(url),
                    l,
                    StringDecoder.decode(-19566590104717L)
                        + json.toString(),
                    null,
                    StringDecoder.decode(-19592359908493L)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
