/*
 * Receives WebView download requests and opens the Downloader activity for them, passing the URL
 * as intent data and the MIME type as its type. Requests with no MIME type, or that are neither
 * audio nor a URL ending in .apk, are dropped silently.
 */
package cn.obvanex.player.yangqh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         下载启动监听器.
 * 
 */
final class DownloadStartListener implements DownloadListener{

	private mBrowser browser;
	
	DownloadStartListener(mBrowser browser){
		this.browser=browser;
	}
	/**
	 * 文件下载.
	 * @see android.webkit.DownloadListener#
	 * onDownloadStart(String, String, String, String, long)
	 */
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength)
	{
		if (mimetype == null)
		{
			return;
		}
		// Only audio files and apk packages are handed to the Downloader.
		if ((mimetype.indexOf("audio")>=0)||(url.endsWith(".apk")))
		{
			// indexOf matches "audio" anywhere, so audio/mpeg passes, and a .apk URL passes
			// whatever its MIME type; Downloader reads the URL back with
			// getIntent().getDataString().
			Intent newIntent = new Intent(browser, Downloader.class);
			newIntent.setDataAndType(Uri.parse(url), mimetype);
			try
			{
				browser.startActivity(newIntent);
			}
			catch (ActivityNotFoundException e)
			{
				Log.w("mBrowser", "Couldn't find activity to view mimetype: " + mimetype);
			}
		}
	}
}
