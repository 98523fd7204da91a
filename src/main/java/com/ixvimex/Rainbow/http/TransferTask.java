/*
 * Runs a list of file operations one file at a time and reports the overall result. processNext
 * takes the file at currentIndex: deletes go to the download handler, and other actions go to the
 * upload handler's moveFile with the destination. Each file ends by advancing currentIndex and
 * calling processNext again, here, in onFinished, in onFileReady or in the step listeners; a
 * failure first adds the name to failedFiles. When the list is exhausted, either a notification or
 * the TransferQueueListener receives the result.
 */
package com.ixvimex.Rainbow.http;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.cloud.ItemCallback;
import com.ixvimex.Rainbow.cloud.LocalFileService;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class TransferTask implements TransferListener, ItemCallback {
    /**
     * Comma-separated names of failed files; empty means every file succeeded.
     */
    private StringBuffer failedFiles;
    /**
     * Index of the file being handled; package-visible so the listeners can advance it.
     */
    int currentIndex;
    Context context;
    private TransferQueueListener listener;
    private String destination;
    private CloudService uploadHandler;
    private CloudService downloadHandler;
    private ArrayList<FileObj> files;
    private int notificationId;
    NotificationCompat.Builder notificationBuilder;

    public TransferTask(Context context,
                        String destination,
                        CloudService downloader,
                        CloudService uploader,
                        ArrayList<FileObj> files) {
        // Each task takes the next id from myApp.nextTaskId, so separate tasks post separate notifications.
        notificationId = myApp.nextTaskId;
        myApp.nextTaskId = notificationId + 1;
        listener = null;
        this.context = context;
        this.destination = destination;
        currentIndex = 0;
        failedFiles = new StringBuffer();
        // The list is copied, so later additions or removals in the caller's list do not change
        // the queue.
        this.files = new ArrayList<>();
        for (int i=0; i<files.size(); i++) this.files.add(files.get(i));
        try {
            // The upload clone is skipped for a null uploader, and uploadHandler then stays null.
            downloadHandler = downloader.clone();
            if (uploader != null) uploadHandler = uploader.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        notificationBuilder = myApp.getmBuilder();
        // The badge number starts at the file count and is set to 0 when the queue ends.
        notificationBuilder.setNumber(this.files.size());
        notificationBuilder.setContentText("Files to transfer ...");
    }

    public void setCallback(TransferQueueListener listener) {
        this.listener = listener;
    }

    public void processNext() {
        /* On the first pass without a listener, post the
           progress notification to the notification manager.
         */
        if (currentIndex == 0 && listener == null) {
            int notify_when_done_id = this.notificationId;
            NotificationManager mNotifyMgr = (NotificationManager) myApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(notify_when_done_id, notificationBuilder.build());
        }
        // Now check to see if there're any remaining files to process
        if (currentIndex < files.size()) {
            // If we get here, there're files to process
            FileObj file = files.get(currentIndex);
            if (file.action == FileObj.TransferAction.boDelete) {
                // This is an exact class match, so subclasses take the delegate path. Local
                // deletion advances at once without waiting for a callback, so the delegate a
                // copy before it left is cleared first: LocalFileService.deleteFile calls it.
                if(downloadHandler.getClass() == LocalFileService.class){
                    downloadHandler.setDownloadDelegate(null);
                    downloadHandler.deleteFile(file);
                    currentIndex++;
                    // Local deletion moves straight on to the next file, so a run of local deletes
                    // completes within one chain of nested calls.
                    processNext();
                }else {
                    downloadHandler.setDownloadDelegate(new TransferStepListener(this, file));
                    downloadHandler.deleteFile(file);
                }
            } else {
                // The task is the transfer delegate, so the move result comes back through
                // onFinished.
                uploadHandler.setTransferDelegate(this);
                uploadHandler.moveFile(file, destination);
            }
        } else {
            // We're done processing all files
            if (listener == null) {
                String message;
                if (failedFiles.length() == 0) {
                    message = "All selected files were successfully transferred";
                } else {
                    // For example, failures of a.txt and b.txt give "The following files were not
                    // transferred: a.txt,b.txt".
                    message = "The following files were not transferred: " + failedFiles.toString();
                }
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(message);
                notificationBuilder.setStyle(style);
                notificationBuilder.setNumber(0);
                NotificationManager mNotifyMgr = (NotificationManager) myApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(notificationId, notificationBuilder.build());

                myApp.getTransferQueue().remove(this);
            } else {
                listener.onQueueFinished(this, failedFiles.toString());
            }
        }
    }

    @Override
    public void onFinished(boolean success, String exception) {
        if (!success) {
            // TransferManager reports the name of the file whose move failed.
            appendFailure(exception);
        }
        currentIndex++;
        processNext();
    }

    /**
     * Puts a comma only between entries: the first call gives "a.txt", the second makes it
     * "a.txt,b.txt".
     */
    final void appendFailure(String fileName) {
        if (failedFiles.length() != 0) {
            failedFiles.append(",");
        }
        failedFiles.append(fileName);
    }

    @Override
    public void onFileReady(FileObj file, HttpRequest request, boolean success) {
        if (success && request != null) {
            downloadHandler.setDownloadDelegate(new ResumableTransferListener(this, file, request));
            downloadHandler.downloadFile(file);
        } else {
            appendFailure(file.fileName);
            currentIndex++;
            processNext();
        }
    }

    public interface TransferQueueListener {
        void onQueueFinished(TransferTask task, String failed);
    }
}
