/*
 * Backend for the Dropbox HTTP API. Each operation builds a JSON argument and headers carrying the
 * bearer token. The request then either goes through startRequest, whose reply returns to
 * onSuccess tagged with a SugarSyncOperation code, or is handed as a prepared HttpRequest to the
 * download, transfer or share delegate. A folder listing fills the shared folders and files lists
 * page by page, following cursors until has_more is false, then sorts them into the base list and
 * notifies the delegate. Uploads up to uploadChunkSize go in one request; larger ones open a
 * session that buildRequest and buildUploadRequest later extend and finish.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.dropBoxCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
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

public class DropboxProvider extends SugarSyncStorage {

    /**
     * Holds the Used and Total byte counts from the last space query. It is kept across the
     * chained account request so the same JSON can go to the delegate afterwards.
     */
    private JSONObject usageInfo;
    /**
     * 104857600 bytes is 100 × 1024 × 1024. moveFile uses it as the cutoff for a single-request
     * upload, and every session request declares it as its content length.
     */
    private long uploadChunkSize = 104857600;
    /**
     * Folders and files of the listing in progress. loadFolder clears both lists, parseEntries
     * appends every page, and addSortedFiles merges them once the last page arrives.
     */
    ArrayList<FileObj> folders;
    ArrayList<FileObj> files;
    /**
     * Formatted once in the constructor, so an access token abc gives the value Bearer abc.
     */
    String authHeader;
    /**
     * Base for the JSON endpoints; upload and download calls use the separate content host written
     * out in each method.
     */
    String apiBaseUrl;
    dropBoxCredentialObj credentials;

    public DropboxProvider(dropBoxCredentialObj credentials) {
        super();
        usageInfo = new JSONObject();
        this.credentials = credentials;
        this.authHeader = String.format("Bearer %s", credentials.getOauthAccessToken());
        this.apiBaseUrl = "https://api.dropbox.com/2";
        folders = new ArrayList<FileObj>();
        files = new ArrayList<FileObj>();
        // Sets the base-class flags directly, since this class has no asynchronous login step
        // before use.
        ready = true;
        multiSelect = true;
    }

    /**
     * Maps the root '/' to the empty string, which is how the API names the root; any other path
     * passes through unchanged. path must not be null, or equals throws.
     */
    private String toApiPath(String path) {
        if (path.equals("/")) {
            return "";
        } else {
            return path;
        }
    }

    @Override
    public HttpRequest buildRequest(String sessionId, long range) {
        URL url = myApp.createUrl("https://content.dropboxapi.com/2/files/upload_session/append_v2");
        JSONObject cursor = null;
        try {
            cursor = new JSONObject();
            cursor.put("session_id", sessionId);
            cursor.put("offset", range);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JSONObject dropboxApiArg = null;
        try {
            dropboxApiArg = new JSONObject();
            dropboxApiArg.put("cursor", cursor);
            dropboxApiArg.put("close", false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>(5);
        headers.put("Authorization", this.authHeader);
        headers.put("overwrite", "false");
        headers.put("Content-Type", "application/octet-stream");
        // Arguments for content endpoints travel as JSON in the Dropbox-API-Arg header, because
        // the body carries the raw file bytes.
        headers.put("Dropbox-API-Arg", dropboxApiArg.toString());
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(headers);
        request.setHasBody(true);
        request.setWorkingCredentialObj(credentials);
        request.contentLength = uploadChunkSize;
        request.setWorkingServiceName("dropbox");
        return request;
    }

    @Override
    public void loadFolder(String path) {
        // workingFolder is read again by renameFile to build the destination path.
        this.workingFolder = path;
        this.searchingPath = path;
        folders.clear();
        files.clear();
        availableFiles.clear();
        URL url = myApp.createUrl(String.format("%s/files/list_folder", this.apiBaseUrl));
        HashMap<String, String> headers = new HashMap<String, String>(3);
        headers.put("Authorization", this.authHeader);
        headers.put("Content-Type", "application/json");
        try {
            JSONObject params = new JSONObject();
            params.put("recursive", false);
            params.put("include_media_info", false);
            params.put("include_media_info", false);
            params.put("include_has_explicit_shared_members", false);
            params.put("path", this.toApiPath(path));
            // The reply returns to onSuccess under sGetUserInfo, the code this class uses for
            // every listing page.
            this.startRequest(url, SugarSyncOperation.sGetUserInfo.getValue(), params.toString(), headers, "POST", null);
        } catch (JSONException e) {
            e.printStackTrace();
            if ((null != this.delegate)) {
                this.delegate.onFolderLoaded();
            }
        }
    }

    @Override
    public genericCredentialObj getCredentials() {
        return credentials;
    }

    @Override
    public void getUserSpace() {
        URL url = myApp.createUrl(String.format("%s/users/get_space_usage", this.apiBaseUrl));
        HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("Authorization", this.authHeader);
        // The request is sent with a null body, so the Content-Type is left empty.
        headers.put("Content-Type", "");
        startRequest(url, SugarSyncOperation.sGetUsedSpace.getValue(), (String)null, headers, "POST", (FileObj)null);
    }

    @Override
    public void downloadFile(FileObj file) {
        URL url = myApp.createUrl("https://content.dropboxapi.com/2/files/download");
        JSONObject path = null;
        try {
            path = new JSONObject();
            path.put("path",this.toApiPath(file.targetPath));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("Authorization", this.authHeader);
        headers.put("Dropbox-API-Arg", path.toString());
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("GET");
        request.setHeaders(headers);
        request.setHasBody(true);
        if (this.downloadDelegate != null) {
            this.downloadDelegate.onRequestReady(request);
        }
    }

    @Override
    public void updateFile(FileObj file) {
        URL url = myApp.createUrl("https://content.dropboxapi.com/2/files/download");
        JSONObject path = null;
        try {
            path = new JSONObject();
            path.put("path",this.toApiPath(file.targetPath));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject dodatne = new JSONObject();
            dodatne.put("Authorization", this.authHeader);
            dodatne.put("Dropbox-API-Arg", path.toString());
            if ((null != this.shareDelegate)) {
                this.shareDelegate.onResponse(url.toString(), file, "dropbox", dodatne, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if ((null != this.shareDelegate)) {
                this.shareDelegate.onResponse("", file, "dropbox", null, false);
            }
        }
    }
    @Override
    public DropboxProvider clone() throws CloneNotSupportedException {
        return (DropboxProvider) super.clone();
    }

    /**
     * Opens an upload session for a file larger than uploadChunkSize. The first chunk's body is
     * supplied by the transfer code. cloudPath is stored in the request's userAgent field so the
     * target folder travels with the request.
     */
    public void startUploadSession(FileObj file, String cloudPath) {
        URL url = myApp.createUrl("https://content.dropboxapi.com/2/files/upload_session/start");
        JSONObject dropboxApiArg = null;
        try {
            dropboxApiArg = new JSONObject();
            dropboxApiArg.put("close", false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>(5);
        headers.put("Authorization", this.authHeader);
        headers.put("overwrite", "false");
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Dropbox-API-Arg", dropboxApiArg.toString());
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(headers);
        request.setHasBody(true);
        request.setWorkingCredentialObj(credentials);
        request.contentLength = uploadChunkSize;
        request.userAgent = cloudPath;
        request.setWorkingServiceName("dropbox");
        // Hands the session-start request to transferDelegate with the same true flag as the
        // single-request branch of moveFile.
        transferDelegate.onFileReady(file, request, true);
    }

    @Override
    public void moveFile(FileObj file, String cloudPath) {
        // Small files go up in one request, larger ones through an upload session
        if (file.fileSize <= uploadChunkSize) {
            URL url = myApp.createUrl("https://content.dropboxapi.com/2/files/upload");
            JSONObject params = null;
            try {
                params = new JSONObject();
                // The destination is cloudPath, then '/', then the name, so cloudPath /Photos with
                // name a.jpg gives /Photos/a.jpg.
                params.put("path",cloudPath +  "/" + file.fileName);
                // With mode add and autorename false, a name clash makes the API reject the upload
                // rather than overwrite the file or rename it.
                params.put("mode","add");
                params.put("autorename",false);
                params.put("mute",false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            HashMap<String, String> headers = new HashMap<String, String>(5);
            headers.put("Authorization", this.authHeader);
            headers.put("overwrite", "false");
            headers.put("Content-Type", "application/octet-stream");
            headers.put("Dropbox-API-Arg", params.toString());
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("POST");
            request.setHeaders(headers);
            request.setHasBody(true);
            transferDelegate.onFileReady(file, request, true);
        } else {
            startUploadSession(file, cloudPath);
        }
    }

    @Override
    public HttpRequest buildUploadRequest(String sessionId, long range, FileObj file, String cloudPath) {
        URL url = myApp.createUrl("https://content.dropboxapi.com/2/files/upload_session/finish");
        JSONObject cursor = null;
        try {
            cursor = new JSONObject();
            cursor.put("session_id", sessionId);
            cursor.put("offset", range);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JSONObject commit = null;

        try {
            commit = new JSONObject();
            commit.put("path",cloudPath + "/" + file.fileName);
            commit.put("autorename",false);
            commit.put("mute",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject dropboxApiArg = null;
        try {
            dropboxApiArg = new JSONObject();
            dropboxApiArg.put("cursor", cursor);
            dropboxApiArg.put("commit", commit);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>(5);
        headers.put("Authorization", this.authHeader);
        headers.put("overwrite", "false");
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Dropbox-API-Arg", dropboxApiArg.toString());
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(headers);
        request.setHasBody(true);
        request.setWorkingCredentialObj(credentials);
        request.contentLength = uploadChunkSize;
        request.userAgent = cloudPath;
        request.setWorkingServiceName("dropbox");
        return request;
    }

    @Override
    public void deleteFolder(FileObj folder) {
        URL url = myApp.createUrl(String.format("%s/files/delete", this.apiBaseUrl));
        HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("Authorization", this.authHeader);
        headers.put("Content-Type", "application/json");
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("path", this.toApiPath(folder.sourcePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startRequest(url, SugarSyncOperation.sDeleteFolder.getValue(), params.toString(), headers, "POST", folder);
    }

    @Override
    public void deleteFile(FileObj file) {
        URL url = myApp.createUrl(String.format("%s/files/delete", this.apiBaseUrl));
        HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("Authorization", this.authHeader);
        headers.put("Content-Type", "application/json");
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("path", this.toApiPath(file.sourcePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(headers);
        request.setHasBody(true);
        request.setBodyMain(params.toString().getBytes());
        if (this.downloadDelegate != null) {
            this.downloadDelegate.onRequestReady(request);
        }
    }


    @Override
    public void renameFile(FileObj file, String newName) {
        URL url = myApp.createUrl(String.format("%s/files/move", this.apiBaseUrl));
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("from_path", file.sourcePath);
            params.put("autorename", false);
            if (this.workingFolder.equals("/")) {
                params.put("to_path", "/" + newName);
            } else {
                params.put("to_path", this.workingFolder + "/" + newName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>(3);
        headers.put("Authorization", this.authHeader);
        headers.put("Content-Type", "application/json");
        startRequest(url, SugarSyncOperation.sRenameFile.getValue(), params.toString(), headers, "POST", file);
    }

    @Override
    public void createFolder(String folderName, String basePath) {
        URL url = myApp.createUrl(String.format("%s/files/create_folder", this.apiBaseUrl));
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("autorename", false);
            if (basePath.equals("/")) {
                params.put("path","/" + folderName);
            } else {
                params.put("path",basePath + "/" + folderName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<String, String>(3);
        headers.put("Authorization", this.authHeader);
        headers.put("Content-Type", "application/json");
        startRequest(url, SugarSyncOperation.sCreateFolder.getValue(), params.toString(), headers, "POST", (FileObj)null);
    }

    /**
     * Turns one page of entries into FileObj values appended to folders or files. The outer catch
     * sits outside the loop, so a bad entry stops the rest of that page but keeps the entries
     * already added.
     */
    private void parseEntries(JSONObject resultJson) {
        try {
            JSONArray jsonFiles = resultJson.getJSONArray("entries");
            for (int i = 0; i < jsonFiles.length(); i++) {
                JSONObject fileJson = jsonFiles.getJSONObject(i);
                FileObj fObj = new FileObj();
                // Both the created and modified dates come from client_modified, the only time
                // field read here.
                if (fileJson.has("client_modified")) {
                    fObj.showCreatedDate = true;
                    fObj.showModifiedDate = true;
                    fObj.createdDate = fObj.parseDate(fileJson.optString("client_modified"),"yyyy-MM-dd'T'HH:mm:ss'Z'");
                    fObj.modifiedDate = fObj.parseDate(fileJson.optString("client_modified"),"yyyy-MM-dd'T'HH:mm:ss'Z'");
                };
                fObj.isDirectory = fileJson.getString(".tag").equals("file");
                fObj.sourcePath = fileJson.getString("path_display");
                fObj.targetPath = fileJson.getString("path_display");
                fObj.fileName = fileJson.getString("name");
                // Each entry gets a new id from generateId; the API's own id field is not read.
                fObj.uuid = this.generateId();
                fObj.action = FileObj.TransferAction.boNone;
                // The size read has its own try, so a missing size leaves fileSize unset instead
                // of dropping the entry. description gets the byte count as text, for example
                // 2048.
                try {
                    if (fObj.isDirectory) {
                        fObj.description = fileJson.getString("size");
                        fObj.fileSize = Long.parseLong(fileJson.getString("size"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The entry is routed to the folders list or the files list by the same
                // isDirectory flag that gates the size read.
                if (fObj.isDirectory) {
                    folders.add(fObj);
                } else {
                    files.add(fObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int HttpRequest, byte[] res, FileObj file) {
        if (HttpRequest == SugarSyncOperation.sGetUserInfo.getValue()) {
            try {
                String content = new String(res, "UTF-8");
                // availableFiles is cleared on every page, but folders and files keep growing, so
                // the final addSortedFiles sees all pages together. A reply without entries ends
                // here with no delegate call.
                availableFiles.clear();
                JSONObject resultsJson = new JSONObject(content);
                if (resultsJson.has("entries")) {
                    parseEntries(resultsJson);
                    if (!((resultsJson.optBoolean("has_more")))) {
                        addSortedFiles(files,folders);
                        this.delegate.onFolderLoaded();
                    } else {
                        // More entries remain: continue the listing with the returned cursor
                        String cursor = resultsJson.getString("cursor");
                        URL url = myApp.createUrl(String.format("%s/files/list_folder/continue",this.apiBaseUrl));
                        HashMap<String, String> headers = new HashMap<String, String>(3);
                        headers.put("User-Agent", "Rainbow");
                        headers.put("Authorization", this.authHeader);
                        headers.put("Content-Type", "application/json; charset=utf8");
                        try {
                            JSONObject params = new JSONObject();
                            params.put("cursor", this.toApiPath(cursor));
                            // Reuses the listing code so the next page comes back into this
                            // branch. The loop ends on the first page whose has_more is false or
                            // missing.
                            this.startRequest(url, SugarSyncOperation.sGetUserInfo.getValue(), params.toString(), headers, "POST", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if ((null != this.delegate)) {
                                this.delegate.onFolderLoaded();
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                if ((null != this.delegate)) {
                    this.delegate.onFolderLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if ((null != this.delegate)) {
                    this.delegate.onFolderLoaded();
                }
            }
        }  else if (HttpRequest == SugarSyncOperation.sCreateFolder.getValue()) {
            // Success is judged by path_display in the reply, and its value goes to the delegate.
            // A reply without it, or one that cannot be parsed, goes to handleRequestError.
            try {
                String content = new String(res, "UTF-8");
                JSONObject folderJson = new JSONObject(content);
                if (folderJson.has("path_display")) {
                    if (this.delegate != null) {
                        this.delegate.onSuccess(folderJson.getString("path_display"));
                    }
                } else {
                    this.handleRequestError(HttpRequest, true, file);
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                this.handleRequestError(HttpRequest, true, file);
            } catch (JSONException e) {
                e.printStackTrace();
                this.handleRequestError(HttpRequest, true, file);
            }
        } else if (HttpRequest == SugarSyncOperation.sDeleteFolder.getValue()) {
            // The delete and rename replies are not read; any success reply gives the delegate an
            // empty string.
            this.delegate.onSuccess("");
        }  else if (HttpRequest == SugarSyncOperation.sRenameFile.getValue()) {
            this.delegate.onSuccess("");
        }  else if (HttpRequest == SugarSyncOperation.sGetUsedSpace.getValue()) {
            try {
                String content = new String(res, "UTF-8");
                JSONObject spaceJson = new JSONObject(content);
                JSONObject allocation = spaceJson.getJSONObject("allocation");
                // optLong gives 0 for a missing value. A response with no allocation object
                // throws, and the catch reports through onFailure.
                usageInfo.put("Used", spaceJson.optLong("used"));
                usageInfo.put("Total", allocation.optLong("allocated"));
                // Empty extraData on the credentials triggers one account lookup before answering.
                // That branch saves the account id and then sends the same usageInfo to the
                // delegate.
                if (this.credentials.extraData.length() == 0) {
                    URL url = myApp.createUrl(String.format("%s/users/get_current_account", this.apiBaseUrl));
                    HashMap<String, String> headers = new HashMap<String, String>(2);
                    headers.put("Authorization", this.authHeader);
                    headers.put("Content-Type", "");
                    startRequest(url, SugarSyncOperation.sGetAccount.getValue(), (String)null, headers, "POST", (FileObj)null);

                } else {
                    if (this.delegate != null) {
                        this.delegate.onSuccess(usageInfo.toString());
                    }
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            }
        } else if (HttpRequest == SugarSyncOperation.sGetAccount.getValue()) {
            try {
                String content = new String(res, "UTF-8");
                JSONObject accountJson = new JSONObject(content);
                // Stores the account id under this provider's name and the credential's id. A
                // reply without account_id throws and is reported through onFailure.
                myApp.saveAccountId(this.getProviderName(),this.credentials.getiD(),accountJson.getString("account_id"));
                if (this.delegate != null) {
                    this.delegate.onSuccess(usageInfo.toString());
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (this.delegate != null) {
                    this.delegate.onFailure();
                }
            }
        }
    }

    @Override
    public void onResponse(Map<String, List<String>> map, int HttpRequest, int response, FileObj obj) {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getProviderName() {
        return "dropBox";
    }
    @Override
    public ArrayList<String> listChildren(String result) {
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> stringArray = new ArrayList<String>();
        if ((resultJson != null)) {
            stringArray.add(resultJson.optString("path_display"));
            stringArray.add(resultJson.optString("id"));
        }
        return stringArray;
    }
}
