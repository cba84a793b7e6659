/*
 * Drives the settings tab of the main screen and the screens it leads to: comments, praise, system
 * messages, medals and profiles, all backed by the server that ServerTest provides. Each test
 * first seeds accounts, notes, praise or comments through call(...), using tokens written as "t"
 * plus the userid. It then signs the device in with signIn and builds an activity with
 * Robolectric. Screens load asynchronously, so checks first poll with waitUntil for a visible
 * change. Most helpers click a view and read the next started intent from a Robolectric shadow, or
 * reach private fields such as the tab manager and popup windows by reflection.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltadex.track.activity.CommentActivity;
import com.caltadex.track.activity.FaqTwo;
import com.caltadex.track.adapter.ZanAdapter;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.BadgeView;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** The me tab's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTest {

    /**
     * Casts without checking, so id must name a TextView inside act or a ClassCastException
     * follows.
     */
    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The me tab of the main screen. */
    private static Activity meTab(MainActivity main) {
        // The radio check comes first. The embedded activity is then fetched by the key "setting"
        // from MainActivity's private manager field, so renaming that field or key breaks every
        // tab test.
        MainActivity.rg_main.check(R.id.setting_item);
        LocalActivityManager manager = ReflectionHelpers.getField(main, "manager");
        return manager.getActivity("setting");
    }

    /**
     * Clicks inside the embedded tab but reads the started intent from the tab's parent, because
     * an activity hosted in a LocalActivityManager starts others through its parent. Returns null
     * when the click started nothing.
     */
    private static Intent tap(Activity tab, int id) {
        tab.findViewById(id).performClick();
        return shadowOf(tab.getParent()).getNextStartedActivity();
    }

    @Test
    public void signedOutTheTabOffersTheLogin() {
        // Uid "-1" with an empty name puts the tab in its signed-out layout, which the visibility
        // checks below confirm.
        signIn("-1", "");
        Activity tab = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_unloding).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_loding).getVisibility());
        Intent login = tap(tab, R.id.me_head);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("me", login.getStringExtra("flag"));
    }

    @Test
    public void signedInTheRowsOpenTheirScreens() {
        signIn("1", "小明");
        Activity tab = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("小明", text(tab, R.id.tv_name_me));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_unloding).getVisibility());
        // rows and screens are parallel arrays, so both must keep the same length and order. For
        // example, index 9, R.id.right, must open me_setting.
        int[] rows = {R.id.rl_head_level, R.id.rl_username_info, R.id.near, R.id.rl_comment, R.id.rl_zan,
                R.id.rl_system_info, R.id.rl_achievement, R.id.rl_probe, R.id.rl_faq, R.id.right, R.id.rl_invite,
                R.id.id_mynear_gallery};
        Class<?>[] screens = {user_info.class, account_info.class, MyNear.class, CommentActivity.class, me_zan.class,
                me_system_info.class, AccomplishActivity.class, WorldAct.class, FaqTwo.class, me_setting.class,
                me_invite.class, MyNearHotPage.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tap(tab, rows[i]).getComponent().getClassName());
        }
    }

    /** The old profile screen shows the phone number bound to the account. */
    @Test
    public void theBoundPhoneNumberShowsOnTheProfile() {
        signIn("1", "小明");
        User.getInstance().setPhone(RuntimeEnvironment.getApplication(), "13800138000");
        Activity profile = Robolectric.buildActivity(me.class).setup().get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_phone).getVisibility());
        assertEquals("13800138000", text(profile, R.id.user_phone));
    }

    @Test
    public void theMessageDotShowsWhatTheMapTabFoundUnreadAndThePraiseRowClearsIt() throws Exception {
        // Account 2 praises a note by account 1, so user 1 has exactly one unread praise on the
        // server before the main screen opens.
        account("1", "小明");
        account("2", "小红");
        call("/note/praise", "token", "t2", "noteid", note("1", "我的帖子"));
        signIn("1", "小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.radio_red);
        // The dot is set asynchronously, so the test polls until it shows before reading the
        // stored praise count.
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(1, Config.getMessageNum(main).getPraise());
        // Opening the praise row from the settings tab must hide the dot on the main screen
        // straight away.
        tap(meTab(main), R.id.rl_zan);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static double medal(Activity tab, String title) {
        // Opens the achievements row and walks the list passed in the "achievement_list" extra. It
        // returns the percentage of the first matching title, or 0 when no medal has that title,
        // so a missing title reads as unearned.
        for (AccomplishBean m : (List<AccomplishBean>) tap(tab, R.id.rl_achievement).getSerializableExtra("achievement_list")) {
            if (m.title.equals(title)) {
                return m.percentage;
            }
        }
        return 0;
    }

    /** Signing in on a new phone from the tab brings the server's unread counts to the dot and the account's places to the medals. */
    @Test
    public void signingInFromTheTabBringsTheDotAndThePlacesFromTheServer() {
        // The visit is added only on the server side, and the device starts signed out with uid
        // "-1".
        account("1", "小明");
        server.visits("1").add("日本");
        signIn("-1", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity tab = meTab(main.get());
        // No login screen is driven here. The sign-in is written directly, and a pause/resume
        // cycle stands for coming back to the main screen, after which both the dot and the medal
        // must update.
        signIn("1", "小明");
        main.pause().resume();
        View dot = main.get().findViewById(R.id.radio_red);
        // medal() taps the achievements row on every poll, so each check reads a freshly built
        // list. A value of 1 or more means fully earned.
        waitUntil(() -> dot.getVisibility() == View.VISIBLE && medal(tab, "踏出国门") >= 1);
    }

    @Test
    public void anotherUsersProfileLeavesTheStoredOneAlone() {
        // Account 2 gets two visits while user 1 is the one signed in, so the screen for userid 2
        // can be checked against the identity stored for user 1.
        account("1", "小明");
        account("2", "小红");
        server.visits("2").add("浙江");
        server.visits("2").add("日本");
        signIn("1", "小明");
        Activity ta = Robolectric.buildActivity(ta.class,
                new Intent(RuntimeEnvironment.getApplication(), ta.class).putExtra("userid", "2")).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("小红", text(ta, R.id.ta_nickname));
        assertEquals("杭州", text(ta, R.id.ta_location));
        assertEquals("1", text(ta, R.id.ta_jindu_zg));
        assertEquals("34", text(ta, R.id.ta_zg_total));
        assertEquals("1", text(ta, R.id.ta_jindu_yz));
        assertEquals("1", text(ta, R.id.ta_jindu_sj));
        // The stored uid, name and token still belong to user 1 after user 2's data is displayed.
        // "t1" is the token that call() uses for user 1.
        assertEquals("1", User.getInstance().getUid(ta));
        assertEquals("小明", User.getInstance().getName(ta));
        assertEquals("t1", User.getInstance().getToken(ta));
    }

    /** A note by the user with this userid; returns its noteid. */
    private String note(String userid, String title) throws Exception {
        // Posts as userid with token "t" plus userid, fixed coordinates and a fixed site. The
        // noteid is read from data.noteid of the reply, so a reply without data fails here.
        return call("/note/add", "token", "t" + userid, "title", title, "content", title, "topicid", "1",
                "longitude", "120.1", "latitude", "30.2", "site", "西湖").getJSONObject("data").getString("noteid");
    }

    /**
     * Polls until zan_list has an adapter with exactly count items and is visible. More or fewer
     * items keep it waiting, so count must be exact. Both CommentActivity and me_zan use this id.
     */
    private static ListView filled(Activity act, int count) {
        ListView list = (ListView) act.findViewById(R.id.zan_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Clicks the view that opens the filter popup, then picks an item, so the popup must exist by
     * the time pick runs.
     */
    private static void choose(Activity act, int tab, int item) {
        act.findViewById(tab).performClick();
        pick(act, item);
    }

    private static void pick(Activity act, int item) {
        // Reads the activity's private popupWindow field by name, so every filter test depends on
        // that field name.
        PopupWindow popup = ReflectionHelpers.getField(act, "popupWindow");
        popup.getContentView().findViewById(item).performClick();
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so the row reflects the adapter's
     * current data even before the ListView lays out again.
     */
    private static View row(ListView list, int i, int id) {
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    @Test
    public void commentsAllInAndOutOpenTheNoteOrTheReply() throws Exception {
        // One comment by user 2 on user 1's note and one reply by user 1 to it give user 1 two
        // entries in the unfiltered list.
        account("1", "小明");
        account("2", "小红");
        String noteid = note("1", "西湖游记");
        call("/note/comment", "token", "t2", "noteid", noteid, "content", "真好");
        String commentid = call("/note/view", "token", "t1", "noteid", noteid).getJSONObject("data")
                .getJSONArray("comment").getJSONObject(0).getString("commentid");
        call("/note/comment/reply", "token", "t1", "noteid", noteid, "commentid", commentid, "content", "谢谢");
        signIn("1", "小明");
        Activity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
        filled(comments, 2);

        choose(comments, R.id.rl_zan_des, R.id.me_zan);
        ListView in = filled(comments, 1);
        assertEquals("真好", ((TextView) row(in, 0, R.id.tv_coment)).getText().toString());
        row(in, 0, R.id.ll_tiezi).performClick();
        Intent note = shadowOf(comments).getNextStartedActivity();
        assertEquals(HotPageContent.class.getName(), note.getComponent().getClassName());
        // noteid comes back from the server as a string but travels as an int extra, so it is
        // compared after Integer.parseInt. The default -1 makes a missing extra fail.
        assertEquals(Integer.parseInt(noteid), note.getIntExtra("noteid", -1));

        choose(comments, R.id.rl_zan_des, R.id.receive_zan);
        // The same ListView is reused across filters and holds one row in both, so the wait
        // watches the first row's text rather than the count.
        waitUntil(() -> "谢谢".equals(((TextView) row(in, 0, R.id.tv_coment)).getText().toString()));
        View mine = in.getAdapter().getView(0, null, in);
        // The reply row quotes the comment it answers: ll_pl_me is shown and tv_context holds the
        // quoted text.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_pl_me).getVisibility());
        assertEquals("真好", ((TextView) mine.findViewById(R.id.tv_context)).getText().toString());
        mine.findViewById(R.id.tv_coment).performClick();
        Intent reply = shadowOf(comments).getNextStartedActivity();
        assertEquals("1", reply.getStringExtra("flag"));
        assertEquals(Integer.parseInt(noteid), reply.getIntExtra("noteid", -1));
        // The reply is created after the comment, so its commentid is expected to be larger. Only
        // that ordering is relied on, not a specific value.
        assertTrue(reply.getIntExtra("commentid", -1) > Integer.parseInt(commentid));
    }

    @Test
    public void praiseFiltersAndCriticismOpenTheNote() throws Exception {
        // User 2 praises user 1's note and user 1 praises user 3's note, so user 1 has one praise
        // given and one received, two in total.
        account("1", "小明");
        account("2", "小红");
        account("3", "小刚");
        String mine = note("1", "我的帖子");
        String theirs = note("3", "小刚的帖子");
        call("/note/praise", "token", "t2", "noteid", mine);
        call("/note/praise", "token", "t1", "noteid", theirs);
        signIn("1", "小明");
        Activity zan = Robolectric.buildActivity(me_zan.class).setup().get();
        filled(zan, 2);

        // Each tab loads its whole list itself; one request in flight keeps the order known.
        zan.findViewById(R.id.ll_me_cai).performClick();
        ListView list = (ListView) zan.findViewById(R.id.zan_list);
        // Nothing was seeded for this tab, so it must end with the list hidden rather than visible
        // and empty.
        waitUntil(() -> list.getVisibility() == View.GONE);

        zan.findViewById(R.id.ll_me_zan).performClick();
        // Switching back reloads both entries before the popup filter narrows them.
        filled(zan, 2);
        // pick is used without choose because the click on ll_me_zan above is what brings up the
        // popup.
        pick(zan, R.id.me_zan);
        filled(zan, 1);
        assertTrue(list.getAdapter() instanceof ZanAdapter);
        assertEquals("小刚的帖子", ((TextView) row(list, 0, R.id.post_title)).getText().toString());
        row(list, 0, R.id.ll_tiezi).performClick();
        Intent note = shadowOf(zan).getNextStartedActivity();
        assertEquals(HotPageContent.class.getName(), note.getComponent().getClassName());
        assertEquals(Integer.parseInt(theirs), note.getIntExtra("noteid", -1));

        zan.findViewById(R.id.ll_me_zan).performClick();
        filled(zan, 2);
        pick(zan, R.id.receive_zan);
        // The filtered list holds one row before and after the switch, so the wait watches the
        // name in the first row.
        waitUntil(() -> "小红".equals(((TextView) row(list, 0, R.id.tv_zan_name)).getText().toString()));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void systemMessagesListOpenAndShareTheirPage() {
        account("1", "小明");
        signIn("1", "小明");
        Activity messages = Robolectric.buildActivity(me_system_info.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.system_info_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // performItemClick takes a view, its position and its id. Position 1 is the second
        // message, whose "id" extra must be "2".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("id"));

        // The started intent is passed straight into system_info, so that screen sees the same
        // "id" extra.
        Activity page = Robolectric.buildActivity(system_info.class, open).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_system_info);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page URL is the server address plus /message/page?id= and the message id.
        assertEquals(server.address() + "/message/page?id=2", shadowOf(web).getLastLoadedUrl());

        // A package with WeChat's package name is installed on the shadow package manager.
        // ShareSDK is reset before a WechatMoments account is added, so no shares or accounts from
        // earlier tests remain.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(wechat);
        ShareSDK.reset();
        ShareSDK.putAccount(WechatMoments.NAME, "wx1", "Ann", "", "token");
        page.findViewById(R.id.right).performClick();
        PopupWindow share = ReflectionHelpers.getField(page, "menuWindow");
        share.getContentView().findViewById(R.id.wechat_share).performClick();
        // Idling the main looper runs the work the share click posted, so the recorded share
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The shared URL must equal the page the WebView loaded.
        assertEquals(server.address() + "/message/page?id=2", ShareSDK.getShares().get(0).params.getUrl());
    }

    private static String badge(Activity act, int target) {
        // Finds the BadgeView by its tag under the target view. A hidden badge reads as "", and a
        // target without one throws a NullPointerException.
        BadgeView badge = (BadgeView) act.findViewById(target).findViewWithTag(BadgeView.class);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The old profile screen's badges count praise received, friend requests and system messages not yet seen. */
    @Test
    public void badgesCountWhatIsUnreadUntilItIsSeen() throws Exception {
        // One praise from user 2 and one friend request from user 3 are seeded. The wait on
        // rl_xiaoxi_pic reading "2" marks that the badges are filled, so the other two are read
        // only after it.
        account("1", "小明");
        account("2", "小红");
        account("3", "小刚");
        call("/note/praise", "token", "t2", "noteid", note("1", "我的帖子"));
        call("/friend/add", "token", "t3", "userid", "1");
        signIn("1", "小明");
        Activity profile = Robolectric.buildActivity(me.class).setup().get();
        waitUntil(() -> "2".equals(badge(profile, R.id.rl_xiaoxi_pic)));
        assertEquals("1", badge(profile, R.id.rl_zan_pic));
        assertEquals("1", badge(profile, R.id.rl_invite_pic));
    }

    /** A comment row reused for another shows that one's quote, and only a quoted row answers a tap on its text. */
    @Test
    public void recycledCommentRowsKeepTheirOwnQuoteAndReply() throws Exception {
        account("1", "小明");
        account("2", "小红");
        String noteid = note("1", "西湖游记");
        call("/note/comment", "token", "t2", "noteid", noteid, "content", "真好");
        String commentid = call("/note/view", "token", "t1", "noteid", noteid).getJSONObject("data")
                .getJSONArray("comment").getJSONObject(0).getString("commentid");
        call("/note/comment/reply", "token", "t1", "noteid", noteid, "commentid", commentid, "content", "谢谢");
        signIn("1", "小明");
        Activity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ListView list = filled(comments, 2);
        // The plain row at position 1 is passed as convertView for position 0, so the quoted row
        // is drawn into a recycled plain view. Then a quoted view is reused for the plain row,
        // whose text tap must start nothing.
        View plain = list.getAdapter().getView(1, null, list);
        View quoted = list.getAdapter().getView(0, plain, list);
        assertEquals(View.VISIBLE, quoted.findViewById(R.id.ll_pl_me).getVisibility());
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        reused.findViewById(R.id.tv_coment).performClick();
        // getNextStartedActivity returns the oldest unread start, so assertNull holds only because
        // nothing else was started earlier in this test.
        assertNull(shadowOf(comments).getNextStartedActivity());
    }

    /** A filter with nothing in it hides the rows another filter showed. */
    @Test
    public void anEmptyCommentFilterHidesTheLastOnesRows() throws Exception {
        account("1", "小明");
        account("2", "小红");
        // With one comment and no reply, the receive_zan filter comes back empty. The list must
        // then go GONE instead of keeping the earlier row.
        call("/note/comment", "token", "t2", "noteid", note("1", "西湖游记"), "content", "真好");
        signIn("1", "小明");
        Activity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ListView list = filled(comments, 1);
        choose(comments, R.id.rl_zan_des, R.id.receive_zan);
        waitUntil(() -> list.getVisibility() == View.GONE);
    }

    @Test
    public void myNotesPageListsOnlyTheSignedInUsersNotes() throws Exception {
        account("1", "小明");
        account("2", "小红");
        // A note by user 2 sits between user 1's notes, so the page must filter by author. Its
        // first row must be user 1's newest note.
        note("1", "第一篇");
        note("2", "别人的");
        String newest = note("1", "第二篇");
        signIn("1", "小明");
        Activity page = Robolectric.buildActivity(MyNearHotPage.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking hot_page in the first row opens that note, identified by its int noteid.
        list.getAdapter().getView(0, null, list).findViewById(R.id.hot_page).performClick();
        assertEquals(Integer.parseInt(newest), shadowOf(page).getNextStartedActivity().getIntExtra("noteid", -1));
    }
}
