/*
 * Tests the app update download in NetworkService. The service is started with the update URL, and
 * the test waits on notification 101 until its text leaves the downloading state; the final text
 * tells success from failure. sign sets the signer of the installed package and the signer
 * Robolectric reports for the archive at the target path, so the two tests differ only in whether
 * these match. A matching archive is kept byte for byte and offered for install through a content
 * URI. A mismatched archive is not left on disk, and the download is reported as failed.
 */
package com.caltadex.track.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.caltadex.track.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The path the download is checked at; sign registers the archive's signer under this same
     * path.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "track-update.apk");

    /** The app and the downloaded archive carry the given signers. */
    private void sign(String own, String archive) {
        // Changes the signatures on the package info the package manager already holds for this
        // app, so lookups of the app's own package see the new signer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(own)};
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = new Signature[]{new Signature(archive)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    private Notification download() {
        Intent intent = new Intent(app, NetworkService.class).setAction(NetworkService.ACTION_APP_UPDATE)
                .putExtra("appUrl", server.address() + "/files/track-update.apk")
                .putExtra("appname", "足迹");
        // create and then startCommand deliver the intent as a first start (flags 0, start id 1).
        Robolectric.buildService(NetworkService.class, intent).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(new Condition() {
            public boolean holds() {
                Notification n = shadowOf(nm).getNotification(101);
                // Stops waiting once notification 101 shows any text other than the downloading
                // message, so both the success text and the failure text end the wait.
                return n != null && !"正在下载...".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        });
        return shadowOf(nm).getNotification(101);
    }

    @Test
    public void downloadsTheUpdateAndOffersTheInstaller() throws Exception {
        sign("0a0b", "0a0b");
        Notification done = download();
        assertEquals("下载完成，请点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/track-update.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI under the app's provider authority, not a file path.
        assertEquals("content://com.caltadex.track.provider/external/track-update.apk",
                install.getData().toString());
    }

    @Test
    public void refusesAnArchiveFromAnotherSigner() {
        sign("0a0b", "0c0d");
        assertEquals("下载失败", download().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(apk.exists());
    }
}
