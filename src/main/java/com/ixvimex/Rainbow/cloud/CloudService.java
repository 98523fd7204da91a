/*
 * Shared base for cloud storage providers. Subclasses call startRequest, startEmptyRequest or
 * startBinaryRequest with a SugarSyncOperation value as the tag, and the network layer answers
 * through onSuccess, onResponse or onFailure with that same tag. Failures pass through
 * handleRequestError into handleResponse, which turns the tag into the matching delegate callback
 * so listeners waiting on that operation are released. Listing results accumulate in
 * availableFiles through addSortedFiles. The owner sets delegate, transferDelegate, shareDelegate
 * and downloadDelegate before operations run.
 */
package com.ixvimex.Rainbow.cloud;

import android.util.Log;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base class for storage providers. It holds the request plumbing they share: startRequest,
 * startEmptyRequest and startBinaryRequest send a request tagged with its SugarSyncOperation, and
 * onFailure and handleResponse undo what a failed operation left pending. Its file operations only
 * log, do nothing, or return null or empty values, so a provider works only for the methods it
 * overrides.
 */
public class CloudService implements Cloneable, ResponseListener {
	/**
	 * Operation tags. Each value is the int passed as operationNumber and compared against
	 * getValue in handleResponse and in provider onSuccess methods, so the numbers must stay
	 * distinct.
	 */
	public enum SugarSyncOperation {
		sGetUserInfo(0),
		sDownloadFile(1),
		sCreateFile(2),
		sCreateFolder(3),
		sRenameFile(4),
		sDeleteFolder(5),
		sObjectMetadata(6),
		sRenameFileAndDelete(7),
		sGetShareLink(8),
		sGetUsedSpace(9),
		sGetAccount(10);
		
		private int value;
		
		SugarSyncOperation(int value) {
		    this.value = value;
		}
		
		public int getValue() {
	        return value;
	    }
	}

	protected String workingFolder;
    /**
     * Holds only the most recent request; each start method replaces it.
     */
    protected com.ixvimex.Rainbow.network.HttpRequest connection;

