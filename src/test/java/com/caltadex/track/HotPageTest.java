/*
 * Drives the community screen under Robolectric against the test server from CommunityTestBase.
 * Each test publishes notes at one point, builds the MyNear activity, supplies a location fix
 * there, and then waits on the hot list or clicks through it. The tests check four things. The
 * three tab buttons swap fragments inside the one container fg_3 by hiding and showing them. The
 * feed lists notes newest first in pages of ten and appends the next page once when scrolled to
 * its footer. Rows, topic labels and the banner open the right screens with the right ids. A long
 * pull-down reloads the first page.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.activity.TopicHotActivity;
import com.caltadex.track.frangment.NearFrangment;
import com.caltadex.track.utils.RefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotPageTest extends CommunityTestBase {

    /**
     * Builds and resumes the activity, then supplies a fix at the same coordinates every test
     * publishes its notes at.
     */
    private MyNear open() {
        MyNear near = Robolectric.buildActivity(MyNear.class).setup().get();
        fix(39.9, 116.4);
        return near;
    }

    @Test
    public void switchesShowHotGroupsAndNearby() {
        MyNear near = open();
        Fragment hot = near.getSupportFragmentManager().findFragmentById(R.id.fg_3);
        // The hot feed is the fragment shown at start.
        assertTrue(hot instanceof HotPage && hot.isVisible());
        near.findViewById(R.id.group).performClick();
        // Fragment transactions are committed through the main looper, so it is drained before the
        // container is read again.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment groups = near.getSupportFragmentManager().findFragmentById(R.id.fg_3);
        // The earlier HotPage object still exists and is now hidden, so tabs hide and show
        // fragments rather than replace them.
        assertTrue(groups instanceof Topic && groups.isVisible() && hot.isHidden());
        near.findViewById(R.id.near_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment nearby = near.getSupportFragmentManager().findFragmentById(R.id.fg_3);
        assertTrue(nearby instanceof NearFrangment && nearby.isVisible() && groups.isHidden());
        near.findViewById(R.id.hotpage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back shows the very first HotPage instance again, not a new one.
        assertTrue(hot.isVisible() && nearby.isHidden());
    }

    @Test
    public void feedShowsNotesAndTopicsPagesAndOpensThem() {
        // The oldest note goes to group 1 and the eleven after it go to group 2; its id is kept to
        // check the row click later.
        int first = publish("tok8", 1, "note 0", 39.9, 116.4);
        for (int i = 1; i < 12; i++) {
            publish("tok8", 2, "note " + i, 39.9, 116.4);
        }
        MyNear near = open();
        final ListView list = (ListView) near.findViewById(R.id.lv_hot_list);
        // Twelve notes exist, but the first page holds ten.
        waitUntil(rowsShown(list, 10));
        View row = rows(list).getView(0, null, list);
        // Newest first: row 0 is note 11, so its band names group 2, while the header's first
        // topic label shows the other name wrapped in # signs.
        assertEquals("note 11", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("城市漫步", ((TextView) row.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("#周末去哪儿#", ((TextView) near.findViewById(R.id.tv_topic)).getText().toString());

        // scrolled to the footer: the next page comes after the last note held
        HotPage page = (HotPage) near.getSupportFragmentManager().findFragmentById(R.id.fg_3);
        // First visible item 5 plus 7 visible items reaches the total of 12, so the last item is
        // in view; the idle state then asks for the next page.
        page.onScroll(list, 5, 7, 12);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(rowsShown(list, 12));
        View last = rows(list).getView(11, null, list);
        // The second page holds the two oldest notes, so note 0 ends the list at index 11.
        assertEquals("note 0", ((TextView) last.findViewById(R.id.title)).getText().toString());

        // A click inside the row opens the note by id, here the group 1 note published first.
        last.findViewById(R.id.hot_page).performClick();
        Intent note = shadowOf(near).getNextStartedActivity();
        assertEquals(HotPageContent.class.getName(), note.getComponent().getClassName());
        assertEquals(first, note.getIntExtra("noteid", -1));

        // The second topic label opens topic 2, and its web page URL is the server address plus a
        // path carrying that id.
        near.findViewById(R.id.tv_topic_two).performClick();
        Intent topic = shadowOf(near).getNextStartedActivity();
        assertEquals(TopicHotActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(2, topic.getIntExtra("topicid", -1));
        assertEquals(server.address() + "/topic/h5?topicid=2", topic.getStringExtra("h5url"));

        // a tap on the banner opens the group it shows
        View banner = near.findViewById(R.id.top_viewpager);
        // A down and an up at the same point 50 ms apart make a tap; the item the banner shows is
        // group 1.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        Intent group = shadowOf(near).getNextStartedActivity();
        assertEquals(TopicContent.class.getName(), group.getComponent().getClassName());
        assertEquals(1, group.getIntExtra("topicid", -1));
    }

    @Test
    public void feedWithTwoHotTopicsStillShowsItsNotes() {
        // Index 3 is removed before index 2 so the first removal does not shift the second, which
        // drops the third and fourth entries.
        server.data("community").getJSONArray("topics").remove(3);
        server.data("community").getJSONArray("topics").remove(2);
        publish("tok8", 1, "only note", 39.9, 116.4);
        MyNear near = open();
        ListView list = (ListView) near.findViewById(R.id.lv_hot_list);
        waitUntil(rowsShown(list, 1));
        // With two topics the second label holds the other name and the third is left empty, while
        // the note still loads.
        assertEquals("#城市漫步#", ((TextView) near.findViewById(R.id.tv_topic_two)).getText().toString());
        assertEquals("", ((TextView) near.findViewById(R.id.tv_topic_three)).getText().toString());
    }

    @Test
    public void reachingTheFooterAgainWhileAPageLoadsAddsItOnce() {
        for (int i = 0; i < 12; i++) {
            publish("tok8", 2, "note " + i, 39.9, 116.4);
        }
        MyNear near = open();
        ListView list = (ListView) near.findViewById(R.id.lv_hot_list);
        waitUntil(rowsShown(list, 10));
        HotPage page = (HotPage) near.getSupportFragmentManager().findFragmentById(R.id.fg_3);
        // Same footer position as in the paging test above.
        page.onScroll(list, 5, 7, 12);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle event arrives while that page is still loading.
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(rowsShown(list, 12));
        // settle lets any late response land, so a duplicate append would show up in the count.
        settle();
        // Ten plus two, with the second page added once.
        assertEquals(12, rows(list).getCount());
    }

    @Test
    public void aRecycledRowShowsItsTopicBandAgain() {
        // The group 99 note is published last, so it becomes row 0.
        publish("tok8", 1, "in a group", 39.9, 116.4);
        publish("tok8", 99, "in no group", 39.9, 116.4);
        MyNear near = open();
        ListView list = (ListView) near.findViewById(R.id.lv_hot_list);
        waitUntil(rowsShown(list, 2));
        View row = rows(list).getView(0, null, list);
        // The group 99 note shows no band.
        assertEquals(View.GONE, row.findViewById(R.id.rl_bg).getVisibility());
        // Passing row 0's view back in as the convert view makes the adapter reuse it, so the band
        // hidden for row 0 must be shown again and renamed for group 1.
        row = rows(list).getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_bg).getVisibility());
        assertEquals("周末去哪儿", ((TextView) row.findViewById(R.id.tv_group_name)).getText().toString());
    }

    @Test
    public void pullingDownReloadsTheFirstPage() {
        final MyNear near = open();
        final ListView list = (ListView) near.findViewById(R.id.lv_hot_list);
        // Waits for the first load, which finds no notes, to hide rl_elephant.
        waitUntil(new Condition() {
            public boolean holds() {
                return near.findViewById(R.id.rl_elephant).getVisibility() == View.GONE;
            }
        });
        // A note published after that load can only show up through a reload.
        publish("tok8", 3, "fresh", 39.9, 116.4);
        RefreshView refresh = (RefreshView) near.findViewById(R.id.pk_list_refresh);
        // A pull of 20 is too short: even with a fix supplied and the work settled, the list still
        // has no rows.
        pull(refresh, 20);
        fix(39.9, 116.4);
        settle();
        assertEquals(null, rows(list));
        // A pull of 400 shows the refresh header, child 0 of the RefreshView, and the reload then
        // runs once the next fix is supplied.
        pull(refresh, 400);
        assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
        fix(39.9, 116.4);
        waitUntil(rowsShown(list, 1));
        // the feed was empty before: the list shows again and the refresh ends
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
    }
}
