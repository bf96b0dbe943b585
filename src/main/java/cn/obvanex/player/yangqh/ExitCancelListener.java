/*
 * Handles the 取消 button of mBrowser's no-network dialog by dismissing the dialog and then
 * finishing mBrowser, whose finish also stops music and clears the cache.
 */
package cn.obvanex.player.yangqh;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener{
    
    private mBrowser browser;
    
    ExitCancelListener(mBrowser browser){
        this.browser = browser;
    }
    
    public final void onClick(DialogInterface dialog, int which){
        dialog.cancel();
        browser.finish();
    }
}
