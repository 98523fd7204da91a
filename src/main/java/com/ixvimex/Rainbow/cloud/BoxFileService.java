/*
 * Adapts the Box REST API to the shared storage base class, so Box folders can be listed, changed
 * and measured through the same calls as other providers. Every operation follows one pattern: it
 * stores an operation-specific callback on the credential object, then calls ensureValidToken, and
 * that callback carries the operation forward. Results come back through onSuccess, keyed by a
 * SugarSyncOperation code. There the JSON body is parsed and the outcome is passed to the
 * delegate. authHeader holds the token in "Bearer" form, and refreshAuthHeader rebuilds it when
 * the credentials report a different token.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.boxCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxFileService extends SugarSyncStorage {

    /**
     * Supplies the OAuth token and holds the pending operation callback; every public operation
     * goes through this object.
     */
    boxCredentialObj credentials;
    /**
     * Header value of the form "Bearer <token>", rebuilt by refreshAuthHeader when the
     * credentials' token changes.
     */
    String authHeader;
    String accessToken;
    /**
     * Root URL for Box API version 2.0 calls.
     */
    String baseUrl;

    public BoxFileService(boxCredentialObj cred) {
        this.credentials = cred;
        this.authHeader = String.format("Bearer %s", cred.getOauthAccessToken());
        this.accessToken = cred.getOauthAccessToken();
        this.baseUrl = "https://api.box.com/2.0";
        // Inherited flags that mark the service ready for use and allow several items to be
        // selected at once.
        this.ready = true;
        this.multiSelect = true;
    }

    // Box addresses the root folder by the id "0"
    String toFolderId(String id) {
        // Any other id, such as "12345", is returned unchanged.
        return id.equals("/") ? "0" : id;
    }

    /**
     * Rebuilds the header only when the current token is not already contained in it, so repeated
     * calls with an unchanged token leave it as it is.
     */
    final void refreshAuthHeader() {
        if (!this.authHeader.contains(this.credentials.getOauthAccessToken())) {
            this.authHeader = "Bearer " + this.credentials.getOauthAccessToken();
        }
    }

    @Override
    public void loadFolder(String str) {
        // Records the folder being opened before the request is queued, so the folder is known
        // while the listing is pending.
        this.workingFolder = str;
        this.searchingPath = str;
        this.credentials.setmCallback(new FolderItemsCallback(this, str));
        // Starts the token check; the callback set on the line above carries the operation
        // forward, so the two calls must stay in this order.
        this.credentials.ensureValidToken();
    }

    @Override
    public genericCredentialObj getCredentials() {
        return this.credentials;
    }

    @Override
    public void getUserSpace() {
        this.credentials.setmCallback(new GetUsedSpaceCallback(this));
        this.credentials.ensureValidToken();
    }

    @Override
    public void downloadFile(FileObj file) {
        this.credentials.setmCallback(new DownloadFileRequestBuilder(this, file));
        this.credentials.ensureValidToken();
    }

    @Override
    public void updateFile(FileObj file) {
        this.credentials.setmCallback(new BoxDownloadTask(this, file));
        this.credentials.ensureValidToken();
    }

    @Override
    public void deleteFile(FileObj file) {
        this.credentials.setmCallback(new DeleteFileRequestBuilder(this, file));
        this.credentials.ensureValidToken();
    }

    @Override
    public BoxFileService clone() throws CloneNotSupportedException {
        return (BoxFileService) super.clone();
    }

    @Override
    public void renameFile(FileObj file, String str) {
        this.credentials.setmCallback(new RenameFileTask(this, file, str));
        this.credentials.ensureValidToken();
    }

    @Override
    public void moveFile(FileObj file, String str) {
        this.credentials.setmCallback(new UploadFileRequestBuilder(this, file, str));
        this.credentials.ensureValidToken();
    }

    @Override
    public void createFolder(String str, String str2) {
        this.credentials.setmCallback(new BoxCreateFolderCallback(this, str, str2));
        this.credentials.ensureValidToken();
    }

    @Override
    public void deleteFolder(FileObj file) {
        this.credentials.setmCallback(new BoxDeleteFolderCallback(this, file));
        this.credentials.ensureValidToken();
    }

    /**
     * Dispatches on the operation code i and decodes each body as UTF-8 JSON; a folder listing
     * arrives under the sGetUserInfo code.
     */
    @Override
    public void onSuccess(int i, byte[] bArr, FileObj file) {
        if (i == SugarSyncOperation.sGetUserInfo.getValue()) {
            try {
                String str2 = new String(bArr, "UTF-8");
                // Cleared before parsing, so a malformed response leaves an empty listing instead
                // of the previous folder's entries.
                availableFiles.clear();
                JSONObject jsonObject = new JSONObject(str2);
                try {
                    int i2 = 0;
                    // A response without an "entries" array throws here and is handled by the
                    // inner catch.
                    JSONArray jSONArray = jsonObject.getJSONArray("entries");
                    ArrayList<FileObj> arrayList = new ArrayList<>();
                    ArrayList<FileObj> arrayList2 = new ArrayList<>();
                    while (i2 < jSONArray.length()) {
                        JSONObject entry = jSONArray.getJSONObject(i2);
                        final FileObj entryFile = new FileObj();
                        entryFile.fileName = entry.getString("name");
                        // Both dates are optional: each show flag is set only when its key is
                        // present, and both dates are parsed with the pattern
                        // yyyy-MM-dd'T'HH:mm:ss.
                        if (entry.has("created_at")) {
                            entryFile.showCreatedDate = true;
                            entryFile.createdDate = entryFile.parseDate(entry.optString("created_at"), "yyyy-MM-dd'T'HH:mm:ss");
                        }
                        if (entry.has("modified_at")) {
                            entryFile.showModifiedDate = true;
                            entryFile.modifiedDate = entryFile.parseDate(entry.optString("modified_at"), "yyyy-MM-dd'T'HH:mm:ss");
                        }
                        entryFile.isDirectory = !entry.getString("type").contains("folder");
                        // Both paths hold the Box item id rather than a path, so later operations
                        // on this entry address it by that id.
                        entryFile.sourcePath = entry.getString("id");
                        entryFile.targetPath = entry.getString("id");
                        // Each entry gets a fresh id from generateId and starts with no pending
                        // transfer.
                        entryFile.uuid = generateId();
                        entryFile.action = FileObj.TransferAction.boNone;
                        try {
                            // Size is read only for entries whose isDirectory flag is set. For
                            // example, a size of "42" gives the description "42 bytes" and a
                            // fileSize of 42. A missing size key throws JSONException, which is
                            // caught below, so the entry is still listed without a size.
                            if (entryFile.isDirectory) {
                                entryFile.description = String.format("%s bytes", entry.getString("size"));
                                entryFile.fileSize = Long.parseLong(entry.getString("size"));
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        // Entries are split by the isDirectory flag into two lists and passed
                        // together to addSortedFiles.
                        if (entryFile.isDirectory) {
                            arrayList2.add(entryFile);
                        } else {
                            arrayList.add(entryFile);
                        }
                        i2++;
                    }
                    addSortedFiles(arrayList, arrayList2);
                    // Every exit of this branch, success or parse failure, calls onFolderLoaded on
                    // the delegate when one is set.
                    if (this.delegate != null) {
                        this.delegate.onFolderLoaded();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    if (this.delegate != null) {
                        this.delegate.onFolderLoaded();
                    }
                }
            } catch (UnsupportedEncodingException e3) {
                e3.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFolderLoaded();
                }
            } catch (JSONException e4) {
                // Reached when the whole body is not valid JSON; the delegate is still told the
                // load finished.
                e4.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFolderLoaded();
                }
            }
        } else if (i == SugarSyncOperation.sCreateFolder.getValue()) {
            try {
                String str = new String(bArr, "UTF-8");
                JSONObject jSONObject4 = new JSONObject(str);
                if (this.delegate != null) {
                    this.delegate.onSuccess(jSONObject4.getString("id"));
                }
            } catch (UnsupportedEncodingException e5) {
                e5.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            } catch (JSONException e6) {
                e6.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            }
        } else if (i == SugarSyncOperation.sDeleteFolder.getValue()) {
            if (this.delegate != null) {
                this.delegate.onSuccess("");
            }
        } else if (i == SugarSyncOperation.sRenameFile.getValue()) {
            if (this.delegate != null) {
                this.delegate.onSuccess("");
            }
        } else {
            // Used space: for example, space_used 1024 and space_amount 2048 give the delegate
            // {"Used":1024,"Total":2048}. Operation codes not matched by any branch are ignored.
            if (i == SugarSyncOperation.sGetUsedSpace.getValue()) {
                try {
                    String str = new String(bArr, "UTF-8");
                    final JSONObject jsonObject = new JSONObject(str);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("Used", jsonObject.getLong("space_used"));
                    jsonObject2.put("Total", jsonObject.getLong("space_amount"));
                    // The Box account id from the same response is saved only while the
                    // credentials carry no extra data. It is keyed by the provider name "box" and
                    // the credential id.
                    if (this.credentials.extraData.length() == 0) {
                        myApp.saveAccountId(this.getProviderName(), this.credentials.getiD(), jsonObject.getString("id"));
                    }
                    if (this.delegate != null) {
                        this.delegate.onSuccess(jsonObject2.toString());
                    }
                } catch (UnsupportedEncodingException e7) {
                    e7.printStackTrace();
                    if (this.delegate != null) {
                        this.delegate.onFailure();
                    }
                } catch (JSONException e7){
                    e7.printStackTrace();
                    if (this.delegate != null) {
                        this.delegate.onFailure();
                    }
                }
            }
        }
    }

    /**
     * Parses a JSON response and builds the result only from the id of the first item in its
     * "entries" array. Invalid JSON, a missing array or an empty array each give an empty list,
     * because every exception is caught and printed.
     */
    @Override
    public ArrayList<String> listChildren(String str) {
        JSONObject jsonObject = null;
        JSONObject response;
        try {
            response = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        final ArrayList<String> arrayList = new ArrayList<>();
        if (response != null) {
            JSONArray jSONArray = null;
            try {
                jSONArray = response.getJSONArray("entries");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if (jSONArray != null) {
                try {
                    jsonObject = jSONArray.getJSONObject(0);
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                if (jsonObject != null) {
                    arrayList.add(jsonObject.optString("id"));
                    arrayList.add(jsonObject.optString("id"));
                }
            }
        }
        return arrayList;
    }

    /**
     * Response headers are not used for Box.
     */
    @Override
    public void onResponse(Map<String, List<String>> map, int i, int i2, FileObj file) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getProviderName() {
        // This name is also the key under which onSuccess saves the account id.
        return "box";
    }
}