    /**
     * Current folder listing. addSortedFiles appends to it without clearing, so callers clear it
     * before a reload.
     */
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
     * Appends folders and then files, each group sorted by name, so every folder comes before
     * every file. Empty groups are skipped, and the lists passed in are sorted in place.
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
            // String.compareTo is case-sensitive and orders by UTF-16 code unit, so "Zeta" sorts
            // before "alpha". A null fileName on either side throws.
            return left.fileName.compareTo(right.fileName);
        }
    }

    /**
     * A provider without direct links answers the share delegate with a failure.
     */
    public void updateFile(FileObj file) {
        if (shareDelegate != null) shareDelegate.onResponse("", file, null, null, false);
    }

    public void deleteFolder(FileObj folder) {
        Log.d("service","Delete Folder: Need to override");
    }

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
     * Returns a fresh random UUID string on each call; providers use it to give each listed entry
     * a distinct uuid.
     */
    protected String generateId() {
        UUID value = UUID.randomUUID();
        return value.toString();
    }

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
     * By default this reports failure, so a provider without a usage query still releases a
     * waiting delegate.
     */
    public void getUserSpace() {
        if (delegate!=null)
            delegate.onFailure();
    }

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
     * Object.clone copies fields shallowly, so the clone shares availableFiles, the delegates and
     * connection with the original.
     */
    @Override
    public CloudService clone() throws CloneNotSupportedException {

        return (CloudService)super.clone();
    }

    public boolean isReady() {
        return ready;
    }

	/**
	 * Failure is reported to the delegate before the toast is shown.
	 */
	public void showNoNetworkError()
	{
		getDelegate().onFailure();
		Toast.makeText(myApp.getAppContext(), "No Network! Please check your network settings and try again!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Creates a request with no body, tags it, then polls isSuccess. The counter passes 20 after
	 * 21 false checks; at that point the delegate is failed and a toast is shown. The loop does
	 * not wait between checks.
	 */
	protected void startEmptyRequest(URL requestUrl, int operationNumber, FileObj connectFile)
	{	
		connection = new com.ixvimex.Rainbow.network.HttpRequest(requestUrl, this);		
		connection.setTransferredFile(connectFile);
		connection.setTag(operationNumber);	
		int count = 0;
		
		while (true)
		{
			if (connection.isSuccess())
				break;
			
			count++;		
			
			if (count > 20)
			{
				// Unable to connect!
				showNoNetworkError();
				break;
			}
		}
	}
	
	/**
	 * Uses the same polling as startEmptyRequest, with a string body, headers and method.
	 * CopyService passes null as the body for its GET, DELETE, POST and PUT calls.
	 */
	protected void startRequest(URL requestUrl, int operationNumber, String postBody, HashMap<String, String> headers, String method, FileObj connectFile)
	{	
		connection = new com.ixvimex.Rainbow.network.HttpRequest(requestUrl, this, postBody, headers, method);			
		connection.setTransferredFile(connectFile);
		connection.setTag(operationNumber);
		int count = 0;
		
		while (true)
		{
			if (connection.isSuccess())
				break;
			
			count++;		
			
			if (count > 20)
			{
				// Unable to connect!
				showNoNetworkError();
				break;
			}
		}
	}
	
	/**
	 * Same as startRequest, except the body is raw bytes.
	 */
	protected void startBinaryRequest(URL requestUrl, int operationNumber, byte[] postBody, HashMap<String, String> headers, String method, FileObj connectFile)
	{
		connection = new com.ixvimex.Rainbow.network.HttpRequest(requestUrl, this, postBody, headers, method);						
		connection.setTransferredFile(connectFile);
		connection.setTag(operationNumber);
		int count = 0;
		
		while (true)
		{
			if (connection.isSuccess())
				break;
			
			count++;		
			
			if (count > 20)
			{
				// Unable to connect!
				showNoNetworkError();
				break;
			}
		}
	}

	/**
	 * Runs the same cleanup as handleResponse, then optionally shows a generic network toast.
	 * onFailure always asks for the toast.
	 */
	protected void handleRequestError(int operationNumber, boolean showErrorMessage, FileObj connectFile)
	{
		// There was a problem handling the request
		handleResponse(operationNumber, connectFile);
		
		if (showErrorMessage) Toast.makeText(myApp.getAppContext(), "Problem with the network", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Maps a failed operation to the callback its waiter expects. sCreateFile tells
	 * transferDelegate the file has no request (null, false). Folder creation, rename, folder
	 * deletion and used-space failures call delegate.onFailure. sGetUserInfo calls onFolderLoaded
	 * so a listing still ends. sGetShareLink gives shareDelegate an empty link. Other tags, such
	 * as sDownloadFile, do nothing.
	 */
	protected void handleResponse(int operationNumber, FileObj connectFile)
	{
		// The request is a file upload and it has failed, let's show it to the user
		if (operationNumber == SugarSyncOperation.sCreateFile.getValue())
		{
			transferDelegate.onFileReady(connectFile, null, false);			
		}
		
		if (operationNumber == SugarSyncOperation.sCreateFolder.getValue() ||
			operationNumber == SugarSyncOperation.sRenameFile.getValue())
		{
			this.delegate.onFailure();
		}
		
		if (operationNumber == SugarSyncOperation.sDeleteFolder.getValue())
		{
			this.delegate.onFailure();
		}
		
		if (operationNumber == SugarSyncOperation.sGetUsedSpace.getValue())
		{
			this.delegate.onFailure();
		}
				
		if (operationNumber == SugarSyncOperation.sGetUserInfo.getValue())
		{		
			this.delegate.onFolderLoaded();
		}		
		
		if (operationNumber == SugarSyncOperation.sGetShareLink.getValue())
		{
			if (shareDelegate != null)
				shareDelegate.onResponse("", connectFile, "", null, false);
		}
	}

    /**
     * Empty here; providers override it to parse the body according to the operation tag.
     */
    @Override
    public void onSuccess(int operationNumber, byte[] response, FileObj connectFile) {
    }

    @Override
    public void onResponse(Map<String, List<String>> responseHeaders, int responseCode, int operationNumber, FileObj responseFile) {
    }

	/**
	 * Every failure, whatever its error code, goes through handleRequestError with the toast
	 * enabled.
	 */
	@Override
	public void onFailure(int operationNumber, int errorCode, FileObj connectFile) {
		this.handleRequestError(operationNumber, true, connectFile);
	}
}
