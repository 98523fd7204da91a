package com.ixvimex.Rainbow.cloud;

import android.util.Log;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

/**
 * Base class for storage providers. Operations here only log, do nothing, or return null or empty
 * values, so a provider works only for the methods it overrides.
 */
public class CloudService implements Cloneable {
    public ArrayList<FileObj> availableFiles = new ArrayList<FileObj>();
    protected ItemCallback transferDelegate;
    public DriveCallback delegate;
    protected JsonResponseCallback shareDelegate;
    protected String serviceName = "";
    protected String serviceID = "";
    protected RequestReadyListener downloadDelegate;
    public boolean multiSelect = false;
    public boolean sortable = true;
    public boolean cacheEnabled = true;
    protected String searchingPath;
    protected boolean ready = false;

    /**
     * Appends to availableFiles without clearing it, folders before files, each group sorted by
     * name. Both argument lists are sorted in place, and an empty group is skipped.
     */
    public void addSortedFiles(ArrayList<FileObj> folders, ArrayList<FileObj> files) {
        if (folders.size() > 0) {
            Collections.sort(folders,new FileNameComparator());
            availableFiles.addAll(folders);
        }

        if (files.size() > 0) {
            Collections.sort(files, new FileNameComparator());
            availableFiles.addAll(files);
        }
    }

    public class FileNameComparator implements Comparator<FileObj> {
        @Override
        public int compare(FileObj left, FileObj right) {
            // Case-sensitive String.compareTo, so uppercase sorts before lowercase ("Zeta" before
            // "alpha"). A null fileName on either side throws a NullPointerException.
            return left.fileName.compareTo(right.fileName);
        }
    }

    public void updateFile(FileObj file) {

    }

    public void deleteFolder(FileObj folder) {
        Log.d("service","Delete Folder: Need to override");
    }

    /**
     * Null unless overridden, so callers must handle a missing provider name.
     */
    public String getProviderName() {
        return null;
    }

    public void moveFile(FileObj file, String newPath) {
        Log.d("service","DO NOT CALL THIS METHOD");
    }

    public void downloadFile(FileObj file) {
        Log.d("service","DO NOT CALL THIS METHOD");
    }

    /**
     * Random UUID as a 36-character string. It is new on every call, so it is not stable across
     * listings.
     */
    protected String generateId() {
        UUID value = UUID.randomUUID();
        return value.toString();
    }

    /**
     * Returns null unless overridden, so callers get no request.
     */
    public HttpRequest buildRequest(String module, long size) {
        Log.d("service","DO NOT CALL THIS METHOD");
        return null;
    }

    public HttpRequest buildUploadRequest(String parentPath, long size, FileObj file, String operation) {
        Log.d("service","DO NOT CALL THIS METHOD");
        return null;
    }


    public HttpRequest buildRangeRequest(URL url, long offset, long length) {
        Log.d("service","DO NOT CALL THIS METHOD");
        return null;
    }

    public ArrayList<FileObj> getAvailableFiles() {
        return availableFiles;
    }

    public DriveCallback getDelegate() {
        return delegate;
    }

    public void deleteFile(FileObj file) {
        Log.d("service","Delete: Need to override");
    }

    public void renameFile(FileObj file, String newName) {
        Log.d("service","Rename: Need to override");
    }

    public void createFolder(String name, String parentPath) {
        Log.d("service","Create: Need to override");
    }

    public void loadFolder(String workingFolder) {

    }

    /**
     * Returns a new empty list on each call, never null.
     */
    public ArrayList<String> listChildren(String parentPath) {
        return new ArrayList<String>();
    }

    public boolean isAvailable() {
        return true;
    }

    public genericCredentialObj getCredentials() {
        return null;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ItemCallback getTransferDelegate() {
        return transferDelegate;
    }

    /**
     * The default only notifies the delegate and does nothing when no delegate is set.
     */
    public void getUserSpace() {
        if (delegate!=null)
            delegate.removeDuplicate();
    }

    /**
     * Stores the caller's list itself, so later addSortedFiles calls modify that list.
     */
    public void setAvailableFiles(ArrayList<FileObj> availableFiles) {
        this.availableFiles = availableFiles;
    }

    public void setDelegate(DriveCallback delegate) {
        this.delegate = delegate;
    }

    public void setDownloadDelegate(RequestReadyListener downloadDelegate) {
        this.downloadDelegate = downloadDelegate;
    }

    public void setSearchingPath(String searchingPath) {
        this.searchingPath = searchingPath;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setShareDelegate(JsonResponseCallback shareDelegate) {
        this.shareDelegate = shareDelegate;
    }

    public void setTransferDelegate(ItemCallback transferDelegate) {
        this.transferDelegate = transferDelegate;
    }

    /**
     * Object.clone is shallow: the copy shares availableFiles and every delegate with the
     * original.
     */
    @Override
    public CloudService clone() throws CloneNotSupportedException {

        return (CloudService)super.clone();
    }

    /**
     * ready starts false and is never set in this class.
     */
    public boolean isReady() {
        return ready;
    }
}
