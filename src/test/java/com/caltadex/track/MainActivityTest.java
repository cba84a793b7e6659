/*
 * Builds the main activity under Robolectric and checks that its static tab bar is visible, has
 * five children and starts on the map tab.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTabBarWithMapTabChecked() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // rg_main is a static field, so it is read from the class after setup rather than from the
        // activity instance.
        assertEquals(View.VISIBLE, MainActivity.rg_main.getVisibility());
        assertEquals(R.id.map_item, MainActivity.rg_main.getCheckedRadioButtonId());
        assertEquals(5, MainActivity.rg_main.getChildCount());
    }
}
