/*
 * start() loops over screens. For each activity it handles any permission step and saves a
 * picture, then builds the activity the current one started. At MainActivity it pictures each of
 * the five tabs and stops. On jieri the permissions are granted and a result is replayed;
 * VerticalViewPagerSimple and HomeActivity are left through their skip button. Any other screen
 * must start the next one by itself within waitUntil's ten seconds.
 */
package com.caltadex.track;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the stand-in server, launches LoadingAct as the launcher does, follows the
 * app's own intents to the main screen and saves a picture of each screen under target/screens/.
 * Run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(LoadingAct.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The number prefixes each file name so that pictures sort in the order the screens
        // appeared.
        int n = 1;
        while (true) {
            final Activity current = screen;
            if (current instanceof jieri) {
                // the user grants what the splash asks for
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE);
                // The first started intent is discarded, so the wait below sees only the screen
                // that follows.
                shadowOf(current).getNextStartedActivity();
                // The result is replayed with request code 0 and empty arrays; the grants made
                // above are what the screen can then find.
                current.onRequestPermissionsResult(0, new String[0], new int[0]);
                // The splash is pictured only once jieri_tupian has an image.
                waitUntil(new Condition() {
                    public boolean holds() {
                        return ((android.widget.ImageView) current.findViewById(R.id.jieri_tupian)).getDrawable() != null;
                    }
                });
            }
            save(current, n++ + "-" + current.getClass().getSimpleName());
            if (current instanceof MainActivity) {
                // each tab of rg_main in turn
                for (int tab : new int[] {R.id.map_item, R.id.trail_item, R.id.data_item, R.id.accomplish_item, R.id.setting_item}) {
                    MainActivity.rg_main.check(tab);
                    // One second of looper time lets each tab load before it is pictured.
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                    save(current, n++ + "-" + current.getResources().getResourceEntryName(tab));
                }
                break;
            }
            if (current instanceof VerticalViewPagerSimple || current instanceof HomeActivity) {
                current.findViewById(R.id.skip).performClick();
            }
            // Every screen other than MainActivity must start another activity; its class is
            // loaded by name and built with the same intent.
            waitUntil(new Condition() {
                public boolean holds() {
                    return shadowOf(current).peekNextStartedActivity() != null;
                }
            });
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Draws the decor view into an ARGB bitmap of its size and writes a PNG named after the screen
     * to target/screens. NATIVE graphics mode gives real pixels, and a view of zero width or
     * height makes createBitmap throw.
     */
    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates the folder if it is absent, and its result is not checked.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
