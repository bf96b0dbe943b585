/*
 * Finishes mBrowser when a button of the no-network dialog is pressed; the dialog and button are
 * ignored, so every button given this listener closes the app.
 */
package cn.obvanex.player.yangqh;

import android.content.DialogInterface;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         没有网络确认监听器: 关闭应用, 开启网络后再重启.
 * 
 */
final class NoNetworkConfirmListener implements DialogInterface.OnClickListener {

    private mBrowser browser;

    NoNetworkConfirmListener(mBrowser browser) {
        this.browser = browser;
    }

    public final void onClick(DialogInterface dialog, int which) {
        browser.finish();
    }
}
