/*
 * Connects the cloud layer to an Egnyte account through an egnyteCredentialObj, from which the
 * constructor derives a bearer Authorization header and a base API URL. Each file or folder
 * operation stores a per-operation callback object on the shared credentials and then calls
 * ensureValidToken, so the callback is always installed before the token check starts. Results
 * arrive in onSuccess, which branches on the operation code. A listing response is parsed from
 * JSON into FileObj entries and passed to addSortedFiles. Create, delete-folder and rename results
 * are only reported to the delegate.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.egnyteCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EgnyteFileProvider extends CloudService {
    String authorizationHeader;
    String baseUrl;
    egnyteCredentialObj credentials;

    public EgnyteFileProvider(egnyteCredentialObj dropBoxCredential2) {
        this.credentials = dropBoxCredential2;
        // The header is built once from the token held at construction time; nothing in this class
        // rebuilds it.
        this.authorizationHeader =  String.format("Bearer %s", dropBoxCredential2.getOauthAccessToken());
        // The account's domain becomes the subdomain of the host, followed by the pubapi v1 path.
        this.baseUrl = String.format("https://%s.egnyte.com/pubapi/v1", dropBoxCredential2.getDomain());
    }

    // The Egnyte root is addressed as the shared folder
    String normalizePath(String str) {
        return str.equals("/") ? "/Shared" : str;
    }

    @Override
    public void loadFolder(String str) {
        // Both paths are set before the request starts, so isAvailable already reflects the
        // requested folder while the listing is still pending.
        this.workingFolder = str;
        this.searchingPath = str;
        this.credentials.setmCallback(new BoxListCallback(this,str));
        this.credentials.ensureValidToken();
    }

    @Override
    public genericCredentialObj getCredentials() {
        return this.credentials;
    }

    @Override
    public boolean isAvailable() {
        // Returns false only while the current search path is exactly the root "/".
        return !this.searchingPath.equals("/");
    }

    @Override
    public void downloadFile(FileObj fileObj) {
        this.credentials.setmCallback(new ReadFileCallback(this,fileObj));
        this.credentials.ensureValidToken();
    }

    @Override
    public void deleteFile(FileObj fileObj) {
        this.credentials.setmCallback(new DeleteFileCallback(this,fileObj));
        this.credentials.ensureValidToken();
    }

   @Override
   public EgnyteFileProvider clone() throws CloneNotSupportedException {
         // Narrows the result of super.clone so callers get an EgnyteFileProvider without a cast.
         return (EgnyteFileProvider) super.clone();
    }

    @Override
    public void renameFile(FileObj fileObj, String str) {
        this.credentials.setmCallback(new MoveItemCallback(this, fileObj,str));
        this.credentials.ensureValidToken();
    }

    @Override
    public void moveFile(FileObj sourceFile, String destinationPath) {

        this.credentials.setmCallback(new UploadContentCallback(this,sourceFile,destinationPath));
        this.credentials.ensureValidToken();
    }

    @Override
    public void createFolder(String parentPath, String newFolderName) {

        this.credentials.setmCallback(new CreateFolderFsCallback(this, newFolderName,parentPath));
        this.credentials.ensureValidToken();
    }


    @Override
    public void deleteFolder(FileObj folderObj) {

        this.credentials.setmCallback(new DeleteFolderFsCallback(this,folderObj));
        this.credentials.ensureValidToken();
    }

    @Override
    public String getProviderName() {
         return "egnyte";
     }

     /**
      * Headers and status codes are ignored here; all result handling happens in onSuccess.
      */
     @Override
     public void onResponse(Map<String, List<String>> headers, int responseCode, int operationType, FileObj fileO) {
     }

     @Override
     public void onSuccess(int i, byte[] bytesResponse, FileObj entry) {
         // The listing branch is keyed by the sGetUserInfo code; an operation code matched by no
         // branch below is ignored.
         if (i == SugarSyncOperation.sGetUserInfo.getValue()) {
             // Parse the JSON response into FileObj objects
             try {
                 // Decoding happens before availableFiles is cleared, so an encoding failure keeps
                 // the previous listing while the delegate is still notified.
                 String jsonString = new String(bytesResponse, "UTF-8");
                 // Clear existing files
                 availableFiles.clear();
                 ArrayList<FileObj> files = new ArrayList<>();
                 ArrayList<FileObj> folders = new ArrayList<>();

                 // Parse JSON response from the Egnyte API
                 JSONObject jsonResponse = new JSONObject(jsonString);
                 // The folders and files keys are both optional and a missing key adds nothing,
                 // but an entry lacking name or path throws and aborts the whole listing.
                 if (jsonResponse.has("folders")) {
                     JSONArray foldersArray = jsonResponse.getJSONArray("folders");
                     for (int j = 0; j < foldersArray.length(); j++) {
                         JSONObject folderJson = foldersArray.getJSONObject(j);
                         FileObj fileObj = new FileObj();
                         fileObj.fileName = folderJson.getString("name");
                         fileObj.isDirectory = false;
                         fileObj.sourcePath = folderJson.getString("path");
                         fileObj.targetPath = folderJson.getString("path");
                         fileObj.uuid = generateId();  // Unique ID for the file
                         fileObj.action = FileObj.TransferAction.boNone;  // Default action
                         if (fileObj.isDirectory) {
                             folders.add(fileObj);
                         } else {
                             files.add(fileObj);
                         }
                     }
                 }
                 if (jsonResponse.has("files")) {
                     JSONArray foldersArray = jsonResponse.getJSONArray("files");
                     for (int j = 0; j < foldersArray.length(); j++) {
                         JSONObject folderJson = foldersArray.getJSONObject(j);
                         FileObj fileObj = new FileObj();
                         fileObj.fileName = folderJson.getString("name");
                         fileObj.isDirectory = true;
                         fileObj.sourcePath = folderJson.getString("path");
                         fileObj.targetPath = folderJson.getString("path");
                         fileObj.uuid = generateId();  // Unique ID for the file
                         fileObj.action = FileObj.TransferAction.boNone;  // Default action
                         try {
                             if(fileObj.isDirectory){
                                 // A size of "2048" gives the description "2048 bytes" and a
                                 // fileSize of 2048; a missing size key is caught here, so the
                                 // entry is still added.
                                 fileObj.description = String.format("%s bytes", folderJson.getString("size"));
                                 fileObj.fileSize = Long.parseLong(folderJson.getString("size"));
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                         if (fileObj.isDirectory) {
                             folders.add(fileObj);
                         } else {
                             files.add(fileObj);
                         }
                     }
                 }
                 // Both lists are handed over together only after parsing has finished, and then
                 // the delegate is told the folder is loaded.
                 addSortedFiles(files, folders);
                 if (delegate != null) {
                    delegate.onFolderLoaded();
                 }
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
                 if (delegate != null) {
                     delegate.onFolderLoaded();
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
                 if (delegate != null) {
                     delegate.onFolderLoaded();
                 }
             }
         } else if (i == SugarSyncOperation.sCreateFolder.getValue()) {
             if (delegate != null) {
                 // entry must be non-null here, since its sourcePath is reported as the created
                 // folder.
                 delegate.onSuccess(entry.sourcePath);
             }
         } else if (i == SugarSyncOperation.sDeleteFolder.getValue()) {
             if (delegate != null) {
                 // Delete and rename report success with an empty string rather than a path.
                 delegate.onSuccess("");
             }
         }else if (i == SugarSyncOperation.sRenameFile.getValue()) {
             if (delegate != null) {
                 delegate.onSuccess("");
             }
         }
     }
 }
