// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stand-in server's endpoints for notes, topics and groups, comments, replies and praise.
 * Notes, comments and praise are kept per note as posted; the groups, the four hot topics and the
 * banner come from {@code community.json}. Lists are newest first and come in pages of
 * {@link #PAGE}: by {@code lasttime} (the dateline of the last item held) or, nearby, by
 * {@code page}. Pictures posted with a note are kept and served by the server (see
 * {@link StandInServer#keep}), topic pages at {@code /topic/h5} and share pages at {@code /share/topic} and {@code /share/note}.
 */
class Community implements StandInServer.Area {
    static final int PAGE = 10;
    private final StandInServer server;
    /** Notes in posting order: noteid, userid, topicid, title, content, longitude, latitude, site, pics, dateline. */
    private final JSONArray notes = new JSONArray();
    /** Per noteid, comments in posting order: commentid, userid, content, dateline, quote (replies: the same and quoteuserid). */
    private final JSONObject comments = new JSONObject();
    /** Per noteid, praise in order: userid, dateline. */
    private final JSONObject praise = new JSONObject();
    /** Per topicid, the userids of the group's members. */
    private final JSONObject members = new JSONObject();
    private int lastId;
    private long lastDateline;

    Community(StandInServer server) {
        this.server = server;
    }

    /** Every note posted (live), oldest first. */
    JSONArray notes() {
        return notes;
    }

    /** The comments on a note (live), oldest first, each with its replies under quote. */
    JSONArray comments(String noteid) {
        return StandInServer.list(comments, noteid);
    }

    /** The praise of a note (live), oldest first. */
    JSONArray praise(String noteid) {
        return StandInServer.list(praise, noteid);
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        JSONObject me = server.user(p.get("token"));
        String uid = me == null ? "" : me.getString("userid");
        switch (path) {
            case "/note/lists/hot": return hot(p.get("lasttime"), base);
            case "/note/lists/nearby": return nearby(p, base);
            case "/note/view": return view(uid, p.get("noteid"), p.get("lasttime"), base);
            case "/note/add": return me == null ? StandInServer.fail("未登录") : add(uid, p, base);
            case "/note/comment": return me == null ? StandInServer.fail("未登录") : comment(uid, p);
            case "/note/comment/reply": return me == null ? StandInServer.fail("未登录") : reply(uid, p);
            case "/note/praise": return me == null ? StandInServer.fail("未登录") : praise(uid, p.get("noteid"));
            case "/topic/groups": return groups(uid, base);
            case "/topic/groups/view": return group(uid, p.get("topicid"), p.get("lasttime"), base);
            case "/topic/groups/join": return me == null ? StandInServer.fail("未登录") : join(uid, p.get("topicid"), true);
            case "/topic/groups/quit": return me == null ? StandInServer.fail("未登录") : join(uid, p.get("topicid"), false);
            case "/topic/h5": return topicPage(p.get("topicid"), true);
            case "/share/topic": return topicPage(p.get("topicid"), false);
            case "/share/note": return notePage(p.get("noteid"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- feeds

    private JSONObject hot(String lasttime, String base) {
        JSONObject d = new JSONObject(true);
        d.put("notes", page(newestFirst(null), lasttime, base));
        JSONArray topics = new JSONArray();
        for (JSONObject t : data("topics")) {
            JSONObject g = groupById(t.getString("topicid"));
            JSONObject topic = new JSONObject(true);
            topic.put("topicid", t.getIntValue("topicid"));
            topic.put("topic", g == null ? "" : g.getString("topic"));
            topic.put("content", StandInServer.str(t.getString("content")));
            topic.put("pic", StandInServer.fileUrl(base, t.getString("pic")));
            topic.put("h5url", base + "/topic/h5?topicid=" + t.getString("topicid"));
            topic.put("shareUrl", base + "/share/topic?topicid=" + t.getString("topicid"));
            topics.add(topic);
        }
        d.put("topics", topics);
        JSONArray focus = new JSONArray();
        for (JSONObject f : data("focus")) {
            focus.add(new JSONObject(true).fluentPut("pic", StandInServer.fileUrl(base, f.getString("pic")))
                    .fluentPut("titleid", f.getIntValue("titleid")));
        }
        d.put("focus", focus);
        return StandInServer.reply("1").fluentPut("data", d);
    }

    /** Notes by distance from the given place, nearest first; page 1 is the first. */
    private JSONObject nearby(Map<String, String> p, String base) {
        BigDecimal lng = StandInServer.num(p.get("longitude"));
        BigDecimal lat = StandInServer.num(p.get("latitude"));
        BigDecimal page = StandInServer.num(StandInServer.firstNonEmpty(p.get("page"), "1"));
        if (lng == null || lat == null || page == null) {
            return StandInServer.fail("bad place or page");
        }
        List<JSONObject> near = newestFirst(null);
        near.sort((a, b) -> Long.compare(distance(a, lat, lng), distance(b, lat, lng)));
        int from = Math.max(0, (page.intValue() - 1) * PAGE);
        JSONArray list = new JSONArray();
        for (JSONObject note : near.subList(Math.min(from, near.size()), Math.min(from + PAGE, near.size()))) {
            JSONObject n = brief(note, base);
            n.getJSONObject("address").put("distance", distance(note, lat, lng));
            list.add(n);
        }
        JSONObject d = new JSONObject(true);
        d.put("notes", list);
        d.put("pagenum", String.valueOf((near.size() + PAGE - 1) / PAGE));
        return StandInServer.reply("1").fluentPut("data", d);
    }

    /** A note with its praise and a page of its comments, newest first. */
    private JSONObject view(String uid, String noteid, String lasttime, String base) {
        JSONObject note = noteById(noteid);
        if (note == null) {
            return StandInServer.fail("no such note");
        }
        JSONObject d = brief(note, base);
        d.put("topicid", note.getIntValue("topicid"));
        d.put("title", note.getString("title"));
        d.put("content", note.getString("content"));
        d.put("shareurl", base + "/share/note?noteid=" + note.getString("noteid"));
        d.put("praised", liked(uid, note.getString("noteid")) ? "1" : "0");
        JSONArray praisers = new JSONArray();
        for (JSONObject pr : praise(note.getString("noteid")).toJavaList(JSONObject.class)) {
            praisers.add(author(pr.getString("userid")));
        }
        d.put("praise", praisers);
        List<JSONObject> all = new ArrayList<>(comments(note.getString("noteid")).toJavaList(JSONObject.class));
        java.util.Collections.reverse(all);
        JSONArray page = new JSONArray();
        for (JSONObject c : after(all, lasttime)) {
            JSONObject row = comment(c);
            JSONObject who = author(c.getString("userid"));
            row.put("userid", who.getString("userid"));
            row.put("username", who.getString("username"));
            row.put("avatar", who.getString("avatar"));
            JSONArray quote = new JSONArray();
            for (JSONObject r : c.getJSONArray("quote").toJavaList(JSONObject.class)) {
                quote.add(comment(r).fluentPut("user", author(r.getString("userid")))
                        .fluentPut("quoteuser", author(r.getString("quoteuserid"))));
            }
            page.add(row.fluentPut("quote", quote));
        }
        d.put("comment", page);
        return StandInServer.reply("1").fluentPut("data", d);
    }

    // ---------------------------------------------------------------- posting

    private JSONObject add(String uid, Map<String, String> p, String base) {
        JSONArray pics = new JSONArray();
        for (String b64 : StandInServer.str(p.get("pics")).split(",")) {
            if (b64.trim().isEmpty()) {
                continue;
            }
            byte[] bytes = StandInServer.base64(b64);
            java.awt.image.BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                return StandInServer.fail("图片无法识别");
            }
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            String url = server.keep(base, png ? "note.png" : "note.jpg", bytes);
            pics.add(new JSONObject(true).fluentPut("pic", url).fluentPut("bigpic", url)
                    .fluentPut("width", image.getWidth()).fluentPut("height", image.getHeight()));
        }
        JSONObject note = new JSONObject(true);
        note.put("noteid", ++lastId);
        note.put("userid", uid);
        note.put("topicid", groupById(p.get("topicid")) == null ? -1 : Integer.parseInt(p.get("topicid").trim()));
        note.put("title", StandInServer.str(p.get("title")));
        note.put("content", StandInServer.str(p.get("content")));
        note.put("longitude", number(p.get("longitude")));
        note.put("latitude", number(p.get("latitude")));
        note.put("site", StandInServer.str(p.get("site")));
        note.put("pics", pics);
        note.put("dateline", nextDateline());
        notes.add(note);
        return StandInServer.reply("1").fluentPut("data", new JSONObject().fluentPut("noteid", note.get("noteid")));
    }

    private JSONObject comment(String uid, Map<String, String> p) {
        JSONObject note = noteById(p.get("noteid"));
        if (note == null || StandInServer.str(p.get("content")).trim().isEmpty()) {
            return StandInServer.fail(note == null ? "no such note" : "评论内容不能为空");
        }
        comments(note.getString("noteid")).add(posted(uid, p.get("content")).fluentPut("quote", new JSONArray()));
        return StandInServer.reply("1");
    }

    /** A reply to a comment or to a reply: it joins the comment's thread, quoting whom it answers. */
    private JSONObject reply(String uid, Map<String, String> p) {
        JSONObject note = noteById(p.get("noteid"));
        String to = StandInServer.str(p.get("commentid")).trim();
        if (note == null || StandInServer.str(p.get("content")).trim().isEmpty()) {
            return StandInServer.fail(note == null ? "no such note" : "评论内容不能为空");
        }
        for (JSONObject c : comments(note.getString("noteid")).toJavaList(JSONObject.class)) {
            JSONObject answered = to.equals(c.getString("commentid")) ? c : null;
            for (JSONObject r : c.getJSONArray("quote").toJavaList(JSONObject.class)) {
                answered = to.equals(r.getString("commentid")) ? r : answered;
            }
            if (answered != null) {
                c.getJSONArray("quote").add(posted(uid, p.get("content"))
                        .fluentPut("quoteuserid", answered.getString("userid")));
                return StandInServer.reply("1");
            }
        }
        return StandInServer.fail("no such comment");
    }

    private JSONObject praise(String uid, String noteid) {
        JSONObject note = noteById(noteid);
        if (note == null) {
            return StandInServer.fail("no such note");
        }
        if (liked(uid, note.getString("noteid"))) {
            return StandInServer.fail("请不要重复点赞");
        }
        praise(note.getString("noteid")).add(new JSONObject(true).fluentPut("userid", uid)
                .fluentPut("dateline", nextDateline()));
        return StandInServer.reply("1");
    }

    // ---------------------------------------------------------------- groups

    private JSONObject groups(String uid, String base) {
        JSONArray mine = new JSONArray();
        JSONArray other = new JSONArray();
        for (JSONObject g : data("groups")) {
            boolean in = members(g.getString("topicid")).contains(uid);
            JSONObject row = new JSONObject(true);
            row.put("topic", g.getString("topic"));
            row.put("pic", StandInServer.fileUrl(base, g.getString("pic")));
            row.put("followed", in ? "1" : "0");
            row.put("summary", StandInServer.str(g.getString("summary")));
            row.put("topicid", g.getIntValue("topicid"));
            (in ? mine : other).add(row);
        }
        JSONObject d = new JSONObject(true).fluentPut("my", mine).fluentPut("other", other);
        return StandInServer.reply("1").fluentPut("data", d);
    }

    private JSONObject group(String uid, String topicid, String lasttime, String base) {
        JSONObject g = groupById(topicid);
        if (g == null) {
            return StandInServer.fail("no such group");
        }
        List<JSONObject> inGroup = newestFirst(g.getString("topicid"));
        JSONObject d = new JSONObject(true);
        d.put("notes", page(inGroup, lasttime, base));
        d.put("followed", members(g.getString("topicid")).contains(uid) ? "1" : "0");
        d.put("topic", g.getString("topic"));
        d.put("follownum", String.valueOf(members(g.getString("topicid")).size()));
        d.put("notenum", String.valueOf(inGroup.size()));
        d.put("summary", StandInServer.str(g.getString("summary")));
        d.put("pic", StandInServer.fileUrl(base, g.getString("pic")));
        return StandInServer.reply("1").fluentPut("data", d);
    }

    private JSONObject join(String uid, String topicid, boolean join) {
        JSONObject g = groupById(topicid);
        if (g == null) {
            return StandInServer.fail("no such group");
        }
        JSONArray in = members(g.getString("topicid"));
        in.remove(uid);
        if (join) {
            in.add(uid);
        }
        return StandInServer.reply("1");
    }

    private JSONArray members(String topicid) {
        return StandInServer.list(members, topicid);
    }

    // ---------------------------------------------------------------- pages and pictures

    private JSONObject topicPage(String topicid, boolean inApp) {
        JSONObject g = groupById(topicid);
        if (g == null) {
            return null;
        }
        String content = StandInServer.str(g.getString("summary"));
        for (JSONObject t : data("topics")) {
            content = g.getString("topicid").equals(t.getString("topicid")) ? t.getString("content") : content;
        }
        return StandInServer.page("#" + g.getString("topic") + "#", "<p>" + StandInServer.escape(content) + "</p>"
                + (inApp ? "<p><a href=\"local://partake?topicid=" + g.getString("topicid") + "\">参与话题</a></p>" : ""));
    }

    private JSONObject notePage(String noteid) {
        JSONObject note = noteById(noteid);
        if (note == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<p>" + StandInServer.escape(note.getString("content")) + "</p>");
        for (JSONObject pic : note.getJSONArray("pics").toJavaList(JSONObject.class)) {
            body.append("<img src=\"").append(StandInServer.escape(pic.getString("pic"))).append("\">");
        }
        return StandInServer.page(note.getString("title"), body.toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The notes (of one group, or all when topicid is null), newest first. */
    private List<JSONObject> newestFirst(String topicid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : notes.toJavaList(JSONObject.class)) {
            if (topicid == null || topicid.equals(n.getString("topicid"))) {
                list.add(0, n);
            }
        }
        return list;
    }

    /** The items (newest first) older than lasttime ("0" or none: from the newest), one page. */
    private static List<JSONObject> after(List<JSONObject> newestFirst, String lasttime) {
        BigDecimal before = StandInServer.num(lasttime);
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject item : newestFirst) {
            if (page.size() < PAGE && (before == null || before.signum() == 0
                    || StandInServer.num(item.getString("dateline")).compareTo(before) < 0)) {
                page.add(item);
            }
        }
        return page;
    }

    private JSONArray page(List<JSONObject> newestFirst, String lasttime, String base) {
        JSONArray list = new JSONArray();
        for (JSONObject note : after(newestFirst, lasttime)) {
            list.add(brief(note, base));
        }
        return list;
    }

    /** A note as the lists show it. */
    JSONObject brief(JSONObject note, String base) {
        String id = note.getString("noteid");
        JSONObject group = groupById(note.getString("topicid"));
        int replies = 0;
        for (JSONObject c : comments(id).toJavaList(JSONObject.class)) {
            replies += c.getJSONArray("quote").size();
        }
        JSONObject n = new JSONObject(true);
        n.put("noteid", note.getIntValue("noteid"));
        n.put("notetitle", note.getString("title"));
        n.put("topic", group == null ? "" : group.getString("topic"));
        n.put("gmdate", gmdate(note.getLongValue("dateline")));
        n.put("dateline", note.getString("dateline"));
        n.put("praisenum", String.valueOf(praise(id).size()));
        n.put("commentnum", String.valueOf(comments(id).size() + replies));
        n.put("user", author(note.getString("userid")));
        n.put("address", new JSONObject(true).fluentPut("site", note.getString("site")));
        n.put("pics", note.getJSONArray("pics"));
        return n;
    }

    /** A comment or reply as the note shows it (without its authors). */
    private JSONObject comment(JSONObject c) {
        JSONObject row = new JSONObject(true);
        row.put("commentid", c.getIntValue("commentid"));
        row.put("content", c.getString("content"));
        row.put("gmdate", gmdate(c.getLongValue("dateline")));
        row.put("dateline", c.getString("dateline"));
        row.put("pics", new JSONArray());
        return row;
    }

    private JSONObject posted(String uid, String content) {
        return new JSONObject(true).fluentPut("commentid", ++lastId).fluentPut("userid", uid)
                .fluentPut("content", content.trim()).fluentPut("dateline", nextDateline());
    }

    /** username and avatar of a user, from the shared user store. */
    JSONObject author(String userid) {
        JSONObject u = userid == null ? null : server.users().getJSONObject(userid);
        return new JSONObject(true).fluentPut("userid", StandInServer.str(userid))
                .fluentPut("username", u == null ? "" : StandInServer.str(u.getString("nickname")))
                .fluentPut("avatar", u == null ? "" : StandInServer.str(u.getString("avatar")));
    }

    private boolean liked(String uid, String noteid) {
        for (JSONObject pr : praise(noteid).toJavaList(JSONObject.class)) {
            if (uid.equals(pr.getString("userid"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject noteById(String noteid) {
        for (JSONObject n : notes.toJavaList(JSONObject.class)) {
            if (StandInServer.str(noteid).trim().equals(n.getString("noteid"))) {
                return n;
            }
        }
        return null;
    }

    JSONObject groupById(String topicid) {
        for (JSONObject g : data("groups")) {
            if (StandInServer.str(topicid).trim().equals(g.getString("topicid"))) {
                return g;
            }
        }
        return null;
    }

    private List<JSONObject> data(String key) {
        JSONArray a = server.data("community").getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    /** Metres between a note's place and the given one (haversine). */
    private static long distance(JSONObject note, BigDecimal lat, BigDecimal lng) {
        return Math.round(StandInServer.metres(note, new JSONObject().fluentPut("latitude", lat).fluentPut("longitude", lng)));
    }

    private static double number(String s) {
        BigDecimal n = StandInServer.num(s);
        return n == null ? 0 : n.doubleValue();
    }

    /** Datelines are seconds, each later than the one before, so a dateline marks one item. */
    private long nextDateline() {
        lastDateline = Math.max(System.currentTimeMillis() / 1000, lastDateline + 1);
        return lastDateline;
    }

    static String gmdate(long dateline) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(dateline * 1000));
    }
}
