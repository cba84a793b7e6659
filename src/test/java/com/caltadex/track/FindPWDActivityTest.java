/*
 * Robolectric tests of the password-reset screen, which uses one input field and one button for
 * the phone, the code and the new password in turn. askCode opens the screen with a given intent,
 * types a phone and asks for a code; newPassword then sends the code and the new password. The
 * tests cover a reset started from login, a change from the profile that signs the user out, and
 * refusals of an unknown phone and a wrong code.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPWDActivityTest extends ServerTest {

    /** Asks for a code for the phone; returns the screen once the server has answered. */
    private static FindPWDActivity askCode(Intent intent, String phone) {
        // setup takes the activity through resume with the given intent, so its extras apply.
        final FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class, intent).setup().get();
        ((EditText) find.findViewById(R.id.phonenum)).setText(phone);
        find.findViewById(R.id.obtain).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                // Either an issued code or any toast ends the wait, so the helper serves both
                // success and refusal.
                return !TestUsers.code(find, "authcode").isEmpty() || ShadowToast.getLatestToast() != null;
            }
        });
        return find;
    }

    private static void newPassword(final FindPWDActivity find, String code, String password) {
        ((EditText) find.findViewById(R.id.phonenum)).setText(code);
        find.findViewById(R.id.obtain).performClick();
        // After a correct code the button reads 修改密码, and only then is the password typed; the
        // wait ends once the screen finishes.
        assertEquals("修改密码", ((Button) find.findViewById(R.id.obtain)).getText().toString());
        ((EditText) find.findViewById(R.id.phonenum)).setText(password);
        find.findViewById(R.id.obtain).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return find.isFinishing();
            }
        });
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        JSONObject account = TestUsers.put(server, "10", "13812345678", "secret1", "旅行者");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetpwd).performClick();
        FindPWDActivity find = askCode(shadowOf(login).getNextStartedActivity(), "13812345678");
        newPassword(find, TestUsers.code(find, "authcode"), "newpass1");
        assertEquals("密码修改成功，请以新密码重新登录", ShadowToast.getTextOfLatestToast());
        // The server account holds the MD5 of the password, so the new one is compared in that
        // form.
        assertEquals(MD5.getMD5("newpass1"), account.getString("password"));
    }

    @Test
    public void changingThePasswordFromTheProfileSignsOut() {
        JSONObject account = TestUsers.put(server, "10", "13812345678", "secret1", "旅行者");
        // Built with create alone, then signed in with the test account before the change-password
        // row is clicked.
        user_info profile = Robolectric.buildActivity(user_info.class).create().get();
        TestUsers.signIn(profile, account);
        profile.findViewById(R.id.ll_alterpwd).performClick();
        FindPWDActivity find = askCode(shadowOf(profile).getNextStartedActivity(), "13812345678");
        newPassword(find, TestUsers.code(find, "authcode"), "newpass1");
        assertEquals(MD5.getMD5("newpass1"), account.getString("password"));
        // After the change the stored uid is -1 and the next screen is login with flag setting.
        assertEquals("-1", User.getInstance().getUid(find));
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("setting", next.getStringExtra("flag"));
    }

    @Test
    public void anUnknownPhoneAndAWrongCodeAreRefused() {
        TestUsers.put(server, "10", "13812345678", "secret1", "旅行者");
        // A phone with no account is refused with the toast 该手机号未注册.
        askCode(new Intent().putExtra("name", "找回密码"), "13900001111");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next askCode wait for a fresh answer instead of ending on
        // the old one.
        ShadowToast.reset();
        FindPWDActivity find = askCode(new Intent().putExtra("name", "找回密码"), "13812345678");
        // Idling the main looper lets the countdown run; the again button must show one or two
        // digits and then the wait text.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Button) find.findViewById(R.id.again)).getText().toString().matches("\\d{1,2}秒后可重新获取"));
        ((EditText) find.findViewById(R.id.phonenum)).setText("123456".equals(TestUsers.code(find, "authcode")) ? "654321" : "123456");
        find.findViewById(R.id.obtain).performClick();
        // Checked with no wait, so the refusal toast must be shown by the click itself.
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
    }
}
