/*
 * Answers connectivity questions. General connectivity is delegated to Config.checkNetwork, while
 * the WiFi check reads the active network through a helper that yields null for a null context or
 * a missing ConnectivityManager.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caltadex.track.global.Config;

/**
 * 网络状态判断
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否有已连接(或正在连接)的网络, 同 Config.checkNetwork
     */
    public static boolean isNetworkConnected(Context context) {
        return Config.checkNetwork(context);
    }

    /**
     * 当前网络是否为已连接的 WiFi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A null result (no context, no service or no active network) gives false. Otherwise the
        // network must be WiFi and fully connected, not merely connecting.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnected();
    }
}
