// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/** The stand-in server's endpoints for medals, achievement sharing, step ranking, friends and invitations. */
class Medals implements StandInServer.Area {
    /** Users in a search page, and the radius of the nearby ranking in km. */
    static final int PAGE = 50;
    static final double NEARBY_KM = 10;

    private final StandInServer server;
    /** Today's steps and last position posted by each userid. */
    private final Map<String, JSONObject> steps = new HashMap<>();
    /** Friend requests (from userid to the userids asked) and friendships (both ways). */
    private final Map<String, Set<String>> asked = new HashMap<>();
    /** When two users' latest request or friendship began (seconds), by both "a/b" and "b/a". */
    private final Map<String, String> since = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();

    Medals(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        JSONObject me = server.user(p.get("token"));
        switch (path) {
            case "/achievement/lists": return me == null ? StandInServer.fail("未登录") : cities(me);
            case "/share/achievement": return shareAchievement(server.user(p.get("userid")), base);
            case "/achievement/page": return achievementPage(server.user(p.get("userid")));
            case "/achievement/picture": return achievementPicture(server.user(p.get("userid")));
            case "/data/nearby": return me == null ? StandInServer.fail("未登录") : nearby(me, p, base);
            case "/user/ranking": return me == null ? StandInServer.fail("未登录") : urls(base, "/ranking/friends", me);
            case "/ranking/nearby": return nearbyPage(server.user(p.get("userid")));
            case "/ranking/friends": return friendsPage(server.user(p.get("userid")));
            case "/friend/search": return me == null ? StandInServer.fail("未登录") : search(me, p.get("keywords"), p.get("startnum"));
            case "/friend/lists": return me == null ? StandInServer.fail("未登录") : invitations(me);
            case "/friend/add": return me == null ? StandInServer.fail("未登录") : add(id(me), StandInServer.str(p.get("userid")));
            case "/friend/agree": return me == null ? StandInServer.fail("未登录") : agree(id(me), StandInServer.str(p.get("userid")));
            default: return null;
        }
    }

    private static String id(JSONObject user) {
        return user.getString("userid");
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }

    /** The places the user has visited, as the comma list the app merges into its own. */
    private JSONObject cities(JSONObject me) {
        JSONArray visits = server.visits(id(me));
        return StandInServer.reply("1").fluentPut("data", new JSONObject()
                .fluentPut("city", String.join(",", visits.toJavaList(String.class))));
    }

