/*
 * Implements the SugarSyncStorage operations against the Graph drive API, using OAuth tokens held
 * by a skyDriveCredentialObj. Each operation builds a ConnectionCallback for its task, registers
 * it with setmCallback and calls ensureValidToken. The callback then refreshes authHeader and
 * issues the HTTP request through the inherited startRequest or startBinaryRequest. Replies come
 * back to onSuccess keyed by a SugarSyncOperation value, where listings, new-folder ids, quota
 * figures and upload-session URLs are parsed and sent on to delegate or transferDelegate. Items
 * are addressed by Graph id, with "/" standing for the drive root.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.skyDriveCredentialObj;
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

public class SkyDriveProvider
  extends SugarSyncStorage
{
  /**
   * Holds the tokens and the callback slot; every operation calls setmCallback on it right before
   * ensureValidToken.
   */
  skyDriveCredentialObj credentials;
  /**
   * The full "Bearer <token>" Authorization value; refreshAuthHeader keeps it in step with the
   * credentials' current token.
   */
  String authHeader;
  String refreshToken;
  /**
   * The root of every Graph URL built here and in the callbacks; paths from driveItemPath are
   * joined to it with a slash.
   */
  String baseUrl;
  // Size of each chunk sent in an upload session (5 MiB)
  private long chunkSize = 5L * 1024L * 1024L;
  
  public SkyDriveProvider(skyDriveCredentialObj obj) {
    credentials = obj;
    authHeader = String.format("Bearer %s", obj.getOauthAccessToken());
    refreshToken = obj.getOauthRefreshToken();
    baseUrl = "https://graph.microsoft.com/v1.0";
    // The provider is marked ready and multi-select capable at construction, with no request
    // needed first.
    ready = true;
    multiSelect = true;
  }
  
  /**
   * Rebuilds the header only when it does not contain the current token; "Bearer old" with token
   * "new" becomes "Bearer new". Each SkyDrive callback calls this first in onConnectionChanged.
   */
  final void refreshAuthHeader() {
    if (!authHeader.contains(credentials.getOauthAccessToken()))
      authHeader = ("Bearer " + credentials.getOauthAccessToken());
  }
  
  @Override
  public void loadFolder(String targetPath) {
    // Both fields already name targetPath before any token check or request is made.
    workingFolder = targetPath;
    searchingPath = targetPath;
    
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new FolderChildrenCallback(this, targetPath);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  /**
   * Maps "/" to "me/drive/root" and any other value, taken as an item id, to
   * "me/drive/items/<id>". The result has no leading slash, so callers join it to baseUrl with
   * "%s/%s". targetPath must not be null, because equals is called on it.
   */
  public String driveItemPath(String targetPath) {
    String path = "";
    if (targetPath.equals("/")) {
      path = "me/drive/root";
    } else {
      path = "me/drive/items/" + targetPath;
    }
    return path;
  }
  
  @Override
  public genericCredentialObj getCredentials() {
    return credentials;
  }
  
  @Override
  public void getUserSpace() {
    // UsedSpaceAuthCallback GETs baseUrl/me/drive, and onSuccess reduces the reply to Used and
    // Total under sGetUsedSpace.
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new UsedSpaceAuthCallback(this);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  @Override
  public void deleteFile(FileObj obj) {
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new DeleteCallback(this, obj);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  @Override
  public void updateFile(FileObj obj) {
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new SkyDriveAccountCallback(this, obj);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  @Override
  public void downloadFile(FileObj obj) {
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new FileContentCallback(this, obj);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  @Override
  public void renameFile(FileObj obj, String new_name) {
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new RenameFileAuthCallback(this, obj, new_name);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  @Override
  public SkyDriveProvider clone()
    throws CloneNotSupportedException
  {
    SkyDriveProvider c = (SkyDriveProvider)super.clone();
    return c;
  }
  
  @Override
  public void moveFile(FileObj obj, String target) {
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new UploadSessionCallback(this, obj, target);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  /**
   * Renames by sending a POST with X-HTTP-Method-Override: PATCH and {"name": destination} to the
   * item whose id is target. source is used only when reporting the result.
   */
  public void sendRename(int operation, FileObj source, String destination, String target)
  {
    URL uri = myApp.toUrl(String.format("%s/%s", baseUrl, driveItemPath(target)));
    
    byte[] body;
    try
    {
      JSONObject postData = new JSONObject();
      postData.put("name", destination);
      body = postData.toString().getBytes();
    } catch (JSONException e) {
      e.printStackTrace();
      // On a JSON failure the error is reported against source, and the early return keeps the
      // unassigned body from being used.
      handleRequestError(operation, false, source);
      return; }
    HashMap headers = new HashMap(2);
    headers.put("User-Agent", "Rainbow");
    headers.put("Authorization", authHeader);
    headers.put("Content-Type", "application/json; charset=UTF-8");
    headers.put("Content-Length", String.format("%d", body.length));
    headers.put("X-HTTP-Method-Override", "PATCH");
    
    startBinaryRequest(uri, operation, body, headers, "POST", source);
  }
  
  @Override
  public void deleteFolder(FileObj obj) {
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new DeleteItemAuthCallback(this, obj);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  @Override
  public void createFolder(String folder_name, String target) {
    com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj.ConnectionCallback mCallback = new CreateFolderAuthCallback(this, target, folder_name);
    credentials.setmCallback(mCallback);
    credentials.ensureValidToken();
  }
  
  @Override
  public void onSuccess(final int operation, byte[] response, FileObj target)
  {
    // sGetUserInfo carries a folder listing whose child items are in the "value" array.
    if (operation == SugarSyncStorage.SugarSyncOperation.sGetUserInfo.getValue())
      try {
        String content_str = new String(response, "UTF-8");
        
        // The old listing is cleared before parsing, so after a parse failure it is already gone
        // while the delegate is still told the folder loaded.
        availableFiles.clear();
        
        JSONObject root = new JSONObject(content_str);
        
        try {
          JSONArray children = root.getJSONArray("value");
          ArrayList _folders = new ArrayList();
          ArrayList _files = new ArrayList();
          
          for (int i = 0; i < children.length(); i++) {
            JSONObject fileObject = children.getJSONObject(i);
            
            FileObj newfileObj = new FileObj();
            newfileObj.fileName = fileObject.getString("name");
            
            // Each date is set and shown only when the item has that field; optString cannot fail
            // here because has() was checked first.
            if (fileObject.has("createdDateTime")) {
              newfileObj.showCreatedDate = true;
              newfileObj.createdDate = newfileObj.parseDate(fileObject.optString("createdDateTime"), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            }
            
            if (fileObject.has("lastModifiedDateTime")) {
              newfileObj.showModifiedDate = true;
              newfileObj.modifiedDate = newfileObj.parseDate(fileObject.optString("lastModifiedDateTime"), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            }
            
            newfileObj.isDirectory = fileObject.has("file");
            
            // Both paths hold the Graph item id, which later operations pass to driveItemPath:
            // rename uses sourcePath, and delete uses targetPath.
            newfileObj.sourcePath = fileObject.getString("id");
            newfileObj.targetPath = fileObject.getString("id");
            // uuid is a fresh local id from generateId, separate from the Graph id.
            newfileObj.uuid = this.generateId();
            newfileObj.action = FileObj.TransferAction.boNone;
            try {
              if (newfileObj.isDirectory) {
                newfileObj.description = String.format("%s bytes", fileObject.getString("size"));
                newfileObj.fileSize = Long.parseLong(fileObject.getString("size"));
              } 
            } catch (JSONException e) {
              // A missing size is caught inside the item, so that entry keeps its defaults and the
              // loop goes on to the next child.
              e.printStackTrace();
            } 
            
            // Folders and files are collected separately and given to addSortedFiles together once
            // the loop ends.
            if (newfileObj.isDirectory) {
              _folders.add(newfileObj);
            } else {
              _files.add(newfileObj);
            }  }  addSortedFiles(_files, _folders);
          
          // onFolderLoaded signals the end of a listing, whether parsing succeeded or failed.
          if (delegate != null)
            delegate.onFolderLoaded();  } catch (JSONException e) {
          e.printStackTrace();
          if (delegate != null) {
            delegate.onFolderLoaded();
          }
        }
        
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        if (delegate != null) {
          delegate.onFolderLoaded();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        if (delegate != null) {
          delegate.onFolderLoaded();
        }
      } else if (operation == SugarSyncStorage.SugarSyncOperation.sCreateFolder.getValue()) {
      // The reply describes the new folder. Only its id is passed on, and onFailure follows if the
      // body cannot be decoded or parsed.
      try {
        String content_str = new String(response, "UTF-8");
        
        JSONObject root = new JSONObject(content_str);
        if (delegate != null) delegate.onSuccess(root.getString("id"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        if (delegate != null) delegate.onFailure(); 
      } catch (JSONException e) {
        e.printStackTrace();
        if (delegate != null) delegate.onFailure(); 
      }
    } else if (operation == SugarSyncStorage.SugarSyncOperation.sDeleteFolder.getValue()) {
      // No data is read from delete or rename replies; the delegate just receives an empty string.
      delegate.onSuccess("");
    } else if (operation == SugarSyncStorage.SugarSyncOperation.sRenameFile.getValue()) {
      delegate.onSuccess("");
    } else if (operation == SugarSyncStorage.SugarSyncOperation.sGetUsedSpace.getValue()) {
      try {
        String content_str = new String(response, "UTF-8");
        
        JSONObject root = new JSONObject(content_str);
        // A reply with an "error" key still counts as success, but the delegate gets an empty
        // string instead of figures.
        if (!root.has("error")) {
          JSONObject quota = root.getJSONObject("quota");
          long amount_available = quota.getLong("remaining");
          long total_amount = quota.getLong("total");
          JSONObject spaceInfo = new JSONObject();
          // Used is total minus remaining, so total 100 and remaining 40 give Used 60 and Total
          // 100.
          spaceInfo.put("Used", total_amount - amount_available);
          spaceInfo.put("Total", total_amount);
          // The drive's id is saved as the account id only while credentials.extraData is empty.
          if (credentials.extraData.length() == 0) {
            myApp.saveAccountId(getProviderName(), credentials.getiD(), root.getString("id"));
          }
          if (delegate != null) {
            delegate.onSuccess(spaceInfo.toString());
          }
        } else if (delegate != null) {
          delegate.onSuccess("");
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        if (delegate != null) delegate.onFailure(); 
      } catch (JSONException e) {
        e.printStackTrace();
        if (delegate != null) delegate.onFailure(); 
      }
    } else if (operation == SugarSyncStorage.SugarSyncOperation.sCreateFile.getValue()) {
      // The upload-session reply holds uploadUrl, and this branch builds the first PUT to it,
      // always starting at byte 0.
      try {
        String content_str = new String(response, "UTF-8");
        JSONObject root = new JSONObject(content_str);
        URL uploadURI = myApp.toUrl(root.getString("uploadUrl"));
        
        HashMap postHeaders = new HashMap(4);
        postHeaders.put("User-Agent", "Rainbow");
        postHeaders.put("Authorization", authHeader);
        postHeaders.put("Content-Type", "application/octet-stream");
        postHeaders.put("Connection", "Keep-Alive");
        long fileSize = target.fileSize;
        
        // Worked cases with the 5242880-byte chunk follow. A 3145728-byte file gives
        // Content-Length 3145728 and "bytes 0-3145727/3145728". A 12582912-byte file gives
        // Content-Length 5242880 and "bytes 0-5242879/12582912". A file of exactly 5242880 bytes
        // takes the else branch and ends up the same as the whole-file case.
        if (chunkSize > fileSize) {
          postHeaders.put("Content-Length", "" + fileSize);
          postHeaders.put("Content-Range", String.format("bytes 0-%s/%s", fileSize - 1L, fileSize));
        }
        else {
          postHeaders.put("Content-Length", "" + chunkSize);
          postHeaders.put("Content-Range", String.format("bytes 0-%s/%s", chunkSize - 1L, fileSize));
        }
        
        HttpRequest request = new HttpRequest();
        request.setUrl(uploadURI);
        request.setMethod("PUT");
        request.setHeaders(postHeaders);
        
        request.setHasBody(true);
        // The credentials and a one-chunk contentLength are attached only when the file is
        // strictly larger than chunkSize, that is, when more than one chunk is needed.
        if (chunkSize < fileSize) {
          request.setWorkingCredentialObj(credentials);
          request.contentLength = chunkSize;
        }
        // The request is handed over unsent; this branch starts no request itself.
        transferDelegate.onFileReady(target, request, true);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        // Decode and parse failures are both reported under sCreateFile with the FileObj being
        // uploaded.
        handleRequestError(operation, false, target);
      } catch (JSONException e) {
        e.printStackTrace();
        handleRequestError(operation, false, target);
      }
    }
  }
  
  /**
   * Builds the PUT for the chunk that starts at offset, clamped to the end of the file. Offset
   * 10485760 of total 12582912 gives upper_end 12582912, Content-Length 2097152 and "bytes
   * 10485760-12582911/12582912". Unlike the first chunk, it attaches no credentials or
   * contentLength.
   */
  @Override
  public HttpRequest buildRangeRequest(URL target, long offset, long total) {
    HashMap postHeaders = new HashMap(4);
    postHeaders.put("User-Agent", "Rainbow");
    postHeaders.put("Authorization", authHeader);
    postHeaders.put("Content-Type", "application/octet-stream");
    postHeaders.put("Connection", "Keep-Alive");
    long upper_end = offset + chunkSize;
    if (upper_end > total) {
      upper_end = total;
    }
    postHeaders.put("Content-Length", String.format("%s", upper_end - offset));
    postHeaders.put("Content-Range", String.format("bytes %s-%s/%s", offset, upper_end - 1L, total));
    
    HttpRequest request = new HttpRequest();
    request.setUrl(target);
    request.setMethod("PUT");
    request.setHeaders(postHeaders);
    request.setHasBody(true);

    return request;
  }
  
  /**
   * Parses arg as JSON and returns a two-entry list whose entries are both its "id", or empty
   * strings when "id" is absent. When arg is not valid JSON, the list is empty.
   */
  @Override
  public ArrayList<String> listChildren(String arg) {
    JSONObject httpInfo = new JSONObject();
    JSONObject arg_ = null;
    try {
      httpInfo = new JSONObject(arg);
      arg_ = httpInfo;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ArrayList folder = new ArrayList();
    if (arg_ != null) {
      folder.add(arg_.optString("id"));
      folder.add(arg_.optString("id"));
    }
    return folder;
  }
  
  /**
   * Response headers and status codes are ignored here; results are handled in onSuccess.
   */
  @Override
  public void onResponse(Map<String, List<String>> headers, int statusCode, int operation, FileObj target)
  {
  }
  
  @Override
  public boolean isAvailable() {
    return true;
  }
  
  @Override
  public String getProviderName() {
    // This name is also the key passed to myApp.saveAccountId when the drive id is stored.
    return "skyDrive";
  }
}
