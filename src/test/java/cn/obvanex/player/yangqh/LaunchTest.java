/*
 * Checks what one launch under ctnet sets up. It looks for the three music buttons and a WebView
 * with JavaScript on, the app's user agent suffix and startup_url loaded. It also checks the music
 * service intent by its action and a single INSTALL_SHORTCUT broadcast. Then it starts the
 * service, prints the resulting state and checks that the first song plays.
 */
package cn.obvanex.player.yangqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: launches mBrowser as Android's launcher does and prints what came back. */
public class LaunchTest extends AppTest {

    @Test
    public void launchLoadsTheSiteAndAsksForMusic() {
        Application app = RuntimeEnvironment.getApplication();
        mBrowser browser = launch("ctnet").get();
        WebView web = webView(browser);
        assertNotNull(browser.findViewById(R.id.music_play));
        assertNotNull(browser.findViewById(R.id.music_pause));
        assertNotNull(browser.findViewById(R.id.music_stop));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" (App:mBrowser/0.9)"));
        assertEquals(app.getString(R.string.startup_url), shadowOf(web).getLastLoadedUrl());
        // Peek, not get, so that startMusic can still consume this intent.
        Intent service = shadowOf(app).peekNextStartedService();
        assertEquals("cn.obvanex.m.yangqh.MUSIC_SERVICE", service.getAction());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app).getBroadcastIntents().get(0).getAction());

        startMusic();
        // The printed lines are for reading in the test output; only playing() is asserted.
        System.out.println("loaded:   " + shadowOf(web).getLastLoadedUrl());
        System.out.println("agent:    " + web.getSettings().getUserAgentString());
        System.out.println("apn:      " + mBrowser.apnType);
        System.out.println("playlist: " + MusicService.playlist);
        System.out.println("playing:  " + playing());
        assertEquals("song1.wav", playing());

        // A second launch in the same application must broadcast no second shortcut.
        launch("ctnet");
        assertEquals("the shortcut is sent on the first launch only", 1, shadowOf(app).getBroadcastIntents().size());
    }
}
