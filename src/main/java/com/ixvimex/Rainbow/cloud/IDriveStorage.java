/*
 * Connects the app's cloud layer to a storage web API where each call is a form-encoded POST
 * carrying the account's user id and password. Browsing and quota requests first run a setup chain
 * held in serverHost, configured and spaceRequested: look up the server host, validate the
 * account, configure it if needed, then browse workingFolder or fetch the quota. Each reply comes
 * back through onSuccess by operation code. It is parsed as XML whose tree elements carry the
 * result, and then either advances the chain or reports to the delegate. Downloads, single-file
 * deletes and uploads instead build an HttpRequest and hand it to downloadDelegate or
 * transferDelegate.
 */
package com.ixvimex.Rainbow.cloud;

import android.net.Uri;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.iDriveCredentialObj;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IDriveStorage extends CloudService {

    /**
     * Source of the user id and password that buildBody puts into every form body and that
     * moveFile puts into its multipart fields.
     */
    private iDriveCredentialObj credentials;
    /**
     * Host name for every endpoint except the address lookup. It stays empty until the
     * getServerAddress reply fills it, and while it is empty, loadFolder and getUserSpace start
     * with requestServerAddress.
     */
    private String serverHost;
    /**
     * Overwritten by each validation and configuration reply; only while it is true do loadFolder
     * and getUserSpace skip validateAccount and send their request directly.
     */
    private boolean configured;
    /**
     * Set by getUserSpace and cleared by loadFolder, so the setup chain ends with a quota request
     * only while one is pending.
     */
    private boolean spaceRequested = false;


    @Override
    public IDriveStorage clone() throws CloneNotSupportedException {
        return (IDriveStorage) super.clone();
    }

    /**
     * A new instance starts with no host and unconfigured, so its first loadFolder or getUserSpace
     * runs the whole setup chain before anything is listed.
     */
    public IDriveStorage(iDriveCredentialObj credential) {
        credentials = credential;
        serverHost="";
        configured = false;
    }
    // Resolves the server and validates the account first when that has not been done yet.
    @Override
    public void loadFolder(String sourcePath) {
        // Stored so that the setup replies, which arrive later in onSuccess, know which folder to
        // browse when the chain ends.
        workingFolder=sourcePath;
        searchingPath=sourcePath;
        // If a quota request is still waiting in the setup chain, this call takes it over, and the
        // chain now ends in a browse instead.
        spaceRequested = false;
        if(serverHost.length()!=0){
            if(configured)
                this.browseFolder(sourcePath);
            else
                this.validateAccount();
        }
        else
            this.requestServerAddress();
    }
    @Override
    public void createFolder(String folderName, String parentFolder) {
        URL url = myApp.toUrl(String.format("https://%s/evs/createFolder", serverHost));
        FileObj file= new FileObj();
        // The new folder's full path is reported to the delegate on success: parent "/" with
        // "docs" gives "/docs", and parent "/a" gives "/a/docs", so no double slash appears.
        if(parentFolder.equals("/")){
            file.sourcePath = parentFolder + folderName;
        }
        else
            file.sourcePath =parentFolder + "/" + folderName;
        // The server receives the parent and the name separately; the computed path in file only
        // travels through startRequest to the sCreateFolder reply.
        String body = "p=" + Uri.encode(parentFolder) + "&foldername=" + Uri.encode(folderName);
        startRequest(url,SugarSyncOperation.sCreateFolder.getValue(),buildBody(body),null,"POST",file);
    }

    @Override
    public void deleteFolder(FileObj fileObj) {
        URL url = myApp.toUrl(String.format("https://%s/evs/deleteFile", serverHost));
        // Uses the same deleteFile endpoint as deleteFile, but goes through startRequest, and its
        // reply is reported as success without being parsed.
        String body = "p=" + Uri.encode(fileObj.sourcePath);
        startRequest(url,SugarSyncOperation.sDeleteFolder.getValue(),buildBody(body),null,"POST",null);
    }

    @Override
    public void deleteFile(FileObj fileObj) {
        URL url = myApp.toUrl(String.format("https://%s/evs/deleteFile", serverHost));
        String body = "p=" + Uri.encode(fileObj.sourcePath);
        // Unlike deleteFolder, this request is only handed to downloadDelegate; with no delegate
        // set, nothing is sent.
        HttpRequest request=new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setBodyMain(buildBody(body).getBytes());
        request.setHasBody(true);
        if (this.downloadDelegate != null) {
            this.downloadDelegate.onRequestReady(request);
        }
    }

    @Override
    public void renameFile(FileObj file, String newName) {
        // The parent is everything before the last occurrence of the file name: "/a/b.txt" with
        // "b.txt" gives "/a/", so newpath becomes "/a/" + newName.
        int index= file.sourcePath.lastIndexOf(file.fileName);
        String parent=file.sourcePath.substring(0,index);
        URL uri = myApp.toUrl(String.format("https://%s/evs/renameFileFolder", serverHost));
        // Both values are full paths, so the item stays in its parent and only its last name part
        // changes.
        String content = "oldpath=" + Uri.encode(file.sourcePath) + "&newpath=" + Uri.encode(parent + newName);
        startRequest(uri, SugarSyncOperation.sRenameFile.getValue(), buildBody(content), null, "POST", null);
    }

    // Uploads the file as multipart form data; the file content goes between prefix and suffix.
    @Override
    public void moveFile(FileObj fileObj, String targetPath) {
        URL url = myApp.toUrl(String.format("https://%s/evs/uploadFile", serverHost));
        // The boundary text marks where each form part begins and ends in the body built below.
        String boundary = "0xKhTmLbOuNdArY";
        String contentType = String.format("multipart/form-data; charset=UTF-8; boundary=%s", boundary);
        StringBuilder builder = new StringBuilder();
        // User id, password and target folder travel as form fields here because this body is not
        // built with buildBody.
        builder.append(String.format("--%s\r\n", boundary));
        builder.append(String.format("Content-Disposition: form-data; name=\"uid\"\r\n\r\n%s\r\n--%s\r\n",
                credentials.getUserID(), boundary));
        builder.append(String.format("Content-Disposition: form-data; charset=UTF-8; name=\"pwd\"\r\n\r\n%s\r\n--%s\r\n",
                credentials.getPassword(), boundary));
        builder.append(String.format("Content-Disposition: form-data; charset=UTF-8; name=\"p\"\r\n\r\n%s\r\n--%s\r\n",
                targetPath, boundary));
        builder.append(String.format("Content-Disposition: form-data; charset=UTF-8; name=\"definition\"; filename=\"%s\"\r\n",
                fileObj.fileName));
        // The prefix stops at the blank line after this header, so the file bytes must follow it
        // directly; the suffix then closes the body with the final boundary marker.
        builder.append("Content-Type: application/octet-stream\r\n\r\n");
        String str = builder.toString();
        byte[] prefix = str.getBytes();
        byte[] suffix =String.format("\r\n--%s--\r\n", boundary).getBytes();
        HashMap<String, String> headers = new HashMap<String, String>(1);
        headers.put("Content-Type",contentType);
        HttpRequest request= new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(headers);
        request.setBodyPrefix(prefix);
        request.setBodySuffix(suffix);
        request.setHasBody(true);
        // Nothing is sent here; the transfer delegate receives the prepared request together with
        // the file.
        transferDelegate.onFileReady(fileObj, request, true);
    }

    @Override
    public void downloadFile(FileObj fileObj) {
        URL url = myApp.toUrl(String.format("https://%s/evs/downloadFile", serverHost));
        // The server path comes from targetPath; browse results set it equal to sourcePath, the
        // full path of the listed item.
        String body = "p=" + Uri.encode(fileObj.targetPath);
        HttpRequest request=new HttpRequest();
        request.setUrl(url);
        request.setMethod("POST");
        request.setHeaders(null);
        request.setWorkingServiceName("idrive");
        request.setBodyMain(buildBody(body).getBytes());
        request.setHasBody(true);
        if (this.downloadDelegate != null) {
            this.downloadDelegate.onRequestReady(request);
        }
    }

    @Override
    public void getUserSpace() {
        // Set before any branch, so that whichever setup step is still needed ends the chain with
        // the quota request instead of a browse.
        spaceRequested = true;
        if(serverHost.length()!=0){
            if(configured)
                startRequest(myApp.toUrl(String.format("https://%s/evs/getAccountQuota", this.serverHost)), SugarSyncOperation.sGetUsedSpace.getValue(),this.buildBody(""),null,"POST",null);
            else
                validateAccount();
        }
        else
            requestServerAddress();

    }
    @Override
    public genericCredentialObj getCredentials() {
        return credentials;
    }

    /**
     * Dispatches each successful reply by opCode: the three setup codes are checked first, then
     * the listing, folder creation, delete, rename and quota replies.
     */
    @Override
    public void onSuccess(int opCode, byte[] body, FileObj file) {
        // Setup step one: the host for all later calls is read from the webApiServer attribute of
        // the first tree element.
        if(opCode==IDriveRequestCode.sGetServerAddress.getValue()){
            try {
                String strResult = new String(body, "UTF-8");
                DocumentBuilderFactory factory=newSecureFactory();
                DocumentBuilder builder=factory.newDocumentBuilder();
                StringReader reader= new StringReader(strResult);
                InputSource is= new InputSource(reader);
                Document doc=builder.parse(is);
                NodeList nodeList=doc.getElementsByTagName("tree");
                if(nodeList.getLength()>0) {
                    serverHost =nodeList.item(0).getAttributes().getNamedItem("webApiServer").getNodeValue();
                    // The chain continues with validation, unless the account is already marked
                    // configured; in that case the pending browse or quota request runs now.
                    if(configured)
                        if(!spaceRequested)
                            browseFolder(workingFolder);
                        else
                            getUserSpace();
                    else
                        validateAccount();
                }
                else{
                    // With no tree element the chain stops and the delegate gets onFolderLoaded,
                    // even when a quota request was pending.
                    if(delegate!=null)
                        delegate.onFolderLoaded();
                }
            } catch (ParserConfigurationException e) {
                // Any parse failure ends the pending request through notifySetupFailed, so the
                // caller is not left waiting.
                e.printStackTrace();
                notifySetupFailed();
            } catch (SAXException e) {
                e.printStackTrace();
                notifySetupFailed();
            } catch (IOException e) {
                e.printStackTrace();
                notifySetupFailed();
            }

        }
        else if(opCode==IDriveRequestCode.sCheckAccountValidation.getValue()){
            try {
                String strResult = new String(body, "UTF-8");
                DocumentBuilderFactory factory=newSecureFactory();
                DocumentBuilder builder=factory.newDocumentBuilder();
                StringReader reader= new StringReader(strResult);
                InputSource is= new InputSource(reader);
                Document doc=builder.parse(is);
                NodeList nodeList=doc.getElementsByTagName("tree");
                if(nodeList.getLength()>0) {
                   // The account counts as configured only when configstatus is exactly SET; any
                   // other value sends configureAccount next.
                   configured = nodeList.item(0).getAttributes().getNamedItem("configstatus").getNodeValue().equals("SET");
                    if (configured)
                         if(!spaceRequested)
                             browseFolder(workingFolder);
                        else
                             getUserSpace();
                    else
                        configureAccount();
                }
                else{
                    if(delegate!=null)
                        delegate.onFolderLoaded();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                notifySetupFailed();
            } catch (SAXException e) {
                e.printStackTrace();
                notifySetupFailed();
            } catch (IOException e) {
                e.printStackTrace();
                notifySetupFailed();
            }
        }
        else if(opCode==IDriveRequestCode.sConfigureAccount.getValue()){
            try {
                String strResult = new String(body, "UTF-8");
                DocumentBuilderFactory factory=newSecureFactory();
                DocumentBuilder builder=factory.newDocumentBuilder();
                StringReader reader= new StringReader(strResult);
                InputSource is= new InputSource(reader);
                Document doc=builder.parse(is);
                NodeList nodeList=doc.getElementsByTagName("tree");
                if(nodeList.getLength()>0) {
                    // Configured when message is SUCCESS, or otherwise when desc reports the
                    // account as already configured; desc is read only in that second case because
                    // of the short-circuit or.
                    configured = nodeList.item(0).getAttributes().getNamedItem("message").getNodeValue().equals("SUCCESS") || nodeList.item(0).getAttributes().getNamedItem("desc").getNodeValue().equals("YOUR ACCOUNT IS ALREADY CONFIGURED");
                    if (configured)
                        if(!spaceRequested)
                            browseFolder(workingFolder);
                        else
                            getUserSpace();
                    else
                        if(!spaceRequested) {
                            // On failed configuration, a pending browse is answered with
                            // onFolderLoaded and a pending quota request with onFailure.
                            if (delegate != null)
                                delegate.onFolderLoaded();
                        }
                        else
                            if (delegate != null)
                                delegate.onFailure();
                }
                else{
                    if(delegate!=null)
                        delegate.onFolderLoaded();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                notifySetupFailed();
            } catch (SAXException e) {
                e.printStackTrace();
                notifySetupFailed();
            } catch (IOException e) {
                e.printStackTrace();
                notifySetupFailed();
            }
        }
        else if(opCode==SugarSyncOperation.sGetUserInfo.getValue()) {
            // Cleared first so that, if parsing fails, the delegate's onFolderLoaded still arrives
            // with an empty listing rather than the previous folder's entries.
            availableFiles.clear();
            try {
                String strResult = new String(body, "UTF-8");
                ArrayList<FileObj> tmpFiles= new ArrayList<FileObj>();
                ArrayList<FileObj> tmpFolders= new ArrayList<FileObj>();
                DocumentBuilderFactory factory=newSecureFactory();
                DocumentBuilder builder=factory.newDocumentBuilder();
                StringReader reader= new StringReader(strResult);
                InputSource is= new InputSource(reader);
                Document doc=builder.parse(is);
                NodeList nodeList=doc.getElementsByTagName("tree");
                // Each tree element names a folder by its path attribute and holds item children.
                // A path other than "/" gets a trailing slash, so item "x" under "/a" becomes
                // "/a/x", and under "/" it becomes "/x".
                for(int i=0;i<nodeList.getLength();i++){
                    String sPath=nodeList.item(i).getAttributes().getNamedItem("path").getNodeValue();
                    if(!sPath.equals("/")) sPath=sPath+"/";
                    Element itemElement = (Element) nodeList.item(i);
                    NodeList items = itemElement.getElementsByTagName("item");
                    for(int j=0;j<items.getLength();j++) {
                        FileObj nFile= new FileObj();
                        nFile.fileName=items.item(j).getAttributes().getNamedItem("resname").getNodeValue();
                        // Entries with restype "1" count as folders; every other value is treated
                        // as a file.
                        nFile.isDirectory=items.item(j).getAttributes().getNamedItem("restype").getNodeValue().equals("1");
                        nFile.showModifiedDate=true;
                        // Modified and created dates are both taken from the same lmd attribute,
                        // in the pattern given here.
                        nFile.modifiedDate=nFile.parseDate(items.item(j).getAttributes().getNamedItem("lmd").getNodeValue(), "yyyy/MM/dd HH:mm:ss");
                        nFile.showCreatedDate=true;
                        nFile.createdDate=nFile.parseDate(items.item(j).getAttributes().getNamedItem("lmd").getNodeValue(), "yyyy/MM/dd HH:mm:ss");
                        nFile.sourcePath=sPath+nFile.fileName;
                        nFile.targetPath=sPath+nFile.fileName;
                        if(nFile.isDirectory) {
                            nFile.fileSize = Long.parseLong(items.item(j).getAttributes().getNamedItem("size").getNodeValue());
                            nFile.description = items.item(j).getAttributes().getNamedItem("size").getNodeValue() + " bytes";
                        }
                        // Folders and files are collected apart and handed to addSortedFiles as
                        // two lists.
                        if(nFile.isDirectory)
                            tmpFolders.add(nFile);
                        else
                            tmpFiles.add(nFile);
                    }

                }
                addSortedFiles(tmpFiles, tmpFolders);
                if(delegate!=null)
                    delegate.onFolderLoaded();

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFolderLoaded();
            } catch (SAXException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFolderLoaded();
            } catch (IOException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFolderLoaded();
            }
        }
        else if(opCode==SugarSyncOperation.sCreateFolder.getValue()){
            try {
                String strResult = new String(body, "UTF-8");
                DocumentBuilderFactory factory=newSecureFactory();
                DocumentBuilder builder=factory.newDocumentBuilder();
                StringReader reader= new StringReader(strResult);
                InputSource is= new InputSource(reader);
                Document doc=builder.parse(is);
                NodeList nodeList=doc.getElementsByTagName("tree");
                // Success is reported with the path built in createFolder; any other message gives
                // onFailure.
                if(nodeList.getLength()>0) {
                    String msg=nodeList.item(0).getAttributes().getNamedItem("message").getNodeValue();
                    if(msg.equals("SUCCESS")){
                        if(delegate!=null)
                            delegate.onSuccess(file.sourcePath);
                    }
                    else
                    if(delegate!=null)
                        delegate.onFailure();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFailure();
            } catch (IOException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFailure();
            } catch (SAXException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFailure();
            }
        }
        else if(opCode== SugarSyncOperation.sDeleteFolder.getValue()){
            // Delete and rename replies are not parsed: any reply that reaches onSuccess counts as
            // success, and an empty string is passed on.
            if(delegate!=null)
                delegate.onSuccess("");
        }
        else if(opCode== SugarSyncOperation.sRenameFile.getValue()){
            if(delegate!=null)
                delegate.onSuccess("");
        }
        else if(opCode== SugarSyncOperation.sGetUsedSpace.getValue()) {
            // Quota reply: with message SUCCESS, usedquota and totalquota are read as longs and
            // sent as a JSON string with keys Used and Total. For example, usedquota 500 and
            // totalquota 1000 give Used 500 and Total 1000.
            try {
                String strResult = new String(body, "UTF-8");
                DocumentBuilderFactory factory=newSecureFactory();
                DocumentBuilder builder=factory.newDocumentBuilder();
                StringReader reader= new StringReader(strResult);
                InputSource is= new InputSource(reader);
                Document doc=builder.parse(is);
                NodeList nodeList=doc.getElementsByTagName("tree");
                if(nodeList.getLength()>0) {
                    String msg=nodeList.item(0).getAttributes().getNamedItem("message").getNodeValue();
                    if(msg.equals("SUCCESS")){
                        long total = Long.parseLong(nodeList.item(0).getAttributes().getNamedItem("totalquota").getNodeValue());
                        long used = Long.parseLong(nodeList.item(0).getAttributes().getNamedItem("usedquota").getNodeValue());
                        JSONObject space=new JSONObject();
                        space.put("Used",used);
                        space.put("Total",total);
                        if(delegate!=null)
                            delegate.onSuccess(space.toString());
                    }
                    else
                        if(delegate!=null)
                            delegate.onFailure();
                }

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFailure();
            } catch (IOException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFailure();
            } catch (SAXException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFailure();
            } catch (JSONException e) {
                e.printStackTrace();
                if(delegate!=null)
                    delegate.onFailure();
            }
        }
    }
    @Override
    protected void handleResponse(int opCode, FileObj file) {
        // A failed setup step ends the pending browse or quota request, as a failed configuration does.
        if (opCode >= IDriveRequestCode.sGetServerAddress.getValue()) {
            if (delegate != null) {
                if (spaceRequested) delegate.onFailure(); else delegate.onFolderLoaded();
            }
        } else {
            // Every code below sGetServerAddress's value keeps the base class handling.
            super.handleResponse(opCode, file);
        }
    }

    @Override
    public boolean isAvailable() {
        // Reports the service as available without making any request.
        return true;
    }

    @Override
    public String getProviderName() {
        return "iDrive";
    }
    /**
     * The lookup goes to a fixed host because serverHost is not known yet; its reply is handled
     * under sGetServerAddress.
     */
    private void requestServerAddress(){
        URL uri = myApp.toUrl("https://evs.idrive.com/evs/getServerAddress");
        startRequest(uri,IDriveRequestCode.sGetServerAddress.getValue(),this.buildBody(""),null,"POST",null);
    }
    /**
     * Needs serverHost to be set; its reply decides between browsing, fetching the quota and
     * calling configureAccount.
     */
    private void validateAccount(){
        URL uri = myApp.toUrl(String.format("https://%s/evs/validateAccount",this.serverHost));
        startRequest(uri,IDriveRequestCode.sCheckAccountValidation.getValue(),this.buildBody(""),null,"POST",null);
    }
    /**
     * Sent only when validation did not report SET; the extra enctype=default parameter follows
     * the credentials.
     */
    private void configureAccount(){
        URL uri = myApp.toUrl(String.format("https://%s/evs/configureAccount",this.serverHost));
        startRequest(uri,IDriveRequestCode.sConfigureAccount.getValue(),this.buildBody("enctype=default"),null,"POST",null);
    }
    // Ends the pending browse or quota request when a setup reply cannot be read.
    private void notifySetupFailed(){
        if (delegate != null) {
            if (spaceRequested) delegate.onFailure(); else delegate.onFolderLoaded();
        }
    }
    /**
     * The listing reply comes back under the sGetUserInfo code and is parsed into availableFiles.
     */
    private void browseFolder(String sPath) {
        URL uri = myApp.toUrl(String.format("https://%s/evs/browseFolder", serverHost));
        String data="p="+Uri.encode(sPath);
        startRequest(uri, SugarSyncOperation.sGetUserInfo.getValue(), buildBody(data), null, "POST", null);
    }

    // Every request carries the account's user id and password ahead of its own parameters.
    private String buildBody(String content){
        // Credentials always come first: content "p=%2Fa" gives uid=…&pwd=…&p=%2Fa, while empty
        // content gives just the two credential fields with no trailing ampersand.
        String mainBody="uid="+Uri.encode(credentials.getUserID())+"&"+"pwd="+Uri.encode(credentials.getPassword());
        if( content.length()!=0)
            mainBody+="&"+content;

        return mainBody;
    }

    // Parser factory that refuses doctype declarations, so responses cannot pull in external entities.
    private static DocumentBuilderFactory newSecureFactory(){
        DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Not every parser knows this feature; entity expansion stays disabled.
        }
        return factory;
    }
    /**
     * Codes for the three setup steps. handleResponse routes every code at or above
     * sGetServerAddress's value to the setup failure path, so these codes must stay at or above
     * it. They must also differ from every SugarSyncOperation value, because onSuccess checks them
     * first.
     */
    public enum IDriveRequestCode {
        sGetServerAddress(100),
        sCheckAccountValidation(101),
        sConfigureAccount(102);

        private int code;

        IDriveRequestCode(int c) {
            code = c;
        }

        public int getValue() {
            return code;
        }
    }

}
