/*
 * Checks the music service. It loads a three-entry playlist, shows an ongoing notification that
 * opens mBrowser and moves on track by track as the looper is idled, passing over a track that
 * fails and wrapping round. Destroying it removes the notification and releases the player. The
 * service is also checked to retry a track that failed to load when it is started again.
 * NetworkUtils is checked for how it maps the preferred APN to an APN type.
 */
package cn.obvanex.player.yangqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.ApnProvider;
import stub.SiteServer;

/** The music service, and the APN types that route its playlist. */
public class MusicServiceTest extends AppTest {

    @Test
    public void playsThePlaylistRoundSkippingTheTrackThatFails() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        launch("ctnet");
        startMusic();
        assertEquals(3, MusicService.playlist.size());
        assertEquals("song1.wav", playing());
        // The notification is posted under id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("在线音乐播放", notification.tickerText);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(mBrowser.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Each idle moves the players' clocks on. The order song1, broken, song2, song1 shows the
        // failing track is passed over and the list wraps after its last entry.
        idle(1000);
        assertEquals("broken.wav", playing());
        idle(1000);
        assertEquals("song2.wav", playing());
        idle(2000);
        assertEquals("after the last track the first", "song1.wav", playing());

        music.destroy();
        // Cleared so that stopMusic does not destroy the service a second time.
        music = null;
        assertEquals(0, shadowOf(notifications).size());
        // END on the first player created means release was called on it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void afterATrackFailsToLoadTheNextStartPlaysIt() throws Exception {
        // Loading song1 throws, so the first start ends in the error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SiteServer.URL + "song1.wav"), new IOException("offline"));
        launch("ctnet");
        startMusic();
        assertEquals("播放音乐异常:", ShadowToast.getTextOfLatestToast());
        // as on the phone, a released player throws
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The reset also drops the media info and the create listener, so standIns is run again to
        // restore them.
        ShadowMediaPlayer.resetStaticState();
        standIns();
        // A second start command, startId 2, makes the same service try song1 again.
        music.startCommand(0, 2);
        assertEquals("song1.wav", playing());
    }

    @Test
    public void apnTypeFromThePreferredApn() {
        Context app = RuntimeEnvironment.getApplication();
        // Before any provider is registered the query has no answer, and the type is nomatch.
        assertEquals("no carriers provider", "nomatch", NetworkUtils.getApnType(app));
        // ctwap#gd still counts as ctwap, while another APN and a missing row both give nomatch.
        String[][] cases = {{"ctnet", "ctnet"}, {"ctwap#gd", "ctwap"}, {"cmnet", "nomatch"}, {null, "nomatch"}};
        for (String[] apn : cases) {
            ApnProvider.register(apn[0]);
            assertEquals(apn[1], NetworkUtils.getApnType(app));
        }
    }
}
