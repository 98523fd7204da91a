package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.LocalFile;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pogoPlugCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PogoPlugService handles interactions with the PogoPlug cloud storage API.
 */
public class PogoPlugService extends SugarSyncStorage {

	/** Temporary storage for a new file name during rename operations. */
	String newFileName;
	/** URL path used for file API endpoints, constructed from credentials. */
	String itemPath;
	/** Query string parameters for API calls. */
	String queryParams;
	/** Credentials for accessing the PogoPlug service. */
	pogoPlugCredentialObj credentials;
	/** Current page offset for paginated folder listing. */
	private int pageOffset;
	/** Temporary list of files found during a folder listing. */
	private ArrayList<FileObj> files;
	/** Temporary list of folders found during a folder listing. */
	private ArrayList<FileObj> folders;

	/**
	 * Creates a new instance of PogoPlugService with the given credentials.
	 * Sets up the base URI paths and ensures the service is marked as ready.
	 */
	public PogoPlugService (pogoPlugCredentialObj credentials) {
		// Both itemPath and queryParams come from the same credentials, so file URLs and API calls
		// address the same device and service. With token "t", device "d" and service "s",
		// itemPath is "t/d/s" and queryParams is "valtoken=t&deviceid=d&serviceid=s". With an
		// empty service ID, both omit the service part.
		this.credentials = credentials;
		if (credentials.getPogoplugServiceID().length() != 0) {
			itemPath = credentials.getPogoplugToken() + "/" + credentials.getPogoplugDeviceID() + "/" + credentials.getPogoplugServiceID();
			queryParams = String.format("valtoken=%s&deviceid=%s&serviceid=%s", credentials.getPogoplugToken(), credentials.getPogoplugDeviceID(), credentials.getPogoplugServiceID());
		} else {
			itemPath = credentials.getPogoplugToken() + "/" + credentials.getPogoplugDeviceID();
			queryParams = String.format("valtoken=%s&deviceid=%s", credentials.getPogoplugToken(), credentials.getPogoplugDeviceID());
		}
		// The service counts as ready as soon as the paths are built; nothing here checks the
		// credentials against the server.
		ready = true;
		// These lists must exist before loadFolder clears them and before the listing branch of
		// onSuccess appends to them.
		files = new ArrayList<FileObj>();
		folders = new ArrayList<FileObj>();
	}

	/**
	 * Called when a folder listing ends.
	 * Adds the collected files and folders, notifies the delegate callback (if any)
	 * and clears the temporary file and folder lists.
	 */
	private void finishListing() {
		addSortedFiles(files, folders);
		if (delegate != null) {
			delegate.onFolderLoaded();
		}
		// The lists are cleared only after the delegate is signalled, so the next listing starts
		// empty.
		files.clear();
		folders.clear();
	}

	/**
	 * Requests the next page of files from the API for the current folder.
	 * Constructs the API URL based on whether it's the root folder or a subfolder.
	 */
	private void requestPage() {
		URL apiURL;

		// The root "/" is sent without parentid; any other folder id goes as parentid. pageOffset
		// counts pages of up to 100 entries, not items.
		if (workingFolder.equals("/")) {
			apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/listFiles?%s&pageoffset=%d&maxcount=100", queryParams, pageOffset));
		} else {
			apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/listFiles?%s&parentid=%s&pageoffset=%d&maxcount=100", queryParams, workingFolder, pageOffset));
		}
		// Listing reuses the sGetUserInfo action code, so its responses arrive in that branch of
		// onSuccess.
		startEmptyRequest(apiURL, SugarSyncOperation.sGetUserInfo.getValue(), null);
	}

	/**
	 * Deletes the specified file from PogoPlug.
	 */
	@Override
	public void deleteFile(FileObj aFile) {
		// The request is not sent here; it is handed to downloadDelegate, and with no delegate
		// nothing happens.
		URL apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/removeFile?%s&fileid=%s", queryParams, aFile.sourcePath));
		HttpRequest myRequest = new HttpRequest();
		myRequest.setUrl(apiURL);
		myRequest.setMethod("GET");
		if (downloadDelegate != null) {
			downloadDelegate.onRequestReady(myRequest);
		}
	}

