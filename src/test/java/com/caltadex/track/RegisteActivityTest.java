/*
 * Walks the two-step registration against the local server. stepOne fills in the phone, confirms
 * the send dialog and waits for a code or a toast. It then types the password and the code and
 * returns the intent RegisteActivity starts. The tests hand that intent to SetupInfo for nickname
 * and avatar. The first test checks that records of the signed-out uid -1 move to the new account
 * 10001 through NetworkService, that those of account 10 stay, and that the new phone and password
 * log in. The second checks refusals of a registered phone, a wrong code and a nickname in use.
 */
package com.caltadex.track;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.UserInfo;
import com.caltadex.track.service.NetworkService;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RegisteActivityTest extends ServerTest {

    /** Step 1 from the entry screen: phone, code from the server, password; returns SetupInfo's intent (null: no code). */
    private Intent stepOne(String phone, String password, boolean typeTheCode) {
        // The flag home marks a start from the entry screen.
        final RegisteActivity registe = Robolectric.buildActivity(RegisteActivity.class,
                new Intent().putExtra("flag", "home")).setup().get();
        TestUsers.signOut(registe);
        ((EditText) registe.findViewById(R.id.phonenum)).setText(phone);
        registe.findViewById(R.id.verifybtn).performClick();
        // Sending the code asks for confirmation in a dialog, which the positive button accepts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request ends either in a code, read by TestUsers.code from the activity's
        // verifycode, or in a toast. An empty code after the wait means the request was refused,
        // and stepOne returns null.
        waitUntil(new Condition() {
            public boolean holds() {
                return !TestUsers.code(registe, "verifycode").isEmpty() || ShadowToast.getLatestToast() != null;
            }
        });
        if (TestUsers.code(registe, "verifycode").isEmpty()) {
            return null;
        }
        ((EditText) registe.findViewById(R.id.password)).setText(password);
        // Under the screen size set in Config, the code box must be laid out with a width above
        // zero.
        assertTrue(registe.findViewById(R.id.verifyedit).getWidth() > 0);
        ((EditText) registe.findViewById(R.id.verifyedit)).setText(typeTheCode ? TestUsers.code(registe, "verifycode") : "000000x");
        registe.findViewById(R.id.next).performClick();
        // After a correct code this is SetupInfo's intent.
        return shadowOf(registe).getNextStartedActivity();
    }

    @Test
    public void registrationStoresTheNewAccountAndMovesThisPhonesRecords() throws Exception {
        // this phone's anonymous visit, and the records of an account that signed in here before
        VisitedHelper visits = new VisitedHelper(RuntimeEnvironment.getApplication());
        // Before registering, the visit to 浙江 belongs to uid -1, while the visit to 上海 and one
        // Position belong to uid 10.
        visits.addVisitToDB("-1", "浙江");
        visits.addVisitToDB("10", "上海");
        Position dot = new Position();
        dot.setUid("10");
        dot.save();
        Intent next = stepOne("13900001111", "secret1", true);
        final SetupInfo setup = Robolectric.buildActivity(SetupInfo.class, next).setup().get();
        // An 8 by 8 PNG in the cache dir acts as the picked avatar; its bytes are compared later
        // with what the server stored.
        File picture = new File(setup.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking head starts a picker, and the test answers that intent with RESULT_OK and the
        // file's URI as data.
        setup.findViewById(R.id.head).performClick();
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ((EditText) setup.findViewById(R.id.nickname)).setText("新的旅行者");
        setup.findViewById(R.id.next).performClick();
        // SetupInfo finishes once the server has accepted the account.
        waitUntil(new Condition() {
            public boolean holds() {
                return setup.isFinishing();
            }
        });

        // The new account has userid 10001 on the server, with the entered nickname and the
        // uploaded avatar bytes.
        JSONObject account = server.users().getJSONObject("10001");
        assertEquals("新的旅行者", account.getString("nickname"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.upload(account.getString("avatar")));
        assertEquals("10001", User.getInstance().getUid(setup));
        // SetupInfo started NetworkService with ACTION_FIRST_REGISTE; running its command by hand
        // performs the record move checked next.
        Intent service = shadowOf(setup).getNextStartedService();
        assertEquals(NetworkService.ACTION_FIRST_REGISTE, service.getAction());
        Robolectric.buildService(NetworkService.class, service).create().startCommand(0, 1);
        assertEquals(Arrays.asList("浙江"), visits.getVisited("10001"));
        assertEquals(Arrays.asList("上海"), visits.getVisited("10"));
        // The Position saved for uid 10 stays with it as one fog dot.
        assertEquals(1, DBUtils.fogDotsCount("10"));
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        final String[] loggedIn = new String[1];
        // The listener stores the userid on success or the error message on failure, so the wait
        // ends either way and the assertion shows which happened.
        LoginUtils.login(setup, "13900001111", MD5.getMD5("secret1"), "none", new LoginUtils.PhoneNumberLoginListener() {
            public void onSuccess(UserInfo.UserData data) {
                loggedIn[0] = data.getUserid();
            }

            public void onFailure(Throwable error) {
                loggedIn[0] = error.getMessage();
            }
        });
        waitUntil(new Condition() {
            public boolean holds() {
                return loggedIn[0] != null;
            }
        });
        assertEquals("10001", loggedIn[0]);
    }

    @Test
    public void aUsedPhoneAWrongCodeAndATakenNicknameAreRefused() {
        // User 10 already holds this phone and this nickname on the server.
        TestUsers.put(server, "10", "13812345678", "secret1", "老旅行者");
        // A registered phone yields no code, so stepOne returns null and a toast explains why.
        assertEquals(null, stepOne("13812345678", "secret1", true));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // Without the reset, stepOne's wait would see the old toast and stop before the server
        // answers.
        ShadowToast.reset();
        // The returned intent is ignored; only the refusal toast matters.
        stepOne("13900001111", "secret1", false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // A fresh, correctly typed code reaches SetupInfo, where the taken nickname is tried.
        final SetupInfo setup = Robolectric.buildActivity(SetupInfo.class, stepOne("13900001111", "secret1", true)).setup().get();
        ((EditText) setup.findViewById(R.id.nickname)).setText("老旅行者");
        setup.findViewById(R.id.next).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "昵称已被使用".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Only user 10 exists, so none of the three attempts created an account.
        assertEquals(1, server.users().size());
    }
}
