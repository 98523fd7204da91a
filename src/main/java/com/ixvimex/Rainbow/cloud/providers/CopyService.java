/*
 * Copy storage provider that signs each call with OAuth1 through OAuth1Signer. Listing, folder
 * creation, folder deletion and rename are sent with startRequest under a SugarSyncOperation tag,
 * and their answers come back to onSuccess, which switches on that tag. Deletion and download of
 * single files are not sent here; instead a ready HttpRequest goes to downloadDelegate. moveFile
 * builds a multipart upload request for transferDelegate. Listing paths gain a /copy prefix via
 * toCopyPath, while file paths use sourcePath or targetPath as stored.
 */
package com.ixvimex.Rainbow.cloud.providers;

import android.net.Uri;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj.TransferAction;
import com.ixvimex.Rainbow.Services.Credentials.BO.OAUTH1.copyCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.OAUTH1.copyCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.cloud.CloudService.SugarSyncOperation;
import com.ixvimex.Rainbow.http.HttpRequest;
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

public class CopyService extends OAuth1Signer {
    String baseUrl;

    /**
     * Client credentials come from the app-wide credential map under "copy". The token credentials
     * belong to the user and are what getCredentials returns.
     */
    public CopyService(copyCredentialObj credentials) {
        this.clientCredentials = (copyCredentialBO)myApp.getServicesCredentials().get("copy");
        this.tokenCredentials = credentials;
        baseUrl = "https://api.copy.com/rest";
    }

    @Override
    public String getProviderName() {
        return "copy";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Root maps to "/copy" alone so no trailing slash appears; "/docs" becomes "/copy/docs".
     */
    private String toCopyPath(String path) {
        if (path.equals("/"))
            return "/copy";
        else
            return "/copy" + path;
    }

    /**
     * Looks the client credentials up in the map again rather than keeping the reference copied by
     * super.clone.
     */
    @Override
    public CopyService clone() throws CloneNotSupportedException {
        CopyService copy = (CopyService)super.clone();
        copy.clientCredentials = (copyCredentialBO)myApp.getServicesCredentials().get("copy");
        return copy;
    }

    /**
     * Base headers for requests; createFolder, renameFile and moveFile start from these and add
     * Authorization, and moveFile also adds Content-Type.
     */
    @Override
    protected HashMap<String, String> createHeaderMap() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-Api-Version","1");
        headers.put("Accept","application/json");
        return headers;

    }

    /**
     * Headers and status codes are ignored; results are handled only in onSuccess.
     */
    @Override
    public void onResponse(Map<String,List<String>> headers, int opcode, int responseCode, FileObj theFile) {

    }

