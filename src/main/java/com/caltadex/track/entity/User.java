/*
 * Keeps the signed-in user's profile in one shared instance backed by the private
 * SharedPreferences file "User", so the values outlive the process. Each setter writes its key
 * through saveOption and then stores the value in a field. Most getters return that field and read
 * the file through loadOption only while the field still holds its unset marker: null for strings,
 * 0 for ints. After that first read a value stays in memory until its setter runs. isThirdLogin
 * and getConnection read the file on every call instead. Social-account data is stored twice: as
 * coon_* keys handled by saveConnection and loadConnection, and as the per-platform name and
 * origin keys that saveConnection also writes through the setters.
 */
package com.caltadex.track.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class User implements Serializable {
    /**
     * Fixed so that a User written with Java serialization can still be read after the class
     * changes; altering it makes older serialized forms fail to load. The static instance below is
     * not part of the serialized state.
     */
    private static final long serialVersionUID = 6898517907803551524L;
    private String uid;
    private String name;
    private String phone;
    private String avatar;
    private String level;
    private String area;
    private String token;

    private String QQName;
    private String SinaName;
    private String WeinxinName;
    private String QQOrigin;
    private String SinaOrigin;
    private String WeixinOrigin;

    private String ranking;
    private String unionid;
    /**
     * Like the other int fields, 0 also means "not loaded yet", so a stored 0 is never cached and
     * is read from the file again on each get.
     */
    private int untreated;
    private int connecting;
    /**
     * Replaced on every getConnection and setConnection call, so it holds only the last list
     * loaded or set.
     */
    private List<Connection> connection;

    private String location;
    private int distance;
    private int hour;
    private int levelPercent;

    private String city;
    private String regdate;

    private String lastdevice;
    private String firsttime;

    /**
     * Created eagerly when the class loads, and the private constructor keeps other code from
     * making more. Its fields therefore act as one in-memory cache shared by every caller of
     * getInstance.
     */
    private static User instance = new User();

    private boolean thirdLogin;
    private User() {

    }
    public static User getInstance() {
        return instance;
    }

    /**
     * Reads one key from the "User" file as the type named by cls. An absent Integer key gives 0
     * and an absent Boolean key gives false. String keys get a per-key default, chosen by
     * comparing name against the key constants at the end of the class.
     */
    private Object loadOption(Context context, Class cls, final String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        Object result = null;
        if (cls == Integer.class) {
            result = preferences.getInt(name, 0);
        } else if (cls == Boolean.class) {
            result = preferences.getBoolean(name, false);
        } else if (cls == String.class) {
            // Here name is the parameter holding the key, not the name field. No default is null,
            // so a String getter caches a value on its first call. Example on a fresh install:
            // getUid returns "-1", getLevel "0", getRanking "0%" and getCity "".
            if (name.equals(uid_name) || name.equals(name_name) || name.equals(phone_name) || name.equals
                    (token_name) || name.equals(avatar_name)) {
                result = preferences.getString(name, "-1");
            } else if (name.equals(level_name) || name.equals(area_name)) {
                result = preferences.getString(name, "0");
            } else if (name.equals(ranking_name)) {
                result = preferences.getString(name, "0%");
            } else {
                result = preferences.getString(name, "");
            }
        } else {
            // Reached only for a class other than Integer, Boolean or String. With assertions
            // enabled this throws AssertionError; otherwise the method returns null.
            assert false : "无返回数据";
        }
        return result;
    }

    /**
     * Writes one value under name and commits at once. The type is taken from the runtime class of
     * option, so option must not be null. An object that is not a Boolean, Integer or String
     * writes nothing, but commit still runs.
     */
    private void saveOption(Context context, Object option, final String name) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (option.getClass().equals(Boolean.class)) {
            editor.putBoolean(name, (Boolean) option);
        }
        if (option.getClass().equals(Integer.class)) {
            editor.putInt(name, (Integer) option);
        }
        if (option.getClass().equals(String.class)) {
            editor.putString(name, (String) option);
        }
        // commit writes to storage before returning; its boolean result is not checked.
        editor.commit();
    }

    /**
     * Rebuilds the platform list from the coon_* keys on each call: one entry each for qq, weibo
     * and weixin, in that order, so the list always has three entries. Each entry gets only origin
     * and username, with "" for an absent key. An unbound platform therefore appears as an entry
     * with empty strings rather than being left out.
     */
    private List<Connection> loadConnection(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        List<Connection> connections = new ArrayList<Connection>();
        Connection connecqq = new Connection();
        connecqq.setOrigin(preferences.getString("coon_origin_qq", ""));
        connecqq.setUsername(preferences.getString("coon_username_qq", ""));
        connections.add(connecqq);
        Connection connecweibo = new Connection();
        connecweibo.setOrigin(preferences.getString("coon_origin_weibo", ""));
        connecweibo.setUsername(preferences.getString("coon_username_weibo", ""));
        connections.add(connecweibo);
        Connection connecweixin = new Connection();
        connecweixin.setOrigin(preferences.getString("coon_origin_weixin", ""));
        connecweixin.setUsername(preferences.getString("coon_username_weixin", ""));
        connections.add(connecweixin);
        Connection connecloacl = new Connection();
        connecloacl.setOrigin(preferences.getString("coon_origin_local", ""));
        connecloacl.setUsername(preferences.getString("coon_username_local", ""));
        return connections;
    }

    /**
     * Writes through one editor that is committed at the end. An empty list blanks origin and
     * username for weixin, qq and weibo, but leaves their userid keys and all local keys as they
     * were. A non-empty list writes only the platforms it contains; keys of platforms missing from
     * it keep their earlier values.
     */
    private void saveConnection(Context context, List<Connection> connections) {
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (connections.size() == 0) {
            editor.putString("coon_origin_weixin", "");
            editor.putString("coon_origin_qq", "");
            editor.putString("coon_origin_weibo", "");
            editor.putString("coon_username_weixin", "");
            editor.putString("coon_username_weibo", "");
            editor.putString("coon_username_qq", "");
        } else {
            // Origins are matched exactly and case-sensitively. An entry whose origin is none of
            // the four strings is skipped, and a null origin throws NullPointerException. With two
            // entries for one origin, the later one wins.
            for (Connection item : connections) {
                if (item.getOrigin().equals("weixin")) {
                    editor.putString("coon_userid_weixin", item.getUserid());
                    editor.putString("coon_username_weixin", item.getUsername());
                    editor.putString("coon_origin_weixin", item.getOrigin());
                    // These setters commit through their own editors before the final commit, so
                    // the name and origin keys and their cached fields are written first. A null
                    // username makes saveOption throw here, after any earlier setter calls in the
                    // loop were already committed.
                    setWeinxinName(context, item.getUsername());
                    setWeixinOrigin(context, item.getOrigin());

                }
                // Example: the list [{origin "qq", username "a"}] sets coon_username_qq and
                // coon_origin_qq, sets QQName to "a" and QQOrigin to "qq", and leaves every weibo
                // and weixin key untouched.
                if (item.getOrigin().equals("qq")) {
                    editor.putString("coon_userid_qq", item.getUserid());
                    editor.putString("coon_username_qq", item.getUsername());
                    editor.putString("coon_origin_qq", item.getOrigin());
                    setQQName(context, item.getUsername());
                    setQQOrigin(context, item.getOrigin());
                }
                if (item.getOrigin().equals("weibo")) {
                    editor.putString("coon_userid_weibo", item.getUserid());
                    editor.putString("coon_username_weibo", item.getUsername());
                    editor.putString("coon_origin_weibo", item.getOrigin());
                    setSinaName(context, item.getUsername());
                    setSinaOrigin(context, item.getOrigin());
                }
                // local gets coon_* keys only; it has no cached name or origin field.
                if (item.getOrigin().equals("local")) {
                    editor.putString("coon_userid_local", item.getUserid());
                    editor.putString("coon_username_local", item.getUsername());
                    editor.putString("coon_origin_local", item.getOrigin());
                }
            }
        }

        editor.commit();
    }

    /**
     * null means not loaded, so the first call reads the file and later calls return the field
     * until setQQName replaces it. The other String getters follow the same pattern.
     */
    public String getQQName(Context context) {
        if (QQName == null) {
            QQName = (String) loadOption(context, String.class, QQName_name);

        }
        return QQName;
    }

    /**
     * The key is written before the field is updated. A null argument makes saveOption throw
     * before the field changes, so the file and the cache stay in step. The same holds for every
     * other setter.
     */
    public void setQQName(Context context, String qQName) {
        saveOption(context, qQName, QQName_name);
        this.QQName = qQName;
    }

    public String getSinaName(Context context) {
        if (SinaName == null) {
            SinaName = (String) loadOption(context, String.class, SinaName_name);

        }
        return SinaName;
    }

    public void setSinaName(Context context, String sinaName) {
        saveOption(context, sinaName, SinaName_name);
        this.SinaName = sinaName;
    }

    /**
     * The key and field are spelled WeinxinName, while the origin pair uses WeixinOrigin. Map keys
     * passed to saveWholeUserByMap must match these constants exactly as spelled.
     */
    public String getWeinxinName(Context context) {
        if (WeinxinName == null) {
            WeinxinName = (String) loadOption(context, String.class, WeinxinName_name);

        }
        return WeinxinName;
    }

    public void setWeinxinName(Context context, String weinxinName) {
        saveOption(context, weinxinName, WeinxinName_name);
        this.WeinxinName = weinxinName;
    }

    public String getQQOrigin(Context context) {
        if (QQOrigin == null) {
            QQOrigin = (String) loadOption(context, String.class, QQOrigin_name);

        }
        return QQOrigin;
    }

    public void setQQOrigin(Context context, String qQOrigin) {
        saveOption(context, qQOrigin, QQOrigin_name);
        this.QQOrigin = qQOrigin;
    }

    public String getSinaOrigin(Context context) {
        if (SinaOrigin == null) {
            SinaOrigin = (String) loadOption(context, String.class, SinaOrigin_name);

        }
        return SinaOrigin;
    }

    public void setSinaOrigin(Context context, String sinaOrigin) {
        saveOption(context, sinaOrigin, SinaOrigin_name);
        this.SinaOrigin = sinaOrigin;
    }

    public String getWeixinOrigin(Context context) {
        if (WeixinOrigin == null) {
            WeixinOrigin = (String) loadOption(context, String.class, WeixinOrigin_name);

        }
        return WeixinOrigin;
    }

    public void setWeixinOrigin(Context context, String weixinOrigin) {
        saveOption(context, weixinOrigin, WeixinOrigin_name);
        this.WeixinOrigin = weixinOrigin;
    }

    /**
     * Always rereads the file rather than using the field, then replaces the field with the new
     * list of three entries.
     */
    public List<Connection> getConnection(Context context) {
        connection = loadConnection(context);
        return connection;
    }

    /**
     * Through saveConnection this also updates the per-platform name and origin fields, so
     * getQQName and the similar getters see the new values at once.
     */
    public void setConnection(Context context, List<Connection> connection) {
        saveConnection(context, connection);
        this.connection = connection;
    }

    /**
     * A nonzero stored value is read once and then served from memory; a stored 0 is read again on
     * every call. Example: a stored 5 gives one file read and then 5 from the field, while a
     * stored 0 gives a file read each time.
     */
    public int getUntreated(Context context) {
        if (untreated == 0) {
            untreated = (Integer) loadOption(context, Integer.class, untreated_name);
        }
        return untreated;
    }

    /**
     * untreated is boxed to Integer, so saveOption takes the putInt branch; the other int setters
     * work the same way.
     */
    public void setUntreated(Context context, int untreated) {
        saveOption(context, untreated, untreated_name);
        this.untreated = untreated;
    }

    public int getConnecting(Context context) {
        if (connecting == 0) {
            connecting = (Integer) loadOption(context, Integer.class, connecting_name);
        }
        return connecting;
    }

    public void setConnecting(Context context, int connecting) {
        saveOption(context, connecting, connecting_name);
        this.connecting = connecting;
    }

    public String getUid(Context context) {
        if (uid == null) {
            uid = (String) loadOption(context, String.class, uid_name);

        }
        return uid;
    }

    public void setUid(Context context, String uid) {
        saveOption(context, uid, uid_name);
        this.uid = uid;
    }

    /**
     * Returns "" until a unionid is saved, since this key falls into loadOption's final default.
     */
    public String getUnionid(Context context) {
        if (unionid == null) {
            unionid = (String) loadOption(context, String.class, unionid_name);

        }
        return unionid;
    }

    public void setUnionid(Context context, String unionid) {
        saveOption(context, unionid, unionid_name);
        this.unionid = unionid;
    }

    public String getName(Context context) {
        if (name == null) {
            name = (String) loadOption(context, String.class, name_name);

        }
        return name;
    }

    public void setName(Context context, String name) {
        saveOption(context, name, name_name);
        this.name = name;
    }

    public String getPhone(Context context) {
        if (phone == null) {
            phone = (String) loadOption(context, String.class, phone_name);

        }
        return phone;
    }

    public void setPhone(Context context, String phone) {
        saveOption(context, phone, phone_name);
        this.phone = phone;
    }

    public String getAvatar(Context context) {
        if (avatar == null) {
            avatar = (String) loadOption(context, String.class, avatar_name);

        }
        return avatar;
    }

    public void setAvatar(Context context, String avatar) {
        saveOption(context, avatar, avatar_name);
        this.avatar = avatar;
    }

    public String getLevel(Context context) {
        if (level == null) {
            level = (String) loadOption(context, String.class, level_name);

        }
        return level;
    }

    public void setLevel(Context context, String level) {
        saveOption(context, level, level_name);
        this.level = level;
    }

    public String getArea(Context context) {
        if (area == null) {
            area = (String) loadOption(context, String.class, area_name);

        }
        return area;
    }

    public void setArea(Context context, String area) {
        saveOption(context, area, area_name);
        this.area = area;
    }

    public String getToken(Context context) {
        if (token == null) {
            token = (String) loadOption(context, String.class, token_name);

        }
        return token;
    }

    public void setToken(Context context, String token) {
        saveOption(context, token, token_name);
        this.token = token;
    }

    /**
     * Kept as a String, so any formatting, including the default "0%", is up to the caller.
     */
    public String getRanking(Context context) {
        if (ranking == null) {
            ranking = (String) loadOption(context, String.class, ranking_name);

        }
        return ranking;
    }

    public void setRanking(Context context, String ranking) {
        saveOption(context, ranking, ranking_name);
        this.ranking = ranking;
    }

    public String getLocation(Context context) {
        if (location == null) {
            location = (String) loadOption(context, String.class, location_name);

        }
        return location;
    }

    public void setLocation(Context context, String location) {
        saveOption(context, location, location_name);
        this.location = location;
    }

    /**
     * Follows the same rule as getUntreated: 0 means "not loaded", so a stored 0 is reread on
     * every call.
     */
    public int getDistance(Context context) {
        if (distance == 0) {
            distance = (Integer) loadOption(context, Integer.class, distance_name);
        }
        return distance;
    }

    public void setDistance(Context context, int distance) {
        saveOption(context, distance, distance_name);
        this.distance = distance;
    }

    public int getHour(Context context) {
        if (hour == 0) {
            hour = (Integer) loadOption(context, Integer.class, hour_name);
        }
        return hour;
    }

    public void setHour(Context context, int hour) {
        saveOption(context, hour, hour_name);
        this.hour = hour;
    }

    /**
     * Follows the same 0-as-unloaded rule, so a saved percentage of 0 is read from the file each
     * time.
     */
    public int getLevelPercent(Context context) {
        if (levelPercent == 0) {
            levelPercent = (Integer) loadOption(context, Integer.class, levelPercent_name);

        }
        return levelPercent;
    }

    public void setLevelPercent(Context context, int levelPercent) {
        saveOption(context, levelPercent, levelPercent_name);
        this.levelPercent = levelPercent;
    }

    public String getCity(Context context) {
        if (city == null) {
            city = (String) loadOption(context, String.class, city_name);

        }
        return city;
    }

    public void setCity(Context context, String city) {
        saveOption(context, city, city_name);
        this.city = city;
    }

    public String getRegdate(Context context) {
        if (regdate == null) {
            regdate = (String) loadOption(context, String.class, regdate_name);

        }
        return regdate;
    }

    public void setRegdate(Context context, String regdate) {
        saveOption(context, regdate, regdate_name);
        this.regdate = regdate;
    }

    public String getLastdevice(Context context) {
        if (lastdevice == null) {
            lastdevice = (String) loadOption(context, String.class, lastdevice_name);

        }
        return lastdevice;
    }

    public void setLastdevice(Context context, String lastdevice) {
        saveOption(context, lastdevice, lastdevice_name);
        this.lastdevice = lastdevice;
    }

    public String getFirsttime(Context context) {
        if (firsttime == null) {
            firsttime = (String) loadOption(context, String.class, firsttime_name);

        }
        return firsttime;
    }

    public void setFirsttime(Context context, String firsttime) {
        saveOption(context, firsttime, firsttime_name);
        this.firsttime = firsttime;
    }

    /**
     * Unlike the other getters, this reads the file on every call and overwrites the field. An
     * absent key gives false.
     */
    public boolean isThirdLogin(Context context) {
        thirdLogin = (Boolean) loadOption(context, Boolean.class, thirdLogin_name);
        return thirdLogin;
    }

    /**
     * Takes a boxed Boolean. A null argument throws in saveOption before anything is written, so
     * the assignment on the next line is never reached.
     */
    public void setThirdLogin(Context context, Boolean thirdLogin) {
        saveOption(context, thirdLogin, thirdLogin_name);
        this.thirdLogin = thirdLogin;
    }

    /**
     * A List entry goes to saveConnection. Every other entry goes through saveOption, so every
     * value must be non-null and gets its own commit, and types other than Boolean, Integer and
     * String are not written. The cached fields are not touched, so a getter that has already
     * loaded a key keeps returning the old value.
     */
    public void saveWholeUserByMap(Context context, Map<String, Object> user) {
        for (java.util.Map.Entry<String, Object> entry : user.entrySet()) {
            // The key of a List entry is not used; the list is always written under the coon_*
            // keys. The cast is unchecked, so a list holding non-Connection elements throws
            // ClassCastException inside saveConnection once an element is read.
            if (entry.getValue() instanceof List) {
                saveConnection(context, (List<Connection>) entry.getValue());
            } else {
                // The map key becomes the preference key verbatim, so it must equal one of the
                // *_name constants for a getter to read it back. A value of the wrong type under a
                // key, such as an Integer where a getter expects a String, makes that getter's
                // typed read throw ClassCastException.
                saveOption(context, entry.getValue(), entry.getKey().toString());
            }
        }
    }

    /**
     * These are the keys inside the "User" file, one per accessor pair. They are public so that
     * callers can build the map for saveWholeUserByMap with the same keys the getters read.
     */
    public static final String QQName_name = "QQName";
    public static final String SinaName_name = "SinaName";
    public static final String WeinxinName_name = "WeinxinName";
    public static final String QQOrigin_name = "QQOrigin";
    public static final String SinaOrigin_name = "SinaOrigin";
    public static final String WeixinOrigin_name = "WeixinOrigin";
    public static final String distance_name = "distance";
    public static final String hour_name = "hour";
    public static final String levelPercent_name = "levelPercent";
    public static final String untreated_name = "untreated";
    public static final String connecting_name = "connecting";
    public static final String connection_name = "connection";
    public static final String uid_name = "uid";
    public static final String unionid_name = "unionid";
    public static final String name_name = "name";
    public static final String phone_name = "phone";
    public static final String avatar_name = "avatar";
    public static final String level_name = "level";
    public static final String area_name = "area";
    public static final String ranking_name = "ranking";
    public static final String location_name = "location";
    public static final String city_name = "city";
    public static final String regdate_name = "regdate";
    public static final String lastdevice_name = "lastdevice";
    public static final String firsttime_name = "firsttime";
    public static final String thirdLogin_name = "thirdLogin";
    public static final String token_name = "token";
}
