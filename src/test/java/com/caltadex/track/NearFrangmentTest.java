/*
 * Exercises the near tab of MyNear. Notes are posted with publish from CommunityTestBase, the tab
 * is opened, and a location fix is given at 39.9, 116.4. The list is then checked for order by
 * distance, distance labels, paging and opening a note. Paging is triggered by calling the
 * fragment's scroll callbacks directly with chosen first-visible, visible and total counts instead
 * of scrolling the view.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.frangment.NearFrangment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearFrangmentTest extends CommunityTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the community's near tab with the phone at 39.9, 116.4. */
    private MyNear openNearHere() {
        MyNear near = Robolectric.buildActivity(MyNear.class).setup().get();
        near.findViewById(R.id.near_page).performClick();
        // Idling the main looper finishes the tab switch before the location fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        fix(39.9, 116.4);
        return near;
    }

    @Test
    public void showsNotesNearestFirstWithTheirDistanceAndPagesToTheLast() {
        // eleven notes going north from here, about 111 m apart, and one far away
        publish("tok8", 1, "far", 22.5, 114.1);
        // Notes are posted from i = 10 down to 0, so the expected order cannot come from posting
        // order. "near 0" sits exactly at the fix.
        for (int i = 10; i >= 0; i--) {
            publish("tok8", 2, "near " + i, 39.9 + i * 0.001, 116.4);
        }
        MyNear near = openNearHere();
        final ListView list = (ListView) near.findViewById(R.id.lv_near_list);
        // Twelve notes exist but ten rows show, so the first page holds ten.
        waitUntil(rowsShown(list, 10));
        View first = rows(list).getView(0, null, list);
        assertEquals("near 0", text(first, R.id.title));
        assertEquals("距离0米", text(first, R.id.distance));
        // 0.001 degree of latitude is about 111 m, so the second row, "near 1", reads 距离111米.
        assertEquals("距离111米", text(rows(list).getView(1, null, list), R.id.distance));

        NearFrangment page = (NearFrangment) near.getSupportFragmentManager().findFragmentById(R.id.fg_3);
        // First visible 5 plus 6 visible reaches the total of 11, ten notes plus the footer, which
        // counts as the end. The idle state then asks for page 2.
        page.onScroll(list, 5, 6, 11);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(rowsShown(list, 12));
        assertEquals("far", text(rows(list).getView(11, null, list), R.id.title));
        // page 2 of 2 is the last: scrolling to the end again asks for nothing more
        View loading = near.findViewById(R.id.load_id);
        waitUntil(() -> loading.getVisibility() == View.GONE);
        // 7 + 6 = 13 again reaches the end of 12 notes plus the footer, but page 2 was the last,
        // so the loading view stays GONE.
        page.onScroll(list, 7, 6, 13);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, loading.getVisibility());

        // first was built before paging and is still a row view for "near 0".
        first.findViewById(R.id.near_page).performClick();
        Intent note = shadowOf(near).getNextStartedActivity();
        assertEquals(HotPageContent.class.getName(), note.getComponent().getClassName());
    }

    @Test
    public void aFullPageAfterAShortOnePagesOn() {
        // One note fills less than a page, so after the first load there is nothing more to page
        // to.
        publish("tok8", 2, "first", 39.9, 116.4);
        MyNear near = openNearHere();
        final ListView list = (ListView) near.findViewById(R.id.lv_near_list);
        waitUntil(rowsShown(list, 1));
        for (int i = 0; i < 11; i++) {
            publish("tok8", 2, "more " + i, 39.9, 116.4);
        }
        NearFrangment page = (NearFrangment) near.getSupportFragmentManager().findFragmentById(R.id.fg_3);
        // onRefresh is called with a null argument. A fresh fix follows, as the first load needed
        // one too.
        page.onRefresh(null);
        fix(39.9, 116.4);
        waitUntil(rowsShown(list, 10));
        // the footer row is back, so scrolling down to it can load the next page
        assertEquals(1, list.getFooterViewsCount());
        // Same end-of-list arithmetic as above: 5 + 6 reaches 10 rows plus the footer.
        page.onScroll(list, 5, 6, 11);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(rowsShown(list, 12));
    }
}
