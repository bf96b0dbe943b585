/*
 * Plays an online playlist in the background. onStart fetches a text list of track URLs, one per
 * line, from the music_list_url resource, starts the first track and posts an ongoing notification
 * that reopens mBrowser. The MediaPlayer, the playlist and the most recently started instance are
 * static, so mBrowser and the listeners control playback through static methods without binding,
 * and onBind returns null. NextTrackListener and TrackErrorListener advance currentIndex and call
 * playUrl, wrapping to 0 past the end. resumePlayback depends on onStart having set service.
 */
package cn.obvanex.player.yangqh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 
 *         <strong>One Line Class Summary</strong> 在线音乐播放服务.
 * 
 */
public class MusicService extends Service {
    /**
     * Index into playlist of the track to play; only the track listeners change it, and reloading
     * the playlist does not reset it.
     */
    int currentIndex = 0;

    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * Shared by all instances and static callers; null means no player exists, and getPlayer
     * creates one on demand.
     */
    private static MediaPlayer player;

    private static MusicService service;

    private String playlistUrl;

    private static HttpURLConnection connection;

    private URL currentUrl;

    private InputStream responseStream = null;

    private BufferedReader reader = null;

    private boolean networkAvailable = false;

    /**
     * <code>playlist</code> global .
     */
    static ArrayList<String> playlist;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Releases the player and removes notification 1, the same id that onStart passes to notify.
     */
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        service = this;
        playlistUrl = this.getResources()
                .getString(R.string.music_list_url);
        // Without a network nothing is fetched or played and no notification is posted; the user
        // only sees a toast.
        networkAvailable = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (networkAvailable) {
            // Both the playlist fetch and the blocking prepare inside playCurrent run on the
            // thread that delivers onStart, which is the service's main thread.
            playlist = loadPlaylist(playlistUrl);
            playCurrent();

            notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 在通知棒上显示提醒文本
            int icon = R.drawable.music_play_icon;
            CharSequence tickerText = "在线音乐播放";
            long when = System.currentTimeMillis();
            notification = new Notification(icon, tickerText, when);
            // FLAG_ONGOING_EVENT keeps the notification from being cleared by the user; onDestroy
            // cancels it by the same id 1.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // 显示内容的设置
            Context context = getApplicationContext();
            CharSequence contentTitle = "在线音乐播放";
            CharSequence contentText = this.getResources().getString(
                    R.string.app_name);
            Intent notificationIntent = new Intent(this, mBrowser.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
            notification.setLatestEventInfo(context, contentTitle, contentText,
                    contentIntent);
            // 通知
            notificationManager.notify(1, notification);
        } else {
            Toast.makeText(this, "无法连接网络。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops and frees the player only while it is playing; a paused or idle player is left as it
     * is.
     */
    public static void stopPlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
            }
        }
    }

    /**
     * Sets paused so that resumePlayback continues from the same position instead of restarting
     * the track.
     */
    public static void pausePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                paused = true;
                player.pause();
            }
        }
    }

    private static boolean paused = false;

    /**
     * There are three cases: with no player nothing happens; a paused player continues; an
     * existing player that is not playing restarts the current track through the instance stored
     * by onStart.
     */
    public static void resumePlayback() {
        if (player != null) {
            if (paused) {
                player.start();
                paused = false;
            } else if (!player.isPlaying()) {
                service.playCurrent();
            }
        }
    }

    /**
     * Synchronized so that concurrent callers get a single MediaPlayer; other methods still assign
     * the field directly.
     */
    private static synchronized MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    private void playCurrent() {
        // An empty or missing playlist, for example after a failed fetch, leaves playback off
        // without an error.
        if (playlist != null && playlist.size() > 0) {
            playUrl(playlist.get(currentIndex));
        }
    }

    /**
     * reset puts a reused player back in the idle state, which setDataSource requires, and prepare
     * blocks until the stream is ready. The listeners are attached again for every track, so a
     * player that getPlayer has just created gets them too.
     */
    final void playUrl(String url) {
        try {
            player = getPlayer();
            player.reset();
            player.setDataSource(url);
            player.prepare();
            player.start();
            // Set listener
            player.setOnCompletionListener(new NextTrackListener(this));
            player.setOnErrorListener(new TrackErrorListener(this));
        } catch (Exception e) {
            player.release();
            player = null;
            Toast.makeText(this, "播放音乐异常:", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 下载播放文件路径列表,提取并返回在线列表.
     * 
     * @param url
     *            列表地址.
     * @return 播放文件路径列表.
     */
    private ArrayList<String> loadPlaylist(String url) {
        // The old list is emptied and then replaced by a new object, so any code still holding the
        // old reference sees it empty.
        if (playlist != null) {
            if (playlist.size() > 0) {
                playlist.clear();
            }
        }
        playlist = new ArrayList<String>();
        try {
            currentUrl = new URL(url);
            // Same proxy choice as in Downloader: with "ctwap" in mBrowser.apnType the request
            // goes through the gateway proxy.
            if (mBrowser.apnType != null && mBrowser.apnType.contains("ctwap")) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP,
                        NetworkUtils.getGateway(this));
                connection = (HttpURLConnection) currentUrl
                        .openConnection(proxy);
            } else {
                connection = (HttpURLConnection) currentUrl.openConnection();
            }
            // Connect and read each wait at most 15 s; a timeout ends the fetch but keeps the
            // lines already read in the list.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setUseCaches(false);

            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent", mBrowser.userAgent);
            connection.setRequestProperty("Connection", "Keep-Alive");

            connection.connect();
            responseStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(responseStream));
            String line;
            // Each line, blank ones included, becomes one entry, so a three-line body yields three
            // track URLs.
            while ((line = reader.readLine()) != null) {
                playlist.add(line);
            }
        } catch (SocketTimeoutException ste) {
            Toast.makeText(this, "取在线歌曲列表超时，请重试！", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "无法取到在线歌曲列表，请重试！", Toast.LENGTH_LONG).show();
        } finally {
            // The streams and connection are closed only when reader was created, that is when the
            // connection returned a stream; currentUrl is cleared either way.
            try {
                if (reader != null) {
                    reader.close();
                    responseStream.close();
                    connection.disconnect();
                }
                currentUrl = null;
            } catch (IOException ioe) {
                Toast.makeText(this, "无法获得在线歌曲列表。", Toast.LENGTH_LONG).show();
            }
        }
        // The list is already stored in the static field, so onStart's assignment stores the same
        // reference again.
        return playlist;
    }
}