	/**
	 * Loads the contents of the specified folder.
	 * Resets the temporary lists and starts requesting pages from the first page.
	 */
	@Override
	public void loadFolder(String folderId) {
		// Everything is reset before the first page, so entries from a previous folder never mix
		// into this one.
		searchingPath = folderId;
		workingFolder = folderId;
		availableFiles.clear();
		files.clear();
		folders.clear();
		pageOffset = 0;
		requestPage();
	}

	/**
	 * Returns the current PogoPlug credentials handled by this service.
	 */
	@Override
	public genericCredentialObj getCredentials() {
		return credentials;
	}

	/**
	 * Returns the new file name to be used in a rename operation.
	 */
	public String getRenameFile_NewFileName() {
		return newFileName;
	}

	/**
	 * Retrieves the user's used and total space by querying the "listServices" API.
	 */
	@Override
	public void getUserSpace() {
		URL myURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/listServices?%s", queryParams));
		startEmptyRequest(myURL, SugarSyncOperation.sGetUsedSpace.getValue(), null);
	}

	/**
	 * Initiates a download of the specified file from PogoPlug.
	 */
	@Override
	public void downloadFile(FileObj aFile) {
		// targetPath holds the fileid set during listing. The headers describe the body as a
		// binary attachment named after the file.
		URL apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/files/%s/%s/dl", itemPath, aFile.targetPath));
		HashMap<String, String> headerInfo = new HashMap<String, String>(2);
		headerInfo.put("Content-Type", "application/octet-stream");
		headerInfo.put("Content-Disposition", String.format("attachment; filename=%s", aFile.fileName));
		HttpRequest myRequest = new HttpRequest();
		myRequest.setUrl(apiURL);
		myRequest.setMethod("GET");
		myRequest.setHeaders(headerInfo);
		if (downloadDelegate != null) {
			downloadDelegate.onRequestReady(myRequest);
		}
	}

	/**
	 * Returns this service's PogoPlug credential object.
	 */
	public pogoPlugCredentialObj getcWorkingObj() {
		return credentials;
	}

	/**
	 * Sets the new file name for a rename operation.
	 */
	public void setRenameFile_NewFileName(String String) {
		this.newFileName = String;
	}

	/**
	 * Sets this service's PogoPlug credential object.
	 */
	public void setcWorkingObj(pogoPlugCredentialObj cWorkingObj) {
		this.credentials = cWorkingObj;
	}

