/*
 * Collects files chosen across connected cloud accounts, grouped per account, and turns them into
 * an encrypted share link. addItem, isDuplicate and fitsSizeLimit keep the selection and its
 * running size. startSharing stores the context, fragment manager and basket listener, then asks
 * each account's cloud service to update every selected file, with a ShareEntryCallback as
 * delegate. prepareShareLink turns downloadItems into the files JSON and opens the dialogs,
 * requestBackboneUrl sends a request answered through ShareKeyCallback, and sendEncryptedLink
 * posts the encrypted JSON with ShareCodeCallback. startSharing must run before the dialog and
 * toast methods, since they use what it stores.
 */
package com.ixvimex.Rainbow.sharelink;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;
import com.ixvimex.Rainbow.basket.ShareBasketFragment;
import com.ixvimex.Rainbow.cloud.CloudService;
import com.ixvimex.Rainbow.dialogs.ProgressDialogFragment;
import com.ixvimex.Rainbow.dialogs.ShareDialogFragment;
import com.ixvimex.Rainbow.dialogs.YesNoDialogFragment;
import com.ixvimex.Rainbow.download.DownloadItem;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.network.HttpRequest;

import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager
{
	private ArrayList<SearchResult> selectedItems = new ArrayList<SearchResult>();	
	/**
	 * Selected results are keyed by itemPath, which startSharing matches against a connected
	 * credential's ID. Every list holds at least one entry, because addItem only creates a list
	 * when it adds to it.
	 */
	private HashMap< String, ArrayList<SearchResult> > itemsByAccount = new HashMap<String, ArrayList<SearchResult>>();
	
	/**
	 * fitsSizeLimit checks against this upper bound; it is public, so it can be changed after
	 * construction.
	 */
	public long maxTotalSize;
	/**
	 * Running sum of fileDetails.fileSize over the added items; only clearSelection and
	 * setActualSize reset it.
	 */
	private long actualSize;
	private Context context;
	private FragmentManager fragmentManager;
	private ShareBasketFragment listener;
	
	/**
	 * Visible to the package; this class only clears and reads it, and prepareShareLink reports
	 * entries with an empty URL as failed.
	 */
	ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
	ProgressDialogFragment waitDialog = new ProgressDialogFragment();
	/**
	 * expireTime and password are not assigned in this class; sendEncryptedLink sends them as they
	 * are, and shareByEmail reads password's length, so both must be set first.
	 */
	long expireTime;
	String password;
	/**
	 * Serialized files JSON from prepareShareLink, which sendEncryptedLink encrypts; a JSON
	 * failure leaves the previous value in place.
	 */
	private String filesJson;
	
	public ShareManager()
	{
		// One progress dialog is reused for the whole flow; requestBackboneUrl later replaces this
		// text.
		waitDialog.setTextDescription("Please wait ...");
		
		//max size allowed for sharing, 100 MB
		maxTotalSize = 100 * 1024 * 1024;
		actualSize = 0;
	}
	
	public long getActualSize()
	{
		return actualSize;
	}
	
	/**
	 * Returns the live map, so changes made through it affect this selection.
	 */
	public HashMap< String, ArrayList<SearchResult> > getOrganizedDic()
	{
		return itemsByAccount;
	}
	
	public void setActualSize(long actualSize)
	{
		this.actualSize = actualSize;
	}
	
	/**
	 * Replaces the map without recomputing actualSize; setActualSize must be used to keep the two
	 * in step.
	 */
	public void setOrganizedDic(HashMap< String, ArrayList<SearchResult> > organizedDic)
	{
		itemsByAccount = organizedDic;
	}

	/**
	 * Shows the progress dialog and sends a request carrying the device ID; the response goes to a
	 * ShareKeyCallback that holds this manager.
	 */
	final void requestBackboneUrl()
	{				
		waitDialog.setTextDescription("Please wait as the files are being encrypted");
		waitDialog.showProgress();
		
		URL backboneUrl = myApp.createUrl(String.format("https://www.filelink.example/backbone.php?deviceID=%s",
				myApp.getDeviceID()));
		
		new HttpRequest(backboneUrl, new ShareKeyCallback(this));
	}
	
	/**
	 * Uses the context stored by startSharing.
	 */
	final void showConnectionError()
	{
		Toast.makeText(context,
				"Something went wrong and we could not connect to our server. Please try again in a while.",
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The ShareExpiryCallback holds this manager, and the dialog is shown through the fragment
	 * manager stored by startSharing.
	 */
	final void showShareLinkDialog()
	{
		ShareDialogFragment shareDialog = new ShareDialogFragment();		
		shareDialog.setmCallback(new ShareExpiryCallback(this));		
		shareDialog.show(fragmentManager.beginTransaction(), "sharelink_dialog");
	}
	
	/**
	 * The check is inclusive: with actualSize at 90 MB, a 10 MB file fits and lands exactly on the
	 * 100 MB limit, while an 11 MB file does not. Nothing is added here; addItem does that
	 * separately.
	 */
	public boolean fitsSizeLimit(SearchResult newItem)
	{
		if (actualSize + newItem.fileDetails.fileSize <= maxTotalSize)
			return true;
		else
			return false;				
	}
	
	final void prepareShareLink()
	{
		waitDialog.stopSpinner();
		
		StringBuilder filesError = new StringBuilder();
		
		try
		{
			JSONObject filesObj = new JSONObject();
			// This local array shadows the filesJson field, which receives the whole object's text
			// below.
			JSONArray filesJson = new JSONArray();
						
			for (int i = 0; i < downloadItems.size(); i ++)
			{
				DownloadItem item = downloadItems.get(i);
				
				// An empty URL marks a file without a link. It is left out of the JSON and named
				// in the error text instead, so a.txt and b.jpg become "a.txt, b.jpg".
				if (item.getUrl().length() != 0)
				{
					JSONObject fileJson = new JSONObject();					
					fileJson.put("Name", item.getFileName());
					fileJson.put("Url", item.getUrl());
					fileJson.put("Size", item.getActualSize());
					
					// The Header key is left out entirely when there is no header.
					if (item.getHeader() != null)
						fileJson.put("Header", item.getHeader());
					
					// Each file gets a fresh random ID, so running this method again gives
					// different IDs.
					fileJson.put("ID", UUID.randomUUID().toString());
					filesJson.put(fileJson);					 
				}
				else
				{
					if (filesError.length() == 0)
						filesError.append(item.getFileName());
					else
						filesError.append(", " + item.getFileName());
				}
			}
			
			filesObj.put("Files", filesJson);			
			this.filesJson = filesObj.toString();
		}	
		catch (JSONException e)
		{	
			e.printStackTrace();
		}	
		
		// If any file failed, the user must answer a yes/no dialog that cannot be cancelled and is
		// handled by BasketViewCallback; otherwise the expiry dialog opens at once.
		if (filesError.length() != 0)
		{
			YesNoDialogFragment choiceDialog = new YesNoDialogFragment();
			choiceDialog.setTextDialog("Error");
			choiceDialog.setTextDescription(String.format("We could not get the download link for the following files: %s. " +
					"Would you like to proceed", filesError));
			choiceDialog.setmCallback(new BasketViewCallback(this));
			choiceDialog.setCanCancel(false);
			choiceDialog.show(fragmentManager.beginTransaction(), "sharelink_error");
		}
		else		
			showShareLinkDialog();
	}
	
	/**
	 * Return true if the file has been added in the selection
	 */		
	public boolean isDuplicate(SearchResult newSelectedItemResult)
	{
		boolean isDuplicate = false;
		
		// Only items under the same itemPath key are compared, and a key with no list means no
		// duplicate.
		Object itemsList = itemsByAccount.get(newSelectedItemResult.itemPath);		
		if (itemsList == null)		
			return isDuplicate;
		
		ArrayList<SearchResult> items = itemsByAccount.get(newSelectedItemResult.itemPath);
		for (int j = 0; j < items.size(); j ++)
		{
			SearchResult result = items.get(j);
			
			FileObj oldFile = result.fileDetails;
			// Every listed field must match; fileSize is not among them, so two entries that
			// differ only in size count as duplicates.
			if (oldFile.fileName.equals(newSelectedItemResult.fileDetails.fileName) &&
					oldFile.createdDate.equals(newSelectedItemResult.fileDetails.createdDate) &&
					oldFile.modifiedDate.equals(newSelectedItemResult.fileDetails.modifiedDate) &&
					oldFile.isDirectory == newSelectedItemResult.fileDetails.isDirectory &&
					oldFile.description.equals(newSelectedItemResult.fileDetails.description) &&
					oldFile.sourcePath.equals(newSelectedItemResult.fileDetails.sourcePath) &&
					result.folderPath.equals(newSelectedItemResult.folderPath) &&
					result.folderName.equals(newSelectedItemResult.folderName) &&
					result.itemPath.equals(newSelectedItemResult.itemPath))
			{
				isDuplicate = true;
				break;
			}
		}
		
		return isDuplicate;
	}
	
	/**
	 * Empties the selection and resets the size; downloadItems is left as it is until the next
	 * startSharing clears it.
	 */
	public void clearSelection()
	{	
		itemsByAccount.clear();
		actualSize = 0;
	}
	
	/**
	 * Adds the size and appends the item without checking for duplicates or the limit; isDuplicate
	 * and fitsSizeLimit are separate calls.
	 */
	public void addItem(SearchResult item)
	{
		this.actualSize += item.fileDetails.fileSize;
		
		if (itemsByAccount.get(item.itemPath) == null)
		{
			ArrayList<SearchResult> items = new ArrayList<SearchResult>();
			items.add(item);
			
			itemsByAccount.put(item.itemPath, items);
		}					
		else
			itemsByAccount.get(item.itemPath).add(item);
	}
	
	public void startSharing(Context context, FragmentManager fragmentManager, ShareBasketFragment listener)
	{
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.listener = listener;
		waitDialog.showProgress();
		
		ArrayList<CloudService> serviceObjList = new ArrayList<CloudService>();
		// Entries from an earlier share are dropped before the new run.
		this.downloadItems.clear();
		
		// The keys are copied to an array, so clearSelection in the failure branch does not
		// disturb the iteration before the break.
		String[] keySet = this.itemsByAccount.keySet().toArray(new String[this.itemsByAccount.size()]);
		
		for (int i = 0; i < keySet.length; i ++)
		{						
			ArrayList<SearchResult> items = this.itemsByAccount.get(keySet[i]);
			
			SearchResult firstItem = items.get(0);			
			// The first item's folderName picks the credential group and its itemPath picks the
			// connected account for the whole list.
			genericCredentialBO credentialBO = myApp.getServicesCredentials().get(firstItem.folderName);
			genericCredentialObj credentialObj = null;
			
			for (int j = 0; j < credentialBO.getConnectedList().size(); j ++)
			{
				genericCredentialObj tempObj = credentialBO.getConnectedList().get(j);
				
				if (tempObj.getiD().equals(firstItem.itemPath))
				{
					credentialObj = tempObj;								
					break;
				}
			}
			
			if (credentialObj != null)
			{
				CloudService service = credentialObj.createProvider();
				serviceObjList.add(service);

				for (int j = 0; j < items.size(); j ++)
				{
					SearchResult item = items.get(j);
					
					// Each item gets its own ShareEntryCallback, all sharing serviceObjList, and
					// the delegate is set before each updateFile call.
					service.setShareDelegate(new ShareEntryCallback(this, serviceObjList));
					service.updateFile(item.fileDetails);
				}
			}
			else
			{
				// Accounts handled earlier in this loop have already had updateFile called on
				// their items.
				clearSelection();		
				serviceObjList.clear();
				waitDialog.stopSpinner();
				Toast.makeText(context, "Something went wrong. Please try again, and if it persists contact the support team. Thank you",
						Toast.LENGTH_LONG).show();
				// the selection was cleared, so the remaining accounts cannot be processed
				break;
			}
		}				
	}
	
	/**
	 * Sums the list sizes across all accounts; the result is 0 when nothing is selected.
	 */
	public int countItems()
	{
		int totalItems = 0;
		
		String[] keySet = itemsByAccount.keySet().toArray(new String[itemsByAccount.size()]);
		
		for (int i = 0; i < keySet.length; i ++)
		{
			totalItems += this.itemsByAccount.get(keySet[i]).size(); 
		}
		
		return totalItems;
	}
		
	/**
	 * code is sent as given; publicKeyEncoded must be Base64 of an X.509-encoded RSA public key.
	 */
	final void sendEncryptedLink(String publicKeyEncoded, final String code)
	{
		try
		{
			byte[] publicKeyBytes = Base64.decode(publicKeyEncoded, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
			
			// Uses OAEP with SHA-1 through the BC provider; a missing provider or padding lands in
			// the catch blocks below.
			Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			
			// the files JSON is encrypted in chunks of 20 characters
			int nrChunks = filesJson.length() / 20;
			
			// Rounds up: 45 characters give 45 / 20 = 2, and since 40 < 45 a third chunk is added;
			// 40 characters stay at 2 chunks.
			if ((nrChunks * 20) < filesJson.length())
				nrChunks++;
			
			ArrayList<String> chunks = new ArrayList<String>(); 
			
			for (int i = 0; i < nrChunks; i ++)
			{
				int positionStart = i * 20;
				
				int chunkLength;
				
				// The last chunk takes the remainder: for 45 characters, chunk 2 starts at 40 with
				// length 5; for 40 characters, chunk 1 has length 40 - 20 = 20.
				if (((i + 1) * 20) < filesJson.length())
					chunkLength = 20;
				else
					chunkLength = filesJson.length() - (i * 20);
					
				chunks.add(filesJson.substring(positionStart, positionStart + chunkLength));
			}
							
			ArrayList<String> encryptedChunks = new ArrayList<String>();
			
			for (int j = 0; j < chunks.size(); j ++)
			{		
				// Each chunk is encrypted on its own and Base64-encoded without line breaks, and
				// since Base64 has no commas, the comma join below stays splittable.
				encryptedChunks.add(new String(Base64.encode(cipher.doFinal(chunks.get(j).getBytes()), Base64.NO_WRAP)));
			}
						
			StringBuffer links = new StringBuffer();
						
			for (int j = 0; j < encryptedChunks.size(); j ++)
			{
				if (links.length() > 0)
					links.append("," + encryptedChunks.get(j));
				else
					links.append(encryptedChunks.get(j));
			}
			
			JSONObject dataJson = new JSONObject();
			dataJson.put("Code", code);
			dataJson.put("File", links);
			dataJson.put("RSshare", "mine");
			dataJson.put("Expire", expireTime);
			dataJson.put("Password", this.password);
						
			// AccountID is added only when the account id is non-zero.
			if (myApp.accountInfo.id != 0)
				dataJson.put("AccountID", myApp.accountInfo.id);
			
			URL shareUrlFile = myApp.createUrl(String.format("https://www.filelink.example/backboneNew.php?deviceID=%s", myApp.getDeviceID()));
										
			// The whole JSON is URI-encoded after "data=" and posted, and the reply goes to
			// ShareCodeCallback.
			new HttpRequest(shareUrlFile, new ShareCodeCallback(this), 
					"data=" + android.net.Uri.encode(dataJson.toString()), null, "POST");
		}		
		catch (JSONException e)
		{
			// Every failure, from JSON errors to key or cipher errors, gets the same stack trace
			// and toast, and nothing is sent.
			e.printStackTrace();
			showConnectionError();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
			showConnectionError();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			showConnectionError();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			showConnectionError();
		}
		catch (NoSuchProviderException e)
		{
			e.printStackTrace();
			showConnectionError();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
			showConnectionError();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
			showConnectionError();
		}
		catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
			showConnectionError();
		}
	}

	void shareByEmail(String code)
	{
		// Builds an HTML email with the code in the link; a non-empty password is URI-encoded and
		// then HTML-escaped as the p parameter.
		StringBuilder emailBody = new StringBuilder();
		emailBody.append("<span style='font-size:13px;'>Click on the link to download the file(s)<BR>");
		
		if (password.length() == 0)
		{
			emailBody.append(String.format("<a href='https://www.filelink.example?code=%s'>Download files</a>", code));
		}
		else
		{
			emailBody.append(String.format("<a href='https://www.filelink.example?code=%s&p=%s'>Download files</a>", code,
					TextUtils.htmlEncode(android.net.Uri.encode(password))));
		}
		
		//write the link for the email client which does not support hyperlinks
		if (password.length() == 0)
		{
			emailBody.append(String.format("<BR>If the above link is not clickable, copy-paste the next URL on your browser <BR>" +
					"https://www.filelink.example?code=%s", code));
		}
		else
		{
			emailBody.append(String.format("<BR>If the above link is not clickable, copy-paste the next URL on your browser <BR>" +
					"https://www.filelink.example?code=%s&p=%s", code, TextUtils.htmlEncode(android.net.Uri.encode(password))));
		}
		
		// expireTime is treated as seconds, and integer division truncates: 86400 gives 24 and
		// 5400 gives 1.
		emailBody.append(String.format("<BR><BR>This link will expire after %d hour(s)", expireTime / 3600)).
					append("<p style='font-size:10px;margin-top:5px;'>The \"Rainbow - sync your data between cloud services\" application is required to download the files on a mobile device</p>");
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		// Html.fromHtml turns the markup into styled text for EXTRA_TEXT.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody.toString()));
		context.startActivity(myApp.createChooser(emailIntent, "Please choose the email client to email the link"));
		
		// The basket is emptied and hidden as soon as the chooser is started, whatever the user
		// picks there.
		clearSelection();		
		listener.hideBasket();
	}	
}
