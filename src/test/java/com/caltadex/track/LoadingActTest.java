/*
 * Runs the launch activity LoadingAct against the test server and follows what it starts. On
 * create it starts the step counting service, reads the server's update entry, then opens the
 * guide pager on a first run and the jieri splash on later runs. The update level picks the path.
 * Level 1 shows a dialog that Back does not close, where OK starts the update download and the
 * negative button skips it. Level 2 starts the download with no dialog. An unknown level or a
 * failed request goes straight on.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.caltadex.track.global.Config;
import com.caltadex.track.service.NetworkService;
import com.caltadex.track.service.StepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActTest extends ServerTest {

    private LoadingAct start() {
        return Robolectric.buildActivity(LoadingAct.class).setup().get();
    }

    /**
     * Waits until an activity start is queued and returns its class name, consuming it so that a
     * second call sees the next start.
     */
    private static String next(final LoadingAct act) {
        waitUntil(new Condition() {
            public boolean holds() {
                return shadowOf(act).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Waits for any dialog to appear, then returns it as the latest alert dialog.
     */
    private static AlertDialog updateDialog() {
        waitUntil(new Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sets the level the server reports in its update entry.
     */
    private void offerUpdate(String level) {
        server.data().getJSONObject("update").put("level", level);
    }

    @Test
    public void firstRunShowsGuideAndStartsStepCounting() {
        LoadingAct act = start();
        assertEquals(StepService.class.getName(),
                shadowOf(act).getNextStartedService().getComponent().getClassName());
        assertEquals(VerticalViewPagerSimple.class.getName(), next(act));
        // The first-login flag now reads no, which is what sends the second start in
        // laterRunShowsSplash to the splash.
        assertEquals("no", Config.getInstance().isFirstLogin(act));
    }

    @Test
    public void laterRunShowsSplash() {
        // The first start consumes the guide and clears the first-run flag; a second activity in
        // the same test then goes to the splash.
        next(start());
        assertEquals(jieri.class.getName(), next(start()));
    }

    @Test
    public void levelOneAsksAndOkDownloadsTheUpdate() {
        offerUpdate("1");
        LoadingAct act = start();
        AlertDialog dialog = updateDialog();
        assertEquals("新版本可用", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first queued service is the step counter, as in the first test; the update download
        // comes after it.
        shadowOf(act).getNextStartedService();
        Intent update = shadowOf(act).getNextStartedService();
        assertEquals(NetworkService.ACTION_APP_UPDATE, update.getAction());
        // The download URL is the server address plus the file path.
        assertEquals(server.address() + "/files/track-update.apk", update.getStringExtra("appUrl"));
        // Accepting the update still continues to the guide.
        assertEquals(VerticalViewPagerSimple.class.getName(), next(act));
    }

    @Test
    public void levelOneLaterGoesOnWithoutDownload() {
        offerUpdate("1");
        LoadingAct act = start();
        AlertDialog dialog = updateDialog();
        // Back leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VerticalViewPagerSimple.class.getName(), next(act));
        // Only the step counter was started; no update download followed it.
        shadowOf(act).getNextStartedService();
        assertNull(shadowOf(act).getNextStartedService());
    }

    @Test
    public void levelTwoDownloadsSilentlyAndGoesOn() {
        offerUpdate("2");
        LoadingAct act = start();
        assertEquals(VerticalViewPagerSimple.class.getName(), next(act));
        // Level 2 shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(act).getNextStartedService();
        assertEquals(NetworkService.ACTION_APP_UPDATE, shadowOf(act).getNextStartedService().getAction());
    }

    @Test
    public void unknownLevelGoesOn() {
        offerUpdate("4");
        assertEquals(VerticalViewPagerSimple.class.getName(), next(start()));
    }

    @Test
    public void failedRequestGoesOn() {
        // With the server down the request fails, yet startup still reaches the guide.
        server.stop();
        assertEquals(VerticalViewPagerSimple.class.getName(), next(start()));
    }
}
