/*
 * Stores small app settings and per-user flags in Android SharedPreferences, plus three reads of
 * device state. Each setter writes one or a few keys, and the matching getter reads them back with
 * a fallback default. Files are grouped by name: "User" holds account values and "config" holds
 * display and toggle flags. Several methods instead take a uid and use it as the file name, so
 * each uid gets its own store. Setters that return boolean pass back commit's result; commit
 * writes to disk on the caller's thread. Methods not marked static need the object from
 * getInstance, which holds no state of its own.
 */
package com.caltadex.track.global;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caltadex.track.entity.MessageStatusBean;
import com.caltadex.track.utils.DateUtils;

/**
 * Static helpers over SharedPreferences, all opened with MODE_PRIVATE. File names are
 * case-sensitive, so "config" and "Config" are two separate files. Several getters return a
 * sentinel default ("-1", "0", -1, "yes") so callers can tell when nothing has been saved yet.
 */
@TargetApi(17)
public class Config {
    /**
     * Created on the first getInstance call and kept for the life of the process; null until then.
     */
    private static Config config = null;
    /**
     * Compile-time false, so the Log.d branch in debug never runs; changing it to true turns on
     * every debug call at once.
     */
    private static final boolean DEVELOPER = false;

    private Config() {
    }

    /**
     * Builds the object on the first call and hands back the same one on every later call. The
     * instance methods read nothing from it, so it only serves as the receiver for those calls.
     */
    public static Config getInstance() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * A null message is logged as the four-letter text "null" rather than being passed through.
     */
    public static void debug(String TAG, String log) {
        if (DEVELOPER) {
            Log.d(TAG, log == null ? "null" : log);
        }
    }

