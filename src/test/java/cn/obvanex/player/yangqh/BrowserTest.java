/*
 * Drives mBrowser through its own callbacks and checks what Robolectric records. That covers
 * dialogs and toasts, menu item states against a WebView history pushed by hand, and the WebView's
 * loaded url and reload count. It also covers started and stopped intents and the process kill on
 * destroy. Every test launches under ctnet, and several start the music service so that the pauses
 * and stops mBrowser causes can be seen through playing().
 */
package cn.obvanex.player.yangqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.SiteServer;

/** What mBrowser does with its keys, menu, dialogs, clients and buttons. */
public class BrowserTest extends AppTest {

    private static final String PAGE = SiteServer.URL + "index.html";

    private static final String SONG = SiteServer.URL + "song1.wav";

    /**
     * Only a down event is sent, so these tests rely on mBrowser acting on key down.
     */
    private static void backKey(mBrowser browser) {
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The history that the WebView keeps after the start page and then a song's page. */
    private static void visitSong(WebView web) {
        // Leaves the song current with the page one step back: back is possible, forward is not.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(SONG);
    }

    /**
     * The activity finishes whichever of the two buttons is pressed, and the service started later
     * reports the missing network with its own toast.
     */
    @Test
    public void withoutNetworkBothDialogButtonsCloseTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what mBrowser sees as no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A fresh activity is launched for each button, since each press finishes the previous
        // one.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
            mBrowser browser = launch("ctnet").get();
            assertEquals("没有可用的网络", shadowOf(dialog()).getTitle());
            press(button);
            assertTrue(browser.isFinishing());
        }
        // The service intent was still sent by the launches, so it can be started here.
        startMusic();
        assertEquals("无法连接网络。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuFollowsTheHistory() {
        mBrowser browser = launch("ctnet").get();
        WebView web = webView(browser);
        RoboMenu menu = new RoboMenu(browser);
        browser.onCreateOptionsMenu(menu);
        browser.onPrepareOptionsMenu(menu);
        // On the first page there is no history, so both arrows start disabled.
        assertFalse(menu.findItem(R.id.back).isEnabled());
        assertFalse(menu.findItem(R.id.forward).isEnabled());

        visitSong(web);
        browser.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.back).isEnabled());
        // clickMenuItem goes through the activity's item handler; the shadow moves its history
        // index, which getUrl then reflects.
        shadowOf(browser).clickMenuItem(R.id.back);
        assertEquals(PAGE, web.getUrl());
        browser.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.back).isEnabled());
        assertTrue(menu.findItem(R.id.forward).isEnabled());
        shadowOf(browser).clickMenuItem(R.id.forward);
        assertEquals(SONG, web.getUrl());

        // Loading the song first makes the home check meaningful, since the last loaded url would
        // otherwise still be the start url from the launch.
        web.loadUrl(SONG);
        shadowOf(browser).clickMenuItem(R.id.home);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        shadowOf(browser).clickMenuItem(R.id.refresh);
        // Exactly one reload shows refresh calls reload once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(browser).clickMenuItem(R.id.exit);
        // Exit only asks through a dialog; it does not finish the activity by itself.
        assertEquals("退出", shadowOf(dialog()).getTitle());
    }

    @Test
    public void backKeyGoesBackThenAsksToExit() {
        mBrowser browser = launch("ctnet").get();
        WebView web = webView(browser);
        startMusic();
        visitSong(web);
        // With history left, back goes one page back and shows no dialog.
        backKey(browser);
        assertEquals(PAGE, web.getUrl());
        assertNull(dialog());

        // With no history left, back opens the exit dialog. NEGATIVE keeps the app; POSITIVE
        // finishes it, stops the service by its action and clears the WebView cache.
        backKey(browser);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(browser.isFinishing());
        backKey(browser);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(browser.isFinishing());
        assertEquals("cn.obvanex.m.yangqh.MUSIC_SERVICE",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
        assertTrue(shadowOf(web).wasClearCacheCalled());
    }

    @Test
    public void pageProgressShowsInTheWindow() {
        mBrowser browser = launch("ctnet").get();
        WebView web = webView(browser);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        ProgressBar bar = browser.getWindow().getDecorView().findViewById(
                browser.getResources().getIdentifier("progress_horizontal", "id", "android"));
        // WebView progress, 0 to 100, is scaled to the window's 0 to PROGRESS_END; 40 gives 40 *
        // 10000 / 100 = 4000.
        assertEquals(40 * Window.PROGRESS_END / 100, bar.getProgress());
    }

    @Test
    public void linksAndPageErrors() {
        mBrowser browser = launch("ctnet").get();
        WebView web = webView(browser);
        startMusic();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A url of another scheme is handed to other apps as ACTION_VIEW, and the music no longer
        // plays afterwards.
        assertTrue(client.shouldOverrideUrlLoading(web, "rtsp://localhost:8765/live"));
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("rtsp://localhost:8765/live", view.getDataString());
        assertNull("the music pauses", playing());
        // From here startActivity throws when no activity resolves the intent. The client still
        // returns true, so the failure stays inside it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue("no app plays rtsp", client.shouldOverrideUrlLoading(web, "rtsp://localhost:8765/live"));

        // Code -2 is a host lookup error. It replaces the page with the bundled err.html and adds
        // an errHelper ErrorInfo interface, which the next http link removes while it loads
        // normally.
        client.onReceivedError(web, -2, "host lookup", SiteServer.URL + "gone.html");
        assertEquals("file:///android_asset/err.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("errHelper") instanceof ErrorInfo);
        client.shouldOverrideUrlLoading(web, SONG);
        assertEquals(SONG, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("errHelper"));
    }

    @Test
    public void onlySongsAndApksAreDownloaded() {
        mBrowser browser = launch("ctnet").get();
        DownloadListener listener = shadowOf(webView(browser)).getDownloadListener();
        // A wav is sent to the Downloader activity, keeping the url as data and the mime type.
        listener.onDownloadStart(SONG, "", null, "audio/x-wav", 8044);
        Intent song = shadowOf(browser).getNextStartedActivity();
        assertEquals(Downloader.class.getName(), song.getComponent().getClassName());
        assertEquals(SONG, song.getDataString());
        assertEquals("audio/x-wav", song.getType());
        // An apk url served as application/octet-stream is started in the Downloader as well.
        listener.onDownloadStart(SiteServer.URL + "mplayer.apk", "", null, "application/octet-stream", 140);
        assertEquals(SiteServer.URL + "mplayer.apk", shadowOf(browser).getNextStartedActivity().getDataString());

        // An html page starts nothing, and so does the same song url with a null mime type, which
        // shows the type is what decides.
        listener.onDownloadStart(PAGE, "", null, "text/html", 327);
        listener.onDownloadStart(SONG, "", null, null, 8044);
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void musicButtons() {
        mBrowser browser = launch("ctnet").get();
        WebView web = webView(browser);
        startMusic();
        // Pause stops playback and makes the play button clickable; play then resumes the same
        // track.
        browser.findViewById(R.id.music_pause).performClick();
        assertNull(playing());
        assertTrue(browser.findViewById(R.id.music_play).isClickable());
        browser.findViewById(R.id.music_play).performClick();
        assertEquals("song1.wav", playing());

        visitSong(web);
        // Stop also leaves the WebView on the start page.
        browser.findViewById(R.id.music_stop).performClick();
        assertEquals(PAGE, web.getUrl());
    }

    @Test
    public void rotationReloadsAndCloseCleansUp() {
        ActivityController<mBrowser> controller = launch("ctnet");
        WebView web = webView(controller.get());
        // After the configuration change, the song is still the last url loaded, so the change did
        // not send the WebView back to the start url.
        web.loadUrl(SONG);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(SONG, shadowOf(web).getLastLoadedUrl());

        // Destroying the activity clears the cache, kills the process and stops the music service.
        controller.destroy();
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("cn.obvanex.m.yangqh.MUSIC_SERVICE",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
    }
}
