/*
 * Picks the name a download is saved under. It uses the server's Content-Disposition name only
 * when the given connection was opened for exactly this url, and otherwise a name guessed from the
 * url alone.
 */
package cn.obvanex.player.yangqh;

import android.webkit.URLUtil;

import java.net.HttpURLConnection;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         下载文件名.
 * 
 */
final class FileNameHelper {

    /**
     * 取下载地址的保存文件名.
     * 
     * @param connection
     *            该地址的连接, 可以是 null 或别的地址的连接.
     * @param url
     *            下载地址.
     * @return 连接是该地址的连接时取 Content-Disposition 的文件名, 否则取地址的最后一段.
     */
    static String getFileName(HttpURLConnection connection, String url) {
        String disposition = null;
        // The urls must match as whole strings, so the header of a connection that ended on
        // another url, as after a redirect, is ignored. A null connection skips the check.
        if (connection != null && url.equals(connection.getURL().toString())) {
            disposition = connection.getHeaderField("Content-Disposition");
        }
        return URLUtil.guessFileName(url, disposition, null);
    }
}
