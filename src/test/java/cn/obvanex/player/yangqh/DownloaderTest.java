/*
 * Runs the Downloader activity over real HTTP. Each test opens it through mBrowser's download
 * listener, presses YES and polls for the toast that ends the download thread's work. It then
 * checks the progress text, the completion view and the file saved under imusic on external
 * storage. Failures come from a missing file and a socket that never answers. A local HttpServer
 * covers a body with no length, an empty one and a large one, and the last test routes through the
 * gateway under ctwap.
 */
package cn.obvanex.player.yangqh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.SiteServer;

/** The Downloader: saving a file with its progress, its errors, and the WAP gateway on ctwap. */
public class DownloaderTest extends AppTest {

    /** Opens the Downloader that mBrowser's download listener starts for url. */
    private static Downloader open(mBrowser browser, String url) {
        // Every url is passed with the wav type and size 0, so each test's Downloader gets the
        // same kind of intent.
        shadowOf(webView(browser)).getDownloadListener().onDownloadStart(url, "", null, "audio/x-wav", 0);
        // Consumes the intent mBrowser started and builds a real Downloader activity from it.
        return Robolectric.buildActivity(Downloader.class, shadowOf(browser).getNextStartedActivity()).setup().get();
    }

    /** Presses YES and waits for the toast that ends the download thread's work. */
    private static String yes() throws InterruptedException {
        // Toasts are counted before pressing, because the download runs on another thread and ends
        // with a toast.
        int toasts = ShadowToast.shownToastCount();
        press(AlertDialog.BUTTON_POSITIVE);
        // Polls up to 1500 times every 10 ms, about 15 s, idling the looper so the thread's posted
        // toast is shown. On a timeout it still returns the latest toast, and the caller's
        // assertion catches the mismatch.
        for (int i = 0; i < 1500 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            idle(0);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadsTwoSongsOneAfterTheOther() throws Exception {
        mBrowser browser = launch("ctnet").get();
        File dir = new File(Environment.getExternalStorageDirectory(), "imusic");
        // A second download in the same Downloader flow must work after the first.
        for (String name : new String[] {"song1.wav", "song2.wav"}) {
            Downloader downloader = open(browser, SiteServer.URL + name);
            assertEquals("歌曲下载", shadowOf(dialog()).getTitle());
            assertEquals("文件:" + name, ((TextView) downloader.findViewById(R.id.description)).getText().toString());
            // The completion view stays hidden until a download ends.
            assertEquals(View.INVISIBLE, downloader.completeView.getVisibility());
            assertEquals("文件下载完成!", yes());
            assertEquals("下载进度:100%", downloader.progressText.getText().toString());
            assertEquals(View.VISIBLE, downloader.completeView.getVisibility());
            // The saved bytes must equal the site's file byte for byte.
            assertArrayEquals(Files.readAllBytes(SiteServer.ROOT.resolve(name)),
                    Files.readAllBytes(new File(dir, name).toPath()));
        }
    }

    @Test
    public void noAndBackClose() {
        mBrowser browser = launch("ctnet").get();
        Downloader downloader = open(browser, SiteServer.URL + "song1.wav");
        // NO in the dialog and the back view each finish the Downloader without downloading
        // anything.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(downloader.isFinishing());
        downloader = open(browser, SiteServer.URL + "song1.wav");
        downloader.findViewById(R.id.back).performClick();
        assertTrue(downloader.isFinishing());
    }

    @Test
    public void connectionErrorAndTimeoutToast() throws Exception {
        mBrowser browser = launch("ctnet").get();
        Downloader downloader = open(browser, SiteServer.URL + "nosuch.wav");
        // SiteServer answers 404 for the missing file. The download then ends with the connection
        // error toast, finishes the activity and leaves no file.
        assertEquals(browser.getString(R.string.connection_err), yes());
        assertTrue(downloader.isFinishing());
        assertFalse("a failed download writes no file",
                new File(Environment.getExternalStorageDirectory(), "imusic/nosuch.wav").exists());
        // With a backlog of 1 the system accepts the connection, but nothing ever reads it or
        // answers, so the download's wait runs out and the timeout toast shows.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            open(browser, "http://localhost:" + silent.getLocalPort() + "/song1.wav");
            assertEquals(browser.getString(R.string.timeout), yes());
        }
    }

    @Test
    public void progressWithNoLengthAnEmptyFileAndABigOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Sizes by path: big.apk gets 22,000,000 bytes, empty.wav 0 and any other path 4096.
            byte[] body = new byte[path.equals("/big.apk") ? 22_000_000 : path.equals("/empty.wav") ? 0 : 4096];
            // 0 sends the body with no Content-Length, -1 sends Content-Length: 0
            exchange.sendResponseHeaders(200, path.equals("/nolength.wav") ? 0 : body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        mBrowser browser = launch("ctnet").get();
        // Expected final percent: with no length, or a length of zero, progress stays at 0%; the
        // big file with a known length reaches 100%.
        String[][] cases = {{"nolength.wav", "0"}, {"empty.wav", "0"}, {"big.apk", "100"}};
        try {
            for (String[] file : cases) {
                Downloader downloader = open(browser, "http://localhost:" + server.getAddress().getPort() + "/" + file[0]);
                assertEquals("文件下载完成!", yes());
                // The file name is the assertion message, so a failure names its case.
                assertEquals(file[0], "下载进度:" + file[1] + "%", downloader.progressText.getText().toString());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void ctwapGoesThroughTheGateway() throws Exception {
        // The gateway host and port in the credentials preferences point at SiteServer itself,
        // which answers proxy-style absolute urls from its own files.
        RuntimeEnvironment.getApplication().getSharedPreferences("credentials", 0).edit()
                .putString("gateway_host", "localhost").putInt("gateway_port", SiteServer.PORT).commit();
        mBrowser browser = launch("ctwap").get();
        // Requests made during the launch are dropped, so only those of the music service and the
        // download remain.
        SiteServer.requests.clear();
        startMusic();
        assertEquals("song1.wav", playing());
        open(browser, SiteServer.URL + "song2.wav");
        assertEquals("文件下载完成!", yes());
        // Both requests arrived as absolute urls, so both went through the gateway.
        assertEquals(List.of(SiteServer.URL + "playlist.txt", SiteServer.URL + "song2.wav"), SiteServer.requests);
    }
}
