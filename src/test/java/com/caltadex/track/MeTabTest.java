package com.caltadex.track;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.activity.CommentActivity;
import com.caltadex.track.activity.FaqTwo;
import com.caltadex.track.activity.MeActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The me tab's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTest {

    private void account(String userid, String nickname) {
        server.users().put(userid, new JSONObject().fluentPut("userid", userid).fluentPut("token", "t" + userid)
                .fluentPut("nickname", nickname).fluentPut("avatar", "").fluentPut("level", "3").fluentPut("city", "杭州"));
    }

    private static void signIn(String userid, String name) {
        User.getInstance().setUid(RuntimeEnvironment.getApplication(), userid);
        User.getInstance().setToken(RuntimeEnvironment.getApplication(), "t" + userid);
        User.getInstance().setName(RuntimeEnvironment.getApplication(), name);
    }

    /** What another user's app would post: form fields k1, v1, k2, v2 ... */
    private JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.address() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return JSON.parseObject(body.toString("UTF-8"));
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The me tab of the main screen. */
    private static Activity meTab(MainActivity main) {
        MainActivity.rg_main.check(R.id.setting_item);
        LocalActivityManager manager = ReflectionHelpers.getField(main, "manager");
        return manager.getActivity("setting");
    }

    private static Intent tap(Activity tab, int id) {
        tab.findViewById(id).performClick();
        return shadowOf(tab.getParent()).getNextStartedActivity();
    }

    @Test
    public void signedOutTheTabOffersTheLogin() {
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
        int[] rows = {R.id.rl_head_level, R.id.rl_username_info, R.id.near, R.id.rl_comment, R.id.rl_zan,
                R.id.rl_system_info, R.id.rl_achievement, R.id.rl_probe, R.id.rl_faq, R.id.right};
        Class<?>[] screens = {user_info.class, account_info.class, MyNear.class, CommentActivity.class, me_zan.class,
                me_system_info.class, AccomplishActivity.class, WorldAct.class, FaqTwo.class, me_setting.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tap(tab, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void theMessageDotFollowsTheStatusAndThePraiseRowClearsIt() {
        signIn("1", "小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.radio_red);
        assertEquals(View.GONE, dot.getVisibility());
        Config.saveMessageStatus(main, true);
        assertEquals(View.VISIBLE, dot.getVisibility());
        tap(meTab(main), R.id.rl_zan);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void anotherUsersProfileLeavesTheStoredOneAlone() {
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
        assertEquals("1", User.getInstance().getUid(ta));
        assertEquals("小明", User.getInstance().getName(ta));
        assertEquals("t1", User.getInstance().getToken(ta));
    }
}
