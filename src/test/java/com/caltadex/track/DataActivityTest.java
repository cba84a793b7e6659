/*
 * Robolectric tests of the statistics tab of MainActivity against the server the test base runs.
 * Places are stored for user u1 in upload form, the tab is opened and the test waits until totals
 * show, then views are read out of the tab's embedded window. They check the totals worked out
 * from the places, the seven-day column chart, the time chart's touch toasts, the landscape layout
 * with longer ranges, and a range picked in the calendar.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.DistanceCalculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // Every place below is filed under u1, so the screen must see this uid to load them.
        User.getInstance().setUid(app, "u1");
    }

    /** Yesterday at the given time, in seconds. */
    private static long yesterday(int hour, int minute) {
        // Uses the device's default time zone; the milliseconds left in the time are cut off by
        // the division, so yesterday(9, 30) is exactly 09:30:00 of the day before, in epoch
        // seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** A place as the app uploads it (StringUtils.getJSONString). */
    private void uploaded(int id, double lat, double lng, long dateline, int type) {
        // Distance is sent as 0.0, so the expected distance below is worked out from the
        // coordinates.
        JSONObject p = new JSONObject();
        p.put("coordinateid", id);
        p.put("latitude", lat);
        p.put("longitude", lng);
        p.put("type", type);
        p.put("dateline", String.valueOf(dateline));
        p.put("distance", 0.0);
        server.places("u1").add(p);
    }

    /** The statistics tab of the main screen, once its totals are shown. */
    private void openStatistics() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Checking data_item on MainActivity's static tab group switches the main screen to the
        // statistics tab.
        MainActivity.rg_main.check(R.id.data_item);
        // The totals arrive from the server later, so the wait lasts until the distance text is no
        // longer empty.
        waitUntil(new Condition() {
            public boolean holds() {
                return text(R.id.tv_total_distance).length() > 0;
            }
        });
    }

    private String text(int id) {
        // A view that is not there yet reads as empty text, so the wait can poll before the tab
        // exists.
        View found = tab().findViewById(id);
        return found == null ? "" : ((TextView) found).getText().toString();
    }

    private ViewGroup tab() {
        // The tab's own window, embedded in the main screen's container.
        return (ViewGroup) ((ViewGroup) MainActivity.rg_main.getRootView().findViewById(R.id.container))
                .getChildAt(0);
    }

    @Test
    public void uploadedPlacesGiveTheChartedTotals() {
        // Places 1 and 5 repeat the coordinates of 2 and 4, so they add no distance. The expected
        // 0.5h matches 09:00 to 09:30, so the 08:00 place of type 0 is not counted in the time.
        uploaded(1, 39.9087, 116.3975, yesterday(8, 0), 0);
        uploaded(2, 39.9087, 116.3975, yesterday(9, 0), 1);
        uploaded(3, 39.9500, 116.3600, yesterday(9, 10), 1);
        uploaded(4, 39.9990, 116.3270, yesterday(9, 30), 1);
        uploaded(5, 39.9990, 116.3270, yesterday(9, 30), 0);
        // get_distance takes longitude before latitude for each point.
        double metres = DistanceCalculator.get_distance(116.3975, 39.9087, 116.3600, 39.9500)
                + DistanceCalculator.get_distance(116.3600, 39.9500, 116.3270, 39.9990);

        openStatistics();

        assertEquals(String.format("%.2fkm", metres / 1000), text(R.id.tv_total_distance));
        assertEquals("0.5h", text(R.id.tv_total_time));
        // Speed is distance over the 0.5h: 10.00km would give 20.0km/h.
        assertEquals(String.format("%.1fkm/h", metres / 1000 / 0.5), text(R.id.tv_total_speed));
        assertEquals("过去7天", text(R.id.tv_show_between_days));
        ColumnChartView chart = (ColumnChartView) tab().findViewById(R.id.chart_distance_less_serven);
        assertEquals(View.VISIBLE, chart.getVisibility());
        List<Column> columns = chart.getColumnChartData().getColumns();
        // One column per day; index 5, yesterday, holds the whole distance and index 6, today, is
        // 0.
        assertEquals(7, columns.size());
        assertEquals(metres / 1000, columns.get(5).getValues().get(0).getValue(), 0.01);
        assertEquals(0, columns.get(6).getValues().get(0).getValue(), 0);
        // In portrait the tab bar stays shown; the landscape test expects it hidden.
        assertEquals(View.VISIBLE, MainActivity.rg_main.getVisibility());
    }

    @Test
    public void theCombinedTimeChartNamesEachValueByItsUnit() {
        openStatistics();
        ((android.support.v4.view.ViewPager) tab().findViewById(R.id.vp_statistical)).setCurrentItem(1);
        ComboLineColumnChartView chart = (ComboLineColumnChartView) tab().findViewById(R.id.char_time_less_serven);
        // Swiped to, the time page charts the week already loaded.
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(7, chart.getComboLineColumnChartData().getColumnChartData().getColumns().size());

        // Calls the chart's touch listener directly: a column value is shown as a speed and a
        // point value as hours, each in a toast.
        chart.getOnValueTouchListener().onColumnValueSelected(0, 0, new SubcolumnValue(12.5f));
        assertEquals("12.5km/h", ShadowToast.getTextOfLatestToast());
        chart.getOnValueTouchListener().onPointValueSelected(0, 0, new PointValue(0, 1.5f));
        assertEquals("1.5h", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "land")
    public void turnedSidewaysItHidesTheTabBarAndOffersLongerRanges() {
        openStatistics();

        // The land qualifier runs the screen sideways, where the tab bar is gone, the rg_time
        // range chooser shows and the distance chart has 30 columns instead of 7.
        assertEquals(View.GONE, MainActivity.rg_main.getVisibility());
        assertEquals(View.VISIBLE, tab().findViewById(R.id.rg_time).getVisibility());
        ColumnChartView chart = (ColumnChartView) tab().findViewById(R.id.chart_distance_less_serven);
        assertEquals(30, chart.getColumnChartData().getColumns().size());
    }

    @Test
    public void aRangeChosenInTheCalendarIsCharted() {
        openStatistics();
        // ll_center opens the calendar; the two days are picked through the helper of another test
        // class.
        tab().findViewById(R.id.ll_center).performClick();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, -2);
        Calendar earlier = Calendar.getInstance();
        // Days -11 through -2 are 10 days, which matches the label 过去10天 and the 10 line points.
        earlier.add(Calendar.DAY_OF_MONTH, -11);
        // The later day first: the range is put in order.
        com.caltadex.track.TripListActivity.TrailActivityTest.pickInCalendar(app, later);
        com.caltadex.track.TripListActivity.TrailActivityTest.pickInCalendar(app, earlier);
        final ColumnChartView columns = (ColumnChartView) tab().findViewById(R.id.chart_distance_less_serven);
        final View lines = tab().findViewById(R.id.chart_distance_more_serven);
        // This 10-day range is drawn as a line chart with the column chart hidden; the wait ends
        // once the line chart shows.
        waitUntil(new Condition() {
            public boolean holds() {
                return lines.getVisibility() == View.VISIBLE;
            }
        });

        assertEquals(View.GONE, columns.getVisibility());
        assertEquals("过去10天", text(R.id.tv_show_between_days));
        // The range is shown earlier day first, in yyyy.MM.dd form.
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(earlier.getTime()) + "-"
                + new java.text.SimpleDateFormat("yyyy.MM.dd").format(later.getTime()), text(R.id.tv_show_time));
        assertEquals(10, ((lecho.lib.hellocharts.view.LineChartView) lines).getLineChartData().getLines().get(0)
                .getValues().size());
    }
}
