/*
 * Talks to the MediaFire web API through signed GET URLs and turns its JSON replies into FileObj
 * lists and delegate callbacks. Each call signs its path with signRequest and sends it with
 * startEmptyRequest. The reply is answered in onSuccess or handleRequestError, which branch on the
 * integer request code. A folder listing is a chain: loadFolder asks for folders, the folders
 * reply asks for files, the files reply starts one direct-link request per file, and
 * delegate.onFolderLoaded fires after the last link. Every parsed reply passes through
 * updateSecretKey, which can rotate and save the shared secret key that later signatures depend
 * on.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.mediaFireCredentialObj;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaFireService extends SugarSyncStorage {
    /**
     * Folder entries from the latest folders reply. The list is replaced, not appended to, on each
     * listing, and is merged with files only when the link chain ends.
     */
    ArrayList<FileObj> folders;
    /**
     * File entries from the latest files reply. fetchNextDirectLink walks this list by linkIndex,
     * and a link reply is matched to the chain by object identity with its entries.
     */
    ArrayList<FileObj> files;
    /**
     * Holds the session token, time and secret key. updateSecretKey changes the key inside this
     * object, so every later signature uses the rotated key.
     */
    mediaFireCredentialObj credentials;

    /**
     * Request codes for the steps only this provider has. onSuccess and handleRequestError test
     * them in the same if-chains as SugarSyncOperation codes, so a value shared with one of those
     * would send a reply to whichever branch comes first.
     */
    public enum RequestType {
        sGetFolders(20),
        sGetFileLink(21),
        sSetUploadOptions(22);

        private int code;
        RequestType(int reqCode)
        {
            code=reqCode;
        }

        public int getValue()
        {
            return code;
        }

    }

    /**
     * Starts not ready. credentials supplies the session token, time and secret key for every
     * signed call.
     */
    public MediaFireService(mediaFireCredentialObj credentials)
    {
        this.credentials=credentials;
        this.ready=false;
    }

    /**
     * Reads new_key from a reply's response object. On yes, the secret key is stepped once and
     * saved through myApp.saveCredentials, so the next signature uses the new key. A reply without
     * new_key throws JSONException, which is printed and leaves the key as it was.
     */
    private void updateSecretKey(JSONObject jResponse)
    {
        try {
            String shouldUpdate=jResponse.getString("new_key");
            if (shouldUpdate.equals("yes"))
            {
                //update the secretkey
                long newSecret=(credentials.getMfSecretKey()*16807)%((long)Math.pow(2,31)-1);
                credentials.setMfSecretKey(newSecret);
                myApp.saveCredentials();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes, with myApp.hashString, a string built from the secret key reduced modulo 256, then
     * the stored time, then the path-and-query that follows the host. For a key of 1000 the first
     * part is 232. Callers append the result as a trailing signature parameter that is not itself
     * part of the signed text.
     */
    private String signRequest(String url) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String data=credentials.getMfSecretKey()%256+credentials.getMfTime()+url;
        String signature=myApp.hashString(data);

        return signature;
    }

    /**
     * Position in files of the direct link now being fetched. The files reply resets it to 0
     * before the chain starts.
     */
    int linkIndex=0;
    /**
     * One direct-link request per file, strictly in sequence. The sGetFileLink reply for
     * files[linkIndex] fills it, advances the index and calls back in here.
     */
    private void fetchNextDirectLink()
    {
        if (linkIndex<files.size())
        {
            try {
                FileObj currentFile=files.get(linkIndex);
                // The file's quick key, kept in sourcePath, names it in get_links. The FileObj is
                // passed with the request so the reply can fill that same entry.
                String directLinkSignedUrl=String.format("/api/file/get_links.php?session_token=%s&link_type=direct_download&response_format=json&quick_key=%s",credentials.getMfSessionToken(),currentFile.sourcePath);
                String signature=signRequest(directLinkSignedUrl);
                String directLinkUrlString=String.format("https://www.mediafire.com%s&signature=%s",directLinkSignedUrl,signature);
                URL directLinkUrl=myApp.toUrl(directLinkUrlString);
                startEmptyRequest(directLinkUrl,RequestType.sGetFileLink.getValue(),currentFile);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // The chain has finished, including for a folder with no files. Entries are merged
            // only when there is at least one, yet onFolderLoaded is called either way.
            if (files.size()>0||folders.size()>0)
            {
                addSortedFiles(folders,files);
            }
            if (delegate!=null)
            {
                delegate.onFolderLoaded();
            }
        }
    }

    /**
     * The folders reply reuses the workingFolder set here to build the files request. A second
     * loadFolder before that reply arrives therefore changes which folder's files are fetched.
     */
    @Override
    public void loadFolder(String folder) {
        // folders are requested first; the files request follows in onSuccess
        searchingPath=folder;
        workingFolder=folder;
        try {
            String folderParam=toFolderKeyParam(folder);
            String unSignedUrlString;
            // The root path "/" yields no folder_key, so the request lists the account root. Any
            // other path is sent as the folder key itself.
            if (folderParam.equals("")) {
                unSignedUrlString=String.format("/api/folder/get_content.php?session_token=%s&content_type=folders&response_format=json",credentials.getMfSessionToken());
            }
            else
            {
                unSignedUrlString=String.format("/api/folder/get_content.php?%s&session_token=%s&content_type=folders&response_format=json",folderParam,credentials.getMfSessionToken());
            }
            String signature=signRequest(unSignedUrlString);
            String contentUrlString=String.format("https://www.mediafire.com%s&signature=%s",unSignedUrlString,signature);

            URL contentUrl=myApp.toUrl(contentUrlString);
            startEmptyRequest(contentUrl, RequestType.sGetFolders.getValue(),null);

        } catch (UnsupportedEncodingException e) {
            // A signing failure ends the load with onFolderLoaded and leaves folders and files as
            // they were.
            e.printStackTrace();
            if (delegate!=null)
            {
                delegate.onFolderLoaded();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (delegate!=null)
            {
                delegate.onFolderLoaded();
            }
        }

    }

    @Override
    public genericCredentialObj getCredentials() {
        return credentials;
    }

    /**
     * Sends a signed get_limits call tagged sGetUsedSpace. onSuccess condenses its reply into a
     * JSON string with Used and Total. Signing failures go straight to delegate.onFailure.
     */
    @Override
    public void getUserSpace() {
        try {
            String limitSignedPath=String.format("/api/user/get_limits.php?session_token=%s&response_format=json",credentials.getMfSessionToken());
            String signature=signRequest(limitSignedPath);
            String limitUrlString=String.format("https://www.mediafire.com%s&signature=%s",limitSignedPath,signature);
            URL limitUrl=myApp.toUrl(limitUrlString);
            startEmptyRequest(limitUrl, SugarSyncOperation.sGetUsedSpace.getValue(),null);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (delegate!=null)
            {
                delegate.onFailure();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (delegate!=null)
            {
                delegate.onFailure();
            }
        }
    }

    /**
     * Maps a folder path to the query fragment for get_content. "/" gives an empty string, and any
     * other value, such as abc, gives folder_key=abc with no encoding applied.
     */
    private String toFolderKeyParam(String currentPathString) {
        if (currentPathString.equals("/"))
            return "";

        return "folder_key=" + currentPathString;
    }

    /**
     * targetPath must already hold the direct-download link filled in by the listing chain.
     * Without a listing there is no URL to fetch. The request is handed to downloadDelegate, not
     * sent here.
     */
    @Override
    public void downloadFile(FileObj file) {
        // No headers are set on this request. The service name and credentials travel with it to
        // whoever receives onRequestReady.
        URL fileUrl=myApp.toUrl(file.targetPath);
        HttpRequest fileRequest=new HttpRequest();
        fileRequest.setUrl(fileUrl);
        fileRequest.setMethod("GET");
        fileRequest.setHeaders(null);
        fileRequest.setWorkingServiceName("mediafire");
        fileRequest.setWorkingCredentialObj(credentials);

        if (downloadDelegate!=null) {
            downloadDelegate.onRequestReady(fileRequest);
        }
    }

    /**
     * Returns the superclass copy cast to this type.
     */
    @Override
    public MediaFireService clone() throws CloneNotSupportedException {
        return (MediaFireService) super.clone();
    }

    /**
     * No network call. The stored direct link is passed to shareDelegate as the file's URL.
     */
    @Override
    public void updateFile(FileObj file) {
        URL fileUrl=myApp.toUrl(file.targetPath);
        if (shareDelegate!=null) {
            shareDelegate.onResponse(fileUrl.toString(), file, "mediafire", null, true);
        }
    }

    /**
     * The purge request is built and passed to downloadDelegate instead of sendRequest. On a
     * signing failure, onRequestReady gets null.
     */
    @Override
    public void deleteFile(FileObj file) {
        try {
            // Uses the file purge endpoint with the quick key held in sourcePath. The request is a
            // GET carrying the signed query, with no headers or body set here.
            String deleteSignedUrlString=String.format("/api/file/purge.php?session_token=%s&quick_key=%s&response_format=json",credentials.getMfSessionToken(),file.sourcePath);
            String deleteSignature=signRequest(deleteSignedUrlString);
            String deleteUrlString=String.format("https://www.mediafire.com%s&signature=%s",deleteSignedUrlString,deleteSignature);
            URL deleteUrl=myApp.toUrl(deleteUrlString);
            HttpRequest deleteRequest=new HttpRequest();
            deleteRequest.setUrl(deleteUrl);
            deleteRequest.setMethod("GET");
            deleteRequest.setWorkingServiceName("mediafire");
            deleteRequest.setWorkingCredentialObj(credentials);
            if (downloadDelegate!=null) {
                downloadDelegate.onRequestReady(deleteRequest);
            }


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (downloadDelegate!=null) {
                downloadDelegate.onRequestReady(null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (downloadDelegate!=null) {
                downloadDelegate.onRequestReady(null);
            }
        }

    }

    /**
     * Moving is done as an upload. The target folder is stored in workingFolder, an upload action
     * token with a lifespan parameter of 15 is requested, and the sSetUploadOptions reply in
     * onSuccess builds the multipart POST into that folder.
     */
    @Override
    public void moveFile(FileObj file, String toFolder) {
        workingFolder=toFolder;
        try {

            String signedUrl=String.format("/api/1.0/user/get_action_token.php?session_token=%s&response_format=json&type=upload&lifespan=15",credentials.getMfSessionToken());
            String signature=signRequest(myApp.encodeUrl(signedUrl));
            String actionTokenUrlString=String.format("https://www.mediafire.com%s&signature=%s",signedUrl,signature);
            URL actionTokenUrl=myApp.toUrl(actionTokenUrlString);
            startEmptyRequest(actionTokenUrl,RequestType.sSetUploadOptions.getValue(),file);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A signing failure reports the file as not ready, with a null request.
            transferDelegate.onFileReady(file,null,false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            transferDelegate.onFileReady(file,null,false);
        }

    }

    /**
     * toName is placed in the query in its encodeUrl form, the form that is signed (as in moveFile).
     */
    @Override
    public void renameFile(FileObj file, String toName) {
        try {
            String unsignedUrl=String.format("/api/file/update.php?session_token=%s&filename=%s&response_format=json&quick_key=%s",credentials.getMfSessionToken(),toName,file.sourcePath);

            String signature=signRequest(myApp.encodeUrl(unsignedUrl));
            String signedUrlString=String.format("https://www.mediafire.com%s&signature=%s",myApp.encodeUrl(unsignedUrl),signature);
            URL signedUrl=myApp.toUrl(signedUrlString);
            // The reply is parsed only to apply any key rotation, after which delegate.onSuccess
            // gets an empty string. Signing failures go through handleRequestError, which passes
            // this code to the superclass.
            startEmptyRequest(signedUrl, SugarSyncOperation.sRenameFile.getValue(),file);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            handleRequestError(SugarSyncOperation.sRenameFile.getValue(),false,file);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            handleRequestError(SugarSyncOperation.sRenameFile.getValue(),false,file);
        }

    }

    @Override
    public void deleteFolder(FileObj file) {
        try {
            // Purges the folder whose key is in sourcePath. No FileObj is carried with the
            // request, so the reply and any error reach the delegate without it.
            String unSignedDeleteUrlString=String.format("/api/folder/purge.php?session_token=%s&folder_key=%s&response_format=json",credentials.getMfSessionToken(),file.sourcePath);
            String signature=signRequest(unSignedDeleteUrlString);
            String signedDeleteUrlString=String.format("https://www.mediafire.com%s&signature=%s",unSignedDeleteUrlString,signature);
            URL fullDeleteUrl=myApp.toUrl(signedDeleteUrlString);
            startEmptyRequest(fullDeleteUrl, SugarSyncOperation.sDeleteFolder.getValue(),null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            handleRequestError(SugarSyncOperation.sDeleteFolder.getValue(),false,null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            handleRequestError(SugarSyncOperation.sDeleteFolder.getValue(),false,null);
        }
    }

    @Override
    public void createFolder(String toName, String parentFolder) {
        try {
            String createUrlUnsigned="";
            // A parent of "/" omits parent_key, so the folder is made at the root. Otherwise
            // parentFolder is sent as the parent's key. The reply's new folder key is what
            // delegate.onSuccess receives.
            if (parentFolder.equals("/")) {
                createUrlUnsigned=String.format("/api/folder/create.php?session_token=%s&foldername=%s&response_format=json",credentials.getMfSessionToken(),toName);
            }
            else
            {
                createUrlUnsigned=String.format("/api/folder/create.php?session_token=%s&foldername=%s&response_format=json&parent_key=%s",credentials.getMfSessionToken(),toName,parentFolder);
            }
            String signature=signRequest(myApp.encodeUrl(createUrlUnsigned));
            String fullCreateUrlString=String.format("https://www.mediafire.com%s&signature=%s",myApp.encodeUrl(createUrlUnsigned),signature);
            URL fullCreateUrl=myApp.toUrl(fullCreateUrlString);
            startEmptyRequest(fullCreateUrl, SugarSyncOperation.sCreateFolder.getValue(),null);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            handleRequestError(SugarSyncOperation.sCreateFolder.getValue(),false,null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            handleRequestError(SugarSyncOperation.sCreateFolder.getValue(),false,null);
        }
    }

    /**
     * Headers and status codes are ignored; this provider acts only on reply bodies.
     */
    @Override
    public void onResponse(Map<String, List<String>> headersMap, int responsecode, int requestType, FileObj file) {

    }

    /**
     * Dispatches on the request code. Each branch decodes the body as UTF-8, unwraps the response
     * object and runs updateSecretKey before reading anything else, so a rotation flag is applied
     * even when later fields are missing.
     */
    @Override
    public void onSuccess(int RequestType, byte[] responseData, FileObj file) {
        if (RequestType== MediaFireService.RequestType.sGetFolders.getValue()) {
            try {
                String responseString=new String(responseData,"UTF-8");
                // The old list is replaced and availableFiles emptied before parsing, so a failed
                // parse ends the load with nothing listed rather than stale entries.
                folders=new ArrayList<FileObj>();
                availableFiles.clear();
                JSONObject rootResponseObj = new JSONObject(responseString);
                JSONObject responseObject=rootResponseObj.getJSONObject("response");

                updateSecretKey(responseObject);

                JSONObject folderContentObj=responseObject.getJSONObject("folder_content");
                try {
                    JSONArray folders7 = folderContentObj.getJSONArray("folders");
                    for (int i = 0;i < folders7.length();i++)
                    {
                        JSONObject iFolder7=folders7.getJSONObject(i);
                        FileObj aFile=new FileObj();

                        aFile.fileName=iFolder7.getString("name");
                        String createdTimeString=iFolder7.getString("created");

                        aFile.parseDate(createdTimeString,"yyyy-MM-dd");

                        aFile.isDirectory =false;


                        // The folder key goes into sourcePath, where deleteFolder reads it.
                        aFile.sourcePath=iFolder7.getString("folderkey");

                        // The uuid comes from generateId, not from the server reply.
                        aFile.uuid =generateId();

                        aFile.action= FileObj.TransferAction.boNone;

                        folders.add(aFile);
                    }

                    // With the folders parsed, the same folder is requested again for its files.
                    // That request is tagged with the sGetUserInfo code, which routes its reply to
                    // the files branch below.
                    String unSignedUrl="";
                    String folderParam=toFolderKeyParam(workingFolder);
                    if (!folderParam.equals("")) {
                        unSignedUrl=String.format("/api/folder/get_content.php?%s&session_token=%s&content_type=files&response_format=json",folderParam,credentials.getMfSessionToken());
                    }
                    else
                    {
                        unSignedUrl=String.format("/api/folder/get_content.php?session_token=%s&content_type=files&response_format=json",credentials.getMfSessionToken());
                    }
                    String signature=signRequest(unSignedUrl);
                    String contentUrlString=String.format("https://www.mediafire.com%s&signature=%s",unSignedUrl,signature);

                    URL contentUrl=myApp.toUrl(contentUrlString);
                    startEmptyRequest(contentUrl, SugarSyncOperation.sGetUserInfo.getValue(),null);




                } catch (JSONException e) {
                    // A missing folders array or a signing failure ends the load here, and no
                    // files request is sent.
                    e.printStackTrace();
                    if (delegate!=null)
                    {
                        delegate.onFolderLoaded();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    if (delegate!=null)
                    {
                        delegate.onFolderLoaded();
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFolderLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFolderLoaded();
                }
            }
        }
        else if (RequestType== SugarSyncOperation.sGetUserInfo.getValue())
        {
            try {
                String responseString=new String(responseData,"UTF-8");
                files=new ArrayList<FileObj>();
                availableFiles.clear();
                JSONObject rootResponseObj = new JSONObject(responseString);
                JSONObject responseObject=rootResponseObj.getJSONObject("response");
                updateSecretKey(responseObject);
                JSONObject folderContentObj=responseObject.getJSONObject("folder_content");
                try {
                    JSONArray files7 = folderContentObj.getJSONArray("files");
                    for (int i = 0;i < files7.length();i++)
                    {
                        JSONObject iFile=files7.getJSONObject(i);
                        FileObj aFile=new FileObj();

                        aFile.fileName=iFile.getString("filename");
                        if (iFile.has("created"))
                        {
                            // The created and modified dates are both filled from the created
                            // field and both marked for display.
                            aFile.showCreatedDate=true;
                            aFile.createdDate=aFile.parseDate(iFile.optString("created"),"yyyy-MM-dd HH:mm:ss");
                            aFile.showModifiedDate=true;
                            aFile.modifiedDate=aFile.parseDate(iFile.optString("created"),"yyyy-MM-dd HH:mm:ss");
                        }
                        String createdTimeString=iFile.getString("created");
                        aFile.parseDate(createdTimeString,"yyyy-MM-dd");
                        aFile.isDirectory =true;


                        // The quick key stored in sourcePath is what get_links, purge and update
                        // use to name this file.
                        aFile.sourcePath=iFile.getString("quickkey");

                        aFile.uuid =generateId();

                        aFile.action= FileObj.TransferAction.boNone;
                        // fileSize is the field the upload branch adds into Content-Length. A
                        // missing size field leaves the entry without a size but still lists it.
                        try {
                            aFile.description=String.format("%s bytes",iFile.getString("size"));
                            aFile.fileSize=Long.parseLong(iFile.getString("size"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        files.add(aFile);
                    }

                } catch (JSONException e) {
                    // An error here stops the loop. Entries parsed so far are kept, and the link
                    // chain still starts.
                    e.printStackTrace();

                }

                // Resetting linkIndex first makes the chain begin with the first file of this
                // listing.
                linkIndex=0;
                fetchNextDirectLink();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFolderLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFolderLoaded();
                }
            }
        }
        else if (RequestType== MediaFireService.RequestType.sGetFileLink.getValue())
        {
            try {
                String response64String=new String(responseData,"UTF-8");
                JSONObject rootLinkObj = new JSONObject(response64String);
                JSONObject responseLinkObj=rootLinkObj.getJSONObject("response");
                updateSecretKey(responseLinkObj);
                JSONArray linksArray=responseLinkObj.getJSONArray("links");
                // The reply fills the file it was asked for. A reply for an earlier listing
                // leaves this listing's chain alone.
                FileObj theFile=file;
                // Only the first link in the array is used. Its direct_download URL becomes
                // targetPath, which downloadFile and updateFile read later.
                theFile.targetPath=linksArray.getJSONObject(0).getString("direct_download");

                if (linkIndex<files.size() && files.get(linkIndex)==theFile) {
                    linkIndex++;
                    fetchNextDirectLink();
                }



            } catch (UnsupportedEncodingException e) {
                // A reply that cannot be parsed ends the listing with onFolderLoaded, and later
                // files in the chain get no link.
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFolderLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFolderLoaded();
                }
            }
        }
        else if (RequestType== MediaFireService.RequestType.sSetUploadOptions.getValue()) {
            try {
                String uploadOptionsString = new String(responseData, "UTF-8");
                JSONObject uploadOptionsObj = new JSONObject(uploadOptionsString);
                JSONObject uploadOptionsResponse = uploadOptionsObj.getJSONObject("response");
                updateSecretKey(uploadOptionsResponse);
                String result = uploadOptionsResponse.getString("result");
                // Only a result of exactly "Success" goes on to build the upload; anything else
                // reports the file as not ready.
                if (result.equals("Success")) {
                    //now get the upload url
                    String unsignedUploadUrl = "";
                    // The action token is sent in the session_token slot, and the upload URL is
                    // not signed. workingFolder, set by moveFile, picks the target, with "/"
                    // meaning the root.
                    if (workingFolder.equals("/")) {
                        unsignedUploadUrl = String.format("/api/upload/simple.php?session_token=%s&response_format=json", uploadOptionsResponse.getString("action_token"));
                    } else {
                        unsignedUploadUrl = String.format("/api/upload/simple.php?session_token=%s&response_format=json&folder_key=%s", uploadOptionsResponse.getString("action_token"), workingFolder);
                    }
                    URL fullUploadUrl = myApp.toUrl(String.format("https://www.mediafire.com%s", unsignedUploadUrl));

                        // This fixed multipart boundary frames the upload. The prefix opens the
                        // Filedata part with the file's name and the suffix closes it, so the
                        // file's bytes belong between them.
                        final String boundaryStringNew="0xKhTmLbOuNdArY";
                        String boundaryHeader = String.valueOf(new StringBuffer().append(String.format("\r\n--%s\r\n",boundaryStringNew))
                                .append(String.format("Content-Disposition:form-data;name=\"Filedata\";filename=\"%s\"\r\n",file.fileName))
                                .append("Content-Transfer-Encoding: binary\r\n\r\n"));
                        String boundaryEnding=String.format("\r\n--%s--\r\n",boundaryStringNew);

                        // Content-Length is the byte count of prefix, file and suffix. getBytes
                        // counts bytes in the platform default charset rather than characters. The
                        // suffix is always 23 bytes, so a 1000-byte file with a 150-byte prefix
                        // gives 1173.
                        long contentSize=boundaryHeader.getBytes().length+file.fileSize+boundaryEnding.getBytes().length;
                        HashMap<String,String> headers=new HashMap<>(3);
                        headers.put("User-Agent","Rainbow");
                        headers.put("Content-Type",String.format("multipart/form-data;boundary=%s",boundaryStringNew));
                        headers.put("Content-Length",String.format("%d", contentSize));
                        HttpRequest uploadRequest = new HttpRequest();
                        uploadRequest.setUrl(fullUploadUrl);
                        uploadRequest.setMethod("POST");
                        uploadRequest.setHeaders(headers);
                        uploadRequest.setBodyPrefix(boundaryHeader.getBytes());
                        uploadRequest.setBodySuffix(boundaryEnding.getBytes());
                        uploadRequest.setHasBody(true);
                        uploadRequest.setWorkingServiceName("mediafire");
                        uploadRequest.setWorkingCredentialObj(credentials);

                        // The request is not sent here. transferDelegate receives it with success
                        // true, and sending is left to that delegate.
                        transferDelegate.onFileReady(file,uploadRequest,true);


                }
                else
                {
                    transferDelegate.onFileReady(file,null,false);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                transferDelegate.onFileReady(file,null,false);
            } catch (JSONException e) {
                e.printStackTrace();
                transferDelegate.onFileReady(file,null,false);
            }
        }
        else if (RequestType== SugarSyncOperation.sRenameFile.getValue())
        {
            try {
                String fileInfoJsonString=new String(responseData,"UTF-8");
                JSONObject rootInfoObj = new JSONObject(fileInfoJsonString);
                JSONObject fileInfoObj=rootInfoObj.getJSONObject("response");
                updateSecretKey(fileInfoObj);
                if (delegate!=null)
                {
                    delegate.onSuccess("");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            }

        }
        else if (RequestType== SugarSyncOperation.sCreateFolder.getValue())
        {
            try {
                String createFolderResponse=new String(responseData,"UTF-8");
                JSONObject createFolderResponseJSONObj = new JSONObject(createFolderResponse);
                JSONObject createResponse=createFolderResponseJSONObj.getJSONObject("response");

                updateSecretKey(createResponse);
                if (delegate!=null)
                {
                    // The caller of createFolder receives the new folder key from the reply. A
                    // missing folder_key fails through the JSONException branch.
                    delegate.onSuccess(createResponse.getString("folder_key"));
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            }
        }
        else if (RequestType== SugarSyncOperation.sDeleteFolder.getValue())
        {
            try {
                String deleteResponse=new String(responseData,"UTF-8");
                JSONObject deleteResponseObj=new JSONObject(deleteResponse);
                // Delete replies are parsed only for key rotation, and success is reported with an
                // empty string.
                updateSecretKey(deleteResponseObj.getJSONObject("response"));
                if (delegate!=null)
                {
                    delegate.onSuccess("");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            }
        }
        else if (RequestType== SugarSyncOperation.sGetUsedSpace.getValue())
        {
            try {
                String userSpaceResponse=new String(responseData,"UTF-8");
                JSONObject spaceResponseObj=new JSONObject(userSpaceResponse);
                JSONObject userSpaceInfo=spaceResponseObj.getJSONObject("response");
                updateSecretKey(userSpaceInfo);
                // storage_used and storage_limit are copied as longs into a new JSON object, and
                // its string form goes to delegate.onSuccess. For example, 500 and 1000 give Used
                // 500 and Total 1000.
                JSONObject resultObj=new JSONObject();
                resultObj.put("Used",userSpaceInfo.getLong("storage_used"));
                resultObj.put("Total",userSpaceInfo.getLong("storage_limit"));

                if (delegate!=null)
                {
                    delegate.onSuccess(resultObj.toString());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (delegate!=null)
                {
                    delegate.onFailure();
                }
            }
        }
    }

    /**
     * Errors for this provider's own codes are handled here. A failed folders or direct-link
     * request ends the listing with onFolderLoaded, and a failed action-token request reports the
     * file as not ready. All other codes, including the files listing tagged sGetUserInfo, go to
     * the superclass.
     */
    @Override
    protected void handleRequestError(int RequestType, boolean doesFileMatter, FileObj file) {
        if (RequestType== MediaFireService.RequestType.sGetFileLink.getValue())
        {
            if (delegate!=null)
            {
                delegate.onFolderLoaded();
            }
        }
        else if (RequestType== MediaFireService.RequestType.sGetFolders.getValue())
        {
            if (delegate!=null)
            {
                delegate.onFolderLoaded();
            }
        }
        else if (RequestType== MediaFireService.RequestType.sSetUploadOptions.getValue())
        {
            transferDelegate.onFileReady(file,null,false);
        }
        else
        {
            super.handleRequestError(RequestType,doesFileMatter,file);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getProviderName() {
        return "mediaFire";
    }
}
