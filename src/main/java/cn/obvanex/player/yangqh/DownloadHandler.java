/*
 * Turns numeric status codes into updates on the downloader screen: codes 0 and 1 refresh the
 * progress bar and percent text from the downloader's shared totalSize and downloadedBytes fields,
 * 2 shows completion, and -1 and -2 show timeout and connection errors. The handler runs on the
 * looper of the thread that created it.
 */
package cn.obvanex.player.yangqh;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class DownloadHandler extends Handler 
{
	private Downloader downloader;
	DownloadHandler(Downloader downloader) {
		this.downloader=downloader;
	}
	public final void handleMessage(Message msg) 
    { 
        // Messages that arrive while the handling thread is interrupted are ignored.
        if (!Thread.currentThread().isInterrupted())
        {
            switch (msg.what)
            {
                // There is no break after case 0, so setting the maximum always falls through to
                // the progress and percentage update below.
                case 0:
                    downloader.progressBar.setMax(downloader.totalSize);
                case 1:
                    downloader.progressBar.setProgress(downloader.downloadedBytes);
                    // For example, 512 of 2048 bytes gives 25; an unknown (-1) or empty (0) size gives 0.
                    int result = downloader.totalSize > 0 ? (int) (downloader.downloadedBytes * 100L / downloader.totalSize) : 0;
                    downloader.progressText.setText("下载进度:" +result+ "%");
                    break;
                case 2:
                    Toast.makeText(downloader, "文件下载完成!", Toast.LENGTH_LONG).show();
                    downloader.completeView.setVisibility(View.VISIBLE);                    
                    break;
                case -1:
                	Toast.makeText(downloader, downloader.getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                    break;
                case -2:
                	Toast.makeText(downloader, downloader.getResources().getString(R.string.connection_err), Toast.LENGTH_LONG).show();
                    break;
            }             
        }
 
        super.handleMessage(msg);
    }
}
