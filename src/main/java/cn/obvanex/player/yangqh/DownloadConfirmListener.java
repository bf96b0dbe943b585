/*
 * Answers a button of the download dialog by starting a new LoaderThread. That thread is given
 * this listener, and through it the Downloader in its field.
 */
package cn.obvanex.player.yangqh;

import android.content.DialogInterface;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         下载确认监听器.
 * 
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final Downloader downloader;

    DownloadConfirmListener(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button index are ignored, so every press starts one more thread.
        new LoaderThread(this).start();
    }
}
