/*
 * Works the Bitcasa v1 API for one credential: listing, creating, renaming and deleting folders
 * and files, and downloads. Each public operation stores a ConnectionCallback on the credential
 * and then calls ensureValidToken, so the HTTP request is built only when that callback's
 * onConnectionChanged runs, using baseUrl and accessToken from this object. Results arrive in
 * onSuccess, which unwraps the response's result object and branches on the operation code.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.bitcasaCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BitcasaFileService extends CloudService {
    /**
     * Both are set once in the constructor: the fixed v1 root and the credential's OAuth token at
     * that moment. The Bitcasa callbacks read them to build every URL.
     */
    String baseUrl, accessToken;
    bitcasaCredentialObj credential;

    public BitcasaFileService(bitcasaCredentialObj comp) {
        credential = comp;
        accessToken = credential.getOauthAccessToken();
        baseUrl = "https://developer.api.bitcasa.com/v1";
    }

    /**
     * False only while searchingPath is exactly "/"; a null searchingPath throws here.
     */
    @Override
    public boolean isAvailable() {
        return !searchingPath.equals("/");
    }

    /**
     * Both folder fields change before the token check, so isAvailable reflects the new path even
     * if the listing later fails.
     */
    @Override
    public void loadFolder(String path) {
        workingFolder = path;
        searchingPath = path;
        credential.setmCallback(new UserInfoCallback(this, path));
        credential.ensureValidToken();
    }

    public String toApiPath(String path) {
        if (path.equals("/"))
            return "";
        return path;
    }

    /**
     * Clears availableFiles after decoding but before parsing, so any non-null body, valid or not,
     * leaves the list empty. Returns null if the body is not JSON or lacks a "result" object. A
     * null body throws NullPointerException, which is not caught.
     */
    public JSONObject parseResponse(byte[] responseBody) {
        try {
            String responseBodyStr = new String(responseBody, "UTF-8");
            availableFiles.clear();
            JSONObject response = new JSONObject(responseBodyStr);
            return response.getJSONObject("result");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int statusCode, int operation, FileObj file) {
    }

    @Override
    public void downloadFile(FileObj f) {
        credential.setmCallback(new FileDownloadCallback(this, f));
        credential.ensureValidToken();
    }

    @Override
    public BitcasaFileService clone() throws CloneNotSupportedException {
        return (BitcasaFileService) super.clone();
    }

    @Override
    public void moveFile(FileObj f, String destinationPath) {
        credential.setmCallback(new FileUploadCallback(this, f, destinationPath));
        credential.ensureValidToken();
    }

    @Override
    public void deleteFolder(FileObj f) {
        credential.setmCallback(new BitcasaDeleteFolderCallback(this, f));
        credential.ensureValidToken();
    }

    @Override
    public void deleteFile(FileObj f) {
        credential.setmCallback(new CredentialCallback(this, f));
        credential.ensureValidToken();
    }

    @Override
    public void renameFile(FileObj f, String newName) {
        credential.setmCallback(new BitcasaRenameFileCallback(this, f, newName));
        credential.ensureValidToken();
    }

    /**
     * The callback takes the parent path first and the name second, the reverse of this method's
     * parameters.
     */
    @Override
    public void createFolder(String name, String path) {
        credential.setmCallback(new BitcasaCreateFolderCallback(this, path, name));
        credential.ensureValidToken();
    }

    @Override
    public void onSuccess(int operation, byte[] responseBody, FileObj file) {
        JSONObject response = parseResponse(responseBody);
        // A null parse result ends every operation except sDownloadFile in handleResponse; only
        // downloads go on to the checks below with a null response.
        if (response == null && operation != SugarSyncOperation.sDownloadFile.getValue()) {
            handleResponse(operation, file);
            return;
        }
        if (operation == SugarSyncOperation.sGetUserInfo.getValue()) {
            availableFiles.clear();
            try {
                // A listing entry missing name, type or path jumps to the outer catch: no entries
                // are added and availableFiles stays empty, yet onFolderLoaded still fires. A
                // non-numeric type throws NumberFormatException, which neither catch handles.
                JSONArray items = response.getJSONArray("items");
                ArrayList<FileObj> folders = new ArrayList<FileObj>();
                ArrayList<FileObj> files = new ArrayList<FileObj>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    FileObj obj = new FileObj();
                    obj.fileName = item.getString("name");
                    obj.isDirectory = Integer.parseInt(item.getString("type")) == 0;
                    obj.sourcePath = item.getString("path");
                    obj.targetPath = item.getString("path");
                    obj.uuid = generateId();
                    obj.action = FileObj.TransferAction.boNone;
                    // When this block runs, a missing size is caught per entry: description and
                    // fileSize stay unset and the entry is still kept.
                    try {
                        if (obj.isDirectory) {
                            obj.description = String.format("%s bytes", item.getString("size"));
                            obj.fileSize = Long.parseLong(item.getString("size"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (obj.isDirectory)
                        files.add(obj);
                    else folders.add(obj);
                }
                addSortedFiles(folders, files);
                if (delegate != null)
                    delegate.onFolderLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null) {
                    delegate.onFolderLoaded();
                }
            }

        } else if (operation == SugarSyncOperation.sCreateFolder.getValue()) {
            try {
                JSONArray items = response.getJSONArray("items");
                // Each returned item's path is reported through delegate.onSuccess. An item
                // without a path is skipped and the rest are still reported.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    try {
                        String id = item.getString("path");
                        if (delegate != null)
                            delegate.onSuccess(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A result without an items array is handed to handleResponse, as an unparsable
                // body is.
                handleResponse(operation, file);
            }
        } else if (operation == SugarSyncOperation.sDeleteFolder.getValue()) {
            // Delete and rename read nothing from the result and report an empty string.
            if (delegate != null)
                delegate.onSuccess("");
        } else if (operation == SugarSyncOperation.sRenameFile.getValue()) {
            if (delegate != null)
                delegate.onSuccess("");
        }
    }
}
