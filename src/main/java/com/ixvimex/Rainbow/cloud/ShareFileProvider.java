/*
 * Implements CloudService for a REST service reached at the account's sf-api subdomain, keeping
 * the bearer header, base URL and root folder id that its callback classes read. Each public
 * operation registers a callback with the credentials and then calls ensureValidToken; the shown
 * callbacks refresh authHeader and build the request. Results come back to onSuccess keyed by
 * operation. onSuccess fills the file list for a folder listing, turns the upload-start reply into
 * a multipart upload request for transferDelegate, and reports create, delete and rename outcomes
 * to delegate.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.shareFileCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFileProvider extends CloudService {

    /**
     * accessToken is only set in the constructor; authHeader is what requests use, and
     * refreshAuthHeader rebuilds it.
     */
    String accessToken, authHeader;
    shareFileCredentialObj credentials;
    String baseUrl;
    /**
     * Id of the root folder, null until a listing of "/" has been parsed; root create and upload
     * requests put it into Items(...).
     */
    String rootId;

    public ShareFileProvider(shareFileCredentialObj credentials) {
        this.credentials = credentials;
        // The Bearer header is built from the token held at construction; refreshAuthHeader renews it.
        authHeader = String.format("Bearer %s", credentials.getOauthAccessToken());
        accessToken = credentials.getOauthAccessToken();
        baseUrl = String.format("https://%s.sf-api.com/sf/v3", credentials.getSubDomain());
    }

    // Rebuilds the header after ensureValidToken refreshed the token; the callbacks call it first.
    final void refreshAuthHeader() {
        // Example: header "Bearer abc" with new token "xyz" gives "Bearer xyz"; if the token is
        // unchanged, the header is kept.
        if (!authHeader.contains(credentials.getOauthAccessToken()))
            authHeader = "Bearer " + credentials.getOauthAccessToken();
    }

    // the root folder is addressed as "home"
    String normalizePath(String path) {
        return path.equals("/") ? "home" : path;
    }


    @Override
    public void loadFolder(String uri) {
        // onSuccess checks workingFolder to decide whether the listing's Id becomes rootId.
        workingFolder = uri;
        searchingPath = uri;
        // As in every other operation here, the callback is set before ensureValidToken is called.
        credentials.setmCallback(new OneDriveListCallback(this, uri));
        credentials.ensureValidToken();

    }

    @Override
    public genericCredentialObj getCredentials() {
        return credentials;
    }


    @Override
    public void deleteFile(FileObj file) {

        // The file is not deleted here; DeleteItemCallback passes a prepared DELETE request to
        // downloadDelegate.
        credentials.setmCallback(new DeleteItemCallback(this, file));
        credentials.ensureValidToken();

    }

    @Override
    public void deleteFolder(FileObj folder) {

        // Unlike deleteFile, the folder DELETE is sent through startRequest and answered in
        // onSuccess under sDeleteFolder.
        credentials.setmCallback(new DeleteFolderItemCallback(this, folder));
        credentials.ensureValidToken();

    }

    @Override
    public void downloadFile(FileObj item) {

        credentials.setmCallback(new OneDriveDownloadCallback(this, item));
        credentials.ensureValidToken();

    }

    @Override
    public void renameFile(FileObj file, String newName) {
        credentials.setmCallback(new RenameItemCallback(this, file, newName));
        credentials.ensureValidToken();
    }

    @Override
    public ShareFileProvider clone() throws CloneNotSupportedException {
        // Returns CloudService's clone typed as ShareFileProvider.
        return (ShareFileProvider) super.clone();
    }

    @Override
    public void moveFile(FileObj file, String newName) {
        // newName is passed to UploadFileCallback as its target folder, so a move starts the same
        // request as an upload into that folder.
        credentials.setmCallback(new UploadFileCallback(this, file, newName));
        credentials.ensureValidToken();
    }

    @Override
    public void createFolder(String folderName, String parentId) {

        // parentId is an item Id or "/", which CreateFolderCallback maps to rootId.
        credentials.setmCallback(new CreateFolderCallback(this, parentId, folderName));
        credentials.ensureValidToken();
    }


    @Override
    public void onSuccess(int which, byte[] data, FileObj fileObj) {

        FileObj file;

        if (which == SugarSyncOperation.sGetUserInfo.getValue()) {

            try {
                String result = new String(data, "UTF-8");

                // The old list is cleared before parsing, so a reply that fails to parse leaves
                // the list empty.
                availableFiles.clear();
                JSONObject json = new JSONObject(result);

                try {

                    // the root listing gives the id used for requests against "/"
                    if (workingFolder.equals("/")) {
                        // Only the listing of "/" sets rootId; other listings leave it unchanged.
                        rootId = json.getString("Id");

                    }

                    JSONArray value = json.getJSONArray("Children");
                    ArrayList<FileObj> pFiles = new ArrayList<>();
                    ArrayList<FileObj> pFolders = new ArrayList<>();

                    for (int i = 0; i < value.length(); i++) {

                        JSONObject article = value.getJSONObject(i);

                        file = new FileObj();
                        file.fileName = article.getString("Name");
                        // An entry is treated as a folder when its metadata type mentions
                        // "Folder" (isDirectory true means a file).
                        file.isDirectory = !article.getString("odata.metadata").contains("Folder");
                        // The item's Id serves as both source and target path, and the delete,
                        // rename and upload callbacks put it into Items(...).
                        file.sourcePath = article.getString("Id");
                        file.targetPath = article.getString("Id");
                        file.uuid = generateId();
                        file.action = FileObj.TransferAction.boNone;

                        try {

                            // Size is read only for entries marked as files; a missing
                            // FileSizeBytes is logged and the entry is kept.
                            if (file.isDirectory) {
                                file.description = String.format("%s bytes", article.getString("FileSizeBytes"));
                                file.fileSize = Long.parseLong(article.getString("FileSizeBytes"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (file.isDirectory)
                            pFolders.add(file);
                        else
                            pFiles.add(file);
                    }

                    addSortedFiles(pFiles, pFolders);

                    // onFolderLoaded is called after success and after every failure, so the
                    // caller always hears back.
                    if (delegate != null)
                        delegate.onFolderLoaded();

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (delegate != null)
                        delegate.onFolderLoaded();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate != null)
                    delegate.onFolderLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null)
                    delegate.onFolderLoaded();
            }
        } else if (which == SugarSyncOperation.sCreateFile.getValue()) {

            try {
                String strData = new String(data, "UTF-8");
                String chunkUrl;

                JSONObject jsonObject = new JSONObject(strData);

                // The reply to the upload-start request carries the URI that the content is posted
                // to.
                chunkUrl = jsonObject.getString("ChunkUri");

                URL url = myApp.toUrl(chunkUrl);

                // the file content is sent as a multipart body between this prefix and suffix
                String boundary = "0xKhTmLbOuNdArY";
                String contentType = String.format("multipart/form-data; boundary=%s", boundary);

                StringBuffer sb = new StringBuffer();
                sb.append(String.format("--%s\r\n", boundary));
                sb.append(String.format("Content-Disposition:form-data; name=File1; filename=\"%s\"\r\n", fileObj.fileName));
                sb.append("Content-Type: application/octet-stream\r\n\r\n");
                // The prefix opens the part with its boundary, a Content-Disposition naming the
                // file and a blank line, and the file content follows it.
                byte[] prefix = String.valueOf(sb).getBytes();


                String suffixData = String.format("\r\n--%s--\r\n", boundary);
                byte[] suffix = suffixData.getBytes();

                HashMap<String, String> headers = new HashMap<>(3);
                headers.put("User-Agent", "Rainbow");
                headers.put("Authorization", authHeader);
                headers.put("Content-Type", contentType);

                // Content-Length covers the prefix, the file bytes and the suffix: a 1000-byte
                // file with a 120-byte prefix and a 23-byte suffix gives 1143.
                headers.put("Content-Length", String.format("%d", fileObj.fileSize + prefix.length + suffix.length));

                HttpRequest req = new HttpRequest();
                req.setUrl(url);
                req.setMethod("POST");
                req.setHeaders(headers);
                req.setBodyPrefix(prefix);
                req.setBodySuffix(suffix);
                // Only the prefix and suffix are set here; the file bytes are left to whoever
                // sends the request through transferDelegate.
                req.setHasBody(true);

                // Success and each failure all call onFileReady; a failure passes a null request
                // and false.
                transferDelegate.onFileReady(fileObj, req, true);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                transferDelegate.onFileReady(fileObj, null, false);
            } catch (JSONException e) {
                e.printStackTrace();
                transferDelegate.onFileReady(fileObj, null, false);
            }

        } else if (which == SugarSyncOperation.sCreateFolder.getValue()) {

            try {
                String result = new String(data, "UTF-8");

                JSONObject json = new JSONObject(result);
                // delegate receives the created folder's Id read from the reply.
                if (delegate != null) delegate.onSuccess(json.getString("Id"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Parse failures call onFailure instead of onSuccess.
                if (delegate != null) delegate.onFailure();
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null) delegate.onFailure();
            }

        } else if (which == SugarSyncOperation.sDeleteFolder.getValue()) {

            // Delete and rename replies are not read, and success is reported with an empty
            // string.
            if (delegate != null) delegate.onSuccess("");

        } else if (which == SugarSyncOperation.sRenameFile.getValue()) {

            if (delegate != null) delegate.onSuccess("");
        }
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int which, int statusCode, FileObj item) {


    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getProviderName() {
        return "shareFile";
    }
}
