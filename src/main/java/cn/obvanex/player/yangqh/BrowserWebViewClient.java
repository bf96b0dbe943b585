package cn.obvanex.player.yangqh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 
 *         <strong>One Line Class Summary</strong> 浏览器控制.
 * 
 */
public final class BrowserWebViewClient extends WebViewClient {

    private static final String ERROR_PAGE = "file:///android_asset/err.html";

    private static final String ERROR_HELPER = "errHelper";

    /**
     * 强制网页打开.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Music is paused before another app gets the stream; pausePlayback sets the flag that
        // lets resumePlayback continue the same track later.
        if (url.startsWith("rtsp://")) {
            MusicService.pausePlayback();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w("mBrowser", "Couldn't find activity to view " + url);
            }
        } else {
            if (!ERROR_PAGE.equals(url)) {
                view.removeJavascriptInterface(ERROR_HELPER);
            }
            view.loadUrl(url);
        }
        // Returning true tells the WebView the URL was handled here, since every non-rtsp URL has
        // already been loaded above.
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!ERROR_PAGE.equals(url)) {
            view.removeJavascriptInterface(ERROR_HELPER);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ErrorInfo errInfo = new ErrorInfo(this);
        errInfo.setErrorCode(errorCode);
        errInfo.setDescription(description);
        errInfo.setFailingUrl(failingUrl);
        view.addJavascriptInterface(errInfo, ERROR_HELPER);
        view.loadUrl(ERROR_PAGE);
    }
}
