/*
 * Closes the Downloader activity when its back button is tapped; Downloader.onCreate attaches it
 * to that button with itself as the target.
 */
package cn.obvanex.player.yangqh;

import android.view.View;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         返回键监听器.
 * 
 */
final class BackClickListener implements View.OnClickListener {

    private Downloader downloader;

    BackClickListener(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void onClick(View v) {
        downloader.finish();
    }
}
