/*
 * Builds one DownloadItem per basket entry as each reply arrives, then triggers the share link
 * once every entry has answered. A success records the URL, account, optional header and size. A
 * failure records only the file name with an empty URL.
 */
package com.ixvimex.Rainbow.sharelink;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.download.DownloadItem;
import com.ixvimex.Rainbow.cloud.JsonResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

class ShareEntryCallback implements JsonResponseCallback {
	final ShareManager owner;
	final ArrayList pendingFiles;
	
	ShareEntryCallback(ShareManager owner, ArrayList pendingFiles) {
		this.owner = owner;
		this.pendingFiles = pendingFiles;
	}
	
	@Override
	public void onResponse(String basketUrl, FileObj fileObj,
			String service, JSONObject header, boolean isSuccess) {
		if (isSuccess) {
			DownloadItem dItem = new DownloadItem();
			dItem.setFileName(fileObj.fileName);
			dItem.setUrl(basketUrl);
			dItem.setAccount(service);
			if (header != null) {
				dItem.setHeader(header);
			}
			dItem.setActualSize(fileObj.fileSize);
			owner.downloadItems.add(dItem);
		} else {
			DownloadItem dItem = new DownloadItem();
			dItem.setFileName(fileObj.fileName);
			dItem.setUrl("");
			owner.downloadItems.add(dItem);
		}
		// Completion is counted by equality, so with 3 items it fires on the third reply; each
		// entry must report exactly once, or the total never matches.
		if (owner.downloadItems.size() == owner.countItems()) {
			pendingFiles.clear();
			owner.prepareShareLink();
		}
	}

}