    /**
     * Stores whatever string the caller passes. isRestartFog falls back to "yes", so a fresh
     * install reads "yes" until this is first called.
     */
    public static boolean setRestartFog(Context context, String isRestartfog) {
        SharedPreferences data = context.getSharedPreferences(
                "restartfog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("restartfog", isRestartfog);
        return editor.commit();
    }

    public static String isRestartFog(Context context) {
        SharedPreferences data = context.getSharedPreferences(
                "restartfog", Context.MODE_PRIVATE);
        String restartfog = data.getString("restartfog", "yes");
        return restartfog;
    }

    /**
     * The boolean from commit is discarded here, so a failed write is not reported to the caller.
     */
    public static void setDataImport(Activity act, boolean value) {
        SharedPreferences data = act.getSharedPreferences("dataimport", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putBoolean("dataimport", value);
        editor.commit();
        // Logs at error level no matter what DEVELOPER says. It reads the flag back after the
        // commit, so passing true logs "truedata true", and false logs "falsedata false".
        Log.e("config", value + "data" + " " + isDataImport(act));
    }

    public static boolean isDataImport(Activity act) {
        SharedPreferences data = act.getSharedPreferences("dataimport", Context.MODE_PRIVATE);
        return data.getBoolean("dataimport", false);
    }

    /**
     * A "yes"/"no" string rather than a boolean; a missing key reads "yes".
     */
    public String isFirstLogin(Activity act) {
        SharedPreferences shareData = act.getSharedPreferences("isFirstLogin",
                Context.MODE_PRIVATE);
        String isLogined = shareData.getString("isLogined", "yes");
        return isLogined;
    }

    /**
     * Takes no value and always writes "no", so this method can only move the flag away from its
     * "yes" default.
     */
    public boolean setFirstLogin(Activity act) {
        SharedPreferences data = act.getSharedPreferences("isFirstLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("isLogined", "no");
        return editor.commit();
    }

    /**
     * Both keys go into one editor, so the single commit stores style and colour together;
     * getMapStyle joins them back into one string.
     */
    public boolean setMapStyle(Context context, String style, String color) {
        SharedPreferences data = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("style", style);
        editor.putString("color", color);
        return editor.commit();
    }

    public String getMapStyle(Context context) {
        SharedPreferences shareData = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String style = shareData.getString("style", "1");
        String color = shareData.getString("color", "black");
        // Joined as "style-color". With nothing saved this gives "1-black", and with style "3" and
        // colour "2" it gives "3-2".
        String stylecolor = style + "-" + color;
        return stylecolor;
    }

    /**
     * Shares the "User" file with the token, level, area and binding values, so clearing that file
     * resets all of them together.
     */
    public boolean setUid(Context context, String uid) {
        SharedPreferences data = context.getSharedPreferences(
                "User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("uid", uid);
        return editor.commit();
    }

    public String getUid(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "User", Context.MODE_PRIVATE);
        // Falls back to "-1" when no uid has been saved, which callers can check for to tell a
        // signed-out state.
        String uid = shareData.getString("uid", "-1");
        return uid;
    }

    public boolean setToken(Context context, String token) {
        SharedPreferences data = context.getSharedPreferences(
                "User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("token", token);
        return editor.commit();
    }

    public String getToken(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "User", Context.MODE_PRIVATE);
        // Same "-1" fallback as getUid, kept in the same "User" file.
        String token = shareData.getString("token", "-1");
        return token;
    }

    /**
     * Kept in its own "Third" file under key "Imei". It is separate from getDeviceId, which asks
     * the telephony service each time and stores nothing.
     */
    public boolean setImei(Context context, String imei) {
        SharedPreferences data = context
                .getSharedPreferences("Third", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("Imei", imei);
        return editor.commit();
    }

    public String getImei(Context context) {
        SharedPreferences shareData = context
                .getSharedPreferences("Third", Context.MODE_PRIVATE);
        String imei = shareData.getString("Imei", "-1");
        return imei;
    }

    /**
     * The value is a float, so precision depends on magnitude. Near 40 degrees a float steps by
     * about 0.000004 degrees, so finer detail from a double is lost before the write. getLatitude
     * returns 0 when nothing was saved.
     */
    public static boolean saveLatitude(Context context, float latitude) {
        SharedPreferences data = context.getSharedPreferences(
                "Latitude", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putFloat("latitude", latitude);
        return editor.commit();
    }

    public static float getLatitude(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "Latitude", Context.MODE_PRIVATE);
        float latitude = shareData.getFloat("latitude", 0);
        return latitude;
    }

    /**
     * Uses its own "Longitude" file. A missing value reads 0, the same as a real zero longitude.
     */
    public static boolean saveLongitude(Context context, float longitude) {
        SharedPreferences data = context.getSharedPreferences(
                "Longitude", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putFloat("longitude", longitude);
        return editor.commit();
    }

    public static float getLongitude(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "Longitude", Context.MODE_PRIVATE);
        float longitude = shareData.getFloat("longitude", 0);
        return longitude;
    }

    /**
     * Writes the same file and key as saveLatitude, so the two setters overwrite each other.
     * getLatitude and getXLatitude always return the same number.
     */
    public static boolean saveXLatitude(Context context, float latitude) {
        SharedPreferences data = context.getSharedPreferences(
                "Latitude", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putFloat("latitude", latitude);
        return editor.commit();
    }


    public static float getXLatitude(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "Latitude", Context.MODE_PRIVATE);
        float latitude = shareData.getFloat("latitude", 0);
        return latitude;
    }

    /**
     * Shares the file and key with saveLongitude, so getLongitude and getYLongitude return the
     * same value whichever setter ran last.
     */
    public static boolean saveYLongitude(Context context, float ylongitude) {
        SharedPreferences data = context.getSharedPreferences(
                "Longitude", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putFloat("longitude", ylongitude);
        return editor.commit();
    }

    public static float getYLongitude(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "Longitude", Context.MODE_PRIVATE);
        float longitude = shareData.getFloat("longitude", 0);
        return longitude;
    }

    /**
     * Kept as a string, not a number. The getter's "0" fallback lets a caller treat "never
     * downloaded" as the earliest time.
     */
    public static boolean saveTimestamp(Context context, String timestamp) {
        SharedPreferences data = context.getSharedPreferences(
                "lastDownloadTimestamp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("lastDownloadTimestamp", timestamp);
        return editor.commit();
    }

    public static String getTimestamp(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "lastDownloadTimestamp", Context.MODE_PRIVATE);
        String timestamp = shareData.getString("lastDownloadTimestamp", "0");
        return timestamp;
    }

    /**
     * All three counts go into one editor, so one commit stores them together.
     */
    public static boolean saveMessageNum(Context context, int zannum,
                                         int invitenum, int systemnum) {
        SharedPreferences data = context.getSharedPreferences("messagenum", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putInt("zannum", zannum);
        editor.putInt("invitenum", invitenum);
        editor.putInt("systemnum", systemnum);
        return editor.commit();
    }

    /**
     * Builds a new bean on each call and maps keys to setters: "zannum" to setPraise, "invitenum"
     * to setInvite and "systemnum" to setSystem. Any count never saved comes back as 0.
     */
    public static MessageStatusBean getMessageNum(Context context) {
        SharedPreferences shareData = context.getSharedPreferences("messagenum",
                Context.MODE_PRIVATE);
        MessageStatusBean bean = new MessageStatusBean();
        int zannum = shareData.getInt("zannum", 0);
        int invitenum = shareData.getInt("invitenum", 0);
        int systemnum = shareData.getInt("systemnum", 0);
        bean.setPraise(zannum);
        bean.setInvite(invitenum);
        bean.setSystem(systemnum);
        return bean;
    }

    /**
     * Kept in its own "messagestatus" file. getMessageStatus reads false until true has been
     * saved.
     */
    public static boolean saveMessageStatus(Context context, boolean state) {
        SharedPreferences data = context.getSharedPreferences("messagestatus",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putBoolean("messagestatus", state);
        return editor.commit();
    }

    public static boolean getMessageStatus(Context context) {
        SharedPreferences shareData = context.getSharedPreferences(
                "messagestatus", Context.MODE_PRIVATE);
        boolean state = shareData.getBoolean("messagestatus", false);
        return state;
    }

    /**
     * Uses the file and key "messageszan", apart from the three counts in "messagenum".
     */
    public static boolean saveMessageZan(Context context, boolean state) {
        SharedPreferences data = context.getSharedPreferences("messageszan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putBoolean("messageszan", state);
        return editor.commit();
    }

    public static boolean getMessageZan(Context context) {
        SharedPreferences shareData = context.getSharedPreferences("messageszan",
                Context.MODE_PRIVATE);
        boolean state = shareData.getBoolean("messageszan", false);
        return state;
    }

    /**
     * Void, so the commit result is dropped; getStatus falls back to false.
     */
    public static void setStatus(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("status", status);
        editor.commit();
    }

    public static boolean getStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getBoolean("status", false);
    }


    /**
     * Stored in the shared "config" file. getNotied falls back to -1, so a caller can tell a
     * stored 0 from nothing saved.
     */
    public static boolean setNotied(Context context, int notied) {
        SharedPreferences data = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putInt("notied", notied);
        return editor.commit();
    }

    public static int getNotied(Context context) {
        SharedPreferences shareData = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        int notied = shareData.getInt("notied", -1);
        return notied;
    }

    /**
     * Reads false until setComments has stored a value.
     */
    public static boolean getComments(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getBoolean("comments", false);
    }

    public static void setComments(Context context, boolean comments) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("comments", comments);
        editor.commit();
    }

    /**
     * Like notied, getPositions falls back to -1 so an unsaved value differs from position 0.
     */
    public static boolean setPositions(Context context, int positions) {
        SharedPreferences data = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putInt("positions", positions);
        return editor.commit();
    }

    public static int getPositions(Context context) {
        SharedPreferences shareData = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        int positions = shareData.getInt("positions", -1);
        return positions;
    }

    /**
     * Void, with the commit result dropped; getParised falls back to false.
     */
    public static void setParised(Context context, boolean parised) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("parised", parised);
        editor.commit();
    }

    public static boolean getParised(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getBoolean("parised", false);
    }

    /**
     * Counts a network as up when it is CONNECTED or still CONNECTING, so it can return true
     * before traffic can flow. The loop stops at the first match. If the array is empty, or every
     * entry is in another state, the result stays false.
     */
    public static boolean checkNetwork(Context context) {
        boolean isNetConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infoArray = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo info : infoArray) {
            if (info.getState() == NetworkInfo.State.CONNECTED
                    || info.getState() == NetworkInfo.State.CONNECTING) {
                isNetConnect = true;
                break;
            }
        }
        return isNetConnect;
    }

    /**
     * Opens a file named by the uid argument, so each uid keeps its own "first" flag. isFirst
     * returns true for a uid until this has been called with that same uid.
     */
    public static void setFirstUse(String uid, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(
                "first", false).commit();
    }

    public static boolean isFirst(String uid, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("first", true);
        return isFirst;
    }

    public static void setThirdLogin(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(
                "thirdLogin", status).commit();
    }

    public static boolean isThirdLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        return preferences.getBoolean("thirdLogin", false);
    }

    /**
     * Writes the current formatted date from DateUtils in the same commit as the section number.
     * getSection reads only "section" and falls back to 0. The "date" key is separate from the
     * "data" key that setData writes into the same uid file.
     */
    public static void setSection(Context context, String uid, int section) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        String date = DateUtils.getFormatDate();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("date", date);
        editor.putInt("section", section);
        editor.commit();
    }

    public static int getSection(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        return preferences.getInt("section", 0);
    }

    /**
     * Per-uid boolean under key "action"; getAction falls back to false for a uid with no saved
     * value.
     */
    public static void setAction(Context context, String uid, boolean action) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("action", action);
        editor.commit();
    }

