/*
 * Handles YES in mBrowser's exit dialog by stopping the music service, clearing the WebView cache
 * and history, then finishing; mBrowser.finish performs the same two steps again.
 */
package cn.obvanex.player.yangqh;

import android.content.DialogInterface;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         退出应用确认监听器.
 * 
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener
{
    private mBrowser browser;

    ExitConfirmListener(mBrowser browser)
    {
	this.browser = browser;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
	browser.stopMusicService();
	mBrowser.clearWebCache();
	browser.finish();
    }
}
