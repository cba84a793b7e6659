package com.caltadex.track;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.MD5;

import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** Accounts the tests put on the server, and the signed-out state each test starts from. */
final class TestUsers {

    /** A phone account with this password (the server keeps its MD5, as the app sends it). */
    static JSONObject put(StandInServer server, String userid, String phone, String password, String nickname) {
        JSONObject u = new JSONObject(true);
        u.put("userid", userid);
        u.put("token", "token-" + userid);
        u.put("nickname", nickname);
        u.put("avatar", "");
        u.put("phone", phone);
        u.put("password", password == null ? "" : MD5.getMD5(password));
        u.put("city", "杭州");
        u.put("regdate", "2026-01-01");
        u.put("connection", new JSONArray());
        server.users().put(userid, u);
        return u;
    }

    /** The app as a signed-out phone: User's cached fields are set too. */
    static void signOut(Context context) {
        User user = User.getInstance();
        user.setUid(context, "-1");
        user.setPhone(context, "-1");
        user.setToken(context, "-1");
        user.setName(context, "-1");
        user.setThirdLogin(context, false);
        user.setQQOrigin(context, "");
        user.setWeixinOrigin(context, "");
        user.setSinaOrigin(context, "");
    }

    /** The app signed in as this server user. */
    static void signIn(Context context, JSONObject u) {
        User user = User.getInstance();
        signOut(context);
        user.setUid(context, u.getString("userid"));
        user.setToken(context, u.getString("token"));
        user.setName(context, u.getString("nickname"));
        user.setPhone(context, u.getString("phone"));
    }

    /** The verify code a screen got from the server (the app compares what is typed with it). */
    static String code(Object screen, String field) {
        return ReflectionHelpers.getField(screen, field);
    }
}
