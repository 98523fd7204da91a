/*
 * Holds the details needed to fetch one file: URL, file name, size, account and an optional JSON
 * header. It is a plain mutable holder that ShareManager reads when it builds the shared files
 * JSON.
 */
package com.ixvimex.Rainbow.download;

import org.json.JSONObject;

public class DownloadItem
{
	private String url;
	private String fileName;
	private long actualSize;
	private String account;
	private JSONObject header;
	
	public DownloadItem()
	{
		// Strings start empty rather than null, so prepareShareLink can call length() on the URL,
		// and a null header means no header.
		url = "";
		fileName = "";
		actualSize = 0;
		account = "";
		header = null;
	}
	
	public String getAccount()
	{
		return account;
	}
	
	public long getActualSize()
	{
		return actualSize;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public JSONObject getHeader()
	{
		return header;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setAccount(String account)
	{
		this.account = account;
	}
	
	public void setActualSize(long actualSize)
	{
		this.actualSize = actualSize;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setHeader(JSONObject header)
	{
		this.header = header;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
}
