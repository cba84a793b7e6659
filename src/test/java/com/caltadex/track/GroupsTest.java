/*
 * Robolectric tests of the group screens against the server from CommunityTestBase. They cover the
 * group list on MyNear, a group's page in TopicContent with its join, leave and paged notes,
 * publishing a note through NearMood, and a topic's web page with its share. Notes are set up with
 * publish under token tok8, while the app's own joins and notes show up on the server under tok7,
 * which groups and call read back. Bimp's static photo lists are shared between screens, so each
 * photo test begins with clearPhotos.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.activity.PartakeActivity;
import com.caltadex.track.activity.TopicHotActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.photo.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends CommunityTestBase {

    private TopicContent group(int topicid) {
        final TopicContent group = Robolectric.buildActivity(TopicContent.class,
                new Intent(app, TopicContent.class).putExtra("topicid", topicid)).setup().get();
        // The title stays empty until the group's reply arrives, so non-empty text marks the page
        // as loaded.
        waitUntil(() -> ((TextView) group.findViewById(R.id.news_title)).getText().length() > 0);
        return group;
    }

    /** No photos picked yet: the picker's lists are shared between screens. */
    private static void clearPhotos() {
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.path.clear();
        Bimp.max = 0;
    }

    private JSONObject groups(String token) {
        // Reads the groups as the server holds them for token, without going through any screen.
        return call("/topic/groups", "token", token).getJSONObject("data");
    }

    @Test
    public void listsMyGroupsAndOthersAndJoinsFromTheList() {
        MyNear near = Robolectric.buildActivity(MyNear.class).setup().get();
        near.findViewById(R.id.group).performClick();
        // Runs the main looper so that work the click posted has run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) near.findViewById(R.id.lv_pk_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        settle(); // the list loads on creating and again on resuming
        assertEquals("您还未加入小组",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.news_title)).getText().toString());
        View walks = list.getAdapter().getView(4, null, list);
        assertEquals("城市漫步", ((TextView) walks.findViewById(R.id.news_title)).getText().toString());
        walks.findViewById(R.id.add_group).performClick();
        // Polls the server rather than the list until the join is stored; topicid 2 is the group
        // that was tapped.
        waitUntil(() -> groups("tok7").getJSONArray("my").size() == 1);
        assertEquals(2, groups("tok7").getJSONArray("my").getJSONObject(0).getIntValue("topicid"));
        // the joined group moves up and the placeholder goes
        assertEquals(7, list.getAdapter().getCount());
        View mine = list.getAdapter().getView(1, null, list);
        assertEquals("城市漫步", ((TextView) mine.findViewById(R.id.news_title)).getText().toString());
        mine.findViewById(R.id.topic).performClick();
        Intent open = shadowOf(near).getNextStartedActivity();
        assertEquals(TopicContent.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("topicid", -1));
    }

    @Test
    public void anEmptyGroupShowsItsHeaderToJoinAndLeave() {
        final TopicContent group = group(5);
        assertEquals("自驾游", ((TextView) group.findViewById(R.id.title)).getText().toString());
        // Group 5 has no notes, so its count reads 0.
        assertEquals("0", ((TextView) group.findViewById(R.id.news_num)).getText().toString());
        final View join = group.findViewById(R.id.add_group);
        assertTrue(join.isShown());
        join.performClick();
        // rl_qx_group being shown marks the join's reply; join is kept so the test can check it
        // comes back after leaving.
        waitUntil(() -> group.findViewById(R.id.rl_qx_group).isShown());
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // The server marks the group as followed under the app's own token, tok7.
        assertEquals("1", groups("tok7").getJSONArray("my").getJSONObject(0).getString("followed"));
        group.findViewById(R.id.rl_qx_group).performClick();
        waitUntil(() -> join.isShown());
        assertEquals(0, groups("tok7").getJSONArray("my").size());
    }

    @Test
    public void showsAGroupsNotesPageByPageAndOpensThem() {
        for (int i = 0; i < 12; i++) {
            publish("tok8", 3, "hike " + i, 30, 103);
        }
        // A note in group 2, which group 3's count must leave out.
        publish("tok8", 2, "elsewhere", 30, 103);
        TopicContent group = group(3);
        // The count is 12, not 13, because the note in group 2 is not counted.
        assertEquals("12", ((TextView) group.findViewById(R.id.news_taolun)).getText().toString());
        final ListView list = (ListView) group.findViewById(R.id.lv_hot_list);
        // The first page holds 10 of the 12 notes.
        waitUntil(rowsShown(list, 10));
        // Reports rows 3 to 11 as visible out of 12: 3 + 9 = 12 reaches the total, so the idle
        // state that follows asks for the next page.
        group.onScroll(list, 3, 9, 12);
        group.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(rowsShown(list, 12));
        View last = rows(list).getView(11, null, list);
        // The newest note comes first, so the last row holds the first note published, hike 0.
        assertEquals("hike 0", ((TextView) last.findViewById(R.id.title)).getText().toString());
        last.findViewById(R.id.hot_page).performClick();
        Intent note = shadowOf(group).getNextStartedActivity();
        assertEquals(HotPageContent.class.getName(), note.getComponent().getClassName());
        assertEquals(1, note.getIntExtra("tyep", -1));
    }

    /**
     * Native graphics make Bitmap.compress write real PNG bytes, which are checked against the
     * saved note's width, its height and the served picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishesANoteWithAPhotoAndAPickedPlaceIntoTheGroup() throws Exception {
        clearPhotos();
        TopicContent group = group(1);
        group.findViewById(R.id.tv_publish).performClick();
        Intent publish = shadowOf(group).getNextStartedActivity();
        assertEquals(1, publish.getIntExtra("topicId", -1));

        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60 by 30 picture, the sizes the saved note is expected to report later.
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Adds the file as a picked photo before NearMood is built, so the screen loads it when it
        // starts.
        Bimp.drr.add(photo.getAbsolutePath());
        final NearMood mood = Robolectric.buildActivity(NearMood.class, publish).setup().get();
        // the first time, a guide covers the screen until it is dismissed
        assertTrue(mood.findViewById(R.id.view_bg).isShown());
        mood.findViewById(R.id.iv_button).performClick();
        assertTrue(!mood.findViewById(R.id.view_bg).isShown());
        final GridView photos = (GridView) mood.findViewById(R.id.map_rizhi_pic_gridview);
        // The grid keeps one cell even with no photo, as the unreadable-photo test shows, so 2
        // means the photo was loaded.
        waitUntil(() -> photos.getAdapter().getCount() == 2);
        // After this call with these coordinates, the place field reads 甘肃 until a place is
        // picked.
        fix(36.06, 103.83);
        assertEquals("甘肃", ((TextView) mood.findViewById(R.id.map_rizhi_texi_qidian2)).getText().toString());

        mood.findViewById(R.id.map_rizhi_texi_qidian2).performClick();
        // The place search is started for a result and receives the latitude set above, 36.06.
        ShadowActivity.IntentForResult pick = shadowOf(mood).getNextStartedActivityForResult();
        assertEquals(ShenBianSearch.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(36.06, pick.intent.getDoubleExtra("latitude", 0), 1e-6);
        // Delivers RESULT_OK with a location extra for the started request, and the field then
        // shows that name.
        shadowOf(mood).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("location", "牛肉面馆"));
        assertEquals("牛肉面馆", ((TextView) mood.findViewById(R.id.map_rizhi_texi_qidian2)).getText().toString());

        ((EditText) mood.findViewById(R.id.ed_title_edit)).setText("周末吃面");
        ((EditText) mood.findViewById(R.id.map_rizhi_edit)).setText("一碗好面");
        mood.findViewById(R.id.right).performClick();
        // Waiting for the screen to finish keeps the reads below until after the save has
        // answered.
        waitUntil(() -> mood.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(mood).getResultCode());
        // The picked bitmaps are cleared once the note is published.
        assertEquals(0, Bimp.bmp.size());

        JSONObject saved = call("/topic/groups/view", "token", "tok7", "topicid", "1")
                .getJSONObject("data").getJSONArray("notes").getJSONObject(0);
        assertEquals("周末吃面", saved.getString("notetitle"));
        assertEquals("牛肉面馆", saved.getJSONObject("address").getString("site"));
        assertEquals("Ann", saved.getJSONObject("user").getString("username"));
        JSONArray pics = saved.getJSONArray("pics");
        // The stored picture keeps the bitmap's 60 by 30 size.
        assertEquals(60, pics.getJSONObject(0).getIntValue("width"));
        assertEquals(30, pics.getJSONObject(0).getIntValue("height"));
        // the picture is served, and back in the group the note shows
        assertTrue(fetch(pics.getJSONObject(0).getString("pic"), null).startsWith("PNG", 1));
        // Returning RESULT_OK for the publish request makes the group reload, and its list then
        // holds the new note.
        shadowOf(group).receiveResult(publish, Activity.RESULT_OK, null);
        ListView list = (ListView) group.findViewById(R.id.lv_hot_list);
        waitUntil(rowsShown(list, 1));
        assertTrue(list.isShown());
    }

    @Test
    public void titlePastItsLimitAndAnUnreadablePhotoLeaveTheNoteUsable() {
        clearPhotos();
        // A path to a file that is never written, so the photo cannot be read.
        Bimp.drr.add(new File(app.getCacheDir(), "gone.png").getAbsolutePath());
        NearMood mood = Robolectric.buildActivity(NearMood.class,
                new Intent(app, NearMood.class).putExtra("topicId", 1)).setup().get();
        // The unreadable path is dropped from Bimp.drr, which leaves the grid with its single cell
        // and no photo.
        waitUntil(() -> Bimp.drr.isEmpty());
        assertEquals(1, ((GridView) mood.findViewById(R.id.map_rizhi_pic_gridview)).getAdapter().getCount());

        EditText title = (EditText) mood.findViewById(R.id.ed_title_edit);
        // Exactly 22 characters, which the title accepts; the 23rd, appended at the cursor, is
        // refused and the cursor stays at 22.
        title.setText("一二三四五六七八九十一二三四五六七八九十一二");
        title.setSelection(22);
        title.getText().append("三");
        assertEquals("一二三四五六七八九十一二三四五六七八九十一二", title.getText().toString());
        assertEquals(22, title.getSelectionStart());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsAdded() {
        clearPhotos();
        // photo() is called with external storage reported as mounted, and the camera intent it
        // starts is kept to answer later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<NearMood> controller = Robolectric.buildActivity(NearMood.class,
                new Intent(app, NearMood.class).putExtra("topicId", 1)).setup();
        controller.get().photo();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // short of memory, the system recreates the screen while the camera runs
        controller.recreate();
        // The result goes to the recreated activity with an empty Intent, so the added path cannot
        // come from the result's data.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(1, Bimp.drr.size());
        controller.get().onBackPressed();
    }

    /** A note the server refuses, or that never reaches it, can be sent again. */
    @Test
    public void aRefusedOrFailedPublishCanBeSentAgain() {
        clearPhotos();
        // The server refuses this token, so the first publish is turned down by the server instead
        // of failing on the network.
        User.getInstance().setToken(app, "expired");
        NearMood mood = Robolectric.buildActivity(NearMood.class,
                new Intent(app, NearMood.class).putExtra("topicId", 1)).setup().get();
        ((EditText) mood.findViewById(R.id.ed_title_edit)).setText("周末吃面");
        ((EditText) mood.findViewById(R.id.map_rizhi_edit)).setText("一碗好面");
        final View done = mood.findViewById(R.id.right);
        done.performClick();
        // The done view being enabled again marks the request as over and allows a second send.
        waitUntil(() -> done.isEnabled());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The second send fails on the network instead of being refused.
        server.stop();
        done.performClick();
        waitUntil(() -> done.isEnabled());
        assertEquals("网络不给力哟！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void topicPageLoadsSharesAndItsLinkOpensTakingPart() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package and the WechatMoments account are set up before the topic screen is built,
        // for the share at the end.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ShareSDK.reset();
        ShareSDK.putAccount(WechatMoments.NAME, "wx1", "Ann", "", "token");
        String h5 = server.address() + "/topic/h5?topicid=1";
        TopicHotActivity topic = Robolectric.buildActivity(TopicHotActivity.class,
                new Intent(app, TopicHotActivity.class).putExtra("topicid", 1).putExtra("h5url", h5)
                        .putExtra("topic", "周末去哪儿").putExtra("shareurl", server.address() + "/share/topic?topicid=1")
                        .putExtra("content", "说说").putExtra("pic", "")).setup().get();
        WebView web = (WebView) topic.findViewById(R.id.wb_topic);
        // The web view loads the h5url extra exactly as given.
        assertEquals(h5, shadowOf(web).getLastLoadedUrl());
        String page = fetch(h5, null);
        assertTrue(page.contains("#周末去哪儿#"));
        // The greedy leading .* makes this keep the last href value in the page; with no href, the
        // page would be returned unchanged.
        String link = page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        // The client claims the link instead of letting the web view load it, and starts
        // PartakeActivity for topic 1.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent partake = shadowOf(topic).getNextStartedActivity();
        assertEquals(PartakeActivity.class.getName(), partake.getComponent().getClassName());
        assertEquals(1, partake.getIntExtra("topicid", -1));

        PartakeActivity take = Robolectric.buildActivity(PartakeActivity.class, partake).setup().get();
        take.findViewById(R.id.tv_publish).performClick();
        Intent publish = shadowOf(take).getNextStartedActivity();
        assertEquals(NearMood.class.getName(), publish.getComponent().getClassName());
        assertEquals(1, publish.getIntExtra("topicId", -1));

        topic.findViewById(R.id.right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wechat_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share carries the shareurl extra unchanged.
        assertEquals(server.address() + "/share/topic?topicid=1", ShareSDK.getShares().get(0).params.getUrl());
    }
}
