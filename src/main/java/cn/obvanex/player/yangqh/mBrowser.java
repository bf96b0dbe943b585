/*
 * Main activity: a WebView browser with a window progress bar, a home-screen shortcut created
 * once, and background music from MusicService. onCreate checks the network, stores the APN type
 * and user agent in static fields that Downloader and MusicService read, sets up the WebView
 * clients, loads the startup page and starts the service. Both finish and onDestroy stop the
 * service and clear the web cache, and onDestroy then kills the process. The WebView is held in a
 * static field so that the static clearWebCache can reach it.
 */
package cn.obvanex.player.yangqh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

public class mBrowser extends Activity {

    /**
     * Built in onCreate; Downloader and MusicService send it as their User-Agent header.
     */
    public static String userAgent;

    /**
     * Stays null when onCreate found no network, which is why readers check for null before
     * calling contains.
     */
    public static String apnType;

    /**
     * Static so that clearWebCache works without an instance; each onCreate replaces it with the
     * view from the new layout.
     */
    private static WebView webView;

    private static String startupUrl;

    private static String currentUrl;

    /**
     * Called from finish, onDestroy and ExitConfirmListener, so it can run several times during
     * one exit; onCreate must have set webView first.
     */
    public static void clearWebCache() {
        webView.clearCache(true);
        webView.clearHistory();
    }

    /**
     * 
     * 退出应用确认对话框.
     * 
     */
    private void showExitDialog() {
        // NO goes to DialogClickListener and YES to ExitConfirmListener, which stops music, clears
        // the cache and finishes.
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage(this.getResources().getString(R.string.exit_msg))
                .setNegativeButton("NO", new DialogClickListener(this))
                .setPositiveButton("YES", new ExitConfirmListener(this)).show();
    }

    /**
     * 继续播放音乐.
     */
    final void resumeMusic() {
        // Does nothing until MusicService has created a player.
        MusicService.resumePlayback();
    }

    /**
     * 网页后退.
     */
    final void goBack() {
        webView.goBack();
    }

    /**
     * Start and stop use the same action string, and setPackage limits resolution to this app, so
     * both calls reach the same service.
     */
    public final void startMusicService() {
        startService(new Intent(
                "cn.obvanex.m.yangqh.MUSIC_SERVICE").setPackage(getPackageName()));
    }

    public final void stopMusicService() {
        stopService(new Intent(
                "cn.obvanex.m.yangqh.MUSIC_SERVICE").setPackage(getPackageName()));
    }

    /**
     * Overridden so that every exit path, including the dialog listeners that call finish, stops
     * music and clears the cache first.
     */
    public void finish() {
        stopMusicService();
        clearWebCache();
        super.finish();
    }

