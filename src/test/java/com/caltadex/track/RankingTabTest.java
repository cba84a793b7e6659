/*
 * Drives the ranking tab of MainActivity against the local server that ServerTest starts. The
 * first test starts signed out and expects the login prompt and a LoginActivity launch, then signs
 * in, resumes and expects the ranking. The second seeds accounts, nearby step reports and a
 * friendship on the server, saves today's steps locally, then checks the nearby list, the friend
 * list, the invite link and the QQ share text. Every test calls rankingTab() first. locate() feeds
 * it a GPS fix, and loaded() waits for the tab's WebView to navigate; the test then fetches that
 * URL itself to read the HTML.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.caltadex.track.entity.StepBean;
import com.caltadex.track.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

@RunWith(RobolectricTestRunner.class)
public class RankingTabTest extends ServerTest {

    /**
     * Its shadow grants permissions, records started activities and supplies the location manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by rankingTab so that a test can later pause and resume the same MainActivity.
     */
    private ActivityController<MainActivity> main;

    /** The ranking tab of the main screen. */
    private Activity rankingTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Selecting accomplish_item in the static rg_main group makes the main screen host the
        // child activity named accomplish.
        MainActivity.rg_main.check(R.id.accomplish_item);
        // The LocalActivityManager sits in the private field manager, so reflection is the test's
        // only handle on the child activity.
        LocalActivityManager manager = ReflectionHelpers.getField(main.get(), "manager");
        return manager.getActivity("accomplish");
    }

    /** The phone's location fix at 39.9, 116.4. */
    private void locate() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        // Both wall-clock and elapsed-realtime stamps are set to now, so the fix reads as taken at
        // this moment.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager passes the fix to the listeners the app registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * Runs the main looper through waitUntil until the last loaded URL is non-null and differs
     * from before, then returns it. Passing null accepts the first URL, and passing the current
     * URL waits for the next navigation. A reload of the same URL is not seen, and after ten
     * seconds it fails with timed out.
     */
    private static String loaded(final WebView web, final String before) {
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null && !shadowOf(web).getLastLoadedUrl().equals(before));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void signedOutTheTabShowsTheLoginPromptAndAfterLoginTheRanking() throws Exception {
        // User 7 exists on the server with token t7.
        account("7", "小明");
        // The app itself holds uid -1 and an empty name, which this test expects the tab to treat
        // as signed out.
        signIn("-1", "");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity tab = rankingTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.accomplish_bg).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.webview).getVisibility());
        // Building the tab has already started LoginActivity, tagged with the flag accomplish.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("accomplish", login.getStringExtra("flag"));

        // the fix arrives while the login screen is up
        locate();
        // Idling delivers the fix while the tab is still signed out.
        shadowOf(Looper.getMainLooper()).idle();
        // Signing in only rewrites the stored user; the test relies on the pause and resume that
        // follow to make the tab load the ranking.
        signIn("7", "小明");
        main.pause().resume();
        // The page at the URL the WebView loaded must name user 7.
        assertTrue(fetch(loaded((WebView) tab.findViewById(R.id.webview), null), null).contains("小明"));
    }

    @Test
    public void signedInTheTabRanksTodaysStepsNearbyAndAmongFriends() throws Exception {
        account("7", "小明");
        account("8", "小红");
        account("9", "小刚");
        // User 8 reports 5000 steps from close to the fix at 39.9, 116.4; user 9 reports 9000
        // steps from 31.2, 121.5, far from it.
        fetch(server.address() + "/data/nearby", "token=t8&step=5000&latitude=39.91&longitude=116.41");
        fetch(server.address() + "/data/nearby", "token=t9&step=9000&latitude=31.2&longitude=121.5");
        // User 7 asks and user 8 agrees, so the server counts them as friends.
        fetch(server.address() + "/friend/add", "token=t7&userid=8");
        fetch(server.address() + "/friend/agree", "token=t8&userid=7");
        // The record is keyed by today's date in yyyy-MM-dd form and holds 1234 steps, the count
        // the tab posts and the share text later quotes.
        StepBean steps = new StepBean();
        steps.setToday(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        steps.setStep("1234");
        steps.save();
        User.getInstance().setUid(app, "7");
        User.getInstance().setToken(app, "t7");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clears earlier recorded shares, so the single share expected at the end belongs to this
        // test.
        ShareSDK.reset();

        Activity tab = rankingTab();
        // With a user signed in, the prompt background is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.accomplish_bg).getVisibility());
        locate();
        WebView web = (WebView) tab.findViewById(R.id.webview);
        // Waits for the first URL; the nearby ranking it serves must put user 7's nickname and
        // 1234 in adjacent table cells.
        String nearby = fetch(loaded(web, null), null);
        // today's steps the tab posted
        assertTrue(nearby.contains("小明</td><td>1234"));

        // The haoyou button moves the WebView to another page, and loaded waits for a URL other
        // than the nearby one.
        tab.findViewById(R.id.haoyou).performClick();
        String friends = fetch(loaded(web, shadowOf(web).getLastLoadedUrl()), null);
        assertTrue(friends.contains("好友排行榜"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "local://invitefriend");
        assertEquals(searchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A mobile QQ package is installed and a QZone account stored, so the QQ share can go
        // through.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ShareSDK.putAccount(QZone.NAME, "q1", "小明", "", "token");
        tab.findViewById(R.id.right).performClick();
        // The popup may appear only after the main looper runs, so the test waits for the private
        // menuWindow field to be set.
        waitUntil(() -> ReflectionHelpers.getField(tab, "menuWindow") != null);
        PopupWindow window = ReflectionHelpers.getField(tab, "menuWindow");
        window.getContentView().findViewById(R.id.qq_share).performClick();
        // Idling delivers the share posted by the qq_share click; exactly one must result, quoting
        // today's 1234 steps.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShareSDK.Share> shares = ShareSDK.getShares();
        assertEquals(1, shares.size());
        assertEquals("我今天已经走了1234步，奈何一个人不成江湖，快来加入一决高下！", shares.get(0).params.getText());
    }
}
