/*
 * Extends DownloadItem with a flag saying whether the item should be downloaded; new items start
 * with it set to true.
 */
package com.ixvimex.Rainbow.download;

public class SelectedDownloadItem extends DownloadItem
{
	private boolean shouldDownload;
	
	public SelectedDownloadItem()
	{
		this.shouldDownload = true;
	}
	
	public boolean getShouldDownload()
	{
		return this.shouldDownload;
	}
	
	public void setShouldDownload( boolean shouldDownload )
	{
		this.shouldDownload = shouldDownload;
	}
}
