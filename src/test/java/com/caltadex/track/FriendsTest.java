/*
 * Robolectric tests of searching for users and making friends, run against the server that
 * ServerTest provides. Each test creates accounts, signs in, drives searchActivity or me_invite,
 * and then checks either the rows' invite buttons or what call reads back from the server. button
 * and tapAndWait hold each step until its request has answered, so later steps see settled data.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ServerTest {

    /** The rows of a list once the server's reply has filled it with {@code count} users. */
    private static Button button(final ListView list, int count, int row) {
        // Waits for the adapter to hold exactly count rows and for the latest dialog to be closed,
        // because the adapter can exist before the reply fills it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && !ShadowDialog.getLatestDialog().isShowing());
        return (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.invite_button);
    }

    /** Taps the button and waits for its request's reply: the loading dialog closes, a result dialog stays up. */
    private static void tapAndWait(Button button) {
        button.performClick();
        // Returns once the dialog is closed or its message no longer reads 正在加载, meaning a result
        // dialog has replaced the loading one.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() || !"正在加载".contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText()));
    }

    /** The list of users the search screen finds for the keywords. */
    private static ListView search(String words) {
        Activity search = Robolectric.buildActivity(searchActivity.class).setup().get();
        EditText keywords = (EditText) search.findViewById(R.id.filter_edit);
        keywords.setText(words);
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (ListView) search.findViewById(R.id.country_lvcountry);
    }

    private static ListView invitations() {
        Activity act = Robolectric.buildActivity(me_invite.class).setup().get();
        return (ListView) act.findViewById(R.id.invite_list);
    }

    @Test
    public void searchAddAndAcceptMakeTwoUsersFriends() {
        account("1", "小明");
        account("2", "小红");
        account("3", "小刚");
        signIn("1", "");
        Button add = button(search("小红"), 1, 0);
        assertEquals("添加", add.getText().toString());
        tapAndWait(add);

        signIn("2", "");
        Button accept = button(invitations(), 1, 0);
        assertEquals("接受", accept.getText().toString());
        tapAndWait(accept);

        signIn("1", "");
        assertEquals("已添加", button(invitations(), 1, 0).getText().toString());
    }

    /** A row of a user already asked, reused from another user's row, sends that user no request. */
    @Test
    public void anAddedRowReusedFromAnotherSendsNoRequest() {
        account("1", "小明");
        account("2", "小红");
        account("3", "小刚");
        call("/friend/add", "token", "t1", "userid", "2");
        signIn("1", "");
        ListView list = search("小");
        // The test does not fix the order of the two rows, so added is the index of the row
        // already marked 已添加: 0 if the first row is, otherwise 1.
        int added = "已添加".contentEquals(button(list, 2, 0).getText()) ? 0 : 1;
        View other = list.getAdapter().getView(1 - added, null, list);
        // Passing the other row's view as convertView makes the adapter rebind a view that was
        // built for a different user.
        tapAndWait((Button) list.getAdapter().getView(added, other, list).findViewById(R.id.invite_button));
        // A request carried over from the reused view would appear in the list read with token t3,
        // so that list must be empty.
        assertEquals(0, call("/friend/lists", "token", "t3").getJSONObject("data").getJSONArray("list").size());
    }

    /** An add that never reaches the server leaves the row to try again. */
    @Test
    public void aFailedAddLeavesTheRowToAddAgain() {
        account("1", "小明");
        account("2", "小红");
        signIn("1", "");
        ListView list = search("小红");
        Button add = button(list, 1, 0);
        server.stop();
        tapAndWait(add);
        assertEquals("添加失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        Button again = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.invite_button);
        assertEquals("添加", again.getText().toString());
        assertTrue(again.hasOnClickListeners());
    }

    /** Scrolls the list of results to its last row, where more results are asked for. */
    private static void scrollToBottom(ListView list) {
        // An exact height of 100000 pixels lays out every row, so the last row counts as visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        // The scroll listener is a private AbsListView field, so it is read by reflection and
        // called with the idle state, as if scrolling had just stopped.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void moreResultsAskForTheNextPageAndEnterSearchesAgain() {
        account("1", "我");
        // Sixty matching accounts, so a first page of 50 leaves 10 for the next page.
        for (int i = 10; i < 70; i++) {
            account(String.valueOf(i), "旅人" + i);
        }
        account("2", "别人");
        signIn("1", "");
        searchActivity search = Robolectric.buildActivity(searchActivity.class).setup().get();
        EditText keywords = (EditText) search.findViewById(R.id.filter_edit);
        keywords.setText("旅人");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.country_lvcountry);
        button(list, 50, 0);
        scrollToBottom(list);
        // The second page adds the other 10: 50 + 10 = 60.
        button(list, 60, 0);
        // Enter searches again from the start, so the list returns to the first 50 rows.
        search.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        button(list, 50, 0);
    }
}
