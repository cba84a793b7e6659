/*
 * Robolectric tests of a note's page, HotPageContent, and the picture screens it opens, run
 * against the server from CommunityTestBase. Notes are posted as Bob with token tok8 through
 * bobsNote, and open waits until the page shows Bob as the author. The app itself acts as Ann,
 * whose comments and praise come back from the server as user 7 and under token tok7. Comments are
 * typed into et_comment and sent by send, while view reads the note straight from the server so
 * each test can check what was stored, not only what the screen shows.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.ShareWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
public class HotPageContentTest extends CommunityTestBase {

    /** A PNG picture, base64 as the app sends it. */
    static String picture(int width, int height) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The image is left blank, because the tests use only its size.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (java.io.IOException e) {
            // The write goes to memory; wrapping the error in AssertionError saves callers a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private int bobsNote(String pics) {
        // Bob's note goes into group 4, which the share test finds again through rl_group_name;
        // pics is a comma-joined list of base64 pictures, or empty for none.
        return call("/note/add", "token", "tok8", "topicid", "4", "title", "Noodles", "content", "Best in town",
                "site", "Lanzhou", "latitude", "36.06", "longitude", "103.83", "pics", pics)
                .getJSONObject("data").getIntValue("noteid");
    }

    private HotPageContent open(int noteid) {
        final HotPageContent note = Robolectric.buildActivity(HotPageContent.class,
                new Intent(app, HotPageContent.class).putExtra("noteid", noteid)).setup().get();
        waitUntil(new Condition() {
            public boolean holds() {
                // The author's name serves as the sign that the note has loaded.
                return "Bob".equals(((TextView) note.findViewById(R.id.name)).getText().toString());
            }
        });
        return note;
    }

    private void send(HotPageContent note, String text) {
        ((EditText) note.findViewById(R.id.et_comment)).setText(text);
        note.findViewById(R.id.complete).performClick();
    }

    private JSONObject view(int noteid, String token) {
        return call("/note/view", "token", token, "noteid", "" + noteid).getJSONObject("data");
    }

    @Test
    public void commentSentShowsInTheListAndOnTheServer() {
        int id = bobsNote("");
        final HotPageContent note = open(id);
        assertEquals("Noodles", ((TextView) note.findViewById(R.id.shuoshuo)).getText().toString());
        // pulling down reloads the note; with no comments yet the refresh still ends
        final android.view.ViewGroup refresh = (android.view.ViewGroup) note.findViewById(R.id.pk_list_refresh);
        // The first child is the header that the pull shows, and it must go again once the reload
        // ends.
        pull(refresh, 400);
        assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
        waitUntil(() -> refresh.getChildAt(0).getVisibility() == View.GONE);
        // 寻味美食 is the name shown for the note's group, group 4.
        assertEquals("寻味美食", ((TextView) note.findViewById(R.id.tv_add_group_name)).getText().toString());
        // Opens the comment box, review_layout, before anything is typed.
        note.findViewById(R.id.edt_input).performClick();
        assertEquals(View.VISIBLE, note.findViewById(R.id.review_layout).getVisibility());
        send(note, "Looks great");
        final ListView list = (ListView) note.findViewById(R.id.lv_hot_content);
        waitUntil(rowsShown(list, 1));
        View row = rows(list).getView(0, null, list);
        assertEquals("Looks great", ((TextView) row.findViewById(R.id.shuoshuo)).getText().toString());
        // The new row names Ann, the signed-in user, even though the note is Bob's.
        assertEquals("Ann", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JSONObject comment = view(id, "tok8").getJSONArray("comment").getJSONObject(0);
        assertEquals("Looks great", comment.getString("content"));
        // The comment is stored as user 7, the app's own account.
        assertEquals("7", comment.getString("userid"));
    }

    @Test
    public void pastingPastTheLimitKeepsTheFirst270Characters() {
        HotPageContent note = open(bobsNote(""));
        EditText box = (EditText) note.findViewById(R.id.et_comment);
        box.setText("ab");
        box.setSelection(2);
        // Inserts 300 x's at the cursor after "ab", giving 302 characters in all, which are cut to
        // 270 ("ab" plus 268 x's) with the cursor at the end.
        box.getText().insert(2, new String(new char[300]).replace('\0', 'x'));
        assertEquals(270, box.getText().length());
        assertEquals(270, box.getSelectionStart());
    }

    @Test
    public void emptyCommentIsRefusedWithTheCodesMessage() {
        int id = bobsNote("");
        HotPageContent note = open(id);
        note.findViewById(R.id.edt_input).performClick();
        // A comment of only spaces counts as empty, and the toast gives the refusal.
        send(note, "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lets any request the send posted run before the server is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view(id, "tok8").getJSONArray("comment").size());
    }

    @Test
    public void moreCommentsComeAfterTheLastOneHeld() {
        int id = bobsNote("");
        for (int i = 0; i < 12; i++) {
            // Twelve comments by Bob, with comment 0 first; the page shows the newest first.
            call("/note/comment", "token", "tok8", "noteid", "" + id, "content", "comment " + i);
        }
        HotPageContent note = open(id);
        final ListView list = (ListView) note.findViewById(R.id.lv_hot_content);
        waitUntil(rowsShown(list, 10));
        assertEquals("comment 11", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.shuoshuo)).getText().toString());
        // Reports rows 4 to 11 as visible out of 12: 4 + 8 = 12 reaches the total, so the idle
        // state that follows asks for the comments after the last one held.
        note.onScroll(list, 4, 8, 12);
        note.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(rowsShown(list, 12));
        // The oldest comment lands last, at index 11.
        assertEquals("comment 0", ((TextView) rows(list).getView(11, null, list).findViewById(R.id.shuoshuo)).getText().toString());
        // the loading animation shown for the page goes once it is in
        waitUntil(() -> note.findViewById(R.id.rl_elephant).getVisibility() == View.GONE);
    }

    @Test
    public void signedOutCommentAsksToSignIn() {
        int id = bobsNote("");
        HotPageContent note = open(id);
        // uid -1 is the signed-out value, set after the page has loaded so that only the send sees
        // it.
        User.getInstance().setUid(app, "-1");
        note.findViewById(R.id.edt_input).performClick();
        send(note, "Hello");
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // Waits out the send before the server's count is read.
        settle();
        assertEquals(0, view(id, "tok8").getJSONArray("comment").size());
    }

    @Test
    public void repliesToACommentAndToAReplyJoinItsThread() {
        int id = bobsNote("");
        call("/note/comment", "token", "tok8", "noteid", "" + id, "content", "Come try it");
        HotPageContent note = open(id);
        final ListView list = (ListView) note.findViewById(R.id.lv_hot_content);
        waitUntil(rowsShown(list, 1));
        // Tapping tv_onclick on Bob's comment starts a reply to him, which the input's hint shows.
        rows(list).getView(0, null, list).findViewById(R.id.tv_onclick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复Bob:", ((EditText) note.findViewById(R.id.et_comment)).getHint().toString());
        send(note, "On my way");
        waitUntil(new Condition() {
            public boolean holds() {
                // Ann's reply is stored in the comment's quote list, not as a new comment.
                return view(id, "tok8").getJSONArray("comment").getJSONObject(0).getJSONArray("quote").size() == 1;
            }
        });
        // Bob answers Ann's reply through the server directly, quoting that reply's commentid, so
        // the thread holds two replies.
        call("/note/comment/reply", "token", "tok8", "noteid", "" + id, "content", "See you",
                "commentid", view(id, "tok8").getJSONArray("comment").getJSONObject(0).getJSONArray("quote")
                        .getJSONObject(0).getString("commentid"));
        // Reloads the note without a pull gesture, so the new reply reaches the list.
        note.onRefresh(null);
        waitUntil(new Condition() {
            public boolean holds() {
                // Each comment row holds its own list of replies, read again from a freshly built
                // row on every check.
                ListView replies = (ListView) rows(list).getView(0, null, list).findViewById(R.id.lv_comment_item);
                return replies.getAdapter().getCount() == 2;
            }
        });
        ListView replies = (ListView) rows(list).getView(0, null, list).findViewById(R.id.lv_comment_item);
        TextView second = (TextView) replies.getAdapter().getView(1, null, replies).findViewById(R.id.replyContent);
        // The second reply is Bob's answer to Ann and starts with the replier's name.
        assertTrue(second.getText().toString().startsWith("Bob回复Ann：See you"));
        // tapping a name in a reply answers that reply
        Spanned text = (Spanned) second.getText();
        // Takes the first ClickableSpan in the reply's text; the hint checked next shows that it
        // answers Bob.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复Bob:", ((EditText) note.findViewById(R.id.et_comment)).getHint().toString());
        send(note, "Almost there");
        waitUntil(new Condition() {
            public boolean holds() {
                return view(id, "tok8").getJSONArray("comment").getJSONObject(0).getJSONArray("quote").size() == 3;
            }
        });
        JSONObject third = view(id, "tok8").getJSONArray("comment").getJSONObject(0).getJSONArray("quote").getJSONObject(2);
        assertEquals("Ann", third.getJSONObject("user").getString("username"));
        // The third reply is Ann's and quotes Bob, the author of the reply she tapped.
        assertEquals("Bob", third.getJSONObject("quoteuser").getString("username"));
    }

    @Test
    public void praisesOnceAndShowsThePraiser() throws Exception {
        int id = bobsNote("");
        HotPageContent note = open(id);
        assertEquals("0", ((TextView) note.findViewById(R.id.zan)).getText().toString());
        // as after the app's process restarted: the user's name and avatar are read again
        for (String field : new String[] { "name", "avatar" }) {
            java.lang.reflect.Field cached = User.class.getDeclaredField(field);
            cached.setAccessible(true);
            cached.set(User.getInstance(), null);
        }
        note.findViewById(R.id.dianzan_hot).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "1".equals(((TextView) note.findViewById(R.id.zan)).getText().toString());
            }
        });
        // The praise grid holds one avatar, Ann's.
        assertEquals(1, ((android.widget.GridView) note.findViewById(R.id.gridview_zan)).getAdapter().getCount());
        note.findViewById(R.id.dianzan_hot).performClick();
        // A second tap must not count twice: after settling, the count still reads 1 and the
        // server holds one praise.
        settle();
        assertEquals("1", ((TextView) note.findViewById(R.id.zan)).getText().toString());
        JSONArray praise = view(id, "tok7").getJSONArray("praise");
        assertEquals(1, praise.size());
        assertEquals("Ann", praise.getJSONObject(0).getString("username"));
        assertEquals("1", view(id, "tok7").getString("praised"));
    }

    @Test
    public void sharesTheNotesPageAndOpensItsGroupAndPictures() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ShareSDK.reset();
        ShareSDK.putAccount(WechatMoments.NAME, "wx1", "Ann", "", "token");
        // Two pictures, 40 by 20 and 20 by 40, joined by a comma as pics expects.
        int id = bobsNote(picture(40, 20) + "," + picture(20, 40));
        HotPageContent note = open(id);

        note.findViewById(R.id.right).performClick();
        // The share popup is the app's ShareWindow, and its wechat_share option makes the share.
        ShareWindow window = (ShareWindow) shadowOf(app).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.wechat_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shared link is the server's note page for this noteid.
        assertEquals(server.address() + "/share/note?noteid=" + id, ShareSDK.getShares().get(0).params.getUrl());

        ListView pictures = (ListView) note.findViewById(R.id.mylistviwe);
        assertEquals(2, pictures.getAdapter().getCount());
        ImageView first = (ImageView) pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.zhou_img1);
        first.performClick();
        Intent big = shadowOf(note).getNextStartedActivity();
        assertEquals(ImageDetails.class.getName(), big.getComponent().getClassName());
        // ImageDetails receives the whole list of both pictures, not only the one tapped.
        assertEquals(2, big.getStringArrayListExtra("bigpic").size());

        note.findViewById(R.id.rl_group_name).performClick();
        Intent group = shadowOf(note).getNextStartedActivity();
        assertEquals(TopicContent.class.getName(), group.getComponent().getClassName());
        assertEquals(4, group.getIntExtra("topicid", -1));
    }

    @Test
    public void bigPicturesSwipeWithTheirCountAndATapCloses() {
        java.util.ArrayList<String> big = new java.util.ArrayList<>();
        big.add(server.address() + "/community/pic?id=0");
        big.add(server.address() + "/community/pic?id=1");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putStringArrayList("bigpic", big);
        ImageDetails details = Robolectric.buildActivity(ImageDetails.class,
                new Intent(app, ImageDetails.class).putExtra("position", 1).putExtras(bundle)).setup().get();
        // position counts from 0 and the shown place counts from 1, so position 1 reads 2, out of
        // 2 pictures.
        assertEquals("2", ((TextView) details.findViewById(R.id.tupian_weizhi)).getText().toString());
        assertEquals("2", ((TextView) details.findViewById(R.id.tupian_zongshu)).getText().toString());
        com.caltadex.track.utils.MyViewPager pager =
                (com.caltadex.track.utils.MyViewPager) details.findViewById(R.id.top_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Paging to item 0 updates the shown place to 1.
        pager.setCurrentItem(0);
        assertEquals("1", ((TextView) details.findViewById(R.id.tupian_weizhi)).getText().toString());
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap, which closes the viewer.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(details.isFinishing());
    }

    @Test
    public void firstPictureShowsFullScreenTheWayItIsLaidOut() {
        // One wide picture and one tall picture, 80 by 40 and 40 by 80.
        int wide = bobsNote(picture(80, 40));
        int tall = bobsNote(picture(40, 80));
        HotPageContent note = open(wide);
        note.findViewById(R.id.pic).performClick();
        // PicDetailsTop is built from the intent that the picture tap started.
        final PicDetailsTop top = Robolectric.buildActivity(PicDetailsTop.class,
                shadowOf(note).getNextStartedActivity()).setup().get();
        waitUntil(() -> top.findViewById(R.id.picWidth).getVisibility() == View.VISIBLE);
        // A wide picture shows in picWidth while picHeight stays hidden; the tall picture below
        // fills picHeight instead.
        assertEquals(View.GONE, top.findViewById(R.id.picHeight).getVisibility());
        waitUntil(() -> ((ImageView) top.findViewById(R.id.picWidth)).getDrawable() != null);
        // PicDetails is opened for the tall note directly, by its noteid.
        final PicDetails details = Robolectric.buildActivity(PicDetails.class,
                new Intent(app, PicDetails.class).putExtra("noteid", tall)).setup().get();
        waitUntil(() -> ((ImageView) details.findViewById(R.id.picHeight)).getDrawable() != null);
        details.findViewById(R.id.picHeight).performClick();
        assertTrue(details.isFinishing());
    }
}
