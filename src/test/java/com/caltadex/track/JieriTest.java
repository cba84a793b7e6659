/*
 * Checks the splash activity jieri under Robolectric against the test server. With the five
 * location, storage and phone permissions granted up front, it shows a picture fetched from the
 * server, requests nothing and then starts MainActivity. Without them, it requests permissions
 * first and starts MainActivity only after the result reports them granted.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JieriTest extends ServerTest {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Polls until the splash has queued an activity start, then takes that start off the queue and
     * checks it is MainActivity.
     */
    private static void waitForMain(final jieri splash) {
        waitUntil(new Condition() {
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsServerPictureThenOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        final jieri splash = Robolectric.buildActivity(jieri.class).setup().get();
        final ImageView picture = (ImageView) splash.findViewById(R.id.jieri_tupian);
        waitUntil(new Condition() {
            public boolean holds() {
                return picture.getDrawable() != null;
            }
        });
        // The permissions were granted before the activity was built, so none is requested.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        waitForMain(splash);
    }

    @Test
    public void asksForPermissionsAndOpensMainOnceGranted() {
        jieri splash = Robolectric.buildActivity(jieri.class).setup().get();
        // Nothing is granted yet, so building the splash makes a permission request.
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // Consumed so that the check in waitForMain sees the start that follows.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[PERMISSIONS.length]);
        waitForMain(splash);
    }
}