    /**
     * Reloads the page currently shown when the new orientation is landscape or portrait; any
     * other orientation value leaves the page alone.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentUrl = webView.getUrl();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            webView.loadUrl(currentUrl);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * 应用初始化.
     * 
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or it throws; it turns on the bar
        // that ProgressChromeClient drives.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.main);
        webView = (WebView) findViewById(R.id.web_view);
        // check connection available.
        boolean connected = NetworkUtils.isNetworkAvailable(this);
        // Without a network the dialog is only shown; onCreate goes on to load the startup page
        // and start the service anyway.
        if (!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("没有可用的网络")
                    .setMessage("请开启CDMA或者WIFI网络连接,然后重启应用。");
            builder.setPositiveButton("确定",
                    new NoNetworkConfirmListener(this)).setNeutralButton("取消", new ExitCancelListener(this))
                    .create();
            builder.show();
        }// if(!connected)

        // get APN type.
        if (connected) {
            // apnType is refreshed only when a network is present; otherwise any earlier value of
            // the static field remains.
            apnType = NetworkUtils.getApnType(this);
        }
        // end get APN type.
        // Android Notification.
        WebView.enablePlatformNotifications();
        // end Android Notification.

        if (apnType != null && apnType.contains("ctwap")) {
            // On a "ctwap" APN the saved username and password are stored as HTTP auth for the
            // gateway host with an empty realm, with "" for missing keys.
            SharedPreferences credentials = getSharedPreferences("credentials",
                    Context.MODE_PRIVATE);
            webView.setHttpAuthUsernamePassword(NetworkUtils.getGateway(this)
                    .getHostString(), "", credentials
                    .getString("username", ""), credentials.getString(
                    "password", ""));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        // The appended suffix goes into every WebView request and, through the static field, into
        // the requests sent by Downloader and MusicService.
        userAgent = webView.getSettings().getUserAgentString()
                + " (App:mBrowser/0.9)";
        webView.getSettings().setUserAgentString(userAgent);
        // Downloads the WebView would otherwise not display are passed to DownloadStartListener.
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setDownloadListener(new DownloadStartListener(this));
        // load the startup url.
        startupUrl = this.getResources().getString(
                R.string.startup_url);
        webView.loadUrl(startupUrl);
        // loadUrl is asynchronous, so getUrl here may not return startupUrl yet.
        currentUrl = webView.getUrl();

        // Shortcut: launch icon.
        String APP_PNAME = this.getString(R.string.app_name);
        SharedPreferences mPreferences = this.getSharedPreferences(APP_PNAME,
                MODE_PRIVATE);
        // The app name serves as both the preferences file name and the key of the flag recording
        // that the shortcut broadcast was sent, so it is sent only once until the app data is
        // cleared.
        boolean isCreateShortCut = mPreferences
                .getBoolean(APP_PNAME, false);
        if (!isCreateShortCut) {
            // 创建快捷方式的Intent
            Intent shortcutintent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcutintent.putExtra("duplicate", false);
            // 需要现实的名称
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, APP_PNAME);
            // 快捷图片
            Parcelable icon = Intent.ShortcutIconResource.fromContext(
                    this, R.drawable.icon);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            // 点击快捷图片，运行的程序主入口
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    new Intent(Intent.ACTION_MAIN).setClass(this, mBrowser.class));
            // 发送广播。OK
            sendBroadcast(shortcutintent);
            // The flag is committed right after the broadcast; whether any launcher handled it is
            // never checked.
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putBoolean(APP_PNAME, true);
            mEditor.commit();
        }

        // button
        ImageButton musicPlay = (ImageButton) findViewById(R.id.music_play);
        ImageButton musicStop = (ImageButton) findViewById(R.id.music_stop);
        ImageButton musicPause = (ImageButton) findViewById(R.id.music_pause);
        // The play button starts unclickable and is passed to PauseClickListener together with
        // this activity; the stop button gets BrowserBackListener.
        musicPlay.setClickable(false);
        musicStop.setClickable(true);
        musicPause.setClickable(true);
        musicPlay.setOnClickListener(new PlayClickListener(this));
        musicStop.setOnClickListener(new BrowserBackListener(this));
        musicPause.setOnClickListener(new PauseClickListener(
                this, musicPlay));
        // end Button
        startMusicService();
    }

    /**
     * 点击后退按钮事件处理.
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while history exists and otherwise opens the exit dialog; in
        // both cases the key is consumed, so back never finishes the activity directly. Other keys
        // fall through to the default handling.
        boolean processed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (webView.canGoBack()) {
                webView.goBack();
                processed = true;
            } else {
                processed = true;
                showExitDialog();
            }
            break;
        }
        return processed || super.onKeyDown(keyCode, event);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.btm_menu, menu);
        return true;
    }

    /**
     * 
     * Clears the cache, stops the music service and kills the process.
     */
    protected void onDestroy() {
        // Killing the process afterwards also drops the static fields, such as userAgent and
        // apnType, so the next launch starts with them unset.
        super.onDestroy();
        clearWebCache();
        stopMusicService();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * return the result of super processed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item also falls through to the default handler; home loads the startup URL from
        // resources, not the last visited page.
        switch (item.getItemId()) {
        case R.id.back:
            webView.goBack();
            break;
        case R.id.forward:
            webView.goForward();
            break;
        case R.id.home:
            webView.loadUrl(startupUrl);
            webView.requestFocus();
            break;
        case R.id.refresh:
            webView.reload();
            break;
        case R.id.stop:
            webView.stopLoading();
            break;
        case R.id.exit:
            showExitDialog();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both navigation items start disabled and are enabled only when the WebView history
        // allows that direction; this is recomputed each time the menu opens.
        menu.findItem(R.id.back).setEnabled(false);
        menu.findItem(R.id.forward).setEnabled(false);
        if (webView.canGoBack()) {
            menu.findItem(R.id.back).setEnabled(true);
        }
        if (webView.canGoForward()) {
            menu.findItem(R.id.forward).setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
