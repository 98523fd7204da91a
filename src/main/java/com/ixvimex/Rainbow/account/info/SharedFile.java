/*
 * Parses one shared-file record from JSON into name, size, codes, one expiry date and two lists of
 * LinkedAccount entries built from the "List" and "Download" arrays.
 */
package com.ixvimex.Rainbow.account.info;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedFile
{
	public String fileName = "";
	public long fileSize = 0;
	public Date expiryDate = new Date();
	public String fileCode = "";
	public String folderCode = "";
	public ArrayList<LinkedAccount> downloads = new ArrayList<>();
	public ArrayList<LinkedAccount> listings = new ArrayList<>();

	public void fromJson(JSONObject json)
	{
		fileName = json.optString("FileName");
		fileSize = json.optLong("FileSize");
		fileCode = json.optString("FileCode");
		folderCode = json.optString("FolderCode");

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				new Locale("en_US_POSIX"));

		// Both start null so a failed parse can be told apart from a good one.
		Date date = null;
		Date fileDate = null;
		try
		{
			date = dateFormat.parse(json.optString("ExpireDate"));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		try
		{
			fileDate = dateFormat.parse(json.optString("FileExpireDate"));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		// The later of the two dates wins; if only one parsed, that one is used; if neither did,
		// expiryDate keeps its construction time.
		if (date != null && (fileDate == null || date.after(fileDate)))
			expiryDate = date;
		else if (fileDate != null)
			expiryDate = fileDate;

		// "List" entries go to listings and "Download" entries to downloads; the adapter prints
		// the size of each list.
		JSONArray arrayList = json.optJSONArray("List");
		for (int i = 0; i < arrayList.length(); i++)
		{
			JSONObject o = arrayList.optJSONObject(i);

			LinkedAccount account = new LinkedAccount();
			account.fromJson(o);

			listings.add(account);
		}

		JSONArray arrayDownload = json.optJSONArray("Download");
		for (int i = 0; i < arrayDownload.length(); i++)
		{
			JSONObject o = arrayDownload.optJSONObject(i);

			LinkedAccount account = new LinkedAccount();
			account.fromJson(o);
			downloads.add(account);
		}
	}
}
