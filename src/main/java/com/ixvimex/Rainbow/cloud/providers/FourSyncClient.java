/*
 * Lists, renames, creates, deletes, moves and downloads files in a 4sync account through its JSON
 * API, signing every request with the OAuth 1.0 helpers inherited from OAuth1Signer. Loading a
 * folder is a chain of replies handled in onSuccess: an optional user.json call that yields the
 * root folder id, then the folder's children, then its files, after which both lists are handed to
 * addSortedFiles and the delegate gets onFolderLoaded. The rootFolderId, folders and files fields
 * carry state between these replies, so the steps must run in that order. Other operations build a
 * signed request and either pass it to startRequest or hand it to downloadDelegate or
 * transferDelegate.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.util.Log;

import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.fourSyncCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.fourSyncCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FourSyncFile;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.cloud.SugarSyncStorage;
import com.ixvimex.Rainbow.myApp;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourSyncClient extends OAuth1Signer{
    /**
     * Operation codes for the three folder-loading requests; onSuccess and handleResponse pick
     * their branch by comparing against these values.
     */
    public enum RequestType {
        sGetRootFolder(100),
        sGetFolderFolders (101),
        sGetFolderFiles (102);

        private int value;

        RequestType(int v) {
            value = v;
        }

        public int getValue() { return value; }
    }

    String accessToken;
    /**
     * Empty until the first user.json reply is parsed; loadFolder tests its length to decide
     * whether that lookup is still needed, so later loads skip it.
     */
    String rootFolderId;
    /**
     * Staging lists filled across two separate replies (child folders, then files) and merged
     * together once the file reply arrives.
     */
    ArrayList<FileObj> folders, files;
    String apiBaseUrl;

    /**
     * Client key and secret come from the app-wide registry under "fourSync", while the user's
     * token and secret come from the argument; both are read later by buildOAuthParams and sign.
     */
    public FourSyncClient(fourSyncCredentialObj tokenCredentials) {
        this.clientCredentials = (fourSyncCredentialBO) myApp.getServicesCredentials().get("fourSync");
        this.tokenCredentials = tokenCredentials;

        accessToken = tokenCredentials.getOauthToken();
        apiBaseUrl = "https://api.4sync.com/v0/";

        rootFolderId = "";
        folders = new ArrayList<>();
        files = new ArrayList<>();
    }

    // "/" stands for the account's root folder
    private String resolveFolderId(String s) {
        // Any other value is passed through as a folder id. Before rootFolderId is known, "/"
        // resolves to an empty segment, giving a URL such as "folders//files.json".
        return s.equals("/") ? rootFolderId : s;
    }

    /**
     * Second listing step, issued from the child-folder branch of onSuccess; its reply is handled
     * by the sGetFolderFiles branch, which finishes the load.
     */
    private void fetchFolderFiles(){
        //create request
        URL requestURL = myApp.makeUrl(String.format("%sfolders/%s/files.json", apiBaseUrl, resolveFolderId(workingFolder)));

        HashMap<String, String> requestHeaders = buildAuthHeaders(requestURL, "GET");

        startRequest(
                requestURL,
                RequestType.sGetFolderFiles.getValue(),
                null,
                requestHeaders,
                "GET",
                null
        );
    }

    /**
     * First listing step for a known folder; it must complete before fetchFolderFiles, because the
     * files branch merges whatever this step collected into folders.
     */
    private void fetchFolderFolders() {
        //create request
        URL requestURL = myApp.makeUrl(String.format("%sfolders/%s/children.json", apiBaseUrl, resolveFolderId(workingFolder)));
        HashMap<String, String> requestHeaders = buildAuthHeaders(requestURL, "GET");
        startRequest(
                requestURL,
                RequestType.sGetFolderFolders.getValue(),
                null,
                requestHeaders,
                "GET",
                null
        );
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Sends the new name and the file's id as a JSON POST to that file's resource; the reply is
     * handled by the sRenameFile branch of onSuccess.
     */
    @Override
    public void renameFile(FileObj file, String newName) {
        LinkedHashMap<String, String> authParams = buildOAuthParams();
        URL updateURL = myApp.makeUrl(String.format("%sfiles/%s.json", apiBaseUrl, file.sourcePath));
        // Only the OAuth parameters are signed; a JSON body is not part of an OAuth 1.0 signature
        // base string.
        String signature = sign(myApp.normalizeUrl(updateURL.toString()), "POST", authParams);
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Authorization", "OAuth " + buildOAuthHeader(authParams) + ", oauth_signature=\"" + signature + "\"");
        requestHeaders.put("Content-Type", "application/json");

        try {
            JSONObject jso = new JSONObject();
            jso.put("name", newName);
            jso.put("fileId", file.sourcePath);

            String requestBody = jso.toString();

            startRequest(
                    updateURL,
                    SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue(),
                    requestBody,
                    requestHeaders,
                    "POST",
                    file
            );
        } catch (Exception e) {
            // Any exception while building the body or starting the request is reported as a
            // failed rename instead of being thrown to the caller.
            handleRequestError(SugarSyncOperation.sRenameFile.getValue(),false, null);
        }
    }

    /**
     * Starts the asynchronous load chain; results arrive through onSuccess and end with
     * delegate.onFolderLoaded.
     */
    @Override
    public void loadFolder(String folderPath) {
        workingFolder = folderPath;
        searchingPath = folderPath;

        // Clearing here keeps entries from a previously loaded folder out of the new listing.
        availableFiles.clear();
        folders.clear();
        files.clear();

        //get root folder
        if (rootFolderId.length() == 0) {
            //create request
            URL requestURL = myApp.makeUrl(String.format("%suser.json", apiBaseUrl));
            // First load only: the user.json reply supplies rootFolderId, which is needed before
            // "/" can be resolved.
            HashMap<String, String> requestHeaders = buildAuthHeaders(requestURL, "GET");
            startRequest(
                    requestURL,
                    RequestType.sGetRootFolder.getValue(),
                    null,
                    requestHeaders,
                    "GET",
                    null
            );
        } else {
            // Root id already cached, so the chain starts directly with the child-folder listing.
            fetchFolderFolders();
        }
    }

    /**
     * Response headers and status are not used by this client.
     */
    @Override
    public void onResponse(Map<String, List<String>> headerMap, int responseCode, int responseType, FileObj file) {

    }

    /**
     * The branch is chosen by matching responseCode against the operation codes these methods pass
     * to startRequest. Folder-loading branches end every failure path with onFolderLoaded so a
     * waiting listener is released, while create-folder failures call onFailure.
     */
    @Override
    public void onSuccess(int responseCode, byte[] responseBytes, FileObj file) {
        if (responseCode == RequestType.sGetRootFolder.getValue()) {
            try {
                String result = new String(responseBytes, "UTF-8");
                // Cleared again because the lists may have been refilled between loadFolder and
                // this reply.
                availableFiles.clear();
                folders.clear();
                files.clear();

                // The outer catches cover bytes that fail to decode or a body that is not a JSON
                // object; the inner catch covers a missing key.
                JSONObject jso = new JSONObject(result);
                try {
                    // The id is cached for the life of this client, and the chain continues with
                    // the child folders of workingFolder.
                    rootFolderId = jso.getString("rootFolderId");
                    fetchFolderFolders();
                } catch (JSONException e) {
                    // With no root id the chain stops here, and the listener is told the load is
                    // over with empty lists.
                    e.printStackTrace();
                    if (delegate != null) {
                        delegate.onFolderLoaded();
                    }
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
        } else if (responseCode == RequestType.sGetFolderFolders.getValue()) {
            try {
                String result = new String(responseBytes, "UTF-8");

                JSONObject jso = new JSONObject(result);
                try {
                    JSONArray array = jso.getJSONArray("folders");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject folderJso = array.getJSONObject(i);

                        FourSyncFile folder = new FourSyncFile();
                        folder.fileName = folderJso.getString("name");
                        folder.isDirectory = false;
                        // The server id becomes sourcePath, which renameFile, deleteFile and
                        // deleteFolder put into their URLs.
                        folder.sourcePath = folderJso.getString("id");
                        folder.uuid = generateId();
                        folder.action = FileObj.TransferAction.boNone;
                        folder.setFourSyncPath(folderJso.getString("path"));
                        this.folders.add(folder);
                    }

                    // Reached only after every folder entry parsed. If any entry lacks a key, the
                    // entries before it stay in folders, no file request is made, and the load
                    // ends through the catch below.
                    fetchFolderFiles();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (delegate != null) {
                        delegate.onFolderLoaded();
                    }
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
        } else if (responseCode == RequestType.sGetFolderFiles.getValue()) {
            try {
                String result = new String(responseBytes, "UTF-8");
                // Only availableFiles is reset; folders still holds the entries from the previous
                // step for the merge below.
                availableFiles.clear();

                JSONObject jso = new JSONObject(result);
                try {
                    JSONArray array = jso.getJSONArray("files");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject folderJso = array.getJSONObject(i);

                        FourSyncFile f = new FourSyncFile();
                        f.fileName = folderJso.getString("name");
                        f.isDirectory = true;
                        f.sourcePath = folderJso.getString("id");
                        f.uuid = generateId();
                        f.action = FileObj.TransferAction.boNone;
                        // downloadFile later builds its request from this URL.
                        f.targetPath = folderJso.getString("downloadUrl");
                        f.setFourSyncPath(folderJso.getString("path"));

                        try {
                            // The flag was set just above, so size is read for every file entry. A
                            // size of "2048" gives the description "2048 bytes" and a fileSize of
                            // 2048.
                            if (f.isDirectory) {
                                f.description = String.format("%s bytes", folderJso.getString("size"));
                                f.fileSize = Long.parseLong(folderJso.getString("size"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        this.files.add(f);
                    }

                    // Folders and files are passed separately so addSortedFiles can combine them
                    // into availableFiles.
                    addSortedFiles(folders, files);

                    // Completion signal for the whole three-request chain.
                    if (delegate != null) {
                        delegate.onFolderLoaded();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (delegate != null) {
                        delegate.onFolderLoaded();
                    }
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
        } else if (responseCode == SugarSyncOperation.sCreateFolder.getValue()) {
            try {
                String result = new String(responseBytes, "UTF-8");
                JSONObject jso = new JSONObject(result);

                if (delegate != null) {
                    // The delegate receives the "path" of the new folder from the reply. A reply
                    // that cannot be read triggers onFailure instead.
                    delegate.onSuccess(jso.getString("path"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate != null)
                    delegate.onFailure();
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null)
                    delegate.onFailure();
            }
        } else if (responseCode == SugarSyncOperation.sDeleteFolder.getValue()) {
            // Reply to deleteFolder; the body is not read, and success is reported with an empty
            // string.
            if (delegate != null)
                delegate.onSuccess("");
        } else if (responseCode == SugarSyncOperation.sRenameFile.getValue()) {
            try {
                // The rename reply is only logged; a decoding error is ignored and success is
                // reported either way.
                String body = new String(responseBytes,"UTF-8");
                Log.d("ee",body);
            } catch (Exception e) {

            }
            if (delegate != null)
                delegate.onSuccess("");
        }
    }

    /**
     * For the three folder-loading operations, this call just tells the delegate the load is
     * finished; every other operation is handled by the superclass.
     */
    @Override
    protected void handleResponse(int operation, FileObj droppedFile) {
        if (operation == RequestType.sGetFolderFiles.getValue() ||
            operation == RequestType.sGetFolderFolders.getValue() ||
            operation == RequestType.sGetRootFolder.getValue()) {
            if (delegate != null) {
                delegate.onFolderLoaded();
            }
        } else {
            super.handleResponse(operation, droppedFile);
        }
    }

    /**
     * Creates a folder with a signed JSON POST to the folders collection; the reply is parsed by
     * the sCreateFolder branch of onSuccess.
     */
    @Override
    public void createFolder(String folderName, String parentPath) {
        LinkedHashMap<String, String> authParams = buildOAuthParams();
        URL requestURL = myApp.makeUrl(
                String.format("%sfolders", apiBaseUrl)
        );

        // The folder fields go in a JSON body, as the rename's do; the headers have their own map.
        HashMap<String, String> postParams = createHeaderMap();
        postParams.put("name", folderName);
        // "/" becomes the cached root id, so a folder can be created at the top level only after a
        // load has fetched that id.
        postParams.put("parentId", resolveFolderId(parentPath));
        postParams.put("description", folderName);

        // The map is serialised to a JSON object with the keys name, parentId and description.
        String requestParams = new JSONObject(postParams).toString();

        // The body fields are not signed; only the OAuth parameters enter the base string.
        String signature = sign(myApp.normalizeUrl(requestURL.toString()), "POST", authParams);

        HashMap<String, String> requestHeaders = createHeaderMap();
        requestHeaders.put("Content-Type", "application/json");
        requestHeaders.put("Authorization", "OAuth " + buildOAuthHeader(authParams) + ", oauth_signature=\"" + signature + "\"");

        startRequest(
                requestURL,
                SugarSyncOperation.sCreateFolder.getValue(),
                requestParams,
                requestHeaders,
                "POST",
                null
        );
    }

    @Override
    public void deleteFile(FileObj droppedFile) {
        // This request goes to downloadDelegate instead of startRequest. With no delegate set,
        // nothing is sent.
        URL requestURL = myApp.makeUrl(String.format("%sfiles/%s.json", apiBaseUrl, droppedFile.sourcePath));
        HttpRequest request = new HttpRequest();
        request.setUrl(requestURL);
        request.setMethod("DELETE");
        // The method passed to the signer must match setMethod, because the method is part of the
        // signed base string.
        HashMap<String, String> requestHeaders = buildAuthHeaders(requestURL, "DELETE");
        request.setHeaders(requestHeaders);
        request.setHasBody(false);

        if (downloadDelegate != null)
            downloadDelegate.onRequestReady(request);
    }

    /**
     * Unlike deleteFile, this goes through startRequest, and the reply reaches the sDeleteFolder
     * branch of onSuccess.
     */
    @Override
    public void deleteFolder(FileObj droppedFile) {
        URL requestURL = myApp.makeUrl(String.format("%sfolders/%s.json", apiBaseUrl, droppedFile.sourcePath));
        HashMap<String, String> requestHeaders = buildAuthHeaders(requestURL, "DELETE");
        startRequest(
                requestURL,
                SugarSyncOperation.sDeleteFolder.getValue(),
                null,
                requestHeaders,
                "DELETE",
                droppedFile
        );
    }

    /**
     * Posts the file as a multipart form to the files collection, with a folderId field naming the
     * resolved target folder. The request is handed to transferDelegate rather than sent here.
     */
    @Override
    public void moveFile(FileObj droppedFile, String targetFolder) {
        LinkedHashMap<String, String> authParams = buildOAuthParams();
        String urlString = String.format("%sfiles", apiBaseUrl);
        URL postURL = myApp.makeUrl(urlString);

        HashMap<String, String> requestHeaders = new HashMap<>();
        // The same boundary literal is repeated in every delimiter below and in the closing
        // suffix; all occurrences must stay identical or the parts cannot be separated.
        String content_type = String.format("multipart/form-data;boundary=%s", "0xKhTmLbOuNdArY");
        requestHeaders.put("Content-Type", content_type);

        StringBuffer sb = new StringBuffer();
        sb.append(String.format("\r\n--%s\r\n", "0xKhTmLbOuNdArY"));
        sb.append(String.format("Content-Disposition:form-data;name=\"folderId\"\r\n\r\n%s\r\n--%s\r\n", resolveFolderId(targetFolder), "0xKhTmLbOuNdArY"));
        sb.append(String.format("Content-Disposition:form-data; name=\"filename\"; filename=\"%s\"\r\n", droppedFile.fileName));
        sb.append("Content-Type: application/octet-stream\r\n\r\n");

        // The file content itself is not in the request; only this prefix (the folderId part and
        // the file part's headers) and the closing suffix are stored, and the content belongs
        // between them.
        byte[] postReqPrefixData = sb.toString().getBytes();
        byte[] postReqSuffixData = String.format("\r\n--%s--\r\n", "0xKhTmLbOuNdArY").getBytes();

        // Multipart fields are not part of the OAuth signature, so only the OAuth parameters and
        // the normalised URL are signed.
        String signature = sign(myApp.normalizeUrl(urlString), "POST", authParams);
        requestHeaders.put("Authorization", "OAuth " + buildOAuthHeader(authParams) + ", oauth_signature=\"" + signature + "\"");

        // prepare request
        HttpRequest request = new HttpRequest();
        request.setUrl(postURL);
        request.setMethod("POST");
        request.setHeaders(requestHeaders);
        request.setBodyPrefix(postReqPrefixData);
        request.setBodySuffix(postReqSuffixData);
        request.setHasBody(true);

        transferDelegate.onFileReady(droppedFile, request, true);
    }

    /**
     * After the superclass copy, the client credentials are fetched again from the app registry
     * instead of keeping the original's reference.
     */
    @Override
    public FourSyncClient clone() throws CloneNotSupportedException {
        FourSyncClient cloned = (FourSyncClient) super.clone();
        cloned.clientCredentials = (fourSyncCredentialBO) myApp.getServicesCredentials().get("fourSync");

        return cloned;
    }

    /**
     * Requires a FourSyncFile from a file listing, whose targetPath holds the server's
     * downloadUrl; any other FileObj subtype fails the cast.
     */
    @Override
    public void downloadFile(FileObj droppedFile) {
        LinkedHashMap<String, String> authParams = new LinkedHashMap<>();
        // Put in before the OAuth parameters, so it comes first in the signed parameter string and
        // also appears in the Authorization header.
        authParams.put("forceAttachmentDownload", "true");
        authParams.putAll(buildOAuthParams());


        String preDl = ((FourSyncFile) droppedFile).targetPath;
        // The query is appended to the request URL, but the signature is computed over the URL
        // without it, with the parameter supplied through authParams.
        URL dlURL = myApp.makeUrl(
                String.format("%s?forceAttachmentDownload=true", preDl)
        );

        String signature = sign(myApp.normalizeUrl(preDl), "GET", authParams);
        HashMap<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Authorization", "OAuth " + buildOAuthHeader(authParams) + ", oauth_signature=\"" + signature + "\"");

        HttpRequest request = new HttpRequest();
        request.setUrl(dlURL);
        request.setMethod("GET");
        request.setHeaders(requestHeaders);
        request.setHasBody(false);

        // Without a downloadDelegate, no request is sent.
        if (downloadDelegate != null) {
            downloadDelegate.onRequestReady(request);
        }
    }
}
