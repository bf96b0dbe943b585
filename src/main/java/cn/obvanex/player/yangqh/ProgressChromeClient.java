/*
 * Shows WebView load progress in mBrowser's window progress bar; progress runs from 0 to 100 while
 * FEATURE_PROGRESS takes 0 to 10000, so 45 becomes 4500.
 */
package cn.obvanex.player.yangqh;

import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         进度条显示.
 * 
 */
final class ProgressChromeClient extends WebChromeClient
{
	
    private mBrowser browser;
    
    ProgressChromeClient(mBrowser browser){
        this.browser = browser;
    }
    
    public final void onProgressChanged(WebView view, int progress)
    {
    	browser.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress*100);
        super.onProgressChanged(view, progress);
    }
}
