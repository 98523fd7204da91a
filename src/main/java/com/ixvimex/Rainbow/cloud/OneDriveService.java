/*
 * Connects the shared SugarSyncStorage interface to a OneDrive account through the Graph /me
 * endpoint. Each public operation installs a task object on the credential object with
 * setmCallback and then calls ensureValidToken. Replies are handled in onSuccess, where the
 * operation code picks the parser. authHeader is the bearer string that every request copies, and
 * updateAuthHeader rebuilds it when the token changes. When an sCreateFile reply carries an
 * uploadUrl, onSuccess builds the first chunk request, and buildRangeRequest forms the later
 * chunks of uploadChunkSize bytes.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.oneDriveCredentialObj;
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

public class OneDriveService extends SugarSyncStorage {

    /**
     * Copied from the credentials in the constructor.
     */
    String refreshToken;
    /**
     * Full Authorization value, "Bearer <token>", sent by every request built in this class;
     * updateAuthHeader keeps it in step with the credentials' access token.
     */
    String authHeader;
    String userUrl;

    oneDriveCredentialObj credentials;
    // 5 MiB per upload chunk
    private long uploadChunkSize = 5242880L;

    /**
     * Builds the first auth header from the stored access token and marks the storage ready,
     * multi-select and sortable.
     */
    public OneDriveService(oneDriveCredentialObj credentials91)
    {
        credentials = credentials91;
        this.authHeader = String.format("Bearer %s", credentials.getOauthAccessToken());
        this.refreshToken = credentials.getOauthRefreshToken();
        this.userUrl = "https://graph.microsoft.com/v1.0/me";
        this.ready = true;
        this.multiSelect = true;
        this.sortable = true;
    }


    /**
     * Rebuilds the header only when the current one no longer contains the credentials' access
     * token, so an unchanged token leaves it as is; a new token replaces the whole value.
     */
    final void updateAuthHeader() {
        if (!this.authHeader.contains(this.credentials.getOauthAccessToken())) {
            this.authHeader = "Bearer " + this.credentials.getOauthAccessToken();
        }
    }

    /**
     * Records the folder as both the working path and the search path, then installs the callback
     * before calling ensureValidToken, the same order every operation below uses.
     */
    @Override
    public void loadFolder(String str)
    {
        this.workingFolder = str;
        this.searchingPath = str;
        this.credentials.setmCallback(new OneDriveListChildrenCallback(this, str));
        this.credentials.ensureValidToken();
    }

    /**
     * Maps an item id to its path: "/" becomes drive/items/root, and any other value, such as
     * "ABC", becomes drive/items/ABC. The id is inserted as is, without encoding.
     */
    public String itemPath(String str) {
        if (str.equals("/")) {
            return "drive/items/root";
        }
        return String.format("drive/items/%s", str);
    }


    @Override
    public genericCredentialObj getCredentials() {
        return this.credentials;
    }


    @Override
    public void getUserSpace() {
        this.credentials.setmCallback(new GetUsedSpaceTask(this));
        this.credentials.ensureValidToken();
    }

    @Override
    public void deleteFile(FileObj fileObj) {
        this.credentials.setmCallback(new DeleteFolderRequestBuilder(this, fileObj));
        this.credentials.ensureValidToken();
    }

    @Override
    public void updateFile(FileObj fileObj) {
        this.credentials.setmCallback(new OneDriveStreamCallback(this, fileObj));
        this.credentials.ensureValidToken();
    }

    @Override
    public void downloadFile(FileObj fileObj) {
        this.credentials.setmCallback(new OneDriveContentCallback(this, fileObj));
        this.credentials.ensureValidToken();
    }

    @Override
    public void renameFile(FileObj fileObj, String str) {
        this.credentials.setmCallback(new RenameFileDispatcher(this, fileObj, str));
        this.credentials.ensureValidToken();
    }

    @Override
    public void moveFile(FileObj fileObj, String str) {
        this.credentials.setmCallback(new OneDriveUploadSessionCallback(this, fileObj, str));
        this.credentials.ensureValidToken();
    }

    @Override
    public void deleteFolder(FileObj fileObj) {
        this.credentials.setmCallback(new DeleteFolderTask(this, fileObj));
        this.credentials.ensureValidToken();
    }

    @Override
    public void createFolder(String str, String str2) {
        // The arguments reach the task in swapped order, str2 first and then str.
        this.credentials.setmCallback(new OneDriveCreateFolderCallback(this, str2, str));
        this.credentials.ensureValidToken();
    }

    /**
     * str is the new name, and str2 is the item id resolved through itemPath. The operation code i
     * is passed through, so the reply and any error are routed by it. The update goes as a POST
     * with X-HTTP-Method-Override: PATCH.
     */
    public void sendRenameRequest(int i, FileObj fileObj, String str, String str2) {
        URL url = myApp.toUrl(String.format("%s/%s", this.userUrl, itemPath(str2)));
        try {
            byte[] bArr = new JSONObject().put("name", str).toString().getBytes();
            HashMap<String, String> hashMap = new HashMap<>(2);
            hashMap.put("User-Agent", "Rainbow");
            hashMap.put("Authorization", this.authHeader);
            hashMap.put("Content-Type", "application/json; charset=UTF-8");
            // Content-Length is the byte count of the JSON body; renaming to a.txt gives
            // {"name":"a.txt"}, which is 16 bytes.
            hashMap.put("Content-Length", String.format("%d", bArr.length));
            hashMap.put("X-HTTP-Method-Override", "PATCH");
            // startBinaryRequest is used because the body is raw bytes; under code i, an
            // sRenameFile reply is reported to the delegate in onSuccess as an empty string.
            startBinaryRequest(url, i, bArr, hashMap, "POST", fileObj);
        } catch (JSONException e) {
            // A JSON build failure is reported through handleRequestError with the same code and
            // file.
            e.printStackTrace();
            handleRequestError(i, false, fileObj);
        }
    }

    @Override
    public OneDriveService clone() throws CloneNotSupportedException {
        return (OneDriveService) super.clone();
    }


    /**
     * Routes each reply by its operation code i; codes not listed here are ignored. Each parsing
     * branch decodes bArr as UTF-8 JSON. Parse failures go to delegate.onFailure, except in the
     * listing branch, which calls onFolderLoaded, and the upload branch, which calls
     * handleRequestError.
     */
    @Override
    public void onSuccess(int i, byte[] bArr, FileObj fileObj) {
        // Folder listing. availableFiles is cleared before parsing, so a malformed reply leaves it
        // empty. onFolderLoaded is called on every outcome, success or error.
        if (i == SugarSyncOperation.sGetUserInfo.getValue()) {
            try {
                String str2 = new String(bArr, "UTF-8");
                this.availableFiles.clear();
                JSONObject jSONObject = new JSONObject(str2);
                try {
                    JSONArray jSONArray = jSONObject.getJSONArray("value");
                    ArrayList<FileObj> arrayList = new ArrayList<>();
                    ArrayList<FileObj> arrayList2 = new ArrayList<>();
                    // Each entry becomes a FileObj, split into two lists by isDirectory. Both
                    // lists go to addSortedFiles only after the loop, so a JSONException partway
                    // through drops the whole batch.
                    for (int i4 = 0; i4 < jSONArray.length(); i4++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i4);
                        FileObj fileObj2 = new FileObj();
                        fileObj2.fileName = jSONObject2.getString("name");
                        if (jSONObject2.has("createdDateTime")) {
                            fileObj2.showCreatedDate = true;
                            // The pattern has no fractional seconds and takes Z as a literal
                            // character.
                            fileObj2.createdDate = fileObj2.parseDate(jSONObject2.optString("createdDateTime"), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                        }
                        if (jSONObject2.has("lastModifiedDateTime")) {
                            fileObj2.showModifiedDate = true;
                            fileObj2.modifiedDate = fileObj2.parseDate(jSONObject2.optString("lastModifiedDateTime"), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                        }
                        if (jSONObject2.has("file")) {
                            fileObj2.isDirectory = true;
                        } else {
                            fileObj2.isDirectory = false;
                        }
                        // Both paths hold the item id, not a path, which is the form itemPath and
                        // sendRenameRequest expect.
                        fileObj2.sourcePath = jSONObject2.getString("id");
                        fileObj2.targetPath = jSONObject2.getString("id");
                        fileObj2.uuid = generateId();
                        fileObj2.action = FileObj.TransferAction.boNone;
                        // A JSONException while reading size is logged, and the entry is still
                        // added, without size or description.
                        try {
                            if (fileObj2.isDirectory) {
                                fileObj2.description = String.format("%s bytes", jSONObject2.getString("size"));
                                fileObj2.fileSize = Long.parseLong(jSONObject2.getString("size"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (fileObj2.isDirectory) {
                            arrayList2.add(fileObj2);
                        } else {
                            arrayList.add(fileObj2);
                        }
                    }
                    addSortedFiles(arrayList, arrayList2);
                    if (this.delegate != null) {
                        this.delegate.onFolderLoaded();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    if (this.delegate != null) {
                        this.delegate.onFolderLoaded();
                    }
                }
            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFolderLoaded();
                }
            } catch (JSONException e5) {
                e5.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFolderLoaded();
                }
            }
        } else if (i == SugarSyncOperation.sCreateFolder.getValue()) {
            try {
                String str3 = new String(bArr, "UTF-8");
                JSONObject jSONObject3 = new JSONObject(str3);
                if (this.delegate != null) {
                    // The delegate receives the new item's id as its result string.
                    this.delegate.onSuccess(jSONObject3.getString("id"));
                }
            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            } catch (JSONException e5) {
                e5.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            }
        } else if (i == SugarSyncOperation.sDeleteFolder.getValue()) {
            // Deletions carry no parsed body, so the delegate gets an empty string.
            this.delegate.onSuccess("");
        } else if (i == SugarSyncOperation.sRenameFile.getValue()) {
            this.delegate.onSuccess("");
        } else if (i == SugarSyncOperation.sGetUsedSpace.getValue()) {
            try {
                String str4 = new String(bArr, "UTF-8");
                JSONObject jSONObject4 = new JSONObject(str4);
                JSONObject jSONObject5 = jSONObject4.getJSONObject("quota");
                // Used is derived as total minus remaining; for example, total 1000 and remaining
                // 250 give Used 750 and Total 1000, sent to the delegate as a JSON string.
                long j = jSONObject5.getLong("remaining");
                long j2 = jSONObject5.getLong("total");
                JSONObject jSONObject6 = new JSONObject();
                jSONObject6.put("Used", j2 - j);
                jSONObject6.put("Total", j2);
                // The owner's user id is saved as the account id, under the provider name, only
                // while extraData has length zero.
                if (this.credentials.extraData.length() == 0) {
                    myApp.saveAccountId(getProviderName(), this.credentials.getiD(), jSONObject4.getJSONObject("owner").getJSONObject("user").getString("id"));
                }
                if (this.delegate != null) {
                    this.delegate.onSuccess(jSONObject6.toString());
                }
            } catch (UnsupportedEncodingException e4) {
                e4.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            } catch (JSONException e5) {
                e5.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            }
        } else if (i == SugarSyncOperation.sCreateFile.getValue()) {
            // the upload session is open; send the first chunk to its upload URL
            try {
                String str5 = new String(bArr, "UTF-8");
                URL url = myApp.toUrl(new JSONObject(str5).getString("uploadUrl"));
                HashMap hashMap = new HashMap(4);
                hashMap.put("User-Agent", "Rainbow");
                hashMap.put("Authorization", this.authHeader);
                hashMap.put("Content-Type", "application/octet-stream");
                hashMap.put("Connection", "Keep-Alive");
                // A file smaller than one chunk goes in one piece: 3000000 bytes gives
                // Content-Length 3000000 and Content-Range bytes 0-2999999/3000000. Otherwise the
                // first 5 MiB go, for example bytes 0-5242879/12000000.
                if (this.uploadChunkSize > fileObj.fileSize) {
                    hashMap.put("Content-Length", "" + fileObj.fileSize);
                    hashMap.put("Content-Range", String.format("bytes 0-%s/%s", fileObj.fileSize - 1, fileObj.fileSize));
                } else {
                    hashMap.put("Content-Length", "" + this.uploadChunkSize);
                    hashMap.put("Content-Range", String.format("bytes 0-%s/%s", this.uploadChunkSize - 1, fileObj.fileSize));
                }
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.setUrl(url);
                httpRequest.setMethod("PUT");
                httpRequest.setHeaders(hashMap);
                httpRequest.setHasBody(true);
                // Only a file larger than one chunk gets the credentials and contentLength set on
                // the request. A file of exactly 5242880 bytes takes the else branch above (bytes
                // 0-5242879/5242880), and because the chunk is not smaller than the file, it gets
                // neither.
                if (this.uploadChunkSize < fileObj.fileSize) {
                    httpRequest.setWorkingCredentialObj(this.credentials);
                    httpRequest.contentLength = this.uploadChunkSize;
                }
                this.transferDelegate.onFileReady(fileObj, httpRequest, true);
            } catch (UnsupportedEncodingException | JSONException e3) {
                e3.printStackTrace();
                handleRequestError(i, false, fileObj);
            }
        }
    }

    @Override
    public HttpRequest buildRangeRequest(URL url, long j, long j2) {
        HashMap<String, String> hashMap = new HashMap<>(4);
        hashMap.put("User-Agent", "Rainbow");
        hashMap.put("Authorization", authHeader);
        hashMap.put("Content-Type", "application/octet-stream");
        hashMap.put("Connection", "Keep-Alive");
        long j3 = uploadChunkSize + j;
        if (j3 > j2) {
            j3 = j2;
        }
        hashMap.put("Content-Length", String.format("%s", j3 - j));
        hashMap.put("Content-Range", String.format("bytes %s-%s/%s", j, j3 - 1, j2));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        httpRequest.setMethod("PUT");
        httpRequest.setHeaders(hashMap);
        httpRequest.setHasBody(true);
        return httpRequest;
    }

    @Override
    public void onResponse(Map<String, List<String>> map, int i, int i2, FileObj fileObj) {
    }

    @Override
    public ArrayList<String> listChildren(String str) {
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        if (tempObj != null) {
            arrayList.add(tempObj.optString("id"));
            arrayList.add(tempObj.optString("id"));
        }
        return arrayList;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getProviderName() {
        return "oneDrive";
    }


}
