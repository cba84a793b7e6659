/*
 * Feeds simulated GPS fixes to a running LocationService and inspects the place and position
 * tables it writes. Before each test, startTracking sets uid -1 and starts the service with
 * ACTION_LOCATION. fix then pushes one location and advances the main looper's clock by 30
 * seconds, so a run of fixes is also a run of time. rows returns raw SQL results as strings, so
 * the tests can compare mod values and row counts directly.
 */
package com.caltadex.track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.caltadex.track.MainActivity;
import com.caltadex.track.ServerTest;
import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.caltadex.track") // the app's clock follows the test's
public class LocationServiceTest extends ServerTest {

    /**
     * Fixed coordinates; about 0.82° of latitude and 0.79° of longitude separate the two.
     */
    private static final double BEIJING_LAT = 39.9042, BEIJING_LNG = 116.4074;
    private static final double TIANJIN_LAT = 39.0842, TIANJIN_LNG = 117.2009;

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<LocationService> service;

    @Before
    public void startTracking() {
        // The assertions below read places and visited cities back under this uid, -1.
        User.getInstance().setUid(app, "-1");
        service = Robolectric.buildService(LocationService.class,
                new Intent(LocationService.ACTION_LOCATION)).create().startCommand(0, 1);
    }

    /** The phone reports a GPS fix, then half a minute passes. */
    private void fix(double lat, double lng, float speed) {
        // Defaults to 20 m accuracy; only the bad-fix test passes a worse one.
        fix(lat, lng, speed, 20);
    }

    private void fix(double lat, double lng, float speed, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setAccuracy(accuracy);
        // Wall time and elapsed time both come from the test clock, which each earlier fix has
        // moved on by 30 seconds.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // idleFor advances the clock by 30 seconds while running whatever falls due, so
        // consecutive fixes are 30 seconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    private static List<String> rows(String sql) {
        Cursor c = Connector.getDatabase().rawQuery(sql, null);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Columns are joined with spaces in query order. A NULL column shows as the word
                // null, since StringBuilder.append writes that for a null String.
                row.append(i == 0 ? "" : " ").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    @Test
    public void runsInTheForegroundWithANotificationThatOpensMain() {
        // The content intent of the last foreground notification must open MainActivity.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void recordsAStayAMoveAndAStayInAnotherCity() {
        fix(BEIJING_LAT, BEIJING_LNG, 0);
        // 0.0001° of latitude is about 11 m, so the second fix stays at the same place and only
        // one row, with mod 0, exists.
        fix(BEIJING_LAT + 0.0001, BEIJING_LNG, 0);
        assertEquals(Arrays.asList("0"), rows("select mod from place"));
        // leaving: two fixes well away from the stay
        fix(BEIJING_LAT + 0.005, BEIJING_LNG, 5);
        // 0.005° and 0.010° are about 560 m and 1.1 km north, each fix at speed 5.
        fix(BEIJING_LAT + 0.010, BEIJING_LNG, 5);
        for (int i = 1; i <= 5; i++) {
            // Five equal steps of about 0.164° south and 0.159° east reach Tianjin, all at speed
            // 20.
            fix(BEIJING_LAT + (TIANJIN_LAT - BEIJING_LAT) * i / 5, BEIJING_LNG + (TIANJIN_LNG - BEIJING_LNG) * i / 5, 20);
        }
        // staying in Tianjin for more than ten minutes
        for (int i = 0; i < 22; i++) {
            // 22 fixes 30 seconds apart span 660 seconds, which is 11 minutes.
            fix(TIANJIN_LAT, TIANJIN_LNG, 0);
        }
        List<String> mods = rows("select mod from place order by id");
        assertEquals("0", mods.get(0));
        assertEquals("0", mods.get(mods.size() - 1));
        assertTrue(mods.subList(1, mods.size() - 1).contains("1"));
        assertTrue(!mods.contains("-1"));
        // every fix is stored once: the departure fix is not stored twice
        assertEquals(rows("select distinct timestamp, latitude, mod from place").size(), mods.size());
        Place stay = DBUtils.findLastPlaceInDB("-1");
        assertEquals(TIANJIN_LAT, stay.getLatitude(), 1e-4);
        assertEquals(TIANJIN_LNG, stay.getLongitude(), 1e-4);
        // Each position hash appears once, and there are at least seven position rows.
        assertEquals(rows("select distinct hash from position").size(), rows("select hash from position").size());
        assertTrue(rows("select hash from position").size() >= 7);
        // The visited names must come back in exactly this order for uid -1.
        assertEquals(Arrays.asList("北京", "中国", "天津"), new VisitedHelper(app).getVisited("-1"));
    }

    @Test
    public void aJumpAwayAndBackDoesNotStartATrip() {
        fix(BEIJING_LAT, BEIJING_LNG, 0);
        // 0.005° and 0.006° are about 560 m and 670 m away, 0.001° only about 110 m. Unlike the
        // leaving run in the test above, no two far fixes come one after another, and the place
        // table keeps its single mod 0 row.
        fix(BEIJING_LAT + 0.005, BEIJING_LNG, 0);
        fix(BEIJING_LAT + 0.001, BEIJING_LNG, 0);
        fix(BEIJING_LAT + 0.006, BEIJING_LNG, 0);
        fix(BEIJING_LAT, BEIJING_LNG, 0);
        assertEquals(Arrays.asList("0"), rows("select mod from place"));
    }

    @Test
    public void aBadFixRightAfterLeavingALongStayDoesNotEndTheTrip() {
        for (int i = 0; i < 40; i++) {
            // 40 fixes 30 seconds apart make a 20-minute stay.
            fix(BEIJING_LAT, BEIJING_LNG, 0);
        }
        fix(BEIJING_LAT + 0.005, BEIJING_LNG, 5);
        fix(BEIJING_LAT + 0.010, BEIJING_LNG, 5);
        // The same kind of step as a good fix, but reported with 800 m accuracy; the newest row
        // must still hold mod -1 after it.
        fix(BEIJING_LAT + 0.011, BEIJING_LNG, 5, 800);
        assertEquals("-1", rows("select mod from place order by id desc limit 1").get(0));
    }

    @Test
    public void watchdogAlarmKeepsLocationUpdatesRunning() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm watchdog = alarms.getNextScheduledAlarm();
        // The watchdog repeats every 30 seconds and carries a LOCATION broadcast.
        assertEquals(30 * 1000, watchdog.interval);
        assertEquals("LOCATION", shadowOf(watchdog.operation).getSavedIntent().getAction());
        // Sending the watchdog's intent by hand and idling lets the service react as if the alarm
        // had fired; location updates must still have a listener afterwards.
        app.sendBroadcast(shadowOf(watchdog.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
    }
}
