/*
 * Covers binding a phone number to a third-party sign-in on PhoneBind and linking third-party
 * platforms on Setting_bangdingAct. Accounts are JSON objects placed on the server through
 * TestUsers. Tests assert on those same JSONObject instances after the screens finish, so the
 * server is expected to change them in place. The phone flow is: number, then the server-sent code
 * read back with TestUsers.code, then a new password for a free number or a merge dialog for a
 * number another account owns. The fixed w360dp-h640dp qualifiers give views real sizes, so a
 * positive width shows that a view was laid out and shown.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.MD5;
import com.caltadex.track.wxapi.PhoneBind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhoneBindTest extends ServerTest {

    /** A third-party account without a phone, signed in on this phone. */
    private JSONObject signedInThirdParty(android.content.Context context) {
        // User "20" has an empty phone and a null password. A qq connection is added and the
        // device signs in as that user with the third-party flag set.
        JSONObject u = TestUsers.put(server, "20", "", null, "QQ旅行者");
        u.put("connection", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("userid", "qq-openid-1").fluentPut("username", "QQ旅行者").fluentPut("origin", "qq")));
        TestUsers.signIn(context, u);
        User.getInstance().setThirdLogin(context, true);
        return u;
    }

    /** Phone, then the code the server sent. */
    private static PhoneBind verify(final PhoneBind bind, String phone) {
        // Next is clicked twice: first to request a code for the number, then, once the code read
        // back from bind is non-empty, to submit it.
        final Button next = (Button) bind.findViewById(R.id.phone_bind_next);
        ((EditText) bind.findViewById(R.id.phone_bind_num)).setText(phone);
        next.performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return !TestUsers.code(bind, "verifycode").isEmpty();
            }
        });
        // A positive width shows the code field is laid out and visible before it is typed into.
        assertTrue(bind.findViewById(R.id.verifyedit).getWidth() > 0);
        ((EditText) bind.findViewById(R.id.verifyedit)).setText(TestUsers.code(bind, "verifycode"));
        next.performClick();
        return bind;
    }

    /**
     * A finishing PhoneBind marks the end of the flow, and the next started activity must be
     * MainActivity.
     */
    private static void waitForMain(final PhoneBind bind) {
        waitUntil(new Condition() {
            public boolean holds() {
                return bind.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreePhoneIsBoundWithANewPassword() {
        // Only this test passes the "home" flag; the merge test builds PhoneBind with no extras.
        final PhoneBind bind = Robolectric.buildActivity(PhoneBind.class, new Intent().putExtra("flag", "home")).setup().get();
        JSONObject account = signedInThirdParty(bind);
        verify(bind, "13700002222");
        // The button text switching to 完成账号绑定 marks the password step for a number no account
        // owns.
        waitUntil(new Condition() {
            public boolean holds() {
                return "完成账号绑定".equals(((Button) bind.findViewById(R.id.phone_bind_next)).getText().toString());
            }
        });
        ((EditText) bind.findViewById(R.id.password)).setText("secret2");
        bind.findViewById(R.id.phone_bind_next).performClick();
        waitForMain(bind);
        assertEquals("13700002222", account.getString("phone"));
        // The account stores the MD5 of the password, so the check hashes "secret2" the same way.
        assertEquals(MD5.getMD5("secret2"), account.getString("password"));
        assertEquals("13700002222", User.getInstance().getPhone(bind));
    }

    @Test
    public void withoutANetworkTheNumberStepStays() {
        PhoneBind bind = Robolectric.buildActivity(PhoneBind.class).setup().get();
        // Every network the connectivity manager lists is marked disconnected, so the click cannot
        // reach the server and the button keeps its first-step label 下一步.
        for (NetworkInfo network : ((ConnectivityManager) bind.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        ((EditText) bind.findViewById(R.id.phone_bind_num)).setText("13700002222");
        bind.findViewById(R.id.phone_bind_next).performClick();
        assertEquals("下一步", ((Button) bind.findViewById(R.id.phone_bind_next)).getText().toString());
    }

    @Test
    public void aPhoneOfAnotherAccountMergesIntoThatAccount() {
        // Account 10 already owns this number, so verifying it must end in a merge prompt rather
        // than the password step.
        JSONObject phoneAccount = TestUsers.put(server, "10", "13812345678", "secret1", "旅行者");
        PhoneBind bind = Robolectric.buildActivity(PhoneBind.class).setup().get();
        signedInThirdParty(bind);
        verify(bind, "13812345678");
        waitUntil(new Condition() {
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog merge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(bind.getString(R.string.phone_bind_finish_tishi),
                ((TextView) merge.findViewById(R.id.phone_bind_xiangqing)).getText().toString());
        // A positive width shows the decline button is visible too, though only the accept button
        // is tapped.
        assertTrue(merge.findViewById(R.id.no_hebing).getWidth() > 0);
        merge.findViewById(R.id.now_hebing).performClick();
        waitForMain(bind);
        // After the merge the device holds account 10's uid, name and token, and the qq link has
        // moved onto that account.
        assertEquals("10", User.getInstance().getUid(bind));
        assertEquals("旅行者", User.getInstance().getName(bind));
        assertEquals("token-10", User.getInstance().getToken(bind));
        assertEquals("qq-openid-1", phoneAccount.getJSONArray("connection").getJSONObject(0).getString("userid"));
    }

    @Test
    public void linkedAccountsAreLinkedAndStayShownAsLinked() {
        // Reset clears ShareSDK state left by other tests. The two accounts are what the linking
        // screen gets for QZone and SinaWeibo.
        ShareSDK.reset();
        ShareSDK.putAccount(QZone.NAME, "qq-openid-2", "QQ名", "", "t1");
        ShareSDK.putAccount(SinaWeibo.NAME, "wb-1", "微博名", "", "t2");
        // The weibo link sits on account 30, so linking weibo while signed in as account 10 has to
        // move it.
        JSONObject me = TestUsers.put(server, "10", "13812345678", "secret1", "旅行者");
        JSONObject other = TestUsers.put(server, "30", "13600003333", "secret3", "别人");
        other.getJSONArray("connection").add(new JSONObject()
                .fluentPut("userid", "wb-1").fluentPut("username", "微博名").fluentPut("origin", "weibo"));
        TestUsers.signIn(RuntimeEnvironment.getApplication(), me);
        final Setting_bangdingAct linked = Robolectric.buildActivity(Setting_bangdingAct.class).setup().get();

        linked.findViewById(R.id.bangding_qq).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "已绑定".equals(((TextView) linked.findViewById(R.id.bangding_qq)).getText().toString());
            }
        });
        // Weibo's account belongs to another user: asked first, then moved here
        linked.findViewById(R.id.bangding_sina).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog merge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(linked.getString(R.string.sanfang_bind_finish_tishi),
                ((TextView) merge.findViewById(R.id.phone_bind_xiangqing)).getText().toString());
        merge.findViewById(R.id.now_hebing).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "已绑定".equals(((TextView) linked.findViewById(R.id.bangding_sina)).getText().toString());
            }
        });
        // Afterwards account 10 holds both links and account 30 holds none.
        assertEquals(2, me.getJSONArray("connection").size());
        assertEquals(0, other.getJSONArray("connection").size());

        // A newly built screen must read the links back rather than keep them from the earlier
        // instance.
        Setting_bangdingAct again = Robolectric.buildActivity(Setting_bangdingAct.class).setup().get();
        assertEquals("已绑定", ((TextView) again.findViewById(R.id.bangding_qq)).getText().toString());
        assertEquals("微博名", ((TextView) again.findViewById(R.id.setting_bangding_name_sina)).getText().toString());
        assertTrue(again.findViewById(R.id.setting_bangding_name_sina).getWidth() > 0);

        // signed in again: the server's links show the platforms
        TestUsers.signOut(again);
        // Logging in with phone and password through LoginActivity replaces the local state, so
        // the bound labels below must come from the links the server sends at login.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonenum)).setText("13812345678");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        });
        again = Robolectric.buildActivity(Setting_bangdingAct.class).setup().get();
        assertEquals("已绑定", ((TextView) again.findViewById(R.id.bangding_qq)).getText().toString());
        assertEquals("已绑定", ((TextView) again.findViewById(R.id.bangding_sina)).getText().toString());
    }
}
