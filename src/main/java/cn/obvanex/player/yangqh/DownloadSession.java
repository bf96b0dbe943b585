package cn.obvanex.player.yangqh;

import android.content.DialogInterface;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         下载会话类.
 * 
 */
final class DownloadSession implements DialogInterface.OnClickListener {

    final Downloader downloader;

    DownloadSession(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void onClick(DialogInterface dialog, int which) {
        LoaderThread lt = new LoaderThread(this);
        lt.start();
    }
}
