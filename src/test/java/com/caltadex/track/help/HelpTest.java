/*
 * Robolectric tests of the two help screens: FaqTwo shows its title and closes on back,
 * FAQActivity opened from a trip-card row's button finishes with RESULT_OK and hands that row's
 * data back, and FAQActivity opened with flag "map" finishes with RESULT_CANCELED.
 */
package com.caltadex.track.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.FAQActivity;
import com.caltadex.track.R;
import com.caltadex.track.activity.FaqTwo;
import com.caltadex.track.adapter.trail_addcardAdapter;
import com.caltadex.track.entity.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void android7PageShowsItsTitleAndBackCloses() {
        // An explicit Intent is passed so the activity gets a component intent, as it would when
        // launched from the app.
        FaqTwo page = Robolectric.buildActivity(FaqTwo.class,
                new Intent(RuntimeEnvironment.getApplication(), FaqTwo.class)).setup().get();
        // Title and back button are looked up inside the setting_title header view, not from the
        // activity root.
        assertEquals("安卓7.0问题", ((TextView) page.findViewById(R.id.setting_title)
                .findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.setting_title).findViewById(R.id.back).performClick();
        // isFinishing is true only if the back click called finish on the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void faqFromATripCardReturnsTheRowItCameFrom() {
        // Only startPos of the card is checked in the returned extras; the other fields just fill
        // the row.
        Card card = new Card();
        card.setcDate("2026-12-17");
        card.setcTime("09:45:10");
        card.setStartPos("故宫");
        card.setEndPos("tingliu");
        // A bare Activity hosts the list so the adapter's click starts the FAQ from it and its
        // shadow records the request.
        Activity trail = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(trail);
        trail.setContentView(list);
        // The adapter's third argument "3" is the value expected back as the "key" extra.
        list.setAdapter(new trail_addcardAdapter(trail, Collections.singletonList(card), "3"));
        // Idling the main looper lets the ListView lay out its row; without it getChildAt(0) has
        // nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.lu_xiugai2).performClick();

        ShadowActivity.IntentForResult help = shadowOf(trail).getNextStartedActivityForResult();
        // The row button starts the FAQ for a result with request code 2.
        assertEquals(2, help.requestCode);
        // The recorded intent, with the row's extras, is what the FAQ screen is built from.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, help.intent).setup().get();
        faq.findViewById(R.id.setting_title).findViewById(R.id.back).performClick();
        assertTrue(faq.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(faq).getResultCode());
        Intent result = shadowOf(faq).getResultIntent();
        // "potion" carries the clicked row's position, 0 for the single card.
        assertEquals(0, result.getIntExtra("potion", -1));
        assertEquals("3", result.getStringExtra("key"));
        assertEquals("故宫", result.getStringExtra("startpos"));
    }

    @Test
    public void faqFromTheFogMapReturnsNothing() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FAQActivity.class).putExtra("flag", "map"))
                .setup().get();
        faq.findViewById(R.id.setting_title).findViewById(R.id.back).performClick();
        assertTrue(faq.isFinishing());
        // No result was set, so the code stays at the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(faq).getResultCode());
    }
}
