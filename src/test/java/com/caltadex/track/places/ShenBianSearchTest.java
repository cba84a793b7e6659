/*
 * Drives ShenBianSearch, a place picker opened with a latitude, a longitude and a city. It first
 * lists nearby places in the ListView, then runs a keyword search from the edit box's search
 * action, and a tapped row is returned to the caller. Results arrive asynchronously, so each step
 * waits for an adapter to appear. The old adapter is cleared first so that the wait sees the new
 * result. A row reading 无搜索结果 stands for an empty search, and tapping it keeps the screen open.
 */
package com.caltadex.track.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.ServerTest;
import com.caltadex.track.ShenBianSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShenBianSearchTest extends ServerTest {

    private ActivityController<ShenBianSearch> open(double lat, double lng, String city) {
        Intent intent = new Intent().putExtra("latitude", lat).putExtra("longitude", lng).putExtra("city", city);
        // setup runs create, start and resume, so the screen is live when it is returned.
        return Robolectric.buildActivity(ShenBianSearch.class, intent).setup();
    }

    private static String title(ListView list, int row) {
        // Inflates a fresh row from the adapter instead of reading a drawn child, so it works
        // whether or not the ListView has been laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text1)).getText().toString();
    }

    private static void waitForRows(final ListView list) {
        waitUntil(new Condition() {
            public boolean holds() {
                // Holds as soon as any adapter is set. A stale adapter would end the wait at once,
                // which is why the tests set it to null before each search.
                return list.getAdapter() != null;
            }
        });
    }

    @Test
    public void listsNearbyPlacesThenFindsOneByKeywordAndReturnsIt() {
        ShenBianSearch activity = open(39.9100, 116.3975, "北京").get();
        final ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
        waitForRows(list);
        // Within a kilometre of the fix, nearest first; 王府井 (1.3 km) is left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("故宫博物院", title(list, 0));
        assertEquals("天安门广场", title(list, 1));

        list.setAdapter(null);
        TextView edit = (TextView) activity.findViewById(R.id.search_edit);
        edit.setText("站");
        // Fires the same editor action that the keyboard's search key sends.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list);
        // The keyword search keeps to the city: 上海虹桥站 is left out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("北京南站", title(list, 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(activity.isFinishing());
        // The pick finishes the screen with RESULT_OK and puts the chosen title in the location
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("北京南站", shadowOf(activity).getResultIntent().getStringExtra("location"));
    }

    @Test
    public void noResultRowCannotBePicked() {
        // 故宫博物院 is listed near the Beijing fix in the other test, but this search runs for 上海, so
        // it comes back empty.
        ShenBianSearch activity = open(31.2400, 121.4900, "上海").get();
        final ListView list = (ListView) activity.findViewById(R.id.country_lvcountry);
        waitForRows(list);
        list.setAdapter(null);
        TextView edit = (TextView) activity.findViewById(R.id.search_edit);
        edit.setText("故宫");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list);
        assertEquals("无搜索结果", title(list, 0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The placeholder row is not a result, so clicking it leaves the activity running.
        assertFalse(activity.isFinishing());
    }
}
