/*
 * Listens for Wi-Fi on/off and connectivity broadcasts. The Wi-Fi state is read, but no case acts
 * on it. When a connectivity change reports a connected network, a wake-up alarm is set to start
 * LocationService with its UP_LOAD action half an hour later. A lost connection is only logged.
 */
package com.caltadex.track.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.caltadex.track.service.LocationService;

public class WifiReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// 这个监听wifi的打开与关闭，与wifi的连接无关
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int wifiState = intent.getIntExtra(
					WifiManager.EXTRA_WIFI_STATE, 0);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			}
		}
		// 这个监听网络的连接状态
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager manager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (NetworkInfo.State.CONNECTED == info.getState()) {
				// 连上网络，30分钟后启动定位服务
				Log.e("pzf", "有网络连接");
				AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				Intent i=new Intent(context,LocationService.class);
				i.setAction(LocationService.UP_LOAD);
				// Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on every
				// connect, so AlarmManager.set replaces a pending alarm instead of adding another.
				PendingIntent pi = PendingIntent.getService(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
			
				// 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes on the boot-time clock, which
				// keeps counting while the device sleeps.
				long triggerAtTime = SystemClock.elapsedRealtime() + 1000 * 60 * 30;
				alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);

			} else {
				Log.e("pzf", "无网络连接");
			}

		}

	}

}
