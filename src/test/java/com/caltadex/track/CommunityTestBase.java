package com.caltadex.track;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;


/** A signed-in user (Ann, 7) and another (Bob, 8) on the stand-in server, and ways to post as them. */
abstract class CommunityTestBase extends ServerTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        server.users().put("7", new JSONObject().fluentPut("userid", "7").fluentPut("token", "tok7")
                .fluentPut("nickname", "Ann").fluentPut("avatar", ""));
        server.users().put("8", new JSONObject().fluentPut("userid", "8").fluentPut("token", "tok8")
                .fluentPut("nickname", "Bob").fluentPut("avatar", ""));
        User user = User.getInstance();
        user.setUid(app, "7");
        user.setToken(app, "tok7");
        user.setName(app, "Ann");
        user.setAvatar(app, "");
    }

    /** A note posted by the token's user into the group at the place; returns its noteid. */
    int publish(String token, int topicid, String title, double lat, double lng) {
        JSONObject r = call("/note/add", "token", token, "topicid", "" + topicid, "title", title,
                "content", title + "!", "site", "site of " + title, "latitude", "" + lat, "longitude", "" + lng,
                "pics", "");
        return r.getJSONObject("data").getIntValue("noteid");
    }

    /** The phone reports a GPS fix. */
    void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets half a second of real time pass on the main looper, for replies that change nothing. */
    static void settle() {
        final long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** A finger pulls the view down by the given pixels and lets go. */
    static void pull(View view, float by) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + by / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 10 + by, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 10 + by, 0));
    }

    /** The list's own rows, without its header and footer. */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static Condition rowsShown(final ListView list, final int count) {
        return new Condition() {
            public boolean holds() {
                return rows(list) != null && rows(list).getCount() == count;
            }
        };
    }
}
