/*
 * Presents the device's own storage as a cloud service, using java.io.File to list, delete, rename
 * and create entries and reporting results to the delegate inherited from CloudService. loadFolder
 * is the entry point for browsing. At "/" with storage roots enabled it builds a fixed set of
 * shortcut entries; otherwise listFolder reads the directory. Either way the two lists go to
 * addSortedFiles, and then delegate.onFolderLoaded fires. Downloads and moves copy no data here:
 * they wrap the source path in an HttpRequest tagged "Local" and pass it to downloadDelegate or
 * transferDelegate. The isDirectory flag is inverted throughout, so directories and shortcuts
 * carry false and plain files carry true.
 */
package com.ixvimex.Rainbow.cloud;

import android.os.Environment;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;

public class LocalFileService extends CloudService {

    /**
     * Set once in the constructor to record whether external storage was mounted when the service
     * was created.
     */
    boolean mounted;

    public LocalFileService(){

        // The same device name also labels the "root" shortcut entry that loadFolder builds.
        setServiceName(myApp.getDeviceName());

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mounted = false;
        } else {
            mounted = true;
        }
    }

    /**
     * Builds a shortcut entry for a storage directory with isDirectory false, matching how
     * listFolder flags real directories. Both dates use lastModified because java.io.File exposes
     * no creation time.
     */
    private void addFileItem(File file, ArrayList<FileObj> folders){
        FileObj item = new FileObj();
        item.fileName = file.getName();
        item.sourcePath = file.getAbsolutePath();
        item.isDirectory = false;

        Date d = new Date(file.lastModified());
        item.showModifiedDate = true;
        item.modifiedDate = d;

        item.showCreatedDate = true;
        item.createdDate = d;

        item.action = FileObj.TransferAction.boNone;
        folders.add(item);
    }

    @Override
    public void loadFolder(String folder){
        // Clearing first means an empty or unreadable folder leaves no entries from the previously
        // loaded folder.
        availableFiles.clear();
        ArrayList<FileObj> files = new ArrayList<FileObj>();
        ArrayList<FileObj> folders = new ArrayList<FileObj>();
        // the top level shows the storage shortcuts instead of the file system root
        if (folder.equals("/") && myApp.showStorageRoots){
            String extstroage = Environment.getExternalStorageState();

            // If storage is not mounted, the top level stays empty and an empty list is sorted and
            // reported.
            if (Environment.MEDIA_MOUNTED.equals(extstroage)) {
                addFileItem(Environment.getExternalStorageDirectory(), folders);
                addFileItem(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folders);
                addFileItem(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), folders);
                addFileItem(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folders);
                addFileItem(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folders);
                // This extra entry has the path "root", which a later loadFolder call maps to a
                // listing of the real file system root "/".
                FileObj list = new FileObj();
                list.fileName =  myApp.getDeviceName();
                list.sourcePath = "root";
                list.isDirectory = false;
                list.action = FileObj.TransferAction.boNone;
                folders.add(list);
            }
        }else{
            // "root" is needed because a plain "/" with shortcuts enabled never reaches this
            // branch.
            if (folder.equals("root")){
                // Watch the parameter order: folders fills listFolder's items list, which receives
                // directories, and files fills its dirs list, which receives plain files.
                listFolder("/",folders, files);
            } else {
                listFolder(folder, folders, files);
            }
        }
        addSortedFiles(folders, files);

        // The callback fires even when the folder could not be read, so the caller always sees the
        // load finish.
        if (delegate != null)
            delegate.onFolderLoaded();

    }

    @Override
    public void downloadFile(FileObj listItem){

        // No bytes are read here; the request carries only the local path and the "Local" service
        // tag to downloadDelegate.
        HttpRequest req = new HttpRequest();
        req.setFilePath(listItem.sourcePath);
        req.setWorkingServiceName("Local");

        if (downloadDelegate != null)
            downloadDelegate.onRequestReady(req);
    }

    /**
     * Reads one directory level without recursion and skips unreadable entries. Directories go to
     * items, and plain files go to dirs with their size: a 2048-byte file gets the description
     * "2048 bytes" and a fileSize of 2048. If listFiles returns null (missing path, not a
     * directory, or no access), both lists stay untouched.
     */
    private void listFolder(String folder, ArrayList<FileObj> items, ArrayList<FileObj> dirs){
        File directory = new File(folder);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        if (fList != null){
            for (File file : fList) {
                if (file.canRead()){
                    FileObj item = new FileObj();
                    item.fileName = file.getName();
                    item.sourcePath = file.getAbsolutePath();
                    // plain files carry isDirectory = true and are collected in dirs
                    if (file.isDirectory()) {
                        item.isDirectory = false;
                    } else {
                        item.isDirectory = true;
                        String size = String.format("%d bytes", file.length());
                        item.description =size;
                        item.fileSize = file.length();
                    }
                    Date d = new Date(file.lastModified());
                    item.showModifiedDate = true;
                    item.modifiedDate = d;

                    item.showCreatedDate = true;
                    item.createdDate = d;

                    item.action = FileObj.TransferAction.boNone;

                    if (item.isDirectory){
                        dirs.add(item);
                    }else{
                        items.add(item);
                    }
                }
            }
        }
    }

    @Override
    public void moveFile(FileObj item, String dest){
        HttpRequest req = new HttpRequest();
        req.setFilePath(item.sourcePath);
        req.setWorkingServiceName("Local");
        // The destination path is carried in the request's method field rather than in a separate
        // parameter.
        req.setMethod(dest);
        transferDelegate.onFileReady(item, req, true);
    }

    @Override
    public void deleteFolder(FileObj listItem){
        File directory = new File(listItem.sourcePath);
        // A missing or non-writable folder reports onFailure without any delete being attempted.
        if (directory.exists() && directory.canWrite()){
            // File.delete removes a directory only when it is empty, so a non-empty folder reports
            // onFailure.
            boolean result = directory.delete();

            if (delegate != null) {
                if (result)
                    delegate.onSuccess("");
                else
                    delegate.onFailure();
            }
        }else{
            if (delegate != null)
                delegate.onFailure();
        }
    }

    @Override
    public void deleteFile(FileObj listItem){

        File file = new File(listItem.sourcePath);
        // Unlike the other operations, this one does not report through delegate. A failure only
        // shows a toast, and downloadDelegate.onRequestReady(null) is called in both cases.
        boolean result = file.delete();
        if (result == false)
            Toast.makeText(myApp.getAppContext(), "The file was not deleted", Toast.LENGTH_LONG).show();
        if (downloadDelegate != null)
            downloadDelegate.onRequestReady(null);
    }

    @Override
    public void renameFile(FileObj listItem, String  newName){

        File file = new File(listItem.sourcePath);
        if (file.exists() && file.canWrite()){
            try{
                File sd =  file.getParentFile();
                boolean result = file.renameTo(new File(sd, newName));
                if (delegate != null) {
                    if (result)
                        delegate.onSuccess("");
                    else
                        delegate.onFailure();
                }
            }catch (Exception ex){
				// Exceptions from the rename step, such as a SecurityException or a null newName,
				// end in the same onFailure path.
				if (delegate != null)
					delegate.onFailure();
            }
        }else{
            if (delegate != null)
                delegate.onFailure();
        }
    }

    @Override
    public void createFolder(String folder, String currentdir){
        File directory = new File(currentdir);

        if (directory.exists() && directory.canWrite()){
            File d = new File(directory, folder);
            // result starts as true, so an existing entry counts as success. With currentdir
            // "/sdcard" and folder "Photos", onSuccess receives "/sdcard/Photos" whether the
            // folder was just made or already existed.
            boolean result = true;
            if (!d.exists())
                result = d.mkdir();
            if (delegate != null) {
                if (result)
                    delegate.onSuccess(d.getAbsolutePath());
                else
                    delegate.onFailure();
            }
        }else{
            if (delegate != null)
                delegate.onFailure();
        }

    }
}
