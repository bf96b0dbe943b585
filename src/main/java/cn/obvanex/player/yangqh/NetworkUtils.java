/*
 * Static network helpers. getApnType reads the user column of the preferred APN row and maps it to
 * "ctnet", "ctwap" or "nomatch"; getGateway builds a proxy address from the private "credentials"
 * preferences; isNetworkAvailable checks the active connection. mBrowser stores the APN type at
 * startup, and Downloader and MusicService choose a proxy from it using getGateway.
 */
package cn.obvanex.player.yangqh;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.InetSocketAddress;

/**
 * 
 *         <strong>One Line Class Summary</strong>
 *         网络相关辅助方法.
 * 
 */
public final class NetworkUtils {

    /**
     * <code> PREFERAPN_URI </code>.
     */
    private static Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Gets the type of the apn. <li> ctnet </li> <li>
     * ctwap</li> <li>nomatch</li>
     * 
     * @param context
     *            Context.
     * @return APN 类型.
     */
    public static String getApnType(Context context) {
        // Returned when the query gives no cursor or when the user value starts with neither
        // prefix.
        String apnType = "nomatch";
        Cursor cursor = context.getContentResolver().query(preferApnUri,
                null, null, null, null);
        if (cursor == null) {
            return apnType;
        }

        // An empty cursor gives "", which maps to "nomatch"; only the prefix counts, so a value
        // such as "ctwap2" maps to "ctwap".
        String apnName = cursor.moveToFirst() ? cursor.getString(cursor
                .getColumnIndex("user")) : "";
        cursor.close();
        if (apnName.startsWith("ctnet")) {
            apnType = "ctnet";
        } else if (apnName.startsWith("ctwap")) {
            apnType = "ctwap";
        }
        return apnType;
    }

    /**
     * WAP 网关地址, 取自 credentials 设置的 gateway_host 和 gateway_port, 默认 10.0.0.200:80.
     * 
     * @param context
     *            Context.
     * @return 网关地址.
     */
    public static InetSocketAddress getGateway(Context context) {
        SharedPreferences credentials = context.getSharedPreferences(
                "credentials", Context.MODE_PRIVATE);
        return new InetSocketAddress(credentials.getString("gateway_host",
                "10.0.0.200"), credentials.getInt("gateway_port", 80));
    }

    /**
     * 判断网络连接是否可用.
     * 
     * @param context
     *            the context.
     * @return <code> true </code>网络可用； <code> false</code> 网络不可用.
     * @see ConnectivityManager#getActiveNetworkInfo()
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获得connectivity manager对象，用于访问网络状态
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network counts as available when there is an active network that is either available
        // or connected; a missing ConnectivityManager or no active network gives false.
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && (info.isAvailable() || info.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
            }
        }
        return false;
    }// isNetworkAvailable(Context context)
}
