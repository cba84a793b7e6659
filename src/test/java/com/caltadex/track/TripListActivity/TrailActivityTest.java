/*
 * Robolectric tests of the trail tab: places recorded under the signed-out uid "-1" are built into
 * trips by DBUtils, listed one row per trip under a day header, and open a stay or move screen
 * when tapped. recordYesterday writes places and calls the DBUtils status updates in the order the
 * tracking service would. openYesterday then builds MainActivity, waits for today's list, swipes
 * the pager one page back and waits for yesterday's list to fill. The list lookups search the
 * whole tab because the pager keeps neighbouring day pages alive. today and pickInCalendar are
 * public so other tests can reach the tab and its calendar popup the same way.
 */
package com.caltadex.track.TripListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.caltadex.track.MainActivity;
import com.caltadex.track.R;
import com.caltadex.track.ServerTest;
import com.caltadex.track.TingLiuAct;
import com.caltadex.track.Trail_lineAct;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Trip;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Weather;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.DistanceCalculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * The tall screen lets the list lay out every row as a child view, since a ListView only creates
 * children for rows that fit; the child counts and row lookups below rely on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TrailActivityTest extends ServerTest {

    /**
     * The three stops of the recorded day; B's latitude is later matched against the stay marker
     * and the last point of the route.
     */
    private static final double A_LAT = 39.9087, A_LNG = 116.3975;
    private static final double B_LAT = 39.9990, B_LNG = 116.3270;
    private static final double C_LAT = 39.9560, C_LNG = 116.3100;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test starts signed out, and every place below is written under that same uid "-1", so
     * the trail tab shows them without signing in.
     */
    @Before
    public void signedOut() {
        User.getInstance().setUid(app, "-1");
        // Clears accounts and shares left by an earlier test, so the share count later counts only
        // this test's share.
        ShareSDK.reset();
    }

    /** Yesterday at the given time, in seconds. */
    private static long yesterday(int hour, int minute) {
        // Now minus one day, with month and year rolling back as needed; e.g. yesterday(9, 20)
        // gives 09:20:00 of yesterday in the default time zone.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // Milliseconds are not cleared but the division drops them, so the result is whole
        // seconds, as the places store it.
        return c.getTimeInMillis() / 1000;
    }

    private static void place(double lat, double lng, long timestamp, int mod, String address) {
        // mod is stored as given; recordYesterday uses 0 for the first place and -1 for places
        // recorded while moving.
        Place p = new Place();
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setTimestamp(timestamp);
        p.setMod(mod);
        p.setAddress(address);
        DBUtils.appendPlaceLocationDataToDB(p, "-1");
    }

    /**
     * Yesterday as the tracking service records it: a stay at A, a move to B, a stay at B, a move
     * to C and a stay at C.
     */
    private static void recordYesterday() {
        // The first stay at A is recorded at 08:00; the still update with 09:00 closes it there,
        // before the move points follow.
        place(A_LAT, A_LNG, yesterday(8, 0), 0, "天安门");
        DBUtils.updateStillLocationsStatusAndSaveToTripTable("-1", yesterday(9, 0));
        place(39.95, 116.36, yesterday(9, 10), -1, "");
        place(B_LAT, B_LNG, yesterday(9, 20), -1, "");
        // Turns the two moving points into a move trip; the list expects that move to run from
        // 09:00 to 09:20.
        DBUtils.updateMoveLocationsStatusAndSaveToTripTable("-1");
        // The same pattern again: the stay at B is closed at 12:00, then the second move reaches C
        // at 12:30 and is saved.
        DBUtils.updateStillLocationsStatusAndSaveToTripTable("-1", yesterday(12, 0));
        place(39.98, 116.32, yesterday(12, 15), -1, "");
        place(C_LAT, C_LNG, yesterday(12, 30), -1, "");
        DBUtils.updateMoveLocationsStatusAndSaveToTripTable("-1");
    }

    /**
     * Kept so the sign-in test can pause and resume the same main screen.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> host;

    /** The trail tab of the main screen, swiped to yesterday; returns yesterday's list once shown. */
    private ListView openYesterday() {
        host = Robolectric.buildActivity(MainActivity.class).setup();
        // Today's list is waited for first, so the pager's adapter holds all day pages before it
        // is swiped.
        final ListView[] shown = {today(host.get())};
        final ViewGroup root = window(host.get());
        final ViewPager pager = (ViewPager) root.findViewById(R.id.trail_viewpager);
        // The last page is today and earlier days lie to its left, so count - 2 is yesterday.
        pager.setCurrentItem(pager.getAdapter().getCount() - 2);
        // Yesterday's header date in yyyy-MM-dd form is what tells its list apart from today's.
        final String date = DateUtils.getDate_yyyy_MM_dd(yesterday(0, 0));
        // The one-element array carries the found list out of the anonymous Condition, which can
        // only read final locals.
        waitUntil(new Condition() {
            public boolean holds() {
                return shown(root, date, shown);
            }
        });
        return shown[0];
    }

    /** Opens the trail tab of the main screen; returns today's list once shown. */
    public static ListView today(MainActivity main) {
        // The bottom tab group is a static field of MainActivity; checking the trail button
        // switches the container to the trail tab.
        MainActivity.rg_main.check(R.id.trail_item);
        final ViewGroup root = window(main);
        final ListView[] shown = new ListView[1];
        waitUntil(new Condition() {
            public boolean holds() {
                // Waits until the list headed with today's date shows at least one trip row.
                return shown(root, DateUtils.getFormatDate(), shown);
            }
        });
        return shown[0];
    }

    /** The tab's own window, embedded in the main screen's container. */
    private static ViewGroup window(MainActivity main) {
        // The tab's view is the first child of the main screen's container, so lookups start there
        // rather than in the main layout.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0);
    }

    /** Whether the list of the given day is shown with its rows; puts it in into[0]. */
    private static boolean shown(ViewGroup root, String date, ListView[] into) {
        // A list counts only when visible, with more than one child (the header at 0 plus at least
        // one trip row) and headed by the wanted date; a page not yet filled fails the check.
        for (ListView list : lists(root, new ArrayList<ListView>())) {
            if (list.getVisibility() == View.VISIBLE && list.getChildCount() > 1
                    && date.equals(text(list, R.id.txt_data))) {
                into[0] = list;
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first collection of every trail list under group; a matching list is added without
     * looking inside it, and other groups are searched recursively.
     */
    private static List<ListView> lists(ViewGroup group, List<ListView> into) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView && child.getId() == R.id.zuji_listview) {
                into.add((ListView) child);
            } else if (child instanceof ViewGroup) {
                lists((ViewGroup) child, into);
            }
        }
        return into;
    }

    private static String text(View view, int id) {
        View found = view.findViewById(id);
        // Null when there is no such child, so callers comparing with equals get false instead of
        // an exception.
        return found == null ? null : ((TextView) found).getText().toString();
    }

    /** The intent that tapping the row of the trip at index opens. */
    private Intent tap(ListView list, int index) {
        // Child 0 and position 0 are the day header, so trip index i sits at child and position i
        // + 1; e.g. tap(list, 1) clicks the first move.
        View row = list.getChildAt(index + 1);
        list.performItemClick(row, index + 1, index + 1);
        // Pops the intent that the click started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void twoRecordedTripsOfADayShowAsTheirRows() {
        recordYesterday();

        ListView list = openYesterday();

        // One header plus five trips: stay at A, move, stay at B, move, stay at C.
        assertEquals(1 + 5, list.getChildCount());
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tv_timestamp) + " "
                    + text(list.getChildAt(i), R.id.tv_location_distance));
        }
        // The first stay is shown from the start of the day, not from its 08:00 place.
        assertEquals("00:00 天安门", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("09:00 行程"));
        assertTrue(rows.get(2), rows.get(2).startsWith("09:20 "));
        assertTrue(rows.get(3), rows.get(3).startsWith("12:00 行程"));
        assertTrue(rows.get(4), rows.get(4).startsWith("12:30 "));
        // Child 2 is the first move, 09:00 to 09:20, and child 4 the second, 12:00 to 12:30.
        assertEquals("用时20分钟", text(list.getChildAt(2), R.id.tv_trip_time));
        assertEquals("用时30分钟", text(list.getChildAt(4), R.id.tv_trip_time));
        // The day's total is the two moves' 20 + 30 minutes.
        assertEquals("50分钟", text(list, R.id.total_time));
        long metres = DBUtils.quarywholeDayTripWithDaysBeoforeToday("-1", 1).getTotal_distance();
        // Speed is the day's distance over the 50 minutes of moving, 3000 seconds, in km/h; e.g.
        // 10000 metres gives 10000 / 3000 * 3.6 = 12.0.
        assertEquals(String.format("%.1f公里/小时", metres / 3000.0 * 3.6), text(list, R.id.speed));
        assertEquals("未登录", text(list, R.id.name));
        // While signed out, the header's login row opens the login screen.
        list.findViewById(R.id.rl_login).performClick();
        assertEquals(com.caltadex.track.LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back from signing in, the day shows the new account's rows.
        signIn("u1", "Ann");
        // Pausing and resuming makes the tab read the day again for the account now signed in.
        host.pause().resume();
        final ListView day = list;
        waitUntil(new Condition() {
            public boolean holds() {
                // The new account has no places, so its first row shows the no-records text
                // instead of yesterday's trips.
                return "今日无记录".equals(text(day.getChildAt(1), R.id.tv_location_distance));
            }
        });
        assertEquals("Ann", text(list, R.id.name));
    }

    @Test
    public void weatherOfTheDayComesFromTheServerAndIsKept() {
        recordYesterday();
        // The server's weather fixture has one space-separated entry per month, picked by the
        // current zero-based Calendar month; field 1 is expected as the shown weather text and
        // field 2 as the kept temperature.
        String[] month = server.data("trips").getJSONArray("weather").getJSONObject(0)
                .getJSONArray("months").getString(Calendar.getInstance().get(Calendar.MONTH)).split(" ");

        final ListView list = openYesterday();
        // The weather arrives from the server after the list shows, so the test waits for its
        // text.
        waitUntil(new Condition() {
            public boolean holds() {
                return text(list, R.id.weather_info).length() > 0;
            }
        });

        assertEquals(month[1], text(list, R.id.weather_info));
        assertEquals(View.VISIBLE, list.findViewById(R.id.lay_weather).getVisibility());
        // Exactly one Weather row is kept for yesterday's date, with the shown city and the
        // fixture's temperature.
        List<Weather> kept = DataSupport.where("date = ?", DateUtils.getDate_yyyy_MM_dd(yesterday(0, 0)))
                .find(Weather.class);
        assertEquals(1, kept.size());
        assertEquals(text(list, R.id.city), kept.get(0).getCity());
        assertEquals(month[2], kept.get(0).getTemperature());
    }

    @Test
    public void aKeptWeatherRowIsShownWithItsIcon() {
        recordYesterday();
        // A weather row kept before the tab opens, so the day shows it with no server reply; its
        // status 2 is expected to pick the rainy icon.
        Weather rainy = new Weather();
        rainy.setCity("北京");
        rainy.setWeather("小雨");
        rainy.setStatus(2);
        rainy.setDate(DateUtils.getDate_yyyy_MM_dd(yesterday(0, 0)));
        DBUtils.appendWeatherToDb("-1", rainy);

        ListView list = openYesterday();

        assertEquals("小雨", text(list, R.id.weather_info));
        assertEquals("北京", text(list, R.id.city));
        ImageView icon = (ImageView) list.findViewById(R.id.weather_img);
        assertEquals(R.drawable.rainy, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aStayShowsOnTheMapAndSharesItsPicture() {
        recordYesterday();
        final ListView list = openYesterday();
        // A stay row first shows the text it has before its address is found; the test waits until
        // row 3, the stay at B, has its looked-up address.
        waitUntil(new Condition() {
            public boolean holds() {
                return !"未知位置".equals(text(list.getChildAt(3), R.id.tv_location_distance));
            }
        });
        // Index 2 is the stay at B.
        Intent intent = tap(list, 2);
        assertEquals(TingLiuAct.class.getName(), intent.getComponent().getClassName());

        TingLiuAct stay = Robolectric.buildActivity(TingLiuAct.class, intent).setup().get();
        // Runs the work the stay screen posted to the main thread during setup.
        shadowOf(Looper.getMainLooper()).idle();

        // The stay at B begins when the first move ends, 09:20, and lasts until 12:00, that is 2
        // hours 40 minutes.
        assertEquals("09:20", text(stay.getWindow().getDecorView(), R.id.heng_time));
        assertEquals("2小时40分钟", text(stay.getWindow().getDecorView(), R.id.standing_interval));
        assertEquals(text(list.getChildAt(3), R.id.tv_location_distance),
                text(stay.getWindow().getDecorView(), R.id.tingliudian));
        MapView map = (MapView) stay.findViewById(R.id.map);
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        // One marker, at the stay's place B, with the camera at zoom level 12.
        assertEquals(1, markers.size());
        assertEquals(B_LAT, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(12, map.getMap().getCameraPosition().zoom, 1e-6);

        View panel = stay.findViewById(R.id.lay);
        // The zoom button hides the info panel, and a second tap shows it again.
        stay.findViewById(R.id.suofang).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        stay.findViewById(R.id.suofang).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A Weibo account is registered first, so sharing to Weibo has an account to use.
        ShareSDK.putAccount(SinaWeibo.NAME, "wb1", "Ann", "", "token");
        stay.findViewById(R.id.right).performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.sina_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one share was recorded, to Weibo.
        assertEquals(1, ShareSDK.getShares().size());
        assertEquals(SinaWeibo.NAME, ShareSDK.getShares().get(0).platform);
    }

    @Test
    public void aMoveShowsItsRouteAndFillsItsAddresses() {
        recordYesterday();
        ListView list = openYesterday();
        // Index 1 is the first move, which opens the route screen with the trip as a serializable
        // extra.
        Intent intent = tap(list, 1);
        assertEquals(Trail_lineAct.class.getName(), intent.getComponent().getClassName());
        Trip trip = (Trip) intent.getSerializableExtra("trip");

        final Trail_lineAct move = Robolectric.buildActivity(Trail_lineAct.class, intent).setup().get();
        // The end address is looked up after the screen opens; the test waits until it replaces
        // the text shown before.
        waitUntil(new Condition() {
            public boolean holds() {
                return !"未知位置".equals(text(move.getWindow().getDecorView(), R.id.address_zhong));
            }
        });

        View screen = move.getWindow().getDecorView();
        assertEquals("09:00", text(screen, R.id.time_qi));
        assertEquals("09:20", text(screen, R.id.time_zhong));
        // The start address is the stay at A's stored one, while the end is a looked-up address
        // containing 北京.
        assertEquals("天安门", text(screen, R.id.address_qi));
        assertTrue(text(screen, R.id.address_zhong).contains("北京"));
        // Distance and speed come from the trip's own distance; speed divides by the move's 20
        // minutes, 1200 seconds, e.g. 2000 metres gives 2000 / 1200 * 3.6 = 6.0 km/h.
        assertEquals(DistanceCalculator.formatDistance(trip.getDistance()), text(screen, R.id.heng_zonglucheng));
        assertEquals(String.format("%.1fkm/h", trip.getDistance() / 1200.0 * 3.6), text(screen, R.id.heng_sudu));
        MapView map = (MapView) move.findViewById(R.id.map);
        List<Polyline> lines = map.getMap().getPolylines();
        assertEquals(1, lines.size());
        // The route has three points, with B last, and a start and an end marker are drawn.
        assertEquals(3, lines.get(0).getPoints().size());
        assertEquals(B_LAT, lines.get(0).getPoints().get(2).latitude, 1e-9);
        assertEquals(2, map.getMap().getMapScreenMarkers().size());
        // Fitted to the line on the laid-out map, one level out.
        assertEquals(12, map.getMap().getCameraPosition().zoom, 1);
        // The filled address is kept for the next visit.
        assertEquals(text(screen, R.id.address_zhong),
                DataSupport.findAll(Place.class, trip.getPlaces().get(2).getId()).get(0).getAddress());
    }

    /** Taps the given day in the shown calendar popup, turning back a month when needed. */
    public static void pickInCalendar(Application app, Calendar day) {
        // The calendar is the app's latest popup window.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // The header title has the year and the one-based month, so Calendar month 2 shows as 3.
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        // Only turns backwards, so day must lie in the shown month or an earlier one; a later day
        // would keep clicking.
        while (!month.equals(text(window.getContentView(), R.id.currentMonth))) {
            window.getContentView().findViewById(R.id.prevMonth).performClick();
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid opens with one blank cell per weekday before the 1st, counting from Sunday
        // (DAY_OF_WEEK 1); e.g. with the 1st on a Tuesday (3), day 17 is at 3 - 1 + 17 - 1 = 18.
        int position = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        android.widget.GridView grid = (android.widget.GridView) window.getContentView().findViewById(R.id.gridview);
        // No view is passed; the grid's click listener is expected to need only the position.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void theCalendarJumpsToTheChosenDay() {
        // Registered three days ago, so the pager has four pages, from that day (item 0) to today
        // (item 3).
        User.getInstance().setUid(app, "u1");
        User.getInstance().setRegdate(app, DateUtils.getDate_yyyy_mm_dd_BeforeToday(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView today = today(main);
        ViewPager pager = (ViewPager) window(main).findViewById(R.id.trail_viewpager);
        assertEquals(4, pager.getAdapter().getCount());

        // A day before registration gets no page of its own; the pager is expected on item 3,
        // today's page.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -4);
        today.findViewById(R.id.ll_calendar).performClick();
        pickInCalendar(app, before);
        assertEquals(3, pager.getCurrentItem());

        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -3);
        // Picking the registration day, from the latest popup again, jumps to the first page and
        // closes the calendar.
        pickInCalendar(app, first);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aDayIsBuiltIntoTripsByItsRows() {
        // A past day without rows has one absence trip.
        List<Trip> empty = DBUtils.quarywholeDayTripWithDaysBeoforeToday("-1", 1).getTripList();
        assertEquals(1, empty.size());
        assertEquals(Trip.Status_Absence, empty.get(0).getMod());

        // Today, with nothing recorded yet today, the last place is a stay from midnight on.
        place(A_LAT, A_LNG, yesterday(8, 0), 0, "天安门");
        List<Trip> quiet = DBUtils.quarywholeDayTripWithDaysBeoforeToday("-1", 0).getTripList();
        assertEquals(1, quiet.size());
        assertEquals(Trip.Status_Standing, quiet.get(0).getMod());

        // Today ends in the move under way; only finished moves count in the day's totals.
        long now = System.currentTimeMillis() / 1000;
        // Closes the stay one second before B's place, which then becomes the move still under way
        // at the end of today.
        DBUtils.updateStillLocationsStatusAndSaveToTripTable("-1", now - 2);
        place(B_LAT, B_LNG, now - 1, -1, "");
        com.caltadex.track.entity.OneDayModel today = DBUtils.quarywholeDayTripWithDaysBeoforeToday("-1", 0);
        Trip last = today.getTripList().get(today.getTripList().size() - 1);
        assertEquals(Trip.Status_Moving, last.getMod());
        // The open move's distance is the straight A to B distance (longitude before latitude in
        // the call), within a metre.
        assertEquals((long) DistanceCalculator.get_distance(A_LNG, A_LAT, B_LNG, B_LAT), last.getDistance(), 1);
        // The open move is left out of the day's total.
        assertEquals(0, today.getTotal_distance());
    }

    @Test
    public void aRowReusedForADayWithoutRecordsShowsNoTimes() {
        recordYesterday();
        // Yesterday's trips; position 1 is the first move.
        TrailAdapter adapter = new TrailAdapter(app, DBUtils.quarywholeDayTripWithDaysBeoforeToday("-1", 1).getTripList());
        View row = adapter.getView(1, null, null);
        assertEquals("用时20分钟", text(row, R.id.tv_trip_time));

        // Two days ago has no places, so its only row is an absence trip; the same row view is
        // passed back for reuse.
        adapter.setTripList(DBUtils.quarywholeDayTripWithDaysBeoforeToday("-1", 2).getTripList());
        row = adapter.getView(0, row, null);
        assertEquals("今日无记录", text(row, R.id.tv_location_distance));
        // Reused, the row's time fields are cleared instead of keeping the 20-minute move's texts.
        assertEquals("", text(row, R.id.tv_timestamp));
        assertEquals("", text(row, R.id.tv_trip_time));
    }

    @Test
    public void aMoveOfOnePlaceShowsASpeedOfNought() {
        // A single place with mod 1, built by hand into a move trip holding only that place.
        place(A_LAT, A_LNG, yesterday(9, 0), 1, "天安门");
        Trip trip = new Trip();
        trip.setMod(Trip.Status_Move);
        trip.setPlaces(new ArrayList<Place>(DataSupport.findAll(Place.class)));
        Intent intent = new Intent(app, Trail_lineAct.class).putExtra("trip", trip);

        Trail_lineAct move = Robolectric.buildActivity(Trail_lineAct.class, intent).setup().get();

        // With one place there is no span of time to divide by, and the speed is shown as 0.0.
        assertEquals("0.0km/h", text(move.getWindow().getDecorView(), R.id.heng_sudu));
    }
}
