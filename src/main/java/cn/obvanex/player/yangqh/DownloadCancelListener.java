/*
 * Handles the NO button of the dialog that Downloader.onCreate shows by closing the Downloader
 * activity; the button index is ignored.
 */
package cn.obvanex.player.yangqh;

import android.content.DialogInterface;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         下载取消监听器.
 * 
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {

    private Downloader downloader;

    DownloadCancelListener(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // quit;
        downloader.finish();
    }
}