    @Override
    public void onSuccess(int opcode, byte[] receivedData, FileObj theFile) {
        // availableFiles is cleared before parsing, so a failed parse leaves it empty.
        // delegate.onFolderLoaded is signalled on success and on every parse error.
        if (opcode==SugarSyncOperation.sGetUserInfo.getValue()) {
            try {
                //get reference to object being returned
                String strReceived = new String(receivedData, "UTF-8");
                availableFiles.clear();
                //create json object from returned string
                JSONObject json = new JSONObject(strReceived);

                try {
                    // A JSONException from any single entry, such as a missing name, leaves the
                    // loop before addSortedFiles runs, so entries already parsed from this
                    // response are dropped too.
                    JSONArray filesList = json.getJSONArray("children");

                    ArrayList<FileObj> folders = new ArrayList<FileObj>();
                    ArrayList<FileObj> files = new ArrayList<FileObj>();

                    for (int idx = 0; idx < filesList.length(); ++idx) {
                        JSONObject file = filesList.getJSONObject(idx);
                        FileObj fileObj = new FileObj();
                        fileObj.fileName = file.getString("name");
                        fileObj.isDirectory = file.getString("type").contains("file");
                        fileObj.sourcePath = file.getString("path");
                        fileObj.targetPath = file.getString("path"); //Alias destination to source
                        // A new uuid is generated on every listing, so the same file gets a
                        // different uuid after each reload.
                        fileObj.uuid = generateId();
                        fileObj.action = TransferAction.boNone;
                        try {
                            // Size is read only for entries on this branch. A missing or
                            // non-numeric size is printed and ignored, leaving fileSize as it was
                            // while the entry is still listed.
                            if (fileObj.isDirectory) {
                                fileObj.description = String.format("%s bytes", file.getString("size"));
                                fileObj.fileSize = Long.parseLong(file.getString("size"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Entries flagged isDirectory go to the files list and the rest go to
                        // folders; addSortedFiles places the folders list first.
                        if (fileObj.isDirectory)
                            files.add(fileObj);
                        else
                            folders.add(fileObj);
                    }
                    addSortedFiles(folders,files);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                if (delegate != null)
                    delegate.onFolderLoaded();

            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                if (delegate != null)
                    delegate.onFolderLoaded();
            } catch (JSONException ex) {
                ex.printStackTrace();
                if (delegate != null)
                    delegate.onFolderLoaded();
            }
        }
        else if (opcode==SugarSyncOperation.sCreateFolder.getValue()) {
            // On success the delegate receives the created folder's path. A bad response is
            // reported through onFailure instead.
            try {
                //get reference to object being returned
                String strReceived = new String(receivedData, "UTF-8");
                //create json object from returned string
                JSONObject json = new JSONObject(strReceived);
                if (delegate!=null)
                    delegate.onSuccess(json.getString("path"));
            }catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                if (delegate!=null)
                    delegate.onFailure();
            } catch (JSONException ex) {
                ex.printStackTrace();
                if (delegate!=null)
                    delegate.onFailure();
            }
        }
        else if (opcode==SugarSyncOperation.sDeleteFolder.getValue()) {
            // The response body is not read; the delegate gets an empty path.
            if (delegate != null)
                delegate.onSuccess("");
        }
        else if (opcode==SugarSyncOperation.sRenameFile.getValue()) {
            if (delegate != null)
                delegate.onSuccess("");
        }
    }

    @Override
    public void loadFolder(String workingPath) {
        // Both fields keep the requested path. For "/docs" the listing URL is baseUrl plus
        // "/meta/copy/docs", and no connect file is attached.
        this.workingFolder = workingPath;
        this.searchingPath = workingPath;
        URL url = myApp.toUrl(String.format("%s/meta%s",baseUrl,toCopyPath(workingPath)));
        startRequest(url, SugarSyncOperation.sGetUserInfo.getValue(),
                null, buildAuthHeaders(url, "GET"), "GET", null);
    }

    @Override
    public void deleteFolder(FileObj folder) {
        // sourcePath goes straight after /files without the /copy prefix used for listing, and the
        // folder is attached as the connect file.
        URL url = myApp.toUrl(String.format("%s/files%s",baseUrl,folder.sourcePath));
        startRequest(url, SugarSyncOperation.sDeleteFolder.getValue(),
                null, buildAuthHeaders(url, "DELETE"), "DELETE", folder);
    }

    @Override
    public void createFolder(String name, String parentPath) {
        LinkedHashMap<String,String> params = buildOAuthParams();
        URL url;

        // The root check avoids a double slash: name "x" under "/" gives ".../files/x", and under
        // "/a" gives ".../files/a/x". The name is inserted without encoding.
        if (parentPath.equals("/")) {
            url = myApp.toUrl(String.format("%s/files/%s",baseUrl,name));
        }
        else {
            url = myApp.toUrl(String.format("%s/files%s/%s", baseUrl, parentPath, name));
        }

        HashMap<String,String> headers = createHeaderMap();
        // The signature covers the full URL, the method and the OAuth parameters; the same params
        // feed the header, so the two agree.
        String strSignature = sign(url.toString(),"POST",params);
        headers.put("Authorization",String.format("OAuth %s, oauth_signature=\"%s\"",buildOAuthHeader(params),strSignature));
        startRequest(url,SugarSyncOperation.sCreateFolder.getValue(),null,headers,"POST",null);
    }

    @Override
    public void renameFile(FileObj file, String name) {
        // name and overwrite join the OAuth parameters because OAuth 1.0 signs query parameters
        // together with the oauth_ fields. The URL carries them again as its query string, with
        // name URI-encoded.
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("name",name);
        params.putAll(buildOAuthParams());
        params.put("overwrite","false");
        String path = String.format("%s/files%s",baseUrl,file.sourcePath);
        URL url = myApp.toUrl(String.format("%s?name=%s&overwrite=false",path,Uri.encode(name)));

        HashMap<String,String> headers = createHeaderMap();
        // The signature is taken over the path without its query string, since the query values
        // are already in params.
        String strSignature = sign(myApp.normalizeUrl(myApp.encodeUrl(path)),"PUT",params);
        headers.put("Authorization",String.format("OAuth %s, oauth_signature=\"%s\"",buildOAuthHeader(params),strSignature));
        startRequest(url, SugarSyncOperation.sRenameFile.getValue(),
                null, headers, "PUT", file);
    }

    @Override
    public void deleteFile(FileObj file) {
        // The request is not sent here; it is built and handed to downloadDelegate. If none is set
        // nothing happens, and no answer reaches onSuccess.
        URL url = myApp.toUrl(String.format("%s/files%s",baseUrl,file.sourcePath));
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("DELETE");
        request.setHeaders(buildAuthHeaders(url, "DELETE"));
        request.setHasBody(false);
        if (downloadDelegate!=null)
            downloadDelegate.onRequestReady(request);
    }

    @Override
    public void moveFile(FileObj file, String fileName) {
        // overwrite is added to the signed parameters to match the query string on the URL.
        LinkedHashMap<String,String> params = buildOAuthParams();
        params.put("overwrite","false");

        // fileName is the destination path on the service, appended under /files.
        String path = String.format("%s/files%s",baseUrl,fileName);
        URL url = myApp.toUrl(String.format("%s?overwrite=false",path));
        // The boundary in the Content-Type header must match the one written into the body prefix
        // and suffix.
        String boundary = "0xKhTmLbOuNdArY";

        String httpPayload = String.format("multipart/form-data;boundary=%s",boundary);
        // Only the part header, which names file.fileName, and the closing boundary are built
        // here. getBytes uses the platform default charset. The request is then handed to
        // transferDelegate with true.
        String httpPrefix =  new StringBuffer().append(String.format("\r\n--%s\r\n",boundary))
                .append(String.format("Content-Disposition:form-data; name=\"filename\"; filename=\"%s\"\r\n",file.fileName))
                .append("Content-Type: application/octet-stream\r\n\r\n")
                .toString();
        String httpPostfix = String.format("\r\n--%s--\r\n",boundary);
        byte[] bufferPrefix = httpPrefix.getBytes();
        byte[] bufferPostfix = httpPostfix.getBytes();

        HashMap<String,String> headers = createHeaderMap();
        headers.put("Content-Type",httpPayload);

        String strSignature = sign(myApp.normalizeUrl(myApp.encodeUrl(path)),"POST",params);
        headers.put("Authorization",String.format("OAuth %s, oauth_signature=\"%s\"",buildOAuthHeader(params),strSignature));

        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(headers);
        request.setBodyPrefix(bufferPrefix);
        request.setBodySuffix(bufferPostfix);
        request.setHasBody(true);

        transferDelegate.onFileReady(file,request,true);
    }

    @Override
    public void downloadFile(FileObj file) {
        // Uses targetPath, which a listing sets equal to sourcePath, and hands the request to
        // downloadDelegate rather than sending it.
        URL url = myApp.toUrl(String.format("%s/files%s",baseUrl,file.targetPath));
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod("GET");
        request.setHeaders(buildAuthHeaders(url, "GET"));
        request.setHasBody(false);
        if (downloadDelegate!=null)
            downloadDelegate.onRequestReady(request);
    }

    @Override
    public genericCredentialObj getCredentials() {
        return this.tokenCredentials;
    }
}
