/*
 * Drives the me_setting screen under Robolectric: the auto-tracking switch, the upload-now and
 * import rows with their progress dialog, and the rows that open other screens. Each test signs in
 * as "u1" with token "t1" and opens a fresh screen through open(). Results are checked against the
 * server from ServerTest, the local LitePal tables, Robolectric's record of services and
 * activities, and the latest toast. One test points the "track.server" system property at a local
 * HttpServer that refuses every request.
 */
package com.caltadex.track.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.caltadex.track.FAQActivity;
import com.caltadex.track.PrivacyActivity;
import com.caltadex.track.R;
import com.caltadex.track.ServerTest;
import com.caltadex.track.Setting_aboutAct;
import com.caltadex.track.Setting_mapStyAct;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.me_setting;
import com.caltadex.track.service.LocationService;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.view.material.SwitchButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        User.getInstance().setUid(app, "u1");
        User.getInstance().setToken(app, "t1");
    }

    /**
     * setup() takes the screen through create, start and resume; each call gives a new instance,
     * which lets a test see what a new screen reads from saved settings.
     */
    private static me_setting open() {
        return Robolectric.buildActivity(me_setting.class, new Intent(RuntimeEnvironment.getApplication(),
                me_setting.class)).setup().get();
    }

    private static void place(double lat, double lng, long timestamp) {
        Place p = new Place();
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setTimestamp(timestamp);
        p.setAddress("");
        DBUtils.appendPlaceLocationDataToDB(p, "u1");
    }

    /**
     * The condition looks only at the latest dialog, so a second wait after another row's click
     * would hold at once on the earlier closed dialog unless that click shows its own dialog
     * before performClick returns.
     */
    private static void waitForDialogToClose() {
        waitUntil(new Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && !d.isShowing();
            }
        });
    }

    @Test
    public void autoTrackingSwitchStartsAndStopsTrackingAndIsKept() throws Exception {
        me_setting screen = open();
        SwitchButton auto = (SwitchButton) screen.findViewById(R.id.setting_auto_new);
        assertTrue(auto.isChecked());

        auto.performClick();
        assertFalse(Config.getInstance().getMode(app));
        // Turning the switch off must clear the mode in Config and stop LocationService before
        // performClick returns.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
        // A newly opened screen reads the switch from saved state, so it shows off.
        assertFalse(((SwitchButton) open().findViewById(R.id.setting_auto_new)).isChecked());

        // getNextStartedService removes each intent it returns, so this empty loop drains the
        // queue and the poll below sees only the start from the second click.
        while (shadowOf(app).getNextStartedService() != null) {
            // forget the starts of the screens opened so far
        }
        auto.performClick();
        assertTrue(Config.getInstance().getMode(app));
        assertTrue(Config.getStatus(app));
        Intent started = null;
        // Polls every 10 ms for at most 200 rounds, about two seconds.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10); // the service is started from a thread of its own
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.caltadex.service.LOCATION", started.getAction());
    }

    @Test
    public void uploadNowAndImportEachDoTheirWorkAndCloseTheDialog() {
        place(39.9042, 116.4074, 1000);
        place(39.9142, 116.4074, 1100);
        me_setting screen = open();
        // Upload now: the two pending places must reach the server and leave no pending rows.
        screen.findViewById(R.id.get_push).performClick();
        waitForDialogToClose();
        assertEquals(2, server.places("u1").size());
        assertTrue(DBUtils.queryUnuploadPlace("u1", 0).isEmpty());

        // Import: downloads the places just uploaded into local Position rows for "u1".
        screen.findViewById(R.id.setting_miwu).performClick();
        waitForDialogToClose();
        assertEquals(2, DataSupport.where("uid=?", "u1").find(Position.class).size());
    }

    @Test
    public void importDialogClosesWhenTheServerRefuses() throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            // Every path answers HTTP 200 with result "0", so the app must read the refusal from
            // the JSON body, not the status code.
            byte[] b = "{\"result\":\"0\",\"error\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        refusing.start();
        System.setProperty("track.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            open().findViewById(R.id.setting_miwu).performClick();
            waitForDialogToClose();
            assertEquals("迷雾下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops the server even when an assertion fails; 0 means no delay for open exchanges.
            refusing.stop(0);
        }
    }

    @Test
    public void uploadWithNothingPendingSaysSo() {
        open().findViewById(R.id.get_push).performClick();
        // Checked right after the click without waiting: with nothing pending, the dialog must be
        // shown and dismissed within the click, and getLatestDialog must not be null.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有未上传数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenMapStyleHelpTermsAndAbout() {
        me_setting screen = open();
        // Paired arrays: the row at index i must open the screen at index i.
        int[] rows = {R.id.setting_map_new, R.id.faq_new, R.id.privacy_new, R.id.setting_about_new};
        Class<?>[] screens = {Setting_mapStyAct.class, FAQActivity.class, PrivacyActivity.class,
                Setting_aboutAct.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Builds the opened screen from the very intent that was started, so its extras reach
            // it.
            Activity opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            if (opened instanceof Setting_aboutAct) {
                assertEquals("版本 2.5",
                        ((TextView) opened.findViewById(R.id.setting_verson_num)).getText().toString());
            }
            // The back check covers every opened screen except the map style screen.
            if (!(opened instanceof Setting_mapStyAct)) {
                opened.findViewById(R.id.setting_title).findViewById(R.id.back).performClick();
                assertTrue(opened.isFinishing());
            }
        }
        screen.findViewById(R.id.me_setting_title).findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        // Null shows that the loop consumed all four intents and that going back opened nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
