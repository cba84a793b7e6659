/*
 * Robolectric test of AnnotatedActivity opened from the stops list for a place with two events,
 * one holding a server picture URL. It waits for that picture to be stored locally, then checks
 * the event list, the thumbnail pager, the map markers that open the place album, and editing the
 * downloaded event with the result returned, the server updated and the list refreshed.
 */
package com.caltadex.track.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.caltadex.track.R;
import com.caltadex.track.activity.AddEventActivity;
import com.caltadex.track.activity.AddressPhoto;
import com.caltadex.track.activity.AnnotatedActivity;
import com.caltadex.track.activity.EventPagePics;
import com.caltadex.track.activity.SelectLocationActivity;
import com.caltadex.track.entity.Event;
import com.caltadex.track.photo.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AnnotatedTest extends PlacesTest {

    @Test
    public void showsThePlaceDownloadsSyncedPhotosOpensPicturesAlbumAndEdits() throws Exception {
        File a = png("a.png", 40, 30), b = png("b.png", 40, 30);
        tagged("故宫博物院", "看展", 1000, a, b);
        // An event of another phone, as the login stores it: its pictures are the server's URLs.
        Event synced = tagged("故宫博物院", "喝茶", 2000, png("c.png", 40, 30));
        // The second server event's first picture URL replaces the local path, so this row holds
        // an http picture.
        synced.setLocalurl(serverEvents().getJSONObject(1).getJSONArray("pics").getJSONObject(0).getString("pic"));
        synced.save();

        SelectLocationActivity stops = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) stops.findViewById(R.id.recyclerview_address);
        // Row 1's click starts AnnotatedActivity; its recorded intent builds the screen.
        SelectLocationTest.row(rows, 1).findViewById(R.id.rl_click).performClick();
        ActivityController<AnnotatedActivity> controller = Robolectric.buildActivity(AnnotatedActivity.class,
                shadowOf(stops).getNextStartedActivity()).setup();
        final AnnotatedActivity activity = controller.get();
        assertEquals("故宫博物院", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        // Two stays: the events at timestamps 1000 and 2000.
        assertEquals("共停留2次", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // The test waits until rl_elephant is hidden; by then the row's localurl is a local file,
        // not the URL.
        waitUntil(new Condition() {
            public boolean holds() {
                return activity.findViewById(R.id.rl_elephant).getVisibility() == View.GONE;
            }
        });
        String local = DataSupport.where("timestamp=?", "2000").find(Event.class).get(0).getLocalurl();
        assertFalse(local.contains("http://"));
        assertTrue(new File(local).isFile());

        ListView list = (ListView) activity.findViewById(R.id.tag_listview);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("看展", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView thumbs = (RecyclerView) first.findViewById(R.id.recycleview);
        // The first event has its two pictures a and b.
        assertEquals(2, thumbs.getAdapter().getItemCount());
        // A holder is created and bound to position 1 by hand, since the RecyclerView is not laid
        // out.
        RecyclerView.ViewHolder thumb = thumbs.getAdapter().createViewHolder(thumbs, 0);
        thumbs.getAdapter().bindViewHolder(thumb, 1);
        thumb.itemView.findViewById(R.id.iv_imag).performClick();
        EventPagePics pics = Robolectric.buildActivity(EventPagePics.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        // Position and total are both "2": the second of two pictures.
        assertEquals("2", ((TextView) pics.findViewById(R.id.tupian_weizhi)).getText().toString());
        assertEquals("2", ((TextView) pics.findViewById(R.id.tupian_zongshu)).getText().toString());
        ((ViewPager) pics.findViewById(R.id.pager)).setCurrentItem(0);
        // Paging to item 0 updates the position label to "1".
        assertEquals("1", ((TextView) pics.findViewById(R.id.tupian_weizhi)).getText().toString());

        // Photo markers (one a picture, at most ten) and the place's own; any opens the album.
        AMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // At least 4: one marker per photo a, b and c plus the place's own.
        assertTrue(map.getMapScreenMarkers().size() >= 4);
        map.getOnMarkerClickListener().onMarkerClick(map.getMapScreenMarkers().get(0));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressPhoto.class.getName(), album.getComponent().getClassName());
        // The album is opened for this place by its name.
        assertEquals("故宫博物院", album.getStringExtra("addressTag"));

        // Editing the synced event keeps its downloaded photo.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_ed).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddEventActivity editor = Robolectric.buildActivity(AddEventActivity.class, edit).setup().get();
        TextView title = (TextView) editor.findViewById(R.id.ed_title_edit);
        assertEquals("喝茶", title.getText().toString());
        // The editor loads its one downloaded photo asynchronously.
        waitUntil(new Condition() {
            public boolean holds() {
                return Bimp.max == 1;
            }
        });
        title.setText("喝花茶");
        editor.findViewById(R.id.tv_edit).performClick();
        PopupWindow tags = shadowOf(app).getLatestPopupWindow();
        android.widget.GridView grid = (android.widget.GridView) tags.getContentView().findViewById(R.id.gridview_zan);
        // Tag position 6 is chosen before completing.
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        tags.getContentView().findViewById(R.id.rl_comple).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("喝花茶", DataSupport.where("timestamp=?", "2000").find(Event.class).get(0).getTitle());
        waitUntil(new Condition() {
            public boolean holds() {
                return "事件修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Still two server events: the edit updates the existing one rather than adding one.
        assertEquals(2, serverEvents().size());
        JSONObject saved = serverEvents().getJSONObject(1);
        assertEquals("喝花茶", saved.getString("title"));
        assertEquals("600", saved.getString("staytime"));
        assertEquals(1, saved.getJSONArray("pics").size());

        // The editor's result is delivered by hand, then a pause/resume lets the screen rebuild
        // its list with the new title.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        controller.pause().resume();
        list = (ListView) activity.findViewById(R.id.tag_listview);
        assertEquals("喝花茶", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
    }
}
