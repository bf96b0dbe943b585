/*
 * Base of the app's Robolectric tests. Before each test it starts the shared site server,
 * registers Decoder's media info for the site's files and records every MediaPlayer created; after
 * each test it destroys the music service if one was started. Subclasses launch mBrowser under a
 * chosen APN, then start MusicService from the intent mBrowser sent. They drive dialogs by idling
 * the main looper, because posted work runs only when the test idles it.
 */
package cn.obvanex.player.yangqh;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.ApnProvider;
import stub.Decoder;
import stub.SiteServer;

/** Starts the stand-ins and does the host's part that Robolectric leaves to a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Kept in creation order; playing() reads the last one, so it assumes the music service's
     * player is the newest.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    ServiceController<MusicService> music;

    @Before
    public void standIns() throws Exception {
        SiteServer.start();
        Decoder.registerSite();
        // Set before any launch so that no player escapes the list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    static ActivityController<mBrowser> launch(String apn) {
        // The APN is registered before setup (create, start, resume), so the provider already
        // answers while the activity comes up.
        ApnProvider.register(apn);
        return Robolectric.buildActivity(mBrowser.class).setup();
    }

    static WebView webView(mBrowser browser) {
        return browser.findViewById(R.id.web_view);
    }

    /** Starts the MusicService intent that mBrowser sent, as Android does. */
    MusicService startMusic() {
        // getNextStartedService consumes the intent; startCommand(0, 1) delivers it with flags 0
        // and startId 1.
        music = Robolectric.buildService(MusicService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        return music.get();
    }

    @After
    public void stopMusic() {
        // Null when a test never started the service, or destroyed it itself and cleared the
        // field, as MusicServiceTest does.
        if (music != null) {
            music.destroy();
        }
    }

    /** The site's file that the music service's player plays now, or null. */
    String playing() {
        // Throws when no player was created yet.
        MediaPlayer player = players.get(players.size() - 1);
        String url = MusicService.playlist.get(music.get().currentIndex);
        // Both must hold: the newest player's source is the playlist's current url and it is
        // playing. For example, SiteServer.URL + "song1.wav" gives "song1.wav".
        boolean source = shadowOf(player).getDataSource().equals(DataSource.toDataSource(url));
        return source && player.isPlaying() ? url.substring(SiteServer.URL.length()) : null;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog dialog() {
        // Idles first, so a dialog that was posted is already shown; gives null when none was
        // shown.
        idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        // Throws when no dialog is showing; idling afterwards runs what the click posted.
        dialog().getButton(button).performClick();
        idle(0);
    }
}
