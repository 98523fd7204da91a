/*
 * Implements the Drive v2 storage backend as a SugarSyncStorage. Each public operation builds a
 * small callback object holding this service, installs it on the credentials and calls
 * ensureValidToken. In DeleteFolderCallback and UsedSpaceCallback, that callback refreshes
 * authHeader and then either reports an error or starts an HTTP request tagged with an action
 * code. onSuccess takes a response body and switches on that code to parse listings, new folder
 * ids and quota, then notifies the delegate. authHeader, filesUrl and credentials are
 * package-visible so those callbacks can read them.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.driveCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveService extends SugarSyncStorage {

    /**
     * Holds "Bearer " plus the token, and is rewritten by refreshAuthHeader when the token
     * changes.
     */
    String authHeader;
    String filesUrl;
    String accessToken;
    driveCredentialObj credentials;

    public DriveService(driveCredentialObj cred) {
        super();
        credentials = cred;
        authHeader = String.format("Bearer %s", cred.getOauthAccessToken());
        accessToken = cred.getOauthAccessToken();
        // Base for item URLs, which are built as filesUrl, a slash and the Drive id.
        filesUrl    = "https://www.googleapis.com/drive/v2/files";
        ready = true;
        multiSelect = true;
    }

    /**
     * Maps the browse root path "/" to the id root; any other value is treated as an id already,
     * so "abc" stays "abc".
     */
    String toDriveId(String sourcePath) {
        return (sourcePath.equals("/")) ? "root" : sourcePath;
    }

    // Rebuilds the Authorization header when the access token has been refreshed
    final void refreshAuthHeader() {
        String token = credentials.getOauthAccessToken();
        // Uses a substring test: with the header "Bearer abc", token abc leaves it unchanged,
        // while token xyz gives "Bearer xyz".
        if( ! authHeader.contains(token) ) {
            authHeader = "Bearer " + token;
        }
    }

    @Override
    public void loadFolder(String path) {
        // Both inherited path fields are set before the token check, so they already name the
        // requested folder when the listing callback runs.
        searchingPath = workingFolder = path;
        credentials.setmCallback(new DriveListFolderCallback(this, path));
        credentials.ensureValidToken();
    }

    @Override
    public genericCredentialObj getCredentials() {
        return this.credentials;
    }

    @Override
    public void getUserSpace() {
        credentials.setmCallback(new UsedSpaceCallback(this));
        credentials.ensureValidToken();
    }

    @Override
    public void downloadFile(FileObj file){
        credentials.setmCallback(new DownloadCallback(this, file));
        credentials.ensureValidToken();
    }

    @Override
    public void updateFile(FileObj file) {
        credentials.setmCallback(new DriveDownloadCallback(this, file));
        credentials.ensureValidToken();
    }

    @Override
    public void deleteFile(FileObj file) {
        credentials.setmCallback(new DriveDeleteItemCallback(this, file));
        credentials.ensureValidToken();
    }

    @Override
    public DriveService clone() throws CloneNotSupportedException {
        return (DriveService)super.clone();
    }

    @Override
    public void renameFile(FileObj file, String newPath) {
        credentials.setmCallback(new FileRenameCallback(this, file, newPath));
        credentials.ensureValidToken();
    }

    @Override
    public void moveFile(FileObj file, String newPath) {
        credentials.setmCallback(new UploadCallback(this, file, newPath));
        credentials.ensureValidToken();
    }

    @Override
    public void createFolder(String folderName, String dirPath) {
        credentials.setmCallback(new DriveCreateFolderCallback(this, folderName, dirPath));
        credentials.ensureValidToken();
    }

    @Override
    public void deleteFolder(FileObj file) {
        credentials.setmCallback(new DeleteFolderCallback(this, file));
        credentials.ensureValidToken();
    }

    @Override
    public boolean isAvailable() {
        // Always true for this backend, with no network check.
        return true;
    }

    @Override
    public String getProviderName() {
        // Also serves as the provider key passed to myApp.saveAccountId when quota results arrive.
        return "drive";
    }

    @Override
    public void onSuccess(int action, byte[] body, FileObj context) {
        // Action codes are compared one by one. A code that matches no branch is ignored and the
        // delegate is not notified.
        if (action == SugarSyncOperation.sGetUserInfo.getValue()) {
            try {
                String json = new String(body, "UTF-8");
                // Cleared only after the body decodes, so a JSON failure from this point on leaves
                // the list cleared for this response.
                availableFiles.clear();
                JSONArray jsonArray = null;
                JSONObject object = new JSONObject(json);
                try {
                    jsonArray = object.getJSONArray("items");
                    ArrayList<FileObj> files   = new ArrayList<FileObj>();
                    ArrayList<FileObj> folders = new ArrayList<FileObj>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject el = jsonArray.getJSONObject(i);
                        // getBoolean throws when the key is missing. That exception ends the whole
                        // loop in the catch below and drops every item gathered so far.
                        if( el.getBoolean("explicitlyTrashed") ) {
                            continue;
                        }
                        FileObj newFile   = new FileObj();
                        newFile.fileName  = el.getString("title");
                        // Dates are parsed only when present, using a pattern that expects
                        // milliseconds and a literal Z. The show flags record which dates were
                        // found.
                        if( el.has("modifiedDate") ) {
                            newFile.showModifiedDate = true;
                            newFile.modifiedDate = newFile.parseDate(el.optString("modifiedDate"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        }
                        if( el.has("createdDate") ) {
                            newFile.showCreatedDate = true;
                            newFile.createdDate  = newFile.parseDate(el.optString("createdDate"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        }
                        // isDirectory ends up true for every item whose mimeType differs from the
                        // Drive folder type. Only those items read fileSize and a download target
                        // below, and only they go into the folders list.
                        newFile.isDirectory = ! el.getString("mimeType").equals("application/vnd.google-apps.folder");
                        // The Drive id becomes sourcePath, which DeleteFolderCallback later
                        // appends to filesUrl.
                        newFile.sourcePath  = el.getString("id");
                        // uuid comes from the inherited generateId and is kept separate from the
                        // Drive id.
                        newFile.uuid        = generateId();
                        newFile.action = FileObj.TransferAction.boNone;

                        try {
                            if (newFile.isDirectory) {
                                // A fileSize of "2048" gives the description "2048 bytes" and a
                                // fileSize of 2048. A missing fileSize is caught below, and the
                                // item is still added without these values.
                                newFile.description = String.format("%s bytes", el.getString("fileSize"));
                                newFile.fileSize = Long.parseLong(el.getString("fileSize"));
                                try {
                                    newFile.targetPath = el.getString("downloadUrl");
                                } catch (JSONException ex) {
                                    // Google Docs files have export links instead of a download URL
                                    try {
                                        el.getJSONObject("exportLinks");
                                    } catch (JSONException ex2) {
                                        // Only items with neither downloadUrl nor exportLinks fall
                                        // back to filesUrl and the id, so id abc gives
                                        // filesUrl/abc. When exportLinks exist, targetPath stays
                                        // unset.
                                        newFile.targetPath = String.format("%s/%s", filesUrl, newFile.sourcePath);
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        if( newFile.isDirectory ) {
                            folders.add(newFile);
                        } else {
                            files.add(newFile);
                        }
                    }
                    // Both lists are handed over together, and only after the whole loop has
                    // finished.
                    addSortedFiles(files, folders);
                    if( DriveService.this.delegate != null ) {
                        // onFolderLoaded tells the delegate the listing is done. Each error path
                        // below calls it too, so the delegate is always notified.
                        DriveService.this.delegate.onFolderLoaded();
                    }
                } catch (JSONException ex) {
                   ex.printStackTrace();
                    if (DriveService.this.delegate != null) {
                        DriveService.this.delegate.onFolderLoaded();
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                if( this.delegate != null ) {
                    this.delegate.onFolderLoaded();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                if( this.delegate != null ) {
                    this.delegate.onFolderLoaded();
                }
            }
        } else if( action == SugarSyncOperation.sCreateFolder.getValue() ) {
            try {
                String json = new String(body, "UTF-8");
                JSONObject object = new JSONObject(json);
                if( this.delegate != null) {
                    // The delegate receives the new folder's id. If decoding or parsing fails,
                    // onFailure is called instead.
                    this.delegate.onSuccess(object.getString("id"));
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                if( this.delegate != null ) {
                    this.delegate.onFailure();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                if( this.delegate != null ) {
                    this.delegate.onFailure();
                }
            }
        } else if( action == SugarSyncOperation.sDeleteFolder.getValue() ) {
            // Delete and rename return no parsed data, so the delegate gets an empty string as the
            // success value.
            delegate.onSuccess("");
        } else if( action == SugarSyncOperation.sRenameFile.getValue() ) {
            delegate.onSuccess("");
        } else if( action == SugarSyncOperation.sGetUsedSpace.getValue()) {
            try {
                String json = new String(body, "UTF-8");
                JSONObject object     = new JSONObject(json);
                // A new object is built so the delegate sees only two keys: quotaBytesUsed 1024
                // and quotaBytesTotal 4096 become {"Used":1024,"Total":4096}.
                JSONObject spaceInfo  = new JSONObject();
                spaceInfo.put("Used", object.getLong("quotaBytesUsed"));
                spaceInfo.put("Total", object.getLong("quotaBytesTotal"));
                // The permission id is stored only while the credentials hold no extra data. A
                // missing user or permissionId throws and turns the whole result into
                // onFailure.
                if( credentials.extraData.length() == 0 ) {
                    myApp.saveAccountId(getProviderName(),
                            credentials.getiD(),
                            object.getJSONObject("user").getString("permissionId"));
                }
                if( DriveService.this.delegate != null ) {
                    DriveService.this.delegate.onSuccess(spaceInfo.toString());
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                if( this.delegate != null ) {
                    this.delegate.onFailure();
                }
            } catch (JSONException ex) {
               ex.printStackTrace();
                if( this.delegate != null ) {
                    this.delegate.onFailure();
                }
            }
        }
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int action, int tries, FileObj context) {
        // Adds nothing to the inherited response handling.
        super.onResponse(headers, action, tries, context);
    }

    /**
     * Turns one item's JSON into [id, target]. With downloadUrl the target is that URL; with
     * neither downloadUrl nor exportLinks it is filesUrl/id; with exportLinks only the id is
     * returned. Unparseable JSON gives an empty list, and a missing id becomes an empty string
     * through optString.
     */
    @Override
    public ArrayList<String> listChildren(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException ex) {
           ex.printStackTrace();
            object = null;
        }
        ArrayList<String> array = new ArrayList<String>();
        if( object != null ) {
            array.add(object.optString("id"));
            try {
                array.add(object.getString("downloadUrl"));
            } catch (JSONException ex) {
                try {
                    object.getJSONObject("exportLinks");
                } catch( JSONException ex2 ) {
                    array.add(String.format("%s/%s", this.filesUrl, object.optString("id")));
                }
            }
        }
        return array;
    }
}
