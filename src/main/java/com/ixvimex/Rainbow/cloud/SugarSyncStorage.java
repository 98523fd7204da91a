/*
 * Runs each storage operation in two steps: it places an operation-specific callback on the
 * credential object, then calls ensureValidToken. Replies come back through the ResponseListener
 * methods, told apart by operation number. onSuccess reads reply bodies: XML listings become
 * FileObj lists that go to addSortedFiles and then delegate.onFolderLoaded, and quota XML becomes
 * a JSON string with Used and Total. onResponse reads reply headers: it builds the PUT upload
 * request for a new file and records the Location of a new folder. For folder creation, onResponse
 * must store that Location before onSuccess reads it for the same operation.
 */
package com.ixvimex.Rainbow.cloud;

import android.util.Log;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.sugarSyncCredentialObj;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;
import com.ixvimex.Rainbow.network.ResponseListener;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps the credential object here; searchingPath, workingFolder, connection, ready, multiSelect
 * and the delegates are not declared in this class and come from its superclass.
 */
public class SugarSyncStorage extends CloudService implements ResponseListener {
	
	// Represents the sugar sync credential instance
	private sugarSyncCredentialObj credentials;
	
    private String refreshTokenLocation;    
    
    /**
     * The Location header from the last create-folder reply, or empty when that reply had none;
     * onResponse writes it and onSuccess reads it.
     */
    private String pendingFolderRef;
    /**
     * When true, a listing reply is read as a fixed set of named top-level areas instead of
     * collection and file entries.
     */
    boolean magicBriefcase;
	
	/**
	 * Leaves credentials unset, and ready and multiSelect at their defaults.
	 */
	public SugarSyncStorage() {}
	
	/**
	 * Marks the service ready and turns off multi-selection.
	 */
	public SugarSyncStorage(sugarSyncCredentialObj credentialObj)
	{
		credentials = credentialObj;
		
		refreshTokenLocation = credentials.getSugarSyncRefreshTokenLocation();
		
		ready = true;
		multiSelect = false;
	}
	
	/** The access token's Location as the credential holds it now, after any refresh. */
	String accessTokenLocation() {
		return credentials.getSugarSyncAccessTokenLocation();
	}

	@Override
	public void loadFolder(String path) {		
		// Both fields take the path before the token check; isAvailable later reads searchingPath.
		this.searchingPath = this.workingFolder = path;
		
		// Every operation below follows this order: set the callback with its arguments first,
		// then call ensureValidToken.
		credentials.setmCallback(new SugarSyncUserInfoAuthCallback(this, path));
		credentials.ensureValidToken();
	}
	
	@Override
	public void createFolder(String fileName, String fileRef) {
		credentials.setmCallback(new SugarSyncCreateFolderCallback(this, fileRef, fileName));
		credentials.ensureValidToken();
	}

	@Override
	public void deleteFile(FileObj file) {
		credentials.setmCallback(new SugarSyncDeleteFileCallback(this, file));
		credentials.ensureValidToken();
	}

	@Override
	public void deleteFolder(FileObj file) {
		credentials.setmCallback(new SugarSyncDeleteFolderCallback(this, file));
		credentials.ensureValidToken();
	}
	
	@Override
	public void downloadFile(FileObj file) {		
		credentials.setmCallback(new DownloadUrlAuthCallback(this, file));
		credentials.ensureValidToken();
	}

	@Override
	public void updateFile(FileObj file) {
		credentials.setmCallback(new FolderDataFetcher(this, file));
		credentials.ensureValidToken();
	}
	
	@Override
	public void moveFile(FileObj file, String targetPath) {
		
		// A move goes through the upload callback, with the target path passed along.
		credentials.setmCallback(new SugarSyncUploadFileCallback(this, file, targetPath));
		credentials.ensureValidToken();
	}	

	@Override
	public void renameFile(FileObj file, String newFileName) {
		credentials.setmCallback(new RenameFileCallback(this, file, newFileName));
		credentials.ensureValidToken();
	}

	@Override
	public boolean isAvailable() {
		// False only at the root. After loadFolder("/") this returns false, and after
		// loadFolder("/docs") it returns true. searchingPath must already be set.
		return !searchingPath.equals("/");
	}

	@Override
	public genericCredentialObj getCredentials()
	{
		return credentials;
	}
	
	public HttpRequest getConnectCon()
	{
		return connection;
	}
	
	public void setConnectCon(HttpRequest connection)
	{
		this.connection = connection;
	}
	
	public String getWorkingFolder()
	{
		return workingFolder;
	}
	
	public void setWorkingFolder(String workingFolder)
	{
		this.workingFolder = workingFolder;
	}
	
