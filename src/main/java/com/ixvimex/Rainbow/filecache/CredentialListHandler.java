/*
 * Each child is tied to the connected account whose extraData equals the child's server uuid. The
 * delegate's onFolderLoaded is the only completion signal, and it carries no result. Every
 * non-null response or failure ends in it: a parsed listing, a non-zero status, a JSON error or a
 * network failure.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.entries.CloudFile;
import com.ixvimex.Rainbow.HandleFiles.Obj.entries.CloudFolder;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.ResponseListener;
import app.codec.strings.StringCodec;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the folder listing response into CloudFolder entries on the transfer, then tells the
 * transfer's delegate it is done.
 */
class CredentialListHandler implements ResponseListener {
    /**
     * This shared transfer holds availableFiles and the delegate. The handler only appends folders
     * to availableFiles and never clears them, so repeated responses add up.
     */
    final ChunkedTransfer transfer;

    CredentialListHandler(ChunkedTransfer chunkedTransfer) {
        transfer = chunkedTransfer;
    }

    @Override
    public void onSuccess(int statusCode, byte[] body, FileObj callbackData) {
        // A null body triggers no callback at all, so the delegate is never told in that case.
        if (body != null) {
            try {
                JSONObject json = new JSONObject(new String(body));
                // optInt returns 0 when the status field is missing, so a missing status is
                // treated like success. Any other value skips parsing and goes straight to
                // onFolderLoaded.
                if (json.optInt(StringCodec.decode(-12677462561933L)) == 0) {
                    // getJSONArray throws JSONException when the list is absent, and that lands in
                    // the catch below.
                    JSONArray cloudFiles = json.getJSONArray(StringCodec.decode(-12703232365709L));
                    int folderIndex = 0;
                    while (folderIndex < cloudFiles.length()) {
                        JSONObject fileJson = cloudFiles.getJSONObject(folderIndex);
                        // The count shown for the folder comes from the outer entry, not from the
                        // length of the children array parsed below, so the two can differ.
                        int totalFiles = fileJson.optInt(StringCodec.decode(-12729002169485L));
                        // The folder details arrive as a JSON string inside the entry and are
                        // parsed a second time here.
                        JSONObject folderJson = new JSONObject(fileJson.getString(StringCodec.decode(-12741887071373L)));
                        CloudFolder folder = new CloudFolder();
                        folder.fileName = folderJson.optString(StringCodec.decode(-12763361907853L));
                        folder.fileSize = folderJson.optLong(StringCodec.decode(-12802016613517L));
                        folder.showCreatedDate = true;
                        folder.createdDate = folder.parseDate(folderJson.optString(StringCodec.decode(-12840671319181L)), StringCodec.decode(-12862146155661L));
                        folder.isDirectory = true;
                        folder.childCount = totalFiles;
                        // A missing children array throws and ends parsing for this and all later
                        // entries.
                        JSONArray children = folderJson.getJSONArray(StringCodec.decode(-12948045501581L));
                        for (int childIndex = 0; childIndex < children.length(); childIndex++) {
                            JSONObject childJson = children.getJSONObject(childIndex);
                            String serverUuid = childJson.optString(StringCodec.decode(-12986700207245L));
                            String fileName = childJson.optString(StringCodec.decode(-13021059945613L));
                            String filePath = childJson.optString(StringCodec.decode(-13059714651277L));
                            String fileId = childJson.optString(StringCodec.decode(-13094074389645L));
                            long fileSize = childJson.optLong(StringCodec.decode(-13132729095309L));
                            childJson.optString(StringCodec.decode(-13171383800973L));
                            // This stays null if no searched service has a connected credential
                            // whose extraData equals this child's server uuid.
                            genericCredentialObj matchedCredential = null;
                            // a later service with a matching connected account overrides an earlier match
                            for (String serviceName : myApp.getServiceLists()) {
                                // The three services named by these decoded constants are skipped
                                // in the search.
                                if (!serviceName.equals(StringCodec.decode(-13222923408525L)) && !serviceName.equals(StringCodec.decode(-13248693212301L)) && !serviceName.equals(StringCodec.decode(-13274463016077L))) {
                                    // The credential map entry is used without a null check, so
                                    // every listed service that is not skipped needs an entry.
                                    for (genericCredentialObj credential : myApp.getServicesCredentials().get(serviceName).getConnectedList()) {
                                        if (credential.extraData.equals(serverUuid)) {
                                            matchedCredential = credential;
                                            break;
                                        }
                                    }
                                }
                            }
                            // An unmatched child is left out, and a single such child disables the
                            // whole folder while matched siblings are still added. For example,
                            // with 3 children of which 2 match, the folder holds 2 CloudFiles, has
                            // enabled set to false, and childCount still comes from the outer
                            // count.
                            if (matchedCredential != null) {
                                CloudFile cloudFile = new CloudFile();
                                cloudFile.account = matchedCredential;
                                cloudFile.size = fileName;
                                cloudFile.path = filePath;
                                cloudFile.downloadUrl = fileId;
                                cloudFile.lastModified = fileSize;
                                folder.children.add(cloudFile);
                            } else {
                                folder.enabled = false;
                            }
                        }
                        // If a later entry fails to parse, folders already added stay in
                        // transfer.availableFiles.
                        transfer.availableFiles.add(folder);
                        folderIndex++;
                    }
                    // This runs once, after all folders are added. With a null delegate the
                    // folders are stored without any notification.
                    if (transfer.delegate != null) {
                        transfer.delegate.onFolderLoaded();
                    }
                } else if (transfer.delegate != null) {
                    transfer.delegate.onFolderLoaded();
                }
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
                // A parse error is only printed and still ends in onFolderLoaded, so the delegate
                // cannot tell it apart from a complete listing.
                if (transfer.delegate != null) {
                    transfer.delegate.onFolderLoaded();
                }
            }
        }
    }

    @Override
    public void onResponse(Map<String, List<String>> map, int i, int i2, FileObj fileObj) {
    }

    /**
     * Failure also ends with the delegate's onFolderLoaded and passes on no error detail.
     */
    @Override
    public void onFailure(int i, int i2, FileObj fileObj) {
        if (transfer.delegate != null) {
            transfer.delegate.onFolderLoaded();
        }
    }
}
