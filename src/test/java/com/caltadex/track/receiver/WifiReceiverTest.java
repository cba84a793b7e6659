/*
 * Checks that a Wi-Fi connect broadcast schedules a start of LocationService with action UP_LOAD
 * half an hour later. The test sends CONNECTIVITY_ACTION with a connected Wi-Fi NetworkInfo, lets
 * the main looper deliver it, and then reads the alarm the receiver left with AlarmManager.
 */
package com.caltadex.track.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.caltadex.track.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    @Test
    public void connectingSchedulesTrackingHalfAnHourLater() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // Broadcasts are delivered on the main looper, so the receiver runs only once the looper
        // is idled. Idling runs pending work without moving the clock, which keeps elapsedRealtime
        // equal to what the receiver saw.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 30 × 60 × 1000 = 1,800,000 ms past the current elapsed time.
        assertEquals(SystemClock.elapsedRealtime() + 30 * 60 * 1000, alarm.triggerAtTime);
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocationService.UP_LOAD, start.getAction());
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
    }
}
