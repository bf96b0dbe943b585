/*
 * Runs the download screen. onCreate loads the layout, shows a YES/NO dialog and labels the file
 * by name, and download streams a URL into the imusic folder on external storage. Progress reaches
 * the UI only as Message codes posted to a DownloadHandler that the constructor builds with this
 * activity: 0 at start, 1 after each chunk, 2 at the end, -1 on a timeout and -2 on other I/O
 * errors, and the two failure codes are followed by finish(). The connection is kept in a static
 * field that both download and onCreate's file-name lookup use.
 */
package cn.obvanex.player.yangqh;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * mBrowser web page download agent.
 */
public class Downloader extends Activity {
    /**
     * <code>downloadedBytes</code>
     * downloaded bytes.
     */
    int downloadedBytes;
    /**
     * <code>totalSize</code>
     * the file total size.
     */
    int totalSize;
    /**
     * <code>backButton</code>
     * back button.
     */
    Button backButton;
    /**
     * <code>titleView</code>
     * the title view.
     */
    TextView titleView;
    /**
     * <code>progressBar</code>
     * the progress bar.
     */
    ProgressBar progressBar;
    /**
     * <code>dataUrl</code>
     * the download url to string.
     */
    String dataUrl;
    /**
     * <code>progressText</code>
     * the progress text.
     */
    TextView progressText;
    /**
     * <code>completeView</code>
     * shown when the download completes.
     */
    TextView completeView;

    private TextView descriptionView;

    private Handler handler;

    private static HttpURLConnection connection;



    public Downloader() {
        handler = new DownloadHandler(this);
    }

    /**
     * Posts a new Message that carries only the status code in what; the counts behind a progress
     * update are kept in this activity's fields, not in the message.
     */
    private void sendStatus(int what) {
        Message msgObj = new Message();
        msgObj.what = what;
        handler.sendMessage(msgObj);
    }

    /**
     * 
     * @param fileUrl the url of string which need to be downloading.
     */
    public final void download(String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            // ctwap::10.0.0.200
            if (mBrowser.apnType != null && mBrowser.apnType.contains("ctwap")) {
                Log.i("Downloader","use ctwap downloader set proxy now.");
                
                Proxy proxy = new Proxy(Proxy.Type.HTTP,
                        NetworkUtils.getGateway(this));
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                Log.i("Downloader","use ctnet download direct.");
                connection = (HttpURLConnection) url.openConnection();
            }

            // Connect and read each wait at most 10 s; a stall past that throws
            // SocketTimeoutException, which is reported as code -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setUseCaches(false);

            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Charset", "UTF-8");
            // This is the WebView user agent with the app suffix that mBrowser.onCreate builds, so
            // it is null if that onCreate has not run in this process.
            connection.setRequestProperty("User-Agent", mBrowser.userAgent);
            connection.setRequestProperty("Connection", "Keep-Alive");

            connection.connect();
            // Files go to the imusic folder under external storage, which is created together with
            // any missing parents on first use.
            File dir = Environment.getExternalStorageDirectory();
            File file = new File(dir.getPath()+"/imusic");
            if (!file.exists()) {
                file.mkdirs();
            }
            File myFile = new File(file, FileNameHelper.getFileName(connection, fileUrl));
            InputStream inputStream = connection.getInputStream();
            FileOutputStream fileOutput = new FileOutputStream(myFile);
            // getContentLength returns -1 when the server sends no length, so totalSize can be -1
            // while downloadedBytes keeps growing.
            totalSize = connection.getContentLength();
            downloadedBytes = 0;
            byte[] buffer = new byte[1024];
           
            // downloading: 0 start, 1 progress, 2 finish
            sendStatus(0);
            int count = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written and counted before code 1 is posted, so a 3000-byte body posts code
            // 1 at least three times.
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, count);
                downloadedBytes += count;

                sendStatus(1);
            }
            sendStatus(2);

            fileOutput.close();
            connection.disconnect();
        } catch (SocketTimeoutException ste) {
            // SocketTimeoutException is a subclass of IOException, so this catch must stay before
            // the general one; both post a failure code and then close the activity.
            sendStatus(-1);
            finish();
        } catch (IOException ioe) {
            sendStatus(-2);
            finish();
        }
    }

    /**
     * The dialog's show call does not wait for an answer, so the views below are bound while the
     * dialog is still open; YES goes to a DownloadConfirmListener holding this activity.
     */
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.downlowd_bar);
        // The URL is the intent data that DownloadStartListener set.
        dataUrl = getIntent().getDataString();

        /* set the progressBar */
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        titleView = (TextView) this.findViewById(R.id.title);
        progressText = (TextView) this.findViewById(R.id.progress_text);
        completeView = (TextView) this.findViewById(R.id.complete);
        backButton = (Button) this.findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
        new AlertDialog.Builder(this)
                .setTitle("歌曲下载")
                .setMessage(
                        getResources().getString(R.string.dl_msg))
                .setNegativeButton("NO", new DownloadCancelListener(this))
                .setPositiveButton("YES", new DownloadConfirmListener(this)).show();
        descriptionView = (TextView) this.findViewById(R.id.description);
        // connection is the static field, which in the shown code is assigned only by download, so
        // it stays null here unless a download already ran in this process; FileNameHelper gets it
        // together with dataUrl.
        descriptionView.setText("文件:" + FileNameHelper.getFileName(connection, dataUrl));
    }
}
