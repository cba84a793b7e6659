/*
 * Checks the stop list screen that is built from place rows. SelectLocationActivity shows u1's
 * stops newest first, with a date header above each day's first stop and a placeholder for blank
 * addresses. Each stay is measured up to the next newer stop. A tap opens AddEventActivity for an
 * untagged stop or AnnotatedActivity for a tagged one. Stops are written through
 * DBUtils.appendPlaceLocationDataToDB with whole-hour timestamps from at. The second test reads
 * the list straight from DBUtils.quaryAddressEvent, skipping the screen.
 */
package com.caltadex.track.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.activity.AddEventActivity;
import com.caltadex.track.activity.AnnotatedActivity;
import com.caltadex.track.activity.SelectLocationActivity;
import com.caltadex.track.entity.AddressBean;
import com.caltadex.track.entity.Place;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationTest extends PlacesTest {

    /** Seconds of the given day and hour, local time. */
    static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the minutes, seconds and milliseconds that getInstance carries over from
        // now, so each value is an exact hour. Dividing by 1000 gives epoch seconds, e.g. at(1,
        // 11) - at(1, 9) is 7200.
        c.clear();
        c.set(2026, Calendar.MAY, day, hour, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** A stop as the tracking code records it: a place row and its untagged event row. */
    static void stop(String address, long timestamp) {
        // Every stop shares one coordinate; only the address and the time tell them apart.
        Place p = new Place();
        p.setLatitude(39.9163);
        p.setLongitude(116.3972);
        p.setTimestamp(timestamp);
        p.setAddress(address);
        DBUtils.appendPlaceLocationDataToDB(p, "u1");
    }

    static View row(RecyclerView list, int position) {
        // The holder is null for a position the RecyclerView has not bound, so this works only for
        // rows already laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStopsByDayAndOpensTheEventOrThePlace() {
        stop("故宫博物院", at(1, 9));
        stop("", at(1, 11));
        stop("外滩", at(2, 10));
        // Called with the same address and timestamp, at(2, 10), as the 外滩 stop; row 0's tag and
        // its click below depend on this.
        DBUtils.updateAddEvent("已标注", "外滩", 31.24, 121.49, "", "2026-05-02", "", "外滩", "", "夜景", "1小时",
                "event/02", 3600, at(2, 10), at(2, 10));
        SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_address);
        // Three stops across two days. Newest first, they are 外滩 (day 2), the blank one (day 1 at
        // 11h) and 故宫博物院 (day 1 at 9h).
        assertEquals(3, list.getAdapter().getItemCount());

        // Newest first, a date header over the first stop of each day.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_calendar).getVisibility());
        assertEquals(DateUtils.getDate_yyyy_MM_dd(at(2, 10)), text(row(list, 0), R.id.tv_date));
        assertEquals("已标注", text(row(list, 0), R.id.tv_tag));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_calendar).getVisibility());
        assertEquals(DateUtils.getDate_yyyy_MM_dd(at(1, 11)), text(row(list, 1), R.id.tv_date));
        // The stop with a blank address shows this placeholder text instead of an empty line.
        assertEquals("未知地点，请在事件中添加", text(row(list, 1), R.id.tv_adress));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.ll_calendar).getVisibility());
        assertEquals("故宫博物院", text(row(list, 2), R.id.tv_adress));
        // 故宫博物院 lasts from 9h until the next newer stop at 11h: 7200 seconds, shown as 2 hours and
        // 0 minutes.
        assertEquals("2小时0分钟", text(row(list, 2), R.id.tv_minutes));

        // An untagged stop opens the add-event screen with its own timestamp and address.
        row(list, 2).findViewById(R.id.rl_click).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddEventActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(at(1, 9), add.getLongExtra("timestamp", 0));
        assertEquals("故宫博物院", add.getStringExtra("address"));

        // The tagged stop opens the tagged-place screen, keyed here by its address.
        row(list, 0).findViewById(R.id.rl_click).performClick();
        Intent place = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnotatedActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("外滩", place.getStringExtra("address"));
    }

    @Test
    public void stopsAreTheUsersStillRowsEachStayingUntilTheNextNewer() {
        stop("故宫博物院", at(1, 9));
        Place moving = new Place();
        moving.setTimestamp(at(1, 10));
        // The mod -1 rows, saved here for u1 and for u2, must neither appear as stops nor cut the
        // earlier stay short.
        moving.setMod(-1);
        DBUtils.appendPlaceLocationDataToDB(moving, "u1");
        DBUtils.appendPlaceLocationDataToDB(moving, "u2");
        stop("外滩", at(1, 12));
        // Expected: 外滩 first, then 故宫博物院; the 10h rows under either uid add no entry.
        List<AddressBean> stops = DBUtils.quaryAddressEvent("u1");
        assertEquals(2, stops.size());
        assertEquals("外滩", stops.get(0).getAddress());
        // The newest stop has no newer one, so its stay runs up to now; the 2-second delta covers
        // the time between the query and this line.
        assertEquals(System.currentTimeMillis() / 1000 - at(1, 12), stops.get(0).getStaytime(), 2);
        // 故宫博物院 runs from 9h, past the skipped 10h row, to 外滩 at 12h: 3 × 3600 = 10800 seconds.
        assertEquals(3 * 3600, stops.get(1).getStaytime(), 0);
        assertEquals("3小时0分钟", stops.get(1).getHour());
        // getTitle carries the stop's date in the same format the list header uses.
        assertEquals(DateUtils.getDate_yyyy_MM_dd(at(1, 9)), stops.get(1).getTitle());
    }
}
