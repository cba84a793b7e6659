/*
 * Robolectric tests of AddEventActivity. It is opened as the stops list opens it and driven
 * through album, preview, nearby search and tag popup; the tests then check the saved Event row,
 * the posted JSON and the toasts. Other tests cover validation, the 140-character limit, a camera
 * result that arrives after the screen is recreated, and editing an event one of whose photos was
 * deleted. Picked photos live in the static Bimp lists drr, bmp and path and the counter max,
 * which the tests read directly; drr, bmp and path are empty after a save.
 */
package com.caltadex.track.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.BuildMoodPics;
import com.caltadex.track.PhotoAct;
import com.caltadex.track.R;
import com.caltadex.track.ShenBianSearch;
import com.caltadex.track.activity.AddEventActivity;
import com.caltadex.track.activity.SelectLocationActivity;
import com.caltadex.track.entity.Event;
import com.caltadex.track.photo.Bimp;
import com.caltadex.track.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddEventTest extends PlacesTest {

    /** The event screen as the stops list opens it for its newest row: the end of the only, untagged stop. */
    private ActivityController<AddEventActivity> openFromStops() {
        // The stop's city becomes the search city checked later, and its end time at(1, 10) is the
        // timestamp the saved Event is looked up by.
        SelectLocationTest.stop("北京", SelectLocationTest.at(1, 9));
        DBUtils.updateStillLocationsStatusAndSaveToTripTable("u1", SelectLocationTest.at(1, 10));
        SelectLocationActivity stops = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) stops.findViewById(R.id.recyclerview_address);
        // Row 0 is the newest row; its click starts the event screen, and the recorded intent
        // carries the row's data.
        SelectLocationTest.row(list, 0).findViewById(R.id.rl_click).performClick();
        // setup runs create, start and resume; the controller is returned so tests can pause,
        // resume or recreate the screen.
        return Robolectric.buildActivity(AddEventActivity.class, shadowOf(stops).getNextStartedActivity()).setup();
    }

    private static void tapTag(PopupWindow tags, int position) {
        GridView grid = (GridView) tags.getContentView().findViewById(R.id.gridview_zan);
        // The item view comes from the adapter because the popup is never laid out; the position
        // also serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void savesTitleTextAlbumPhotoPlaceAndTag() throws Exception {
        // Two 60×40 PNGs are copied into the public DCIM folder so the album screen has exactly
        // two photos to list.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        Files.copy(png("p1.png", 60, 40).toPath(), new File(dcim, "p1.png").toPath());
        Files.copy(png("p2.png", 60, 40).toPath(), new File(dcim, "p2.png").toPath());
        ActivityController<AddEventActivity> controller = openFromStops();
        AddEventActivity activity = controller.get();
        // The title used later is whatever the tv_one click puts into the field, read back here
        // for comparison with the saved row.
        activity.findViewById(R.id.tv_one).performClick();
        String title = ((TextView) activity.findViewById(R.id.ed_title_edit)).getText().toString();
        ((TextView) activity.findViewById(R.id.map_rizhi_edit)).setText("排队两小时");

        // The "add" cell offers camera or album; the album lists the phone's photos.
        GridView photos = (GridView) activity.findViewById(R.id.map_rizhi_pic_gridview);
        // With no photos yet, cell 0 is the add cell.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.selectfriends_item_avatar).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.photobtn).performClick();
        PhotoAct album = Robolectric.buildActivity(PhotoAct.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // The first two album cells are picked, then bt confirms and closes the album.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        album.findViewById(R.id.bt).performClick();
        assertTrue(album.isFinishing());
        // The pause/resume cycle is when the screen takes up the album's picks; they load
        // asynchronously, hence the wait on Bimp.max.
        controller.pause().resume();
        waitUntil(new Condition() {
            public boolean holds() {
                return Bimp.max == 2;
            }
        });
        assertEquals(2, Bimp.path.size());

        // A picked photo is previewed full screen and removed there.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.selectfriends_item_avatar).performClick();
        BuildMoodPics preview = Robolectric.buildActivity(BuildMoodPics.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        assertEquals("2", ((TextView) preview.findViewById(R.id.tupian_weizhi)).getText().toString());
        String kept = Bimp.drr.get(0);
        preview.findViewById(R.id.delete).performClick();
        assertEquals("1", ((TextView) preview.findViewById(R.id.tupian_zongshu)).getText().toString());
        // All four Bimp values drop together, so index i still names the same photo in each list.
        assertEquals(1, Bimp.max);
        assertEquals(Arrays.asList(kept), Bimp.drr);
        assertEquals(1, Bimp.bmp.size());
        assertEquals(1, Bimp.path.size());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Count 2 is the one remaining photo plus the add cell, after a resume and a looper idle
        // refresh the grid.
        assertEquals(2, photos.getAdapter().getCount());

        // The place comes from the nearby search, searching in the stop's city.
        activity.findViewById(R.id.map_rizhi_texi_qidian2).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("北京", search.getStringExtra("city"));
        ShenBianSearch picker = Robolectric.buildActivity(ShenBianSearch.class, search).setup().get();
        final ListView places = (ListView) picker.findViewById(R.id.country_lvcountry);
        // The results adapter is set asynchronously, so the test polls for it.
        waitUntil(new Condition() {
            public boolean holds() {
                return places.getAdapter() != null;
            }
        });
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        // Robolectric does not pass results between activities, so the picker's result intent is
        // delivered by hand.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("故宫博物院", ((TextView) activity.findViewById(R.id.map_rizhi_texi_qidian2)).getText().toString());

        // With a title present, tv_edit opens the tag popup; rl_comple saves and closes the
        // screen.
        activity.findViewById(R.id.tv_edit).performClick();
        PopupWindow tags = shadowOf(app).getLatestPopupWindow();
        // Tag position 4 is what appears as icon "4" on the server and url "event/05" in the row.
        tapTag(tags, 4);
        tags.getContentView().findViewById(R.id.rl_comple).performClick();
        assertTrue(activity.isFinishing());
        // The empty-string prefix turns the long timestamp into the String argument where needs.
        Event saved = DataSupport.where("timestamp=?", "" + SelectLocationTest.at(1, 10)).find(Event.class).get(0);
        assertEquals("已标注", saved.getTag());
        assertEquals(title, saved.getTitle());
        assertEquals("故宫博物院", saved.getAddress());
        assertEquals("event/05", saved.getUrl());
        // localurl holds the one photo left after the preview deletion.
        assertEquals(kept, saved.getLocalurl());
        // The success toast comes asynchronously, so the test polls for it before reading the
        // server.
        waitUntil(new Condition() {
            public boolean holds() {
                return "事件添加成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject posted = serverEvents().getJSONObject(0);
        assertEquals("故宫博物院", posted.getString("site"));
        assertEquals("排队两小时", posted.getString("summary"));
        assertEquals("4", posted.getString("icon"));
        assertEquals(1, posted.getJSONArray("pics").size());
        // The stay time posted to the server and the one stored locally are the same value.
        assertEquals(posted.getLongValue("staytime"), saved.getStaytime());
        assertTrue(Bimp.drr.isEmpty() && Bimp.bmp.isEmpty() && Bimp.path.isEmpty());
    }

    @Test
    public void checksKeepTheScreenAndItsInput() {
        // An empty title blocks tv_edit with a toast, and no tag popup appears.
        AddEventActivity activity = openFromStops().get();
        activity.findViewById(R.id.tv_edit).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());

        ((TextView) activity.findViewById(R.id.ed_title_edit)).setText("看升旗");
        ((TextView) activity.findViewById(R.id.map_rizhi_edit)).setText("人很多");
        activity.findViewById(R.id.tv_edit).performClick();
        PopupWindow tags = shadowOf(app).getLatestPopupWindow();
        // Completing without a tag shows a toast, keeps the screen open and leaves the row's tag
        // at "未标注".
        tags.getContentView().findViewById(R.id.rl_comple).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("未标注", DataSupport.findAll(Event.class).get(0).getTag());

        // Once tag 0 is chosen, completing saves and finishes.
        tapTag(tags, 0);
        tags.getContentView().findViewById(R.id.rl_comple).performClick();
        assertTrue(activity.isFinishing());
        // Only the stop's row is tagged, not the move row of the same second.
        List<Event> tagged = DataSupport.where("tag=?", "已标注").find(Event.class);
        assertEquals(1, tagged.size());
        assertEquals("看升旗", tagged.get(0).getTitle());
        waitUntil(new Condition() {
            public boolean holds() {
                return "事件添加成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void typingPastTheLimitKeepsTheFirst140CharactersAndTheCursorAtTheEnd() {
        EditText text = (EditText) openFromStops().get().findViewById(R.id.map_rizhi_edit);
        // A new char array is all '\0', so the replace yields exactly 140 copies of the character.
        text.setText(new String(new char[140]).replace('\0', '字'));
        text.setSelection(140);
        // The 141st character is dropped, and the cursor stays at 140 rather than moving.
        text.getText().append("多");
        assertEquals(140, text.getText().length());
        assertEquals(140, text.getSelectionEnd());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsAdded() {
        // External storage must read as mounted for the camera button to start the capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<AddEventActivity> controller = openFromStops();
        GridView photos = (GridView) controller.get().findViewById(R.id.map_rizhi_pic_gridview);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.selectfriends_item_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camerabtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The capture intent is taken before recreate so the result can be sent to the new
        // instance.
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // short of memory, the system recreates the screen while the camera runs
        controller.recreate();
        // drr holding one path proves the capture target survived the recreation.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(1, Bimp.drr.size());
        controller.get().onBackPressed();
    }

    @Test
    public void editingAnEventWhosePhotoIsGoneShowsAndKeepsTheOthers() throws Exception {
        // Both files exist when the event is stored; gone is deleted afterwards to mimic a photo
        // removed from the phone.
        File gone = png("gone.png", 60, 40), kept = png("kept.png", 60, 40);
        Event event = tagged("故宫博物院", "看展", 2000, gone, kept);
        gone.delete();
        // The editor is opened as an edit of timestamp 2000, with the stored localurl list.
        AddEventActivity editor = Robolectric.buildActivity(AddEventActivity.class, new Intent(app, AddEventActivity.class)
                .putExtra("times", 2000L).putExtra("localurl", event.getLocalurl())).setup().get();
        // Loading is asynchronous; one bitmap is expected because the deleted file is skipped.
        waitUntil(new Condition() {
            public boolean holds() {
                return Bimp.bmp.size() == 1;
            }
        });
        // each list keeps its order with the others, so the preview deletes the right one
        assertEquals(Arrays.asList(kept.getAbsolutePath()), Bimp.drr);
        editor.onBackPressed();
    }
}
