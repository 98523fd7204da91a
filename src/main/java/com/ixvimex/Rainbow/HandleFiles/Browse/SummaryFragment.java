/*
 * Shows a summary of the pending transfer and starts it. When the view is created it binds the
 * list views, layouts, transfer button and origin account label. Each resume re-reads the app-wide
 * transfer list, sorts its entries by action into copy, move and delete lists, and fills the copy
 * and delete sections, hiding an empty one. Tapping the transfer button runs startTransfer
 * directly, or only after a confirmation dialog when any deletions are pending. startTransfer
 * queues a TransferTask built from the shared origin and destination services and file list, then
 * pops the fragment back stack.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.DriveCallback;
import com.ixvimex.Rainbow.http.TransferTask;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryFragment extends BaseBrowseFragment implements View.OnClickListener,DriveCallback{

    private TextView descriptionText;

    CloudService originService;
    CloudService destinationService;

    ArrayList<FileObj> copyItems ;
    ArrayList<FileObj> moveItems;
    ArrayList<FileObj> deleteItems;
    ArrayList<FileObj> allItems;

    /**
     * Counters filled by onResume; deleteCount decides in onClick whether confirmation is needed,
     * and totalCount counts only copy and move entries.
     */
    int deleteCount,selectionIndex,totalCount;

    /**
     * True when every entry in the transfer list is a deletion; an empty list also yields true,
     * because zero deletions equals zero entries.
     */
    boolean allDeleted;


    private ListView copyListView;
    private ListView deleteListView;


    private LinearLayout copyLayout;
    private LinearLayout deleteLayout;
    String accountName ;


    String folderName ;






    /**
     * The system re-creates the fragment through this one; both names come back from the
     * arguments.
     */
    public SummaryFragment() {
    }

    /**
     * Both names are kept in the arguments and read from there when the view is made. accountName
     * goes to the transfer task. folderName only appears in the destination description.
     */
    public SummaryFragment(String accountName,String folderName) {


        Bundle arguments = new Bundle();
        arguments.putString("accountName", accountName);
        arguments.putString("folderName", folderName);
        setArguments(arguments);

    }

    final void startTransfer(){

        // An active, connected network is required before anything is queued; without one only a
        // toast is shown and this screen stays open.
        ConnectivityManager connMgr = (ConnectivityManager) this.getActivity().getSystemService(this.getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {




            // The task takes the shared origin and destination services and the same file list
            // this screen summarised; it joins the app-wide queue and processNext is called right
            // after.
            TransferTask task = new TransferTask(this.getActivity(),this.accountName,myApp.getOriginBO(),myApp.getDestinationBO(),myApp.getFilesToTransferList());
            myApp.getTransferQueue().add(task);
            task.processNext();

            Toast.makeText(this.getActivity(),"The process to transfer the selected files is started!",Toast.LENGTH_LONG).show();

            int backStackIndex = 0;

            // Pops back to before the first back-stack entry, inclusive, which removes every
            // screen pushed above it, this one included; it assumes at least one entry exists.
            int entryId = getActivity().getSupportFragmentManager().getBackStackEntryAt(backStackIndex).getId();
            getActivity().getSupportFragmentManager().popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // The external-link flag is cleared once the transfer has been handed to the queue.
            if (myApp.isOpenForExternalLink()){
                myApp.setOpenForExternalLink(false);
            }

        }
        else {
            Toast.makeText(this.getActivity(),"Please check your network!",Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.transferBtn) {

            selectionIndex = 0;



            // deleteCount comes from the last onResume; with no deletions nothing irreversible is
            // pending, so the transfer starts without a prompt.
            if (deleteCount == 0){
                startTransfer();
            }else{

                // Deleting files cannot be undone, so ask for confirmation first
                TransferConfirmDialog dialog = new TransferConfirmDialog();

                DialogFragment df = dialog;


                // The callback is set on the dialog instance before it is shown; on this path
                // startTransfer runs only through onConfirmed.
                dialog.callback = new TransferConfirmCallback() {
                    @Override
                    public void onConfirmed() {

                        startTransfer();

                    }
                };


                df.show(getActivity().getSupportFragmentManager(), "test");

            }






        }




    }





    /**
     * Holds the confirmation callback in a public field; the Yes and No buttons get listeners that
     * receive this dialog instance.
     */
    public static class TransferConfirmDialog extends DialogFragment{

        public TransferConfirmCallback callback;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("You have chosen to delete some files. You will not be able to recover them!!Would you like to proceed?")
                    .setPositiveButton("Yes", new DialogConfirmListener(this))
                    .setNegativeButton("No", new DialogCancelListener(this));
            // Create the AlertDialog object and return it
            return builder.create();
        }


    }

    /**
     * Implemented inline in onClick, where onConfirmed starts the transfer.
     */
    public interface TransferConfirmCallback{

        void onConfirmed();

    }


    @Override
    public String getHelp() {

        return "Here you see a summary of the actions that will performed on the selected file(s). Please remember that you won't be able to recover a deleted file. If you are certain about your selection tap on the \"Transfer Files\" button to transfer the file(s)";
    }



    /**
     * The fragment registers itself as delegate on both services in onResume and onViewCreated,
     * but takes no action on any of these callbacks.
     */
    @Override
    public void onFolderLoaded() {

    }

    @Override
    public void isDuplicate() {

    }

    @Override
    public void onSuccess(String msg) {

    }

    @Override
    public void onFailure() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_summary, container, false);
        // Both names are read back from the arguments here, so they survive re-creation through
        // the empty constructor.
        accountName = getArguments().getString("accountName");
        folderName = getArguments().getString("folderName");

        return rootView;

    }


    @Override
    public void onResume() {
        super.onResume();


        rootActivity.setFragmentTitle("Summary");

        // The origin service is fetched and given this fragment as delegate only while the field
        // is null; onViewCreated may already have done so.
        if (originService == null){
            originService = myApp.getOriginBO();
            originService.setDelegate(this);
        }


        // The destination is re-read on every resume and may be null, in which case the
        // description is left empty.
        destinationService = myApp.getDestinationBO();

        if (destinationService != null){
            destinationService.setDelegate(this);
        }

        // All lists and counters are rebuilt from scratch on each resume, so returning to this
        // screen does not add the same entries twice.
        copyItems = new ArrayList<>();
        moveItems = new ArrayList<>();
        deleteItems = new ArrayList<>();
        allItems = new ArrayList<>();

        deleteCount = 0;
        selectionIndex = 0;
        totalCount = 0;
        // Example: entries with actions copy, move, delete and none give one item in each of the
        // three lists, totalCount 2 and deleteCount 1; boNone entries are skipped.
        for (int i = 0;i < myApp.getFilesToTransferList().size();i++){
            FileObj item = myApp.getFilesToTransferList().get(i);

            if (item.action  == FileObj.TransferAction.boCopy){
                copyItems.add(item);
                totalCount++;
            }
            else if (item.action  == FileObj.TransferAction.boMove){
                moveItems.add(item);
                totalCount++;
            }
            else if (item.action  == FileObj.TransferAction.boDelete){
                deleteItems.add(item);
                deleteCount++;

            }

        }


        // allItems gathers the entries in copy, move, delete order.
        for (int i=0; i< copyItems.size(); i++){
            allItems.add(copyItems.get(i));
        }

        for (int i=0; i< moveItems.size(); i++){
            allItems.add(moveItems.get(i));
        }

        for (int i=0; i< deleteItems.size(); i++){
            allItems.add(deleteItems.get(i));
        }


        if (deleteCount == myApp.getFilesToTransferList().size()){
            allDeleted = true;
        }
        else{
            allDeleted = false;
        }


        // descriptionText is assigned in onViewCreated, which runs before onResume. With a
        // destination, the text is the service name, then "in", the folder name and "folder".
        if (destinationService == null){
            descriptionText.setText("");
        }else{
            descriptionText.setText(String.format("%s in %s folder",destinationService.getServiceName(),folderName));
        }



        // A section with no entries is hidden; move entries are listed in neither section.
        if (copyItems.size() == 0){
            this.copyLayout.setVisibility(View.GONE);
        }


        if (deleteItems.size() == 0){
            this.deleteLayout.setVisibility(View.GONE);
        }


        if (copyItems.size() > 0){



            // Each row is a one-key map; SimpleAdapter copies the value under "moreChoiceText"
            // into the view with that id in layout_summary_list, so rows show only file names.
            List<Map<String,String>> data = new ArrayList<Map<String,String>>();

            String description = "";

            for (int i=0; i< copyItems.size(); i++){
                FileObj item = copyItems.get(i);

                // Capacity 1 because each row holds a single key.
                Map<String, String> datum = new HashMap<String, String>(1);

                description = item.fileName;

                datum.put("moreChoiceText",description);

                data.add(datum);
            }



            String[] from = new String[] { "moreChoiceText" };
            int[] to = new int[] { R.id.moreChoiceText };


            SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), data, R.layout.layout_summary_list, from, to);

            this.copyListView.setAdapter(adapter);


        }







        if (deleteItems.size() > 0){




            // Built the same way as the copy list, from the names of the files to be deleted.
            List<Map<String,String>> data = new ArrayList<Map<String,String>>();

            String description = "";

            for (int i=0; i< deleteItems.size(); i++){
                FileObj item = deleteItems.get(i);

                Map<String, String> datum = new HashMap<String, String>(1);

                description =  item.fileName;

                datum.put("moreChoiceText",description);

                data.add(datum);
            }

            String[] from = new String[] { "moreChoiceText" };
            int[] to = new int[] { R.id.moreChoiceText };


            SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), data, R.layout.layout_summary_list, from, to);


            this.deleteListView.setAdapter(adapter);


        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // These views must be bound here, because onResume reads them.
        copyListView = (ListView)view.findViewById(R.id.copyListView);

        deleteListView = (ListView)view.findViewById(R.id.deleteListView);

        copyLayout =(LinearLayout) view.findViewById(R.id.copyLayout);
        deleteLayout =(LinearLayout) view.findViewById(R.id.deleteLayout);


        Button btn = (Button)view.findViewById(R.id.transferBtn);
        btn.setOnClickListener(this);

        // Same lazy fetch as in onResume; whichever runs first assigns the service and registers
        // the delegate.
        if (originService == null){
            originService = myApp.getOriginBO();
            originService.setDelegate(this);
        }

        descriptionText =(TextView) view.findViewById(R.id.transferDescription);

        TextView summaryLabel =(TextView) view.findViewById(R.id.summaryLabel);

        // The label names the service of the origin account.
        if (originService != null){
            summaryLabel.setText("The following will be performed on the files from account " + originService.getServiceName()) ;
        }else{
            summaryLabel.setText("");
        }


    }


}