	/**
	 * Passes the download URL and headers for a file to the share delegate.
	 */
	@Override
	public void updateFile(FileObj aFile) {
		URL apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/files/%s/%s/dl", itemPath, aFile.targetPath));
		JSONObject headerInfo;
		try {
			headerInfo = new JSONObject();
			headerInfo.put("Content-Type", "application/octet-stream");
			headerInfo.put("Content-Disposition", String.format("attachment; filename=%s", aFile.fileName));
			if (shareDelegate != null) {
				// The last argument tells the share delegate whether the URL and headers are
				// usable. On failure it gets an empty URL and null headers.
				shareDelegate.onResponse(apiURL.toString(), aFile, "pogoplug", headerInfo, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (shareDelegate != null) {
				shareDelegate.onResponse("", aFile, "pogoplug", null, false);
			}
		}
	}

	/**
	 * Returns a copy of this PogoPlugService instance.
	 */
	@Override
	public PogoPlugService clone() throws CloneNotSupportedException {
		PogoPlugService clone = (PogoPlugService) super.clone();
		return clone;
	}

	/**
	 * Renames a file by first downloading it, then creating a file with the new name,
	 * uploading the content to it and finally deleting the original.
	 */
	@Override
	public void renameFile(FileObj aFile, String newFileName) {
		URL apiURL;

		// Later rename steps read newFileName from the instance, so only one rename can be in
		// progress per instance.
		this.newFileName = newFileName;
		// Step one fetches the file content; the bytes arrive in the sRenameFileDownload branch of
		// onSuccess.
		apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/files/%s/%s", itemPath, aFile.sourcePath));
		startEmptyRequest(apiURL, RenameStep.sRenameFileDownload.getValue(), aFile);
	}

	/**
	 * Creates a new file entry in the destination folder.
	 * The actual file content will be uploaded in the onSuccess callback.
	 */
	@Override
	public void moveFile(FileObj aFile, String newFolderId) {
		URL apiURL1;

		// type=0 creates a file entry, while createFolder uses type=1. "/" means the root and
		// sends no parentid.
		if (!newFolderId.equals("/")) {
			apiURL1 = myApp.c(String.format("https://service.pogoplug.com/svc/api/createFile?%s&parentid=%s&filename=%s&type=0", queryParams, newFolderId, aFile.fileName));
		} else {
			apiURL1 = myApp.c(String.format("https://service.pogoplug.com/svc/api/createFile?%s&filename=%s&type=0", queryParams, aFile.fileName));
		}
		startEmptyRequest(apiURL1, SugarSyncOperation.sCreateFile.getValue(), aFile);
	}

	/**
	 * Creates a new folder in PogoPlug.
	 */
	@Override
	public void createFolder(String folderTitle, String parentId) {
		URL apiURL;
		if (!parentId.equals("/")) {
			apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/createFile?%s&parentid=%s&filename=%s&type=1", queryParams, parentId, folderTitle));
		} else {
			apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/createFile?%s&filename=%s&type=1", queryParams, folderTitle));
		}
		startEmptyRequest(apiURL, SugarSyncOperation.sCreateFolder.getValue(), null);
	}

	/**
	 * Deletes a folder from PogoPlug.
	 */
	@Override
	public void deleteFolder(FileObj aFile) {
		URL apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/removeFile?%s&fileid=%s", queryParams, aFile.sourcePath));
		// Unlike deleteFile, this goes through startEmptyRequest, so completion reaches
		// delegate.onSuccess("") via the sDeleteFolder branch.
		startEmptyRequest(apiURL, SugarSyncOperation.sDeleteFolder.getValue(), null);
	}

	/**
	 * Does nothing for PogoPlug.
	 */
	@Override
	public void onResponse(Map<String, List<String>> headers, int action, int errCode, FileObj aFile) {
	}

	/**
	 * Always returns true.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Returns the provider name "pogoPlug".
	 */
	@Override
	public String getProviderName() {
		return "pogoPlug";
	}

	@Override
	public void onSuccess(int action, byte[] responseData, FileObj aFile) {
		if (action == SugarSyncOperation.sGetUserInfo.getValue()) {
			try {
				boolean hasSubLevels = false;
				String jsonString = new String(responseData, "UTF-8");
				JSONObject folderInfo = new JSONObject(jsonString);
				try {
					JSONArray fileArray = folderInfo.getJSONArray("files");
					// hasSubLevels turns true only once a "files" array is present. If
					// getJSONArray throws, the listing ends in the finally block.
					hasSubLevels = true;
					for (int i = 0; i < fileArray.length(); i++) {
						JSONObject fileObject = fileArray.getJSONObject(i);
						LocalFile localFile = new LocalFile();
						localFile.fileName = fileObject.getString("name");
						// Type 0 marks a directory here; any other value is treated as a file.
						if (fileObject.getInt("type") == 0) {
							localFile.isDirectory = true;
						} else {
							localFile.isDirectory = false;
						}
						localFile.sourcePath = fileObject.getString("fileid");
						// The fileid fills both paths because deleteFile and renameFile read
						// sourcePath, while downloadFile and updateFile read targetPath.
						localFile.targetPath = fileObject.getString("fileid");
						localFile.uuid = generateId();
						localFile.action = FileObj.TransferAction.boNone;
						localFile.setParentID(fileObject.getString("parentid"));
						// A missing size only skips the size fields; the entry is still added.
						try {
							if (localFile.isDirectory) {
								localFile.description = String.format("%s bytes", fileObject.getString("size"));
								localFile.fileSize = Long.parseLong(fileObject.getString("size"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (localFile.isDirectory) {
							folders.add(localFile);
						} else {
							files.add(localFile);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					// Without a "files" array the listing is complete; otherwise request the next page
					if (!hasSubLevels) {
						finishListing();
					} else {
						try {
							// The next page is the returned pageoffset plus one; 0 leads to a
							// request for page 1. An empty "files" array still counts, so paging
							// stops only when a response lacks "files" or "pageoffset".
							pageOffset = folderInfo.getInt("pageoffset") + 1;
							requestPage();
						} catch (JSONException e) {
							finishListing();
						}
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// A response that cannot be decoded signals the delegate without adding any
				// entries.
				if (delegate != null) {
					delegate.onFolderLoaded();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (delegate != null) {
					delegate.onFolderLoaded();
				}
			}
		} else if (action == SugarSyncOperation.sCreateFile.getValue()) {
			try {
				String jsonString = new String(responseData, "UTF-8");
				JSONObject fileObject = new JSONObject(jsonString);
				JSONObject fileSection = fileObject.getJSONObject("file");
				String fileId = fileSection.getString("fileid");
				// The upload goes to itemPath/fileid/fileName using the id the server just
				// created. Content-Length comes from aFile.fileSize.
				URL apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/files/%s/%s/%s", itemPath, fileId, aFile.fileName));
				HashMap<String, String> headerInfo = new HashMap<String, String>(2);
				headerInfo.put("User-Agent", "Rainbow");
				headerInfo.put("Content-Length", String.format("%d", aFile.fileSize));
				HttpRequest myRequest = new HttpRequest();
				myRequest.setUrl(apiURL);
				myRequest.setMethod("PUT");
				myRequest.setHeaders(headerInfo);
				myRequest.setHasBody(true);
				transferDelegate.onFileReady(aFile, myRequest, true);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				transferDelegate.onFileReady(aFile, null, false);
			} catch (JSONException e) {
				e.printStackTrace();
				transferDelegate.onFileReady(aFile, null, false);
			}
		} else if (action == SugarSyncOperation.sCreateFolder.getValue()) {
			try {
				String jsonString = new String(responseData, "UTF-8");
				JSONObject fileObject = new JSONObject(jsonString);
				JSONObject fileSection = fileObject.getJSONObject("file");
				if (delegate != null) {
					String fileId = fileSection.getString("fileid");
					delegate.onSuccess(fileId);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (delegate != null) {
					delegate.onFailure();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (delegate != null) {
					delegate.onFailure();
				}
			}
		} else if (action == RenameStep.sRenameFileDownload.getValue()) {
			URL apiURL;
			// Renaming requires aFile to be a LocalFile; any other FileObj fails this cast.
			LocalFile localFile = (LocalFile)aFile;
			// The downloaded bytes stay on the file object, where the upload step reads them back.
			localFile.setFileData(responseData);
			// The new file is created in workingFolder, not in aFile's parent, so a rename assumes
			// the file lives in the folder currently loaded.
			if (!workingFolder.equals("/")) {
				apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/createFile?%s&parentid=%s&filename=%s&type=0", queryParams, workingFolder, newFileName));
			} else {
				apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/createFile?%s&filename=%s&type=0", queryParams, newFileName));
			}
			startEmptyRequest(apiURL, RenameStep.sRenameFileCreate.getValue(), localFile);
		} else if (action == RenameStep.sRenameFileCreate.getValue()) {
			try {
				LocalFile localFile = (LocalFile)aFile;
				String jsonString = new String(responseData, "UTF-8");
				JSONObject fileObject = new JSONObject(jsonString);
				JSONObject fileSection = fileObject.getJSONObject("file");
				String fileId = fileSection.getString("fileid");
				URL apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/files/%s/%s/%s", itemPath, fileId, newFileName));
				HashMap<String, String> headerInfo = new HashMap<String, String>(2);
				headerInfo.put("User-Agent", "Rainbow");
				// Content-Length is the number of bytes that were downloaded in step one.
				headerInfo.put("Content-Length", String.format("%d", localFile.getFileData().length));
				// The original is removed only after this upload succeeds. A failure at any
				// earlier step leaves the original in place.
				startBinaryRequest(apiURL, RenameStep.sRenameFileUpload.getValue(), localFile.getFileData(), headerInfo, "PUT", aFile);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (delegate != null) {
					delegate.onFailure();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (delegate != null) {
					delegate.onFailure();
				}
			}
		} else if (action == RenameStep.sRenameFileUpload.getValue()) {
			// sourcePath still holds the old fileid, so this removes the original, not the new
			// copy.
			URL apiURL = myApp.c(String.format("https://service.pogoplug.com/svc/api/removeFile?%s&fileid=%s", queryParams, aFile.sourcePath));
			startEmptyRequest(apiURL, RenameStep.sRenameFileDelete.getValue(), aFile);
		} else if (action == RenameStep.sRenameFileDelete.getValue()) {
			if (delegate != null) {
				delegate.onSuccess("");
			}
		} else if (action == SugarSyncOperation.sDeleteFolder.getValue()) {
			if (delegate != null) {
				delegate.onSuccess("");
			}
		} else if (action == SugarSyncOperation.sGetUsedSpace.getValue()) {
			try {
				String jsonString = new String(responseData, "UTF-8");
				JSONObject responseObject = new JSONObject(jsonString);
				JSONArray services = responseObject.getJSONArray("services");
				// Each "space" value is split as free/total. For example, "30/100" and "50/200"
				// give free 80 and total 300, so Used is 220.
				long free = 0;
				long total = 0;
				for (int i = 0; i < services.length(); i++) {
					JSONObject service = services.getJSONObject(i);
					String[] spaces = service.getString("space").split("/");
					total += Long.parseLong(spaces[1]);
					free += Long.parseLong(spaces[0]);
				}
				JSONObject returnObject = new JSONObject();
				returnObject.put("Used", total - free);
				returnObject.put("Total", total);
				if (delegate != null) {
					delegate.onSuccess(returnObject.toString());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (delegate != null) {
					delegate.onFailure();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (delegate != null) {
					delegate.onFailure();
				}
			}
		}
	}

	/**
	 * Enum defining the sequential steps for a file rename operation.
	 */
	public enum RenameStep
	{
		/**
		 * The numbers are not in step order: create (22) runs before upload (21). They must differ
		 * from every SugarSyncOperation value tested in onSuccess, because both are matched in one
		 * chain and the first equal branch wins.
		 */
		sRenameFileDownload(20), sRenameFileUpload(21), sRenameFileCreate(22), sRenameFileDelete(23);

		/** The integer value associated with this enum constant. */
		private int value;

		/**
		 * Constructor for the enum.
		 */
		private RenameStep(int aValue) {
			this.value = aValue;
		}

		/**
		 * Returns the integer value of this enum constant.
		 */
		public int getValue() {
			return value;
		}

	}

	/**
	 * Overrides the base class method to provide custom error handling for certain actions.
	 * For rename-related actions, it calls the delegate's `onFailure` method;
	 * all other actions are passed on to the superclass's error handling logic.
	 */
	@Override
	protected void handleRequestError(int action, boolean responseWasJson, FileObj aFile) {
		// A failure in any of the four rename steps goes to onFailure and bypasses the
		// superclass handling.
		if (action == RenameStep.sRenameFileDownload.getValue() || action == RenameStep.sRenameFileCreate.getValue() || action == RenameStep.sRenameFileUpload.getValue() || action == RenameStep.sRenameFileDelete.getValue()) {
			if (delegate != null) {
				delegate.onFailure();
			}
		} else {
			super.handleRequestError(action, responseWasJson, aFile);
		}
	}

}
