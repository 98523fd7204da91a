/*
 * Works with pCloud storage through its HTTPS API, using a bearer token taken from the credential
 * object. Each storage operation (listing, space, download, delete, rename, move, folder create
 * and delete) installs a callback on the credentials and then asks them for a valid token, leaving
 * the actual request to that callback. Replies are handled in onSuccess, which branches on the
 * request code. A listing reply replaces availableFiles with the parsed entries and then fetches a
 * download link for each entry in the files list, one request at a time, with fileIndex and files
 * as shared state. onFolderLoaded is signalled when that chain ends or fails, and the other
 * replies reach the delegate as an id, a quota JSON string, an empty string or a failure.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.DriveFile;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.pCloudCredentialObj;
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

public class PCloudFileSystem extends CloudService {

    pCloudCredentialObj credentials;
    String authHeader;
    String apiUrl;
    /**
     * Holds the entries whose download links are fetched in order by fetchNextFileLink; it is
     * rebuilt on every listing reply.
     */
    ArrayList<FileObj> files;
    ArrayList<FileObj> folders;
    /**
     * Position within files of the entry whose link request is pending; it is reset to 0 for each
     * new listing.
     */
    private int fileIndex;

    public PCloudFileSystem(pCloudCredentialObj credentials) {
        this.credentials = credentials;
        // The header is built from the token as it stands at construction; refreshAuthHeader
        // brings it up to date later.
        authHeader=String.format("Bearer %s",credentials.getOauthAccessToken());
        apiUrl="https://api.pcloud.com";
    }

    // The root path "/" corresponds to folder id "0"
    String toFolderId(String fid) {
        // A null fid throws NullPointerException here rather than being passed through.
        if(fid.equals("/"))
            return "0";
        return fid;
    }

    // Requests the download link of each listed file in turn, then reports completion
    private void fetchNextFileLink() {
        // Links are fetched one request at a time. Each sGetFileLink success for the current entry
        // advances fileIndex and calls back here. An empty list goes straight to the completion
        // branch.
        if (fileIndex < files.size()) {
            String newlinkurl = String.format("%s/getfilelink?fileid=%s", apiUrl,files.get(fileIndex).sourcePath);
            URL linkurl= myApp.c(newlinkurl);
            HashMap<String, String> headers = new HashMap<String, String>(1);
            headers.put("Authorization", authHeader);
            // The current entry is passed as the item so that the reply can be matched against
            // files.get(fileIndex) before the chain advances.
            startRequest(linkurl, MediaFireService.RequestType.sGetFileLink.getValue(), null, headers, "GET", files.get(fileIndex));
        }else{
            if (delegate != null) {
                delegate.onFolderLoaded();
            }
        }
    }

    final void refreshAuthHeader(){
        // The header is rebuilt only when it no longer contains the current token; for example, a
        // header of Bearer abc with a new token xyz becomes Bearer xyz.
        if(!authHeader.contains(credentials.getOauthAccessToken())){
            authHeader=String.format("Bearer %s",credentials.getOauthAccessToken());
        }
    }

    @Override
    public void loadFolder(String source) {
        // The source is recorded in both inherited fields before the token check, so they already
        // hold the requested folder when the listing callback runs.
        workingFolder = source;
        searchingPath=source;
        credentials.setmCallback(new ListFolderCallback(this, source));
        credentials.ensureValidToken();
    }

    @Override
    public genericCredentialObj getCredentials() {
        return credentials;
    }

    @Override
    public void getUserSpace() {
        credentials.setmCallback(new UserSpaceCallback(this));
        credentials.ensureValidToken();
    }

    @Override
    public void downloadFile(FileObj itemToDownload) {
        credentials.setmCallback(new GetDownloadUrlCallback(this, itemToDownload));
        credentials.ensureValidToken();
    }

    @Override
    public void deleteFile(FileObj targetFile) {
        credentials.setmCallback(new PCloudDeleteFileCallback(this, targetFile));
        credentials.ensureValidToken();
    }

    @Override
    public PCloudFileSystem clone() throws CloneNotSupportedException {
        return (PCloudFileSystem) super.clone();
    }

    @Override
    public void renameFile(FileObj existingFile, String newTitle) {
        credentials.setmCallback(new PCloudRenameFileCallback(this, existingFile,newTitle));
        credentials.ensureValidToken();
    }

    @Override
    public void onResponse(Map<String, List<String>> headers, int responseCode, int totalSize, FileObj item) {
    }

    @Override
    public void moveFile(FileObj currentFile, String newParentID) {
        // A move hands the item and its new parent id to PCloudUploadFileCallback.
        credentials.setmCallback(new PCloudUploadFileCallback(this, currentFile,newParentID));
        credentials.ensureValidToken();
    }

    @Override
    public void createFolder(String folderName, String parentFolderKey) {
        credentials.setmCallback(new PCloudCreateFolderCallback(this, parentFolderKey, folderName));
        credentials.ensureValidToken();
    }

    @Override
    public void deleteFolder(FileObj folder) {
        credentials.setmCallback(new PCloudDeleteFolderCallback(this, folder));
        credentials.ensureValidToken();
    }

    @Override
    public void onSuccess(int requestCode, byte[] response, FileObj item) {
        // A reply carrying this code is parsed as a folder listing under metadata.contents.
        if (requestCode == SugarSyncOperation.sGetUserInfo.getValue()) {
            folders = new ArrayList<FileObj>();
            files = new ArrayList<FileObj>();

            try {
                String result = new String(response, "UTF-8");
                // The old entries are cleared only after the body decodes. If JSON parsing then
                // fails, addSortedFiles is never reached and the listing stays empty even when
                // some entries were already parsed.
                availableFiles.clear();
                JSONObject reader = new JSONObject(result);
                try {
                    JSONArray filesArray =reader.getJSONObject("metadata").getJSONArray("contents");
                    JSONObject element;
                    for (int i = 0; i < filesArray.length(); ++i) {
                        element = filesArray.getJSONObject(i);
                        DriveFile f2 = new DriveFile();
                        f2.fileName = element.getString("name");
                        // Dates are parsed and shown only when their key is present; entries
                        // without them keep the default flags.
                        if (element.has("created")) {
                            f2.showCreatedDate = true;
                            f2.createdDate = f2.parseDate(element.optString("created"), "EEE,d MMM yyyy k:m:s");
                        }
                        if (element.has("modified")) {
                            f2.showModifiedDate = true;
                            f2.modifiedDate = f2.parseDate(element.optString("modified"), "EEE,d MMM yyyy k:m:s");
                        }
                        // isDirectory holds the inverse of isfolder. An entry with isfolder false
                        // therefore takes its fileid and size and goes into files, while an entry
                        // with isfolder true takes its folderid and goes into folders.
                        f2.isDirectory = !element.getBoolean("isfolder");
                        if(!f2.isDirectory) {
                            f2.sourcePath = element.getString("folderid");
                            f2.targetPath = element.getString("folderid");
                        }else{
                            f2.sourcePath = element.getString("fileid");
                            f2.targetPath = element.getString("fileid");
                        }
                        f2.uuid = generateId();
                        f2.action = FileObj.TransferAction.boNone;
                        // A missing parentfolderid throws here, which aborts the whole listing
                        // through the catch below.
                        f2.setParentFolderId(element.getString("parentfolderid"));
                        try {
                            if (f2.isDirectory)
                            {
                                f2.description = String.format("%s bytes", element.getString("size"));
                                f2.fileSize = Long.parseLong(element.getString("size"));
                            }
                        } catch (JSONException e) { e.printStackTrace();}
                        if(f2.isDirectory) {
                            files.add(f2);
                        }else {
                            folders.add(f2);
                        }
                    }
                    addSortedFiles(folders, files);
                    // Reset before starting the chain; if files is empty, fetchNextFileLink
                    // reports onFolderLoaded at once.
                    fileIndex = 0;
                    fetchNextFileLink();
                } catch (JSONException je) {
                    je.printStackTrace();
                    if (delegate != null) {
                        delegate.onFolderLoaded();
                    }
                }
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                if (delegate != null) {
                    delegate.onFolderLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null) {
                    delegate.onFolderLoaded();
                }
            }
        } else if (requestCode == MediaFireService.RequestType.sGetFileLink.getValue()) {
            try {
                String result = new String(response, "UTF-8");
                JSONObject reader = new JSONObject(result);
                String path=reader.getString("path");
                JSONArray hosts=reader.getJSONArray("hosts");
                // The first host and the path are joined with no separator, so path supplies its
                // own leading slash. If any link fails, the chain stops, and later entries keep
                // the id assigned as targetPath during listing. A reply for an earlier listing
                // fills only its own entry and leaves this listing's chain alone.
                item.targetPath=String.format("https://%s%s",hosts.getString(0),path);
                if (fileIndex < files.size() && files.get(fileIndex) == item) {
                    ++fileIndex;
                    fetchNextFileLink();
                }
            } catch (UnsupportedEncodingException e2) {
                // A reply that fails to decode or parse ends the link chain early but still
                // reports the folder as loaded, so the caller is not left waiting.
                e2.printStackTrace();
                if (delegate != null) {
                    delegate.onFolderLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null) {
                    delegate.onFolderLoaded();
                }
            }
        } else if (requestCode == SugarSyncOperation.sCreateFolder.getValue()) {
            try {
                String result = new String(response, "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObject1= jsonObject.getJSONObject("metadata");
                // The folder id of the newly created folder, taken from metadata.folderid, is what
                // the delegate receives.
                String refreshToken = jsonObject1.getString("folderid");
                if (delegate != null) {
                    delegate.onSuccess(refreshToken);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate != null) {
                    delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null) {
                    delegate.onFailure();
                }
            }
        }else if (requestCode == SugarSyncOperation.sDeleteFolder.getValue()) {
            // The reply body is not read; any success reply for this code is reported with an
            // empty string.
            if (delegate != null) {
                delegate.onSuccess("");
            }
        }else if (requestCode == SugarSyncOperation.sRenameFile.getValue()) {
            if (delegate != null) {
                delegate.onSuccess("");
            }
        }else if (requestCode == SugarSyncOperation.sGetUsedSpace.getValue()) {
            try {
                String result = new String(response, "UTF-8");
                JSONObject reader = new JSONObject(result);
                JSONObject json=new JSONObject();
                // The quota fields are copied under new names; for example, usedquota 100 and
                // quota 1000 become {"Used":100,"Total":1000}.
                json.put("Used",reader.getLong("usedquota"));
                json.put("Total",reader.getLong("quota"));
                if (delegate != null) {
                    delegate.onSuccess(json.toString());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate != null) {
                    delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate != null) {
                    delegate.onFailure();
                }
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Availability is not checked, so this always reports true.
        return true;
    }

    @Override
    public String getProviderName() {
        return "pCloud";
    }
}
