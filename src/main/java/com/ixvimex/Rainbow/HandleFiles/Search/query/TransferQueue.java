/*
 * Stages search results for copying to one destination and copies them one account at a time.
 * addItem groups items by account ID (itemPath), and startTransfer clones the destination, posts a
 * progress notification and calls transferNext, which builds a TransferTask from the group's
 * account provider. TransferCompleteListener then appends that group's failed files, removes the
 * task from the app queue, advances currentIndex and calls transferNext again. This repeats until
 * a final notification reports success or names the failed files. The destination path must be set
 * and items added before startTransfer, since transferNext reads the map's keys by index.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.query;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.TransferTask;

import java.util.ArrayList;
import java.util.HashMap;

public class TransferQueue {

    // ****************************** TRANSFER DETAILS
    private ArrayList<SearchResult> pendingFiles = new ArrayList<SearchResult>();
    /**
     * Account ID to the items chosen from that account; each list holds at least one item, because
     * addItem creates a list only together with its first item.
     */
    private HashMap<String, ArrayList<SearchResult>> organizedItems = new HashMap<String, ArrayList<SearchResult>>();
    /**
     * Set by startTransfer and cleared when the last group ends or an account is missing; callers
     * read it through isTransferring.
     */
    private boolean transferring;
    private String destinationPath = "";
    private CloudService destination;
    private NotificationCompat.Builder notificationBuilder;
    private int notificationId;
    /** Names of the files that failed, comma-joined over all groups of the run. */
    String failedFiles = "";

    public TransferQueue() {

    }

    // *********************** START TRANSFER

    // ****** TRANSFER NEXT
    int currentIndex;
    final void transferNext() {

        // Keys are taken anew on each call; the index stays valid across calls only while the map
        // is not changed during a run.
        String[] keyArray = this.organizedItems.keySet().toArray(new String[this.organizedItems.size()]);
        // check to see if we have any remaining items to transfer
        if(this.currentIndex >= keyArray.length) {
            this.transferring = false;
            this.notificationBuilder.setContentText(this.failedFiles.length() == 0 ? "All selected files were successfully transferred" : "The following files were not transferred: " + this.failedFiles);
            this.notificationBuilder.setNumber(0);
                NotificationManager notificationManager = (NotificationManager) myApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(this.notificationId, this.notificationBuilder.build());

            this.organizedItems.clear();
            return;
        }
        ArrayList<SearchResult> temp = this.organizedItems.get(keyArray[this.currentIndex]);
        // get the source account info
        String serviceName = temp.get(0).folderName;
        genericCredentialBO lookup = myApp.getServicesCredentials().get(serviceName);
        genericCredentialObj account = null;
        int jj;
        // The group's account is looked up among the service's connected accounts by the ID stored
        // in its first item.
        for(jj=0; jj<lookup.getConnectedList().size(); jj++) {
            if(lookup.getConnectedList().get(jj).getiD().equals(temp.get(0).itemPath)) {
                account = lookup.getConnectedList().get(jj);
                break;
            }
        }
        // If the account is no longer connected, the whole run stops here and the remaining groups
        // are dropped.
        if(account == null) {
            // transfer error
            this.notificationBuilder.setContentText("Error! Files were not transferred");
            this.notificationBuilder.setNumber(0);
                NotificationManager notificationManager = (NotificationManager) myApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(this.notificationId, this.notificationBuilder.build());

            this.transferring = false;
            this.organizedItems.clear();
            return;
        }
        // has source file items - create a new transfer, enqueue it, set callback, and run
        ArrayList<FileObj> fileDetailItems = new ArrayList<FileObj>();
        jj = 0;
        // The do-while needs a non-empty group, which addItem guarantees.
        do {
            fileDetailItems.add(temp.get(jj).fileDetails);
        } while(++jj < temp.size());
        // specify the provider for this transfer
        CloudService provider = account.createProvider();
        TransferTask transferTask = new TransferTask(
            null,
            this.destinationPath,
            provider,
            this.destination,
            fileDetailItems
        );
        // queue the transfer task
        myApp.getTransferQueue().add(transferTask);
        // The listener drives the chain: its callback calls transferNext again for the next group.
        TransferTask.TransferQueueListener listener = new TransferCompleteListener(this); // <--- called on complete
        transferTask.setCallback(listener);
        // process this item
        transferTask.processNext();
    }

    // checking if we are already running a transfer
    public boolean isTransferring() {

        return this.transferring;
    }

    public int countFiles() {

        // Sums group sizes: groups of 2 and 3 items give 5.
        String[] keyArray = this.organizedItems.keySet().toArray(new String[this.organizedItems.size()]);
        int c = 0;
        for(int i=0; i<keyArray.length; i++) {
            c += this.organizedItems.get(keyArray[i]).size();
        }
        return c;
    }

    public void startTransfer() {
        this.transferring = true;
        this.failedFiles = "";
        this.notificationBuilder = myApp.getmBuilder();
        this.notificationBuilder.setContentText("Files are being transferred ...");
        try {
            this.destination = myApp.getDestinationBO().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The notification ID is the number of groups at start; the same ID is reused for the
        // final message, so that message updates the one notification.
        this.notificationId = this.organizedItems.size();

        this.notificationBuilder.setNumber(this.organizedItems.size());
        NotificationManager notificationManager = (NotificationManager) myApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(this.notificationId, this.notificationBuilder.build());
        this.currentIndex = 0;
        this.transferNext();
    }

    public String getDestinationPath() {
        return this.destinationPath;
    }

    public HashMap<String, ArrayList<SearchResult>> getOrganizedDic() {
        return this.organizedItems;
    }

    public void setDestinationPath(String des) {
        this.destinationPath = des;
    }

    public void clear() {
        this.organizedItems.clear();
    }

    public boolean containsItem(SearchResult i) {
        // Only the group for the item's account is searched; a match needs equal name, dates,
        // type, size text, source path, account name, service and account ID.
        if(this.organizedItems.get(i.itemPath) == null) {
            return false;
        }
        ArrayList<SearchResult> arr = this.organizedItems.get(i.itemPath);
        for(int j=0; j<arr.size(); j++) {
            SearchResult src = arr.get(j);
            if(
                src.fileDetails.fileName.equals(i.fileDetails.fileName) &&
                src.fileDetails.createdDate.equals(i.fileDetails.createdDate) &&
                src.fileDetails.modifiedDate.equals(i.fileDetails.modifiedDate) &&
                src.fileDetails.isDirectory == i.fileDetails.isDirectory &&
                src.fileDetails.description.equals(i.fileDetails.description) &&
                src.fileDetails.sourcePath.equals(i.fileDetails.sourcePath) &&
                src.folderPath.equals(i.folderPath) &&
                src.folderName.equals(i.folderName) &&
                src.itemPath.equals(i.itemPath)
            ) {
                return true;
            }
        }
        return false;
    }

    public void addItem(SearchResult i) {
        // Every staged item is marked as a copy, whatever action it carried before.
        i.fileDetails.action = FileObj.TransferAction.boCopy;
        if(this.organizedItems.get(i.itemPath) == null) {
            ArrayList<SearchResult> items = new ArrayList<SearchResult>();
            items.add(i);
            this.organizedItems.put(i.itemPath, items);
        } else {
            this.organizedItems.get(i.itemPath).add(i);
        }
    }

    /**
     *
     * @return boolean. Makes sure that the staging area does not have any delete item to proceed with transfer
     */
    public boolean hasPendingDelete() {
        boolean shouldDelete = false;

        String[] keyArray = this.organizedItems.keySet().toArray(new String[this.organizedItems.size()]);
        int i;
        ArrayList<SearchResult> temp;
        for(i=0; i<keyArray.length; i++) {
            // Once a delete is found the remaining keys are skipped, so the result is true if any
            // staged item, in any group, has the delete action.
            if(shouldDelete) {
                continue;
            }
            temp = this.organizedItems.get(keyArray[i]);
            for(int j=0; j<temp.size(); j++) {
                if(temp.get(j).fileDetails.action == FileObj.TransferAction.boDelete) {
                    shouldDelete = true;
                    break;
                }
            }
        }
        return shouldDelete;
    }
}
