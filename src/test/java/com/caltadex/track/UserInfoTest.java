/*
 * Robolectric tests of the profile, account and nickname screens against the test server. signedIn
 * puts user "10" on the server and copies its id, token, name and phone into the app's User, so
 * the screens and the server agree on the account; the city is set separately because
 * TestUsers.signIn leaves it out. Steps that wait on the server use waitUntil, for the screen to
 * finish or for a toast.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.wxapi.PhoneBind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserInfoTest extends ServerTest {

    /**
     * Passing an empty phone makes the profile offer phone binding.
     */
    private JSONObject signedIn(String phone) {
        JSONObject u = TestUsers.put(server, "10", phone, "secret1", "旅行者一号");
        TestUsers.signIn(RuntimeEnvironment.getApplication(), u);
        User.getInstance().setCity(RuntimeEnvironment.getApplication(), "杭州");
        return u;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the rename screen, types the name and taps save; the save button must already be laid
     * out with a width.
     */
    private static AlterNickActivity rename(String name) {
        final AlterNickActivity alter = Robolectric.buildActivity(AlterNickActivity.class).setup().get();
        ((EditText) alter.findViewById(R.id.nickname)).setText(name);
        assertTrue(alter.findViewById(R.id.right).getWidth() > 0);
        alter.findViewById(R.id.right).performClick();
        return alter;
    }

    @Test
    public void profileShowsTheAccountAndOpensItsSettings() {
        JSONObject account = signedIn("");
        ActivityController<user_info> controller = Robolectric.buildActivity(user_info.class).setup();
        user_info profile = controller.get();
        assertEquals("旅行者一号", text(profile, R.id.user_nickname));
        assertEquals("杭州", text(profile, R.id.user_location));
        // With no phone the binding row shows; each tapped row then opens its screen, popped in
        // order.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_binding_phone).getVisibility());
        profile.findViewById(R.id.ll_binding_phone).performClick();
        assertEquals(PhoneBind.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.ll_setting_bangding).performClick();
        assertEquals(Setting_bangdingAct.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.ll_nickname).performClick();
        assertEquals(AlterNickActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        final AlterNickActivity alter = rename("旅行者二号");
        // The rename screen finishes once the server accepts the name.
        waitUntil(new Condition() {
            public boolean holds() {
                return alter.isFinishing();
            }
        });
        // The server changed the very user object that signedIn put there.
        assertEquals("旅行者二号", account.getString("nickname"));
        // Resuming the profile reads the new name again.
        controller.pause().resume();
        assertEquals("旅行者二号", text(profile, R.id.user_nickname));
    }

    @Test
    public void accountPageShowsNamePhoneLevelAndArea() {
        signedIn("13812345678");
        User.getInstance().setLevel(RuntimeEnvironment.getApplication(), "3");
        User.getInstance().setArea(RuntimeEnvironment.getApplication(), "12.5");
        account_info page = Robolectric.buildActivity(account_info.class).setup().get();
        assertEquals("旅行者一号", text(page, R.id.account_nickname));
        assertEquals("13812345678", text(page, R.id.account_phone));
        assertEquals("3", text(page, R.id.account_level));
        assertEquals("12.5", text(page, R.id.account_area));
    }

    @Test
    public void logoutForgetsTheAccount() {
        signedIn("13812345678");
        final user_info profile = Robolectric.buildActivity(user_info.class).setup().get();
        profile.findViewById(R.id.logout_new).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return profile.isFinishing();
            }
        });
        // After the server logs out, the uid falls back to "-1" and the token is emptied.
        assertEquals("-1", User.getInstance().getUid(profile));
        assertEquals("", User.getInstance().getToken(profile));
    }

    @Test
    public void aLogoutTheServerRefusesKeepsTheAccount() {
        signedIn("13812345678");
        // Without user 10 on the server, the logout is refused.
        server.users().remove("10");
        final user_info profile = Robolectric.buildActivity(user_info.class).setup().get();
        profile.findViewById(R.id.logout_new).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                // Waits for either outcome, so the asserts below decide which one happened.
                return profile.isFinishing() || ShadowToast.getLatestToast() != null;
            }
        });
        assertTrue(!profile.isFinishing());
        assertEquals("10", User.getInstance().getUid(profile));
    }

    @Test
    public void aTakenOrLatinNicknameIsRefused() {
        signedIn("13812345678");
        TestUsers.put(server, "11", "13900001111", "secret1", "旅行者二号");
        // Latin letters are refused on the screen itself, so the toast is there at once without
        // waiting.
        rename("traveller");
        assertEquals("请输入4至16个字符的昵称", ShadowToast.getTextOfLatestToast());
        // User 11 already holds this name, so the server refuses it and the test waits for that
        // toast; the app keeps the old name.
        rename("旅行者二号");
        waitUntil(new Condition() {
            public boolean holds() {
                return "昵称已被使用".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("旅行者一号", User.getInstance().getName(RuntimeEnvironment.getApplication()));
    }
}
