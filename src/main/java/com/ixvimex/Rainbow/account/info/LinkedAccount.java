/*
 * Holds one account entry from a shared file's JSON, filled by fromJson.
 */
package com.ixvimex.Rainbow.account.info;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class LinkedAccount
{
	public String accountName = "";
	public String platform = "";
	public Date lastUpdate = new Date();

	public void fromJson(JSONObject json)
	{
		accountName = json.optString("AccountName");
		platform = json.optString("Platform");

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				new Locale("en_US_POSIX"));
		try
		{
			// On a ParseException the trace is printed and lastUpdate keeps its prior value, by
			// default the construction time.
			lastUpdate = dateFormat.parse(json.optString("LastUpdate"));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
}