    /** The addresses of a picture and a page of the user's level, area and visited places. */
    private JSONObject shareAchievement(JSONObject user, String base) {
        if (user == null) {
            return StandInServer.fail("用户不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("picurl", base + "/achievement/picture?userid=" + id(user));
        d.put("htmlurl", base + "/achievement/page?userid=" + id(user));
        return StandInServer.reply("1").fluentPut("data", d);
    }

    /** One medal-coloured dot per visited place. */
    private JSONObject achievementPicture(JSONObject user) {
        if (user == null) {
            return null;
        }
        List<String> visits = server.visits(id(user)).toJavaList(String.class);
        BufferedImage img = new BufferedImage(20 + 10 * visits.size(), 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0xffb300));
        for (int i = 0; i < visits.size(); i++) {
            g.fillOval(10 + 10 * i, 15, 9, 9);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return StandInServer.bytes(png.toByteArray(), "image/png");
    }

    private JSONObject achievementPage(JSONObject user) {
        if (user == null) {
            return null;
        }
        List<String> visits = server.visits(id(user)).toJavaList(String.class);
        JSONObject figures = server.area(Accounts.class).account(user);
        return StandInServer.page(user.getString("nickname") + "的成就", "<p>等级 "
                + figures.getString("level") + "，探索面积 " + figures.getString("area") + " km²</p><p>去过 "
                + visits.size() + " 个地方：" + StandInServer.escape(String.join("、", visits)) + "</p>");
    }

    /** Stores the user's steps and position, then ranks the users who posted today near them. */
    private JSONObject nearby(JSONObject me, Map<String, String> p, String base) {
        JSONObject mine = steps.computeIfAbsent(id(me), k -> new JSONObject());
        if (!LocalDate.now().toString().equals(mine.getString("date"))) {
            mine.put("step", 0);
        }
        mine.put("date", LocalDate.now().toString());
        BigDecimal step = StandInServer.num(p.get("step"));
        if (step != null) {
            mine.put("step", step.intValue());
        }
        BigDecimal lat = StandInServer.num(p.get("latitude"));
        BigDecimal lng = StandInServer.num(p.get("longitude"));
        if (lat != null && lng != null) {
            mine.put("latitude", lat.doubleValue());
            mine.put("longitude", lng.doubleValue());
        }
        return urls(base, "/ranking/nearby", me);
    }

    /** The addresses of a ranking page of the user, to show and to share. */
    private static JSONObject urls(String base, String page, JSONObject me) {
        JSONObject d = new JSONObject(true);
        d.put("url", base + page + "?userid=" + id(me));
        d.put("shareurl", base + page + "?userid=" + id(me));
        return StandInServer.reply("1").fluentPut("data", d);
    }

    /** Ranks the users who posted today near the user's last position. */
    private JSONObject nearbyPage(JSONObject me) {
        JSONObject mine = me == null ? null : steps.get(id(me));
        if (mine == null) {
            return null;
        }
        List<String> near = new ArrayList<>();
        for (String other : server.users().keySet()) {
            JSONObject o = steps.get(other);
            if (o != null && o.containsKey("latitude") && mine.containsKey("latitude")
                    && StandInServer.metres(mine, o) <= NEARBY_KM * 1000) {
                near.add(other);
            }
        }
        return page("附近排行榜", near);
    }

    /** Ranks the user and their friends by today's steps. */
    private JSONObject friendsPage(JSONObject me) {
        if (me == null) {
            return null;
        }
        List<String> them = new ArrayList<>(set(friends, id(me)));
        them.add(id(me));
        return page("好友排行榜", them);
    }

    private int todaySteps(String userid) {
        JSONObject s = steps.get(userid);
        return s != null && LocalDate.now().toString().equals(s.getString("date")) ? s.getIntValue("step") : 0;
    }

    /** The ranking of {@code userids} by today's steps as a web page, with an invite link. */
    private JSONObject page(String title, List<String> userids) {
        userids.sort((a, b) -> todaySteps(b) - todaySteps(a));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < userids.size(); i++) {
            JSONObject u = server.users().getJSONObject(userids.get(i));
            rows.append("<tr><td>").append(i + 1).append("</td><td>").append(StandInServer.escape(u.getString("nickname")))
                    .append("</td><td>").append(todaySteps(userids.get(i))).append("</td></tr>");
        }
        return StandInServer.page(title, "<table>" + rows + "</table><a href=\"local://invitefriend\">邀请好友</a>");
    }

    /** 0: may be asked; 1: asked me (accept); 2: friend, or asked by me. */
    private int status(String me, String other) {
        if (set(friends, me).contains(other) || set(asked, me).contains(other)) {
            return 2;
        }
        return set(asked, other).contains(me) ? 1 : 0;
    }

    private JSONObject row(String me, JSONObject u) {
        int status = status(me, id(u));
        JSONObject r = new JSONObject(true);
        r.put("avatar", StandInServer.str(u.getString("avatar")));
        r.put("userid", id(u));
        r.put("username", StandInServer.str(u.getString("nickname")));
        r.put("dateline", StandInServer.str(since.get(me + "/" + id(u))));
        r.put("origin", status == 1 ? "请求添加你为好友" : status == 2 ? "好友" : "");
        r.put("status", String.valueOf(status));
        return r;
    }

    /** Users other than me whose nickname, phone or userid contains the keywords, a page at a time. */
    private JSONObject search(JSONObject me, String keywords, String startnum) {
        String k = StandInServer.str(keywords);
        List<JSONObject> found = new ArrayList<>();
        for (String uid : server.users().keySet()) {
            JSONObject u = server.users().getJSONObject(uid);
            if (!uid.equals(id(me)) && (StandInServer.str(u.getString("nickname")).contains(k)
                    || StandInServer.str(u.getString("phone")).contains(k) || uid.contains(k))) {
                found.add(row(id(me), u));
            }
        }
        BigDecimal start = StandInServer.num(startnum);
        int from = Math.min(found.size(), start == null ? 0 : Math.max(0, start.intValue()));
        JSONObject d = new JSONObject(true);
        d.put("list", new JSONArray(new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + PAGE)))));
        d.put("total", String.valueOf(found.size()));
        return new JSONObject(true).fluentPut("result", 1).fluentPut("error", "").fluentPut("data", d);
    }

    /** Those who asked me, then my friends. */
    private JSONObject invitations(JSONObject me) {
        JSONArray list = new JSONArray();
        for (String uid : server.users().keySet()) {
            int status = status(id(me), uid);
            if (!uid.equals(id(me)) && (status == 1 || set(friends, id(me)).contains(uid))) {
                list.add(row(id(me), server.users().getJSONObject(uid)));
            }
        }
        return StandInServer.reply("1").fluentPut("data", new JSONObject().fluentPut("list", list));
    }

    /** Asks another user; when they had asked me already, we become friends. */
    private JSONObject add(String me, String other) {
        if (!server.users().containsKey(other) || other.equals(me)) {
            return StandInServer.fail("用户不存在");
        }
        if (set(asked, other).contains(me)) {
            return agree(me, other);
        }
        set(asked, me).add(other);
        began(me, other);
        return StandInServer.reply("1");
    }

    /** How many users have asked {@code me} and wait for an answer. */
    int waiting(String me) {
        int n = 0;
        for (Map.Entry<String, Set<String>> e : asked.entrySet()) {
            n += !e.getKey().equals(me) && e.getValue().contains(me) ? 1 : 0;
        }
        return n;
    }

    /** Accepts another user's request: both become friends. */
    private JSONObject agree(String me, String other) {
        if (!set(asked, other).remove(me)) {
            return StandInServer.fail("没有这个好友请求");
        }
        set(asked, me).remove(other);
        set(friends, me).add(other);
        set(friends, other).add(me);
        began(me, other);
        return StandInServer.reply("1");
    }

    private void began(String a, String b) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        since.put(a + "/" + b, now);
        since.put(b + "/" + a, now);
    }
}
