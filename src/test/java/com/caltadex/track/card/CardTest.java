/*
 * Robolectric tests of mood cards: Card rows saved for the signed-in u1 show on today's trail row,
 * open in CardAct to be written and given a cover through SetcoverActivity, show their photos in
 * PicAct, share through TrailShareAct and upload through NetworkService. Photos are real PNG files
 * of different sizes, so the width of a shown bitmap tells which photo is the cover. Results
 * between screens built separately are handed over with receiveResult.
 */
package com.caltadex.track.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltadex.track.CardAct;
import com.caltadex.track.MainActivity;
import com.caltadex.track.PicAct;
import com.caltadex.track.R;
import com.caltadex.track.ServerTest;
import com.caltadex.track.SetcoverActivity;
import com.caltadex.track.TrailShareAct;
import com.caltadex.track.TripListActivity.TrailActivityTest;
import com.caltadex.track.entity.Card;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.service.NetworkService;
import com.caltadex.track.view.CorverGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Native graphics make Bitmap compress and decode work on real pixels, which the width checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's gallery: forgets any picture it is asked to (Robolectric's own refuses). */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void signedIn() {
        // Registered under the "media" authority, so content resolver calls for that authority
        // reach this provider.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Cards and places below use u1, with a token for the upload.
        User.getInstance().setUid(app, "u1");
        User.getInstance().setToken(app, "t1");
    }

    private String photo(String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // Filled red and saved as PNG, which ignores the quality of 100; only width and height
        // tell the photos apart.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** A stay's card as it comes down from the server: two photos, no cover yet, uploaded. */
    private Card tripCard(String img) {
        Card card = new Card();
        card.setUid("u1");
        card.setSection(7);
        // Dated today, so the card belongs to today's trail.
        card.setDate(DateUtils.getFormatDate());
        card.setTime("00:00:00");
        card.setWeek("星期四");
        // cDate and cTime are what the card row, CardAct and PicAct show, and what CardAct is
        // opened by in the cover test.
        card.setcDate("2026-12-17");
        card.setcTime("09:45:10");
        card.setStartPos("故宫");
        card.setEndPos("tingliu");
        card.setLabel("出游");
        card.setMood("daxiao");
        card.setWeather("晴");
        // img holds the photo paths joined by commas; the cover starts empty.
        card.setImg(img);
        card.setCover("");
        // Saved with flag 1; the upload test later waits until no card has flag "0".
        card.setFlag(1);
        card.save();
        return card;
    }

    /** The trail tab of the main screen, u1 staying since yesterday; returns today's list once shown. */
    private ListView trail() {
        Place stay = new Place();
        stay.setLatitude(39.9163);
        stay.setLongitude(116.3972);
        // A place one day old, 86400 seconds back, so today is a single stay from midnight with
        // one trip row.
        stay.setTimestamp(System.currentTimeMillis() / 1000 - 86400);
        stay.setAddress("故宫");
        DBUtils.appendPlaceLocationDataToDB(stay, "u1");
        // Reuses the trail tab helper of TrailActivityTest to open today's list.
        return TrailActivityTest.today(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The cards listed on the trip row of the list. */
    private static ListView cards(ListView day) {
        // Child 1 is the first trip row after the header; its own list holds the cards.
        return (ListView) day.getChildAt(1).findViewById(R.id.lv_trip_listview);
    }

    private static void write(CardAct cardAct, String text) {
        // The write button opens a dialog whose view is a single EditText; the positive button
        // saves the typed text.
        cardAct.findViewById(R.id.iv_xie).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View page(ViewPager pager) {
        // Waits until the pager has made a page; child 0 is the page shown first.
        waitUntil(() -> pager.getChildCount() > 0);
        return pager.getChildAt(0);
    }

    private static int shownWidth(final ImageView view, int expected) {
        // Waits until the image holds a decoded bitmap of the expected width, then returns that
        // width for the assert.
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == expected);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aCardSavedForATripShowsWithItsCoverAndGoesUp() throws Exception {
        // The first photo is 40 wide and the second 30, so a width of 30 later means the second is
        // the cover.
        String first = photo("a.png", 40, 30);
        String second = photo("b.png", 30, 40);
        tripCard(first + "," + second);

        ListView day = trail();
        ListView cards = cards(day);
        assertEquals(View.VISIBLE, cards.getVisibility());
        View row = cards.getChildAt(0);
        // The card row's time is cTime cut to hours and minutes, and its place is the card's start
        // position.
        assertEquals("09:45", ((TextView) row.findViewById(R.id.lu_time2)).getText().toString());
        assertEquals("故宫", ((TextView) row.findViewById(R.id.lu_lucheng2)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.pic2).getVisibility());
        // Tapping the mood opens CardAct for a result with request code 0.
        row.findViewById(R.id.lu_xinqing2).performClick();
        ShadowActivity.IntentForResult edit = shadowOf((Activity) day.getContext()).getNextStartedActivityForResult();
        assertEquals(0, edit.requestCode);

        CardAct cardAct = Robolectric.buildActivity(CardAct.class, edit.intent).setup().get();
        assertEquals("2026-12-17", ((TextView) cardAct.findViewById(R.id.txt_data)).getText().toString());
        write(cardAct, "午后的太和殿");

        // Saving opens the cover picker for a result.
        cardAct.findViewById(R.id.right).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cardAct).getNextStartedActivityForResult();
        SetcoverActivity picker = Robolectric.buildActivity(SetcoverActivity.class, pick.intent).setup().get();
        CorverGallery gallery = (CorverGallery) picker.findViewById(R.id.iv_gallery);
        // Position 1 is the second photo.
        gallery.performItemClick(null, 1, 1);
        picker.findViewById(R.id.right).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to CardAct by hand, as the two screens were built apart.
        shadowOf(cardAct).receiveResult(pick.intent, Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());

        View shown = page((ViewPager) cardAct.findViewById(R.id.card_viewpager));
        assertEquals("午后的太和殿", ((TextView) shown.findViewById(R.id.card_txt)).getText().toString());
        assertEquals("故宫", ((TextView) shown.findViewById(R.id.card_address)).getText().toString());
        assertEquals("出游", ((TextView) shown.findViewById(R.id.card_lable)).getText().toString());
        // 30 is the second photo's width: the picked cover is shown.
        assertEquals(30, shownWidth((ImageView) shown.findViewById(R.id.card_iv), 30));
        // CardAct sets a result of OK for the trail screen.
        assertEquals(Activity.RESULT_OK, shadowOf(cardAct).getResultCode());

        // The upload runs as its own started service; the test then waits until no card is left
        // with flag "0".
        Robolectric.buildService(NetworkService.class, new Intent(NetworkService.ACTION_UPLOAD))
                .create().startCommand(0, 1);
        waitUntil(() -> DataSupport.where("flag=?", "0").find(Card.class).isEmpty());
        com.alibaba.fastjson.JSONObject up = server.moods("u1").getJSONObject(0);
        assertEquals("午后的太和殿", up.getString("description"));
        // The server's mood has the written text and, as cover, the second photo's file bytes in
        // Base64 with no line breaks.
        assertEquals(Base64.encodeToString(Files.readAllBytes(new File(second).toPath()), Base64.NO_WRAP),
                up.getJSONObject("pics").getString("cover"));
    }

    @Test
    public void aCardWrittenFromATripRowShowsThereAndIsShared() {
        ListView day = trail();
        Activity trail = (Activity) day.getContext();
        // No cards yet, so the row's card list is hidden.
        assertEquals(View.GONE, cards(day).getVisibility());
        day.getChildAt(1).findViewById(R.id.ll_mood).performClick();
        ShadowActivity.IntentForResult add = shadowOf(trail).getNextStartedActivityForResult();
        assertEquals(0, add.requestCode);

        CardAct cardAct = Robolectric.buildActivity(CardAct.class, add.intent).setup().get();
        write(cardAct, "雪后的角楼");
        View shown = page((ViewPager) cardAct.findViewById(R.id.card_viewpager));
        assertEquals("雪后的角楼", ((TextView) shown.findViewById(R.id.card_txt)).getText().toString());
        // A card written from the row is saved with an empty start position.
        assertEquals("", DataSupport.findLast(Card.class).getStartPos());

        // Handing CardAct's result back makes the trail row list the new card.
        shadowOf(trail).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(cardAct).getResultIntent());
        waitUntil(() -> cards(day).getChildCount() == 1);
        assertEquals("雪后的角楼", ((TextView) cards(day).getChildAt(0).findViewById(R.id.mood2)).getText().toString());

        cardAct.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(cardAct).getNextStartedActivity();
        assertEquals(TrailShareAct.class.getName(), share.getComponent().getClassName());
        TrailShareAct preview = Robolectric.buildActivity(TrailShareAct.class, share).setup().get();
        // The share preview reads its title and image path from static fields of TrailShareAct,
        // and the image file has been written by the time setup ends.
        assertEquals("心情日记", TrailShareAct.info);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.img_share1).getVisibility());
        assertTrue(new File(TrailShareAct.path).length() > 0);
    }

    @Test
    public void coverOpensThePhotosWithTheCardsTextTimeAndPlace() throws Exception {
        String first = photo("a.png", 40, 30);
        Card card = tripCard(first + "," + photo("b.png", 30, 40));
        // The cover is set to the first photo before CardAct opens.
        card.setCover(first);
        card.setContent("排队进午门");
        card.save();
        // CardAct finds the card by its cDate and cTime extras.
        CardAct cardAct = Robolectric.buildActivity(CardAct.class, new Intent(app, CardAct.class)
                .putExtra("date", "2026-12-17").putExtra("time", "09:45:10")).setup().get();
        View shown = page((ViewPager) cardAct.findViewById(R.id.card_viewpager));
        // The page shows the week and the card's time field, not cTime.
        assertEquals("星期四 00:00", ((TextView) shown.findViewById(R.id.card_time)).getText().toString());
        shown.findViewById(R.id.card_iv).performClick();

        Intent next = shadowOf(cardAct).getNextStartedActivity();
        PicAct pics = Robolectric.buildActivity(PicAct.class, next).setup().get();
        assertEquals("排队进午门", ((TextView) pics.findViewById(R.id.content)).getText().toString());
        // The photo screen shows cDate with cTime to the minute, the start position, and one page
        // per photo.
        assertEquals("2026-12-17 09:45", ((TextView) pics.findViewById(R.id.data)).getText().toString());
        assertEquals("故宫", ((TextView) pics.findViewById(R.id.address)).getText().toString());
        assertEquals(2, ((ViewPager) pics.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void coverPickerDeletesOnlyMarkedPicturesAndKeepsALiveCover() throws Exception {
        String a = photo("a.png", 40, 30), b = photo("b.png", 30, 40), c = photo("c.png", 20, 20);
        // Three photos, with the middle one as cover.
        SetcoverActivity picker = Robolectric.buildActivity(SetcoverActivity.class,
                new Intent(app, SetcoverActivity.class).putExtra("picPaths", a + "," + b + "," + c)
                        .putExtra("cover", b).putExtra("date", "2026-12-17").putExtra("time", "09:45:10"))
                .setup().get();
        CorverGallery gallery = (CorverGallery) picker.findViewById(R.id.iv_gallery);

        // bt_right switches the gallery from choosing a cover to marking photos for deletion.
        picker.findViewById(R.id.bt_right).performClick();
        gallery.performItemClick(null, 2, 2);   // marks c ...
        picker.findViewById(R.id.bt_left).performClick();   // ... and back in cover mode forgets it
        picker.findViewById(R.id.bt_right).performClick();
        gallery.performItemClick(null, 1, 1);   // marks the cover b
        // Deletes only the marked photo b; c, marked earlier and then forgotten, stays.
        picker.findViewById(R.id.iv_delete_photo).performClick();

        assertFalse(new File(b).exists());
        assertTrue(new File(c).exists());
        // Going back returns the remaining photos a and c, and as cover the first remaining one,
        // since the cover b was deleted.
        picker.findViewById(R.id.back).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList(a, c), Arrays.asList(result.getStringExtra("img").split(",")));
        assertEquals(a, result.getStringExtra("cover"));
    }
}
