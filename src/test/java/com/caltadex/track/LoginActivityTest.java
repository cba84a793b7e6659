/*
 * Tests phone and password sign-in through LoginActivity, which is opened with flag home and
 * signed out first, against the test server. The main test gives the account fog places and an
 * event on the server, leaves signed-out places on the phone, and marks the account as registered
 * today. After sign-in the screen starts MainActivity and offers to import local data. Accepting
 * merges the places by cell, downloads the event, and stores the uid, token, level progress and
 * city. The second test checks the refusals: toasts for an empty phone, an empty password and a
 * wrong password, with the user left signed out.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ch.hsr.geohash.GeoHash;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    /**
     * signOut runs after the build so each test starts signed out, with uid -1, as the
     * wrong-password test checks.
     */
    private LoginActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("flag", "home")).setup().get();
        TestUsers.signOut(login);
        return login;
    }

    /**
     * Fills both fields and presses the login button; empty strings exercise the field checks.
     */
    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phonenum)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginStoresTheAccountOffersTheLocalDataAndOpensTheMainScreen() throws Exception {
        TestUsers.put(server, "10", "13812345678", "secret1", "旅行者");
        // three fog dots the account uploaded elsewhere: level 0, 30% of the way to level 1
        for (int i = 0; i < 3; i++) {
            // Latitudes 31.100, 31.101 and 31.102; the first equals 31.1, the point of the second
            // local dot below.
            server.places("10").add(new com.alibaba.fastjson.JSONObject().fluentPut("latitude", "31." + (100 + i))
                    .fluentPut("longitude", "121.4").fluentPut("dateline", String.valueOf(1600000000 + i)));
        }
        // an event the account saved on another phone
        assertEquals("1", call("/event/save", "token", "token-10", "data", "{\"latitude\":\"30.25\",\"longitude\":"
                + "\"120.16\",\"site\":\"西湖\",\"title\":\"游湖\",\"icon\":\"3\",\"staytime\":\"3600\","
                + "\"dateline\":\"1700000000\"}").getString("result"));
        final LoginActivity login = open();
        // this phone recorded a place while signed out, and the account was registered here today
        Position dot = new Position();
        // Uid -1 marks a place recorded while signed out.
        dot.setUid("-1");
        dot.setLatitude(30.25);
        dot.setLongitude(120.16);
        // This hash shares no cell with the account's places, so the dot counts as the phone's
        // own.
        dot.setHash("wtmkq");
        dot.save();
        // and one in a cell the account already holds
        dot = new Position();
        dot.setUid("-1");
        // Only the hash is set: 8 characters at 31.1, 121.4, the same cell as the account's place
        // at latitude 31.100, so it must not be counted twice.
        dot.setHash(GeoHash.geoHashStringWithCharacterPrecision(31.1, 121.4, 8));
        dot.save();
        Config.getInstance().setData(login, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "10");

        type(login, "13812345678", "secret1");
        waitUntil(new Condition() {
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // MainActivity is already started by the time the import offer shows.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否把本地数据导入此账号？",
                ((TextView) offer.findViewById(R.id.phone_bind_xiangqing)).getText().toString());
        // Accepting the offer merges the data and then finishes the login screen.
        offer.findViewById(R.id.now_hebing).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        });
        // the phone's own dot and the account's three, the shared cell once
        assertEquals(4, DBUtils.fogDotsCount("10"));
        waitUntil(new Condition() {
            public boolean holds() {
                return !DataSupport.findAll(Event.class).isEmpty();
            }
        });
        Event event = DataSupport.findAll(Event.class).get(0);
        assertEquals("游湖", event.getTitle());
        assertEquals("event/04", event.getUrl());
        assertEquals("10", event.getUid());
        assertEquals("10", User.getInstance().getUid(login));
        assertEquals("token-10", Config.getInstance().getToken(login));
        assertEquals(30, Config.getLevelPercent(login));
        assertEquals("杭州", User.getInstance().getCity(login));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        TestUsers.put(server, "10", "13812345678", "secret1", "旅行者");
        LoginActivity login = open();
        // The empty phone number is refused before the password is looked at.
        type(login, "", "secret1");
        assertEquals("请输入手机号", toastText());
        type(login, "13812345678", "");
        assertEquals("请输入密码", toastText());
        // Both fields are filled, so the request reaches the server, which refuses the password;
        // that answer comes as a plain text toast.
        type(login, "13812345678", "wrong12");
        waitUntil(new Condition() {
            public boolean holds() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The uid stays at the signed-out -1, and the screen stays open.
        assertEquals("-1", User.getInstance().getUid(login));
        assertTrue(!login.isFinishing());
    }

    /**
     * The field checks use a toast with its own layout, so the text is read from tv_toast in that
     * view.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
