// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.utils.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in server's endpoints for users, login, registration, verify codes, passwords, linked
 * accounts, profiles. A user in {@link StandInServer#users()} holds userid, token, nickname,
 * avatar, phone, password (the MD5 the app sends), the profile fields the app reads and
 * "connection" (linked third-party accounts: userid = the platform's id, username, origin). A
 * third-party account merged into a phone account keeps only "mergedinto".
 */
class Accounts implements StandInServer.Area {
    private final StandInServer server;
    /** The last verify code sent, by type + phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    Accounts(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/user/get_verifycode": return verifyCode(p.get("phone"), p.get("type"));
            case "/user/check_username": return nameTaken(p.get("username"), null) ? StandInServer.fail("昵称已被使用") : StandInServer.reply("1");
            case "/user/upload_avatar": return uploadAvatar(p.get("pic"), base);
            case "/user/register": return register(p);
            case "/user/login": return login(p.get("phone"), p.get("password"), p.get("imei"));
            case "/user/out_login": return outLogin(p);
            case "/user/get_info": return info(user(p.get("userid")));
            case "/user/detail": return detail(user(p.get("userid")), base);
            case "/user/quit": return user(p.get("userid")) == null ? StandInServer.fail("用户不存在") : StandInServer.reply("1");
            case "/user/set_password": return setPassword(p.get("phone"), p.get("verifycode"), p.get("password"));
            case "/user/set_info": return setInfo(user(StandInServer.firstNonEmpty(p.get("userid"), p.get("token"))), p);
            case "/user/bindingphone": return bindPhone(user(p.get("token")), p.get("phone"), p.get("verifycode"));
            case "/user/init_password": return initPassword(user(p.get("token")), p.get("phone"), p.get("password"));
            case "/user/connection": return merge(user(p.get("token")), user(p.get("userid")));
            case "/user/check_outuser": return checkOutUser(p.get("uniqueid"));
            case "/user/quick_connection": return link(user(p.get("token")), p.get("uniqueid"), p.get("username"), origin(p.get("from")));
            default: return null;
        }
    }

    /** The user with this userid or token, following a merge. */
    private JSONObject user(String key) {
        JSONObject u = server.user(key);
        while (u != null && u.containsKey("mergedinto")) {
            u = server.user(u.getString("mergedinto"));
        }
        return u;
    }

    private JSONObject byPhone(String phone) {
        for (String id : server.users().keySet()) {
            JSONObject u = server.users().getJSONObject(id);
            if (phone != null && !phone.isEmpty() && phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    /** The user one of whose linked accounts has this platform id. */
    private JSONObject byOutUser(String uniqueid) {
        for (String id : server.users().keySet()) {
            JSONArray conn = server.users().getJSONObject(id).getJSONArray("connection");
            for (int i = 0; conn != null && i < conn.size(); i++) {
                if (uniqueid != null && uniqueid.equals(conn.getJSONObject(i).getString("userid"))) {
                    return server.users().getJSONObject(id);
                }
            }
        }
        return null;
    }

    private boolean nameTaken(String name, JSONObject self) {
        for (String id : server.users().keySet()) {
            JSONObject u = server.users().getJSONObject(id);
            if (u != self && name != null && name.equals(u.getString("nickname"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject verifyCode(String phone, String type) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return StandInServer.fail("手机号码无效");
        }
        if ("reg".equals(type) && byPhone(phone) != null) {
            return StandInServer.fail("该手机号已注册");
        }
        if ("findpass".equals(type) && byPhone(phone) == null) {
            return StandInServer.fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + phone, code);
        return StandInServer.reply("1").fluentPut("data", new JSONObject().fluentPut("verifycode", code));
    }

    private boolean codeOk(String type, String phone, String code) {
        return code != null && code.equals(codes.get(type + phone));
    }

    private JSONObject uploadAvatar(String pic, String base) {
        byte[] bytes = StandInServer.base64(pic);
        if (bytes.length == 0) {
            return StandInServer.fail("头像为空");
        }
        return StandInServer.reply("1").fluentPut("data",
                new JSONObject().fluentPut("avatar", server.keep(base, "avatar.png", bytes)));
    }

    private JSONObject newUser(String nickname, String avatar, String phone, String password, String imei) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int id = 10001;
        while (server.users().containsKey(String.valueOf(id))) {
            id++;
        }
        JSONObject u = new JSONObject(true);
        u.put("userid", String.valueOf(id));
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("nickname", nickname);
        u.put("avatar", StandInServer.str(avatar));
        u.put("phone", StandInServer.str(phone));
        u.put("password", StandInServer.str(password));
        u.put("regdate", today);
        u.put("firsttime", today);
        u.put("lastdevice", StandInServer.str(imei));
        u.put("connection", new JSONArray());
        server.users().put(u.getString("userid"), u);
        return u;
    }

    private JSONObject register(Map<String, String> p) {
        String phone = p.get("phone");
        if (!codeOk("reg", phone, p.get("verifycode"))) {
            return StandInServer.fail("验证码错误");
        }
        if (byPhone(phone) != null) {
            return StandInServer.fail("该手机号已注册");
        }
        if (StandInServer.str(p.get("username")).isEmpty() || nameTaken(p.get("username"), null)) {
            return StandInServer.fail("昵称已被使用");
        }
        JSONObject u = newUser(p.get("username"), p.get("avatar"), phone, p.get("password"), p.get("imei"));
        codes.remove("reg" + phone);
        return StandInServer.reply("1").fluentPut("data", account(u));
    }

    private JSONObject login(String phone, String password, String imei) {
        JSONObject u = byPhone(phone);
        if (u == null) {
            return StandInServer.fail("该手机号未注册");
        }
        if (!StandInServer.str(password).equals(u.getString("password"))) {
            return StandInServer.fail("密码错误");
        }
        u.put("lastdevice", StandInServer.str(imei));
        return StandInServer.reply("1").fluentPut("data", account(u));
    }

    /** Signs in with a third-party account, creating the user on its first sign-in. */
    private JSONObject outLogin(Map<String, String> p) {
        String uniqueid = p.get("uniqueid");
        if (StandInServer.str(uniqueid).isEmpty()) {
            return StandInServer.fail("缺少账号");
        }
        JSONObject u = byOutUser(uniqueid);
        if (u == null) {
            String name = StandInServer.firstNonEmpty(p.get("username"), uniqueid);
            for (int i = 2; nameTaken(name, null); i++) {
                name = StandInServer.firstNonEmpty(p.get("username"), uniqueid) + i;
            }
            u = newUser(name, p.get("avatar"), "", "", p.get("imei"));
            link(u, uniqueid, p.get("username"), origin(p.get("from")));
        }
        u.put("lastdevice", StandInServer.str(p.get("imei")));
        return StandInServer.reply("1").fluentPut("data", account(u));
    }

    private static String origin(String platform) {
        return "QZone".equals(platform) ? "qq" : "Wechat".equals(platform) ? "weixin"
                : "SinaWeibo".equals(platform) ? "weibo" : StandInServer.str(platform);
    }

    /** What login and register send back. */
    /**
     * The user's account and figures. Level, level percent and explored area follow the app's own
     * rule for fog dots (LocationUtils) over the places the user uploaded; ranking is the share of
     * other users with fewer fog dots; distance (m) and hour (s) are the user's moves (Trips).
     */
    JSONObject account(JSONObject u) {
        String userid = u.getString("userid");
        long dots = dots(userid);
        int others = 0;
        int fewer = 0;
        for (String other : server.users().keySet()) {
            if (!other.equals(userid)) {
                others++;
                fewer += dots(other) < dots ? 1 : 0;
            }
        }
        double[] moved = server.area(Trips.class).totals(userid);
        JSONObject d = new JSONObject(true);
        d.put("userid", userid);
        d.put("username", u.getString("nickname"));
        d.put("phone", StandInServer.str(u.getString("phone")));
        d.put("avatar", StandInServer.str(u.getString("avatar")));
        d.put("level", LocationUtils.getLevel(dots));
        d.put("levelpercent", String.valueOf(LocationUtils.getProgress(dots) / 100.0));
        d.put("area", LocationUtils.getArea(dots));
        d.put("ranking", (others == 0 ? 0 : fewer * 100 / others) + "%");
        d.put("distance", (int) moved[0]);
        d.put("hour", (int) moved[1]);
        d.put("token", u.getString("token"));
        d.put("regdate", StandInServer.str(u.getString("regdate")));
        d.put("lastdevice", StandInServer.str(u.getString("lastdevice")));
        d.put("firsttime", StandInServer.str(u.getString("firsttime")));
        d.put("city", StandInServer.str(u.getString("city")));
        return d;
    }

    /** How many fog dots (uploaded places with coordinates) the user has. */
    private long dots(String userid) {
        long n = 0;
        for (JSONObject place : server.places(userid).toJavaList(JSONObject.class)) {
            n += StandInServer.num(place.getString("latitude")) != null
                    && StandInServer.num(place.getString("longitude")) != null ? 1 : 0;
        }
        return n;
    }

    private JSONObject info(JSONObject u) {
        if (u == null) {
            return StandInServer.fail("用户不存在");
        }
        JSONObject d = account(u);
        JSONArray conn = u.getJSONArray("connection");
        d.put("connection", conn != null ? conn : new JSONArray());
        d.put("distance", String.valueOf(d.getIntValue("distance")));
        d.put("hour", String.valueOf(d.getIntValue("hour")));
        // linked accounts, and friend requests not yet answered
        d.put("connecting", String.valueOf(d.getJSONArray("connection").size()));
        d.put("untreated", String.valueOf(server.area(Medals.class).waiting(u.getString("userid"))));
        return StandInServer.reply("1").fluentPut("data", d);
    }

    /** Profile of any user: the fields at the top for the owner's screens, and as "info" for others'. */
    private JSONObject detail(JSONObject u, String base) {
        if (u == null) {
            return StandInServer.fail("用户不存在").fluentPut("data", new JSONObject());
        }
        JSONObject d = account(u);
        d.putAll(server.area(Messages.class).unread(u.getString("userid")));
        d.put("info", account(u));
        d.putAll(server.area(Messages.class).profile(u.getString("userid"), base));
        return StandInServer.reply("1").fluentPut("data", d);
    }

    private JSONObject setPassword(String phone, String code, String password) {
        JSONObject u = byPhone(phone);
        if (u == null) {
            return StandInServer.fail("该手机号未注册");
        }
        if (!codeOk("findpass", phone, code)) {
            return StandInServer.fail("验证码错误");
        }
        u.put("password", StandInServer.str(password));
        codes.remove("findpass" + phone);
        return StandInServer.reply("1");
    }

    private JSONObject setInfo(JSONObject u, Map<String, String> p) {
        if (u == null) {
            return StandInServer.fail("用户不存在");
        }
        String name = p.get("username");
        if (name != null && !name.isEmpty()) {
            if (nameTaken(name, u)) {
                return StandInServer.fail("昵称已被使用");
            }
            u.put("nickname", name);
        }
        if (p.containsKey("city")) {
            u.put("city", p.get("city"));
        }
        return StandInServer.reply("1");
    }

    /** data: "" when the phone is free (a password is set next), else the userid that holds it. */
    private JSONObject bindPhone(JSONObject u, String phone, String code) {
        if (u == null) {
            return StandInServer.fail("用户不存在");
        }
        if (!codeOk("binding", phone, code)) {
            return StandInServer.fail("验证码错误");
        }
        JSONObject holder = byPhone(phone);
        codes.put("bound" + phone, u.getString("token"));
        return StandInServer.reply("1").fluentPut("data", holder == null ? "" : holder.getString("userid"));
    }

    private JSONObject initPassword(JSONObject u, String phone, String password) {
        if (u == null) {
            return StandInServer.fail("用户不存在");
        }
        if (!codeOk("bound", phone, u.getString("token")) || byPhone(phone) != null) {
            return StandInServer.fail("请先验证手机号");
        }
        u.put("phone", phone);
        u.put("password", StandInServer.str(password));
        codes.remove("bound" + phone);
        return StandInServer.reply("1");
    }

    /** Moves the signed-in account's linked accounts into {@code into}; its userid then names {@code into}. */
    private JSONObject merge(JSONObject u, JSONObject into) {
        if (u == null || into == null) {
            return StandInServer.fail("用户不存在");
        }
        if (u != into) {
            JSONArray conn = u.getJSONArray("connection");
            for (int i = 0; conn != null && i < conn.size(); i++) {
                JSONObject c = conn.getJSONObject(i);
                link(into, c.getString("userid"), c.getString("username"), c.getString("origin"));
            }
            u.clear();
            u.put("mergedinto", into.getString("userid"));
        }
        return StandInServer.reply("1");
    }

    private JSONObject checkOutUser(String uniqueid) {
        JSONObject u = byOutUser(uniqueid);
        return StandInServer.reply("1").fluentPut("data",
                new JSONObject().fluentPut("userid", u == null ? "0" : u.getString("userid")));
    }

    /** Links a third-party account to {@code u}, moving it from any other user. */
    private JSONObject link(JSONObject u, String uniqueid, String username, String origin) {
        if (u == null || StandInServer.str(uniqueid).isEmpty()) {
            return StandInServer.fail("用户不存在");
        }
        JSONObject holder = byOutUser(uniqueid);
        JSONObject old = null;
        if (holder != null) {
            JSONArray conn = holder.getJSONArray("connection");
            for (int i = conn.size() - 1; i >= 0; i--) {
                if (uniqueid.equals(conn.getJSONObject(i).getString("userid"))) {
                    old = (JSONObject) conn.remove(i);
                }
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("userid", uniqueid);
        c.put("username", StandInServer.firstNonEmpty(username, old == null ? "" : old.getString("username")));
        c.put("origin", StandInServer.firstNonEmpty(origin, old == null ? "" : old.getString("origin")));
        if (u.getJSONArray("connection") == null) {
            u.put("connection", new JSONArray());
        }
        u.getJSONArray("connection").add(c);
        return StandInServer.reply("1");
    }
}
