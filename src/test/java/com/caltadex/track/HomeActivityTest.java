/*
 * Robolectric tests of the entry screen, HomeActivity, which is reached by skipping the guide.
 * They check where its login, register and skip buttons lead. They also check the third-party
 * login, which, given an account in ShareSDK, creates the user on the test server and offers phone
 * binding. fromGuide gives a fresh, signed-out entry screen on each call.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.wxapi.PhoneBind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {

    private static HomeActivity fromGuide() {
        VerticalViewPagerSimple guide = Robolectric.buildActivity(VerticalViewPagerSimple.class).setup().get();
        guide.findViewById(R.id.skip).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Signing out makes each test start with no saved user, whatever earlier tests left
        // behind.
        TestUsers.signOut(home);
        return home;
    }

    private static Intent click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Each choice finishes the entry screen, so the test needs a new one for each button.
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theGuideOpensTheEntryScreenWhichLeadsToLoginRegistrationOrTheMainScreen() {
        Intent login = click(fromGuide(), R.id.login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag value home marks the entry screen as the caller.
        assertEquals("home", login.getStringExtra("flag"));
        Intent registe = click(fromGuide(), R.id.register);
        assertEquals(RegisteActivity.class.getName(), registe.getComponent().getClassName());
        assertEquals("home", registe.getStringExtra("flag"));
        assertEquals(MainActivity.class.getName(), click(fromGuide(), R.id.skip).getComponent().getClassName());

        // Back on the registration opened here returns to the entry screen
        RegisteActivity back = Robolectric.buildActivity(RegisteActivity.class, registe).setup().get();
        back.findViewById(R.id.back).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartyLoginCreatesTheAccountAndOffersPhoneBinding() {
        ShareSDK.reset();
        // Puts a QZone account, which the first login button in the row is expected to use.
        ShareSDK.putAccount(QZone.NAME, "qq-openid-1", "QQ旅行者", "", "qq-token");
        final HomeActivity home = fromGuide();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_thirdLoginView)).getChildAt(0);
        // The first child of the button row starts the login this QZone account serves; origin qq
        // is checked below.
        buttons.getChildAt(0).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                // Waits until any alert dialog is shown, which is the binding offer.
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手机绑定提示", ((TextView) bind.findViewById(R.id.phone_bind_tishi)).getText().toString());

        // The server's users are keyed by the uid the app saved, so this finds the account that
        // the login created.
        JSONObject account = server.users().getJSONObject(User.getInstance().getUid(home));
        assertEquals("QQ旅行者", account.getString("nickname"));
        assertEquals("qq", account.getJSONArray("connection").getJSONObject(0).getString("origin"));
        assertEquals(account.getString("token"), User.getInstance().getToken(home));
        assertTrue(User.getInstance().isThirdLogin(home));
        assertEquals("qq", User.getInstance().getQQOrigin(home));

        // Agreeing to bind opens PhoneBind, again flagged home.
        bind.findViewById(R.id.now_hebing).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneBind.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("flag"));
    }

    @Test
    public void aThirdPartyAccountNobodyPutInIsNotSignedIn() {
        // No account is put after the reset, so the button at index 2 has no third-party account
        // to sign in with.
        ShareSDK.reset();
        HomeActivity home = fromGuide();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_thirdLoginView)).getChildAt(0);
        buttons.getChildAt(2).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "登录失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // uid -1 is the signed-out value, and the server has created no user.
        assertEquals("-1", User.getInstance().getUid(home));
        assertEquals(0, server.users().size());
    }
}
