/*
 * Answers two questions about the active network, through one shared private lookup: is it
 * connected, and is it Wi-Fi.
 */
package com.pelnelio.base.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 1 wifi，0 其他网络
     */
    public static int GetNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network also returns 0, the same as mobile, so 0 does not mean connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same way as having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