	@Override
	public void getUserSpace() {
		credentials.setmCallback(new SugarSyncUsedSpaceCallback(this));
		credentials.ensureValidToken();
	}
	
	@Override
	public void onSuccess(int operationNumber, byte[] response, FileObj connectFile) {		
		// Each branch matches one operation number, and a number matching none of them is ignored.
		// Create-file replies are handled only in onResponse.
		if (operationNumber == SugarSyncOperation.sGetUserInfo.getValue())
		{
			try {
                String text = new String(response, "UTF-8");
                
                // The old listing is cleared first, so an empty reply leaves an empty list. The
                // early return still hands it to addSortedFiles and the delegate.
                availableFiles.clear();
                
                if (text.getBytes().length == 0)
                {
                	addSortedFiles(new ArrayList<FileObj>(), new ArrayList<FileObj>());
                	delegate.onFolderLoaded();
                	return; // Nothing to process, just show empty
                }
            	
        		ArrayList<FileObj> files = new ArrayList<FileObj>();
        		ArrayList<FileObj> folders = new ArrayList<FileObj>();
    			
            	// A new factory is made for each reply, so the feature setting applies only to
            	// this parse.
            	DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            	try {
            		// Refuse DTDs so that external entities are never resolved
            		documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            	}
            	catch (ParserConfigurationException e) {
            		// Not every platform parser supports this feature
            	}
                DocumentBuilder builder;
                
				try {
                    builder = documentFactory.newDocumentBuilder();
                    StringReader reader = new StringReader(text);
                    InputSource source = new InputSource(reader);
                    Document doc = builder.parse(source);
                    
                    // Each area is looked up by its tag, and the first matching element's text
                    // gives its reference.
                    if (magicBriefcase)
                    {
                    	// The two arrays are parallel: the tag at index i pairs with the display
                    	// name at index i, so albums becomes "Albums".
                    	String[] files2 = new String[] {"magicBriefcase", "albums", "mobilePhotos", "workspaces", "syncfolders", "webArchive"};
                    	String[] filesNames = new String[] {"Magic Briefcase", "Albums", "Mobile Photos", "Workspaces", "Sync Folders", "Web Archive"};
                    	

            			for (int i = 0; i < files2.length; i++)
            			{
                    		String fileN = files2[i];
                        	NodeList n2 = doc.getElementsByTagName(fileN);
                        	                           
                            // An area missing from the reply is skipped, so the list holds only
                            // the areas present.
                            if (n2 == null || n2.getLength() == 0)
                            	continue;
                            
            				FileObj file = new FileObj();					
    						file.fileName = filesNames[i];
    						file.description = "";
    						file.isDirectory = false;    						
    							
    						// The text of the first child node of the first matching element fills
    						// both sourcePath and targetPath.
    						file.sourcePath = n2.item(0).getChildNodes().item(0).getNodeValue(); // file sugar url
    						file.targetPath = n2.item(0).getChildNodes().item(0).getNodeValue(); // file sugar url    							
    						file.uuid = generateId();
    						
    						file.fileSize = 0;
    						
    						// isDirectory was set false just above, so each area goes into the
    						// files list.
    						if (file.isDirectory)
                        		folders.add(file);
                        	else
                        		files.add(file);     
        				}
                    }
                    else
                    {
                    	// Let's add normal folders first
                    	NodeList n2 = doc.getElementsByTagName("collection");
                    	
                        // A reply with no collection elements simply adds none.
                        if (n2 != null && n2.getLength() != 0)
                        {
                        	int fileCount = n2.getLength();
                    		FileObj file = null;
                        	
                    		for (int i = 0; i < fileCount; i++)					
                    		{
                    			file = new FileObj();
        						
        						// Only the ref child sets targetPath, alongside sourcePath. The
        						// displayName and ref checks only fill their own fields.
        						for (int j = 0; j < n2.item(i).getChildNodes().getLength(); j++)
        						{
        							// Process file nodes here.                							
        							if (n2.item(i).getChildNodes().item(j).getNodeName().equals("displayName"))
        								file.fileName = n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue();
        							
        							if (n2.item(i).getChildNodes().item(j).getNodeName().equals("ref"))
        							{
        								file.sourcePath = n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue(); // file sugar url
        								file.targetPath = n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue();
        							}
        						} 
        						
        						file.description = "";
        						// Collections get isDirectory false and land in files; file
        						// entries below get true and land in folders.
        						file.isDirectory = false;
        						   									                        								            						            					            						
                            	file.uuid = generateId();
                            	file.fileSize = 0;
                            	
                            	if (file.isDirectory)
                            		folders.add(file);
                            	else
                            		files.add(file);      							         							                                
                    		}                 			
                        }
                    	
                    	// Let's add the files now
                    	n2 = doc.getElementsByTagName("file");
                    	
                        if (n2 != null && n2.getLength() != 0)
                        {
                        	int fileCount = n2.getLength();
                    		FileObj file = null;
                        	
                    		for (int i = 0; i < fileCount; i++)					
                    		{
                    			file = new FileObj();
        						
        						// Each child element is matched by name, and a child that is
        						// absent leaves its field at the FileObj default.
        						for (int j = 0; j < n2.item(i).getChildNodes().getLength(); j++)
        						{
        							// Process file nodes here.                							
        							if (n2.item(i).getChildNodes().item(j).getNodeName().equals("displayName"))
        								file.fileName = n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue();
        							
        							if (n2.item(i).getChildNodes().item(j).getNodeName().equals("ref"))
        							{
        								file.sourcePath = n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue(); // file sugar url
                                        file.targetPath = n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue();                							
        							}
        							
        							// A size of 2048 gives the description "2048 bytes" and a
        							// fileSize of 2048.
        							if (n2.item(i).getChildNodes().item(j).getNodeName().equals("size"))
        							{        								
        								file.description = String.format("%s bytes", n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue());
        								file.fileSize = Long.parseLong(n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue());
        							}
        							
        							// The single lastModified value fills both dates, parsed with
        							// a millisecond pattern that ends in a literal Z.
        							if (n2.item(i).getChildNodes().item(j).getNodeName().equals("lastModified"))
        							{ 
        								file.showCreatedDate = true;
        								file.showModifiedDate = true;
        								
        								file.createdDate = file.parseDate(n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        								file.modifiedDate = file.parseDate(n2.item(i).getChildNodes().item(j).getChildNodes().item(0).getNodeValue(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        							}
        						} 
        						
        						file.isDirectory = true;                							
        						    									                        								            						            					            						
                            	file.uuid = generateId();                            	
                            	
                            	// isDirectory is always true at this point, so every file entry is
                            	// added to folders.
                            	if (file.isDirectory)
                            		folders.add(file);
                            	else
                            		files.add(file);      							         							                                
                    		}                 			
                        }
                    }
				}
                catch (ParserConfigurationException e) {
                	// Parse errors are only logged; execution falls through to show what was
                	// collected.
                	e.printStackTrace();
                }
                catch (SAXException e) {
                	e.printStackTrace();
                }
                catch (IOException e) {
                	e.printStackTrace();
                }
                
                // Whatever was parsed is shown, even after a parse error
                addSortedFiles(files, folders);
    			
            	delegate.onFolderLoaded();
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				if (delegate != null)
					delegate.onFolderLoaded();
			}
		}
		else if (operationNumber == SugarSyncOperation.sCreateFolder.getValue())
		{
			// An empty value means the create-folder reply carried no Location header, and that is
			// reported as a failure.
			if (pendingFolderRef.length() != 0)
			{
				delegate.onSuccess(pendingFolderRef);
			}
			else
			{
				delegate.onFailure();
			}
		}
		else if (operationNumber == SugarSyncOperation.sDeleteFolder.getValue())
		{
			// Deletion reports success with an empty string and no data from the reply.
			if (delegate != null)
				delegate.onSuccess("");
		}
		else if (operationNumber == SugarSyncOperation.sRenameFile.getValue())
		{
			// Rename reports success the same way, with an empty string.
			if (delegate != null)
				delegate.onSuccess("");
		}
		else if (operationNumber == SugarSyncOperation.sGetUsedSpace.getValue()) {
            // Every parse or JSON error below ends in delegate.onFailure when a delegate is set.
            try {
                String text = new String(response, "UTF-8");                
            	
            	DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            	try {
            		// Refuse DTDs so that external entities are never resolved
            		documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            	}
            	catch (ParserConfigurationException e) {
            		// Not every platform parser supports this feature
            	}
                DocumentBuilder builder = documentFactory.newDocumentBuilder();
                StringReader reader = new StringReader(text);
                InputSource source = new InputSource(reader);
                Document doc = builder.parse(source);  
                
                // Only the children of the first user element are searched, for both the username
                // and the quota.
                NodeList collectionNodes = doc.getElementsByTagName("user").item(0).getChildNodes();
                
                // Process username
            	if (credentials.getName().length() == 0)
            	{
	                for (int i = 0; i < collectionNodes.getLength(); i++)
	                {
	                	if (collectionNodes.item(i).getNodeName().equals("username"))
	                	{
	                		NodeList quotaNodes = collectionNodes.item(i).getChildNodes();
	                		
	                		if (quotaNodes.getLength() == 1)
	                		{
	                			String userName = quotaNodes.item(0).getNodeValue();
	                			
	                			// The name is saved under this provider's name and the
	                			// credential's id.
	                			myApp.setCloudUserName(getProviderName(), credentials.getiD(), userName);	                			
	                		}
	                	}
	                }   
            	}
                
                // Now, let's process the quota
                for (int i = 0; i < collectionNodes.getLength(); i++)
                {
                	if (collectionNodes.item(i).getNodeName().equals("quota"))
                	{
                		NodeList quotaNodes = collectionNodes.item(i).getChildNodes();
                		// A missing limit or usage element leaves that value at 0. With limit
                		// 5000000000 and usage 1200000000, the JSON holds Used 1200000000 and
                		// Total 5000000000.
                		long used = 0, total = 0;
                		
                		for (int j = 0; j < quotaNodes.getLength(); j++)
                		{
                			if (quotaNodes.item(j).getNodeName().equals("limit"))
                			{
                				total = Long.parseLong(quotaNodes.item(j).getChildNodes().item(0).getNodeValue());                				
                			}
                			else if (quotaNodes.item(j).getNodeName().equals("usage"))
                			{
                				used = Long.parseLong(quotaNodes.item(j).getChildNodes().item(0).getNodeValue());
                			}                			
                		}
                		
        				JSONObject obj = new JSONObject();
        				obj.put("Used", used);
        				obj.put("Total", total);
                		
        				// Each quota element sends its own result, so a reply with none sends
        				// nothing.
        				if (delegate != null)
                			delegate.onSuccess(obj.toString());
                	}
                }
			}
            catch (ParserConfigurationException e) {
            	e.printStackTrace();
            	
            	if (delegate != null)
            		delegate.onFailure();
            }
            catch (IOException e) {
				e.printStackTrace();

				if (delegate != null)
            		delegate.onFailure();                			
			}
            catch (SAXException e) {
				e.printStackTrace();
				
				if (delegate != null)
            		delegate.onFailure();                			
			} catch (JSONException e) {
				e.printStackTrace();

				if (delegate != null)
            		delegate.onFailure();                			
			}
		}
	}

	@Override
	public void onResponse(Map<String, List<String>> responseHeaders, int responseCode, int operationNumber, FileObj responseFile) {
		// Only create-file and create-folder replies are handled here, from their headers; other
		// operation numbers are ignored.
		if (operationNumber == SugarSyncOperation.sCreateFile.getValue())
		{
			// Upload the file			
			if (responseHeaders.get("Location") != null)
			{					
				// The upload target is the new file's Location with "/data" appended, so a
				// Location L becomes L/data.
				URL fileLocation = myApp.toUrl(String.format("%s/data", responseHeaders.get("Location").get(0)));
				
				HashMap<String, String> headers = new HashMap<String, String>(4);
				    		
			    headers.put("User-Agent", "Rainbow");
		        headers.put("Content-Type", "application/xml; charset=UTF-8");
		        // The length comes from the FileObj, so a fileSize of 2048 gives "2048".
		        headers.put("Content-Length", String.format("%d", responseFile.fileSize));
		        // The Authorization header carries the access token the credentials hold now.
		        headers.put("Authorization", accessTokenLocation());
				
		        com.ixvimex.Rainbow.http.HttpRequest request = new com.ixvimex.Rainbow.http.HttpRequest();
		        
				request.setUrl(fileLocation);
				request.setMethod("PUT");
				request.setHeaders(headers);
				// hasBody is set but no body bytes are attached; the request goes to the transfer
				// delegate with true.
				request.setHasBody(true);
				
				transferDelegate.onFileReady(responseFile, request, true);
			}
			else
			{
				// Without a Location header, the code and headers are logged and the transfer
				// delegate gets a null request and false.
				Log.d("ss", "code " + responseCode);
				Log.d("ss", "header " + responseHeaders);
				
				transferDelegate.onFileReady(responseFile, null, false);
			}
		}
		else if (operationNumber == SugarSyncOperation.sCreateFolder.getValue())
		{
			// Only the folder reference is recorded here; onSuccess for the same operation reports
			// it to the delegate.
			if (responseHeaders.get("Location") != null)
			{					
				pendingFolderRef = responseHeaders.get("Location").get(0);
			}
			else
			{
				pendingFolderRef = "";
			}
		}
	}

	@Override
	public String getProviderName() {
		return "sugarSync";
	}
	
	@Override
	public SugarSyncStorage clone() throws CloneNotSupportedException {
		return (SugarSyncStorage)super.clone();
	}
}
