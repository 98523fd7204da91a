/*
 * Sends a folder-creation request to the Drive service once a connection callback says whether it
 * is ready. If it is not ready, it reports a create-folder error; otherwise it POSTs a JSON body
 * with the title, the folder MIME type and a one-element parents array, using the service's
 * current auth header.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// Callback that creates a folder once the connection state is known
class DriveCreateFolderCallback implements com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback {
	final String folderTitle;
	final String parentId;
	final DriveService driveService;
	DriveCreateFolderCallback(DriveService driveService, String folderTitle, String parentId) {
		this.driveService = driveService;
		this.folderTitle = folderTitle;
		this.parentId = parentId;
	}
	
	@Override
	public void onConnectionChanged(boolean isReady) {
		JSONObject jsonObject;
		JSONObject parentsObject;
		JSONArray parentsArray;
		URL apiURL;
		// Refreshing first means the authHeader read below reflects the refresh.
		driveService.refreshAuthHeader();
		if (!isReady) {
			driveService.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
		} else {
			apiURL = myApp.c(driveService.filesUrl);
			HashMap<String, Object> jsonData = new HashMap<String, Object>(3);
			jsonData.put("title", folderTitle);
			jsonData.put("mimeType", "application/vnd.google-apps.folder");
			jsonData.put("parents", new HashMap<String, String>().put("id", driveService.toDriveId(parentId)));
			try {
				jsonObject = new JSONObject();
				jsonObject.put("title", folderTitle);
				jsonObject.put("mimeType", "application/vnd.google-apps.folder");
				parentsArray = new JSONArray();
				parentsObject = new JSONObject();
				parentsObject.put("id", driveService.toDriveId(parentId));
				// Putting at index 0 of an empty array makes the parent the single element.
				parentsArray.put(0, parentsObject);
				jsonObject.put("parents", parentsArray);
				String jsonString = jsonObject.toString();
				HashMap<String, String> headerInfo = new HashMap<String, String>(3);
				headerInfo.put("User-Agent", "Rainbow");
				headerInfo.put("Content-Type", "application/json; charset=UTF-8");
				// Counts UTF-8 bytes rather than characters, so a title "é" gives 2, not 1.
				headerInfo.put("Content-Length", String.format("%d", jsonString.getBytes("UTF-8").length));
				headerInfo.put("Authorization", driveService.authHeader);
				driveService.startRequest(apiURL, SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), jsonString, headerInfo, "POST", null);
			} catch (Exception e) {
				// Any exception while building the request, such as a JSON or encoding failure,
				// reports the same create-folder error as the not-ready path.
				driveService.handleRequestError(SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue(), false, null);
			}
		}
	}
}