    public static boolean getAction(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        return preferences.getBoolean("action", false);
    }

    /**
     * Stores the flag under key "event" in the uid's file, next to "action", "section" and
     * "first".
     */
    public static void setGetEvent(Context context, String uid, boolean action) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("event", action);
        editor.commit();
    }

    public static boolean getGetEvent(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        return preferences.getBoolean("event", false);
    }

    /**
     * Level is kept as a string; getLevel falls back to "0".
     */
    public static void setLevel(Context context, String level) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("level", level);
        editor.commit();
    }

    public static String getLevel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        return preferences.getString("level", "0");
    }

    public static int getLevelPercent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        // The counterpart setter is setLevelPercent further down. Both use key "levelPercent" in
        // the "User" file, as User does.
        return preferences.getInt("levelPercent", 0);
    }

    /**
     * Writes key "area" in "User"; getExplorArea falls back to the string "0".
     */
    public static void explorArea(Context context, String area) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("area", area);
        editor.commit();
    }

    public static String getExplorArea(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        return preferences.getString("area", "0");
    }

    /**
     * The key is the device id, not a fixed name, and the file is "Config" with a capital C, apart
     * from "config". When the id cannot be read, getDeviceId gives "none", so every such device
     * uses the key "none". isFirstRegiste reads true until a value has been stored for that key.
     */
    public static void setFirstRegiste(Context context, boolean isFirst) {
        SharedPreferences preferences = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getDeviceId(context), isFirst);
        editor.commit();
    }

    public static boolean isFirstRegiste(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
        return preferences.getBoolean(getDeviceId(context), true);
    }

    /**
     * The value passed as date is stored under key "data" in the uid's file; getData returns a
     * fixed default string when nothing is there.
     */
    public boolean setData(Context context, String date, String uid) {
        SharedPreferences data = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("data", date);
        return editor.commit();
    }

    public String getData(Context context, String uid) {
        SharedPreferences shareData = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        String data = shareData.getString("data", "1900-01-01");
        return data;
    }

    /**
     * Key "auto" defaults to true, unlike most boolean reads here, which default to false.
     */
    public boolean getMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getBoolean("auto", true);
    }

    public boolean setMode(Context context, boolean flag) {
        SharedPreferences data = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putBoolean("auto", flag);
        return editor.commit();
    }

    /**
     * The check flag and the tag share the "config" file. getAccomplishTag falls back to "0" and
     * getAccomplishCheck to false.
     */
    public boolean setAccomplishCheck(Context context, boolean isCheck) {
        SharedPreferences data = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putBoolean("accomplishCheck", isCheck);
        return editor.commit();
    }

    public boolean getAccomplishCheck(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getBoolean("accomplishCheck", false);
    }

    public boolean setAccomplishTag(Context context, String tag) {
        SharedPreferences data = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("accomplishTag", tag);
        return editor.commit();
    }

    public String getAccomplishTag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getString("accomplishTag", "0");
    }

    /**
     * Writes the int that getLevelPercent reads. Void, so a failed commit goes unreported.
     */
    public static void setLevelPercent(Context context, int levelPercent) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("levelPercent", levelPercent);
        editor.commit();
    }

    /**
     * Each of these six setters opens its own editor and commits one key in "User". Keys start
     * with "coon_origin_" or "coon_username_"; each call replaces the previous string for its key.
     */
    public static void setQQBangding(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("coon_origin_qq", name);
        editor.commit();
    }

    public static void setSinaBangding(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("coon_origin_weibo", name);
        editor.commit();
    }

    public static void setChatBangding(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("coon_origin_weixin", name);
        editor.commit();
    }

    public static void setQQBangdingName(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("coon_username_qq", name);
        editor.commit();
    }

    public static void setSinaBangdingName(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("coon_username_weibo", name);
        editor.commit();
    }

    public static void setChatBangdingName(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("coon_username_weixin", name);
        editor.commit();
    }

    /**
     * Kept in its own "hasManual" file; getHasManual reads false until saved.
     */
    public static void setHasManual(Context context, boolean hasManual) {
        SharedPreferences preferences = context.getSharedPreferences("hasManual", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("hasManual", hasManual);
        editor.commit();
    }

    public static boolean getHasManual(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hasManual", Context.MODE_PRIVATE);
        return preferences.getBoolean("hasManual", false);
    }


    /**
     * Calls getDeviceId twice, once to test for null and once to return it. A null id becomes
     * "none", which setFirstRegiste and isFirstRegiste then use as their key.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId() == null ? "none" : tm.getDeviceId();
        } catch (SecurityException e) {
            // 无 READ_PHONE_STATE 权限时读不到设备号
            return "none";
        }
    }


    /**
     * 获取飞行模式状态
     */
    @SuppressWarnings("deprecation")
    public static boolean isAirplaneModeOn(Context context) {
        // Below API 17 it reads Settings.System, and from 17 on Settings.Global, passing the same
        // setting name both times. A missing setting counts as 0, so the method reports airplane
        // mode as off.
        int version = Build.VERSION.SDK_INT;
        return version < 17 ? Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0 : Settings.Global.getInt(
                context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                0) != 0;
    }

    /**
     * Stored in "config"; getIsMotion falls back to false.
     */
    public static void setIsMotion(Context context, boolean isMotion) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isMotion", isMotion);
        editor.commit();
    }

    public static boolean getIsMotion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getBoolean("isMotion", false);
    }

    /**
     * Kept in its own file of the same name, one string per install.
     */
    public static void setOldDbSeperator(Context context, String oldDbSeperator) {
        SharedPreferences preferences = context.getSharedPreferences("OldDbSeperator", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OldDbSeperator", oldDbSeperator);
        editor.commit();
    }

    public static String getOldDbSeperator(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("OldDbSeperator", Context.MODE_PRIVATE);
        // Falls back to null, not a sentinel string, so callers must check for null before using
        // the result.
        return preferences.getString("OldDbSeperator", null);
    }

    /**
     * 保存注册时间
     */
    public static boolean saveRegdate(Context context, String regdate) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("regdate", regdate);
        // Logs the value at error level before the commit, whether or not DEVELOPER is set.
        Log.e("config", regdate);
        return editor.commit();
    }

    public static String getRegdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved, not the "-1" used by getUid.
        String regdate = preferences.getString("regdate", "");
        return regdate;
    }


    /**
     * Same "yes"/"no" pattern as isFirstLogin, with "yes" read until setisPublichStart has run.
     */
    public String isPublichStart(Activity act) {
        SharedPreferences shareData = act.getSharedPreferences("isPublichStart", Context.MODE_PRIVATE);
        String isFirstFogMap = shareData.getString("isPublichStart", "yes");
        return isFirstFogMap;
    }


    /**
     * Always writes "no"; no argument chooses the value.
     */
    public boolean setisPublichStart(Activity act) {
        SharedPreferences data = act.getSharedPreferences("isPublichStart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("isPublichStart", "no");
        return editor.commit();
    }


}
