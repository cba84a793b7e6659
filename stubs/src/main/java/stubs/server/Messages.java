// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.caltadex.track.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for message counts, system messages, comments, praise and
 * criticism of the me tab. System messages come from {@code stubs/server/messages.json}; a
 * message counts as read once the user has opened its detail. Comments and praise are those the
 * community area stores, seen from one user: "in" what others addressed to them, "out" their own,
 * "all" both, newest first, a page at a time before {@code lasttime}. Praise received counts as
 * read once the user has listed it. Nothing in the app posts a criticism, so those lists are empty.
 */
class Messages implements StandInServer.Area {
    private final StandInServer server;
    /** Ids of the system messages each user has opened, by userid. */
    private final JSONObject read = new JSONObject();
    /** By userid, the dateline of the newest praise received that the user has listed. */
    private final JSONObject praiseSeen = new JSONObject();

    Messages(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        JSONObject me = server.user(p.get("token"));
        String uid = me == null ? null : me.getString("userid");
        String kind = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
            case "/message/status": return me == null ? StandInServer.fail("token invalid") : StandInServer.reply("1").fluentPut("data", unread(uid));
            case "/note/comment/all": case "/note/comment/in": case "/note/comment/out":
                return me == null ? StandInServer.fail("未登录") : listed("comments", page(comments(uid, kind), p.get("lasttime")));
            case "/note/praise/all": case "/note/praise/in": case "/note/praise/out":
                return me == null ? StandInServer.fail("未登录") : listed("praises", page(seen(uid, kind, praises(uid, kind, base)), p.get("lasttime")));
            case "/note/criticize/all": case "/note/criticize/in": case "/note/criticize/out":
                return me == null ? StandInServer.fail("未登录") : listed("criticizes", new JSONArray());
            case "/message/lists": return systemMessages(server.user(p.get("token")), base);
            case "/message/detail": return detail(server.user(p.get("token")), p.get("id"), base);
            case "/message/page": return page(p.get("id"));
            default: return null;
        }
    }

    private JSONArray system() {
        JSONArray list = server.data("messages").getJSONArray("system");
        return list != null ? list : new JSONArray();
    }

    private JSONObject systemMessage(String id) {
        for (int i = 0; i < system().size(); i++) {
            if (system().getJSONObject(i).getString("id").equals(id)) {
                return system().getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject systemMessages(JSONObject user, String base) {
        if (user == null) {
            return StandInServer.fail("token invalid");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < system().size(); i++) {
            JSONObject m = system().getJSONObject(i);
            out.add(new JSONObject(true).fluentPut("id", m.getString("id")).fluentPut("title", m.getString("title"))
                    .fluentPut("pic", StandInServer.fileUrl(base, m.getString("pic")))
                    .fluentPut("summary", m.getString("summary")));
        }
        return StandInServer.reply("1").fluentPut("data", out);
    }

    private JSONObject detail(JSONObject user, String id, String base) {
        if (user == null) {
            return StandInServer.fail("token invalid");
        }
        if (systemMessage(id) == null) {
            return StandInServer.fail("no such message");
        }
        JSONArray seen = StandInServer.list(read, user.getString("userid"));
        if (!seen.contains(id)) {
            seen.add(id);
        }
        return StandInServer.reply("1").fluentPut("data", new JSONObject().fluentPut("url", base + "/message/page?id=" + id));
    }

    private JSONObject page(String id) {
        JSONObject m = systemMessage(id);
        if (m == null) {
            return null;
        }
        return StandInServer.page(m.getString("title"), "<p>" + StandInServer.escape(m.getString("body")) + "</p>");
    }

    /** How many system messages the user has not opened yet. */
    int unreadSystem(String userid) {
        return system().size() - StandInServer.list(read, userid).size();
    }

    /** Unread counts: praise received since last listed, friend requests waiting, system messages not opened. */
    JSONObject unread(String userid) {
        int praise = 0;
        for (JSONObject row : praises(userid, "in", "")) {
            praise += row.getLongValue("dateline") > praiseSeen.getLongValue(userid) ? 1 : 0;
        }
        return new JSONObject(true).fluentPut("invite", server.area(Medals.class).waiting(userid))
                .fluentPut("praise", praise).fluentPut("system", unreadSystem(userid));
    }

    /** What a profile shows besides the account: places visited by region, a medal a place, and the user's notes. */
    JSONObject profile(String userid, String base) {
        List<String> visits = server.visits(userid).toJavaList(String.class);
        JSONObject record = new JSONObject(true);
        record.put("country", region("中国", Constants.provinceNameArr, visits));
        record.put("continent", new JSONObject(true).fluentPut("1", region("亚洲", Constants.asiaCountries, visits)));
        record.put("world", region("全世界", Constants.countiesArr, visits));
        JSONArray medals = new JSONArray();
        for (String place : visits) {
            medals.add(new JSONObject().fluentPut("id", place));
        }
        Community community = server.area(Community.class);
        JSONArray list = new JSONArray();
        JSONArray pics = new JSONArray();
        for (JSONObject n : newestFirst(community.notes())) {
            if (userid.equals(n.getString("userid"))) {
                JSONObject brief = community.brief(n, base);
                list.add(brief);
                pics.addAll(brief.getJSONArray("pics"));
            }
        }
        return new JSONObject(true).fluentPut("record", record).fluentPut("achievement", medals)
                .fluentPut("note", new JSONObject(true).fluentPut("pics", pics).fluentPut("list", list));
    }

    private static JSONObject region(String name, String[] places, List<String> visits) {
        List<String> all = Arrays.asList(places);
        int num = 0;
        for (String v : visits) {
            num += all.contains(v) ? 1 : 0;
        }
        return new JSONObject(true).fluentPut("name", name).fluentPut("num", String.valueOf(num))
                .fluentPut("total", String.valueOf(places.length));
    }

    /** Comments and replies on the notes: kind "in" those to the user (on their note, or answering them), "out" theirs. */
    private List<JSONObject> comments(String uid, String kind) {
        Community community = server.area(Community.class);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : community.notes().toJavaList(JSONObject.class)) {
            JSONObject note = new JSONObject(true).fluentPut("noteid", n.getIntValue("noteid")).fluentPut("title", n.getString("title"));
            for (JSONObject c : community.comments(n.getString("noteid")).toJavaList(JSONObject.class)) {
                List<JSONObject> thread = new ArrayList<>(Collections.singletonList(c));
                thread.addAll(c.getJSONArray("quote").toJavaList(JSONObject.class));
                for (int i = 0; i < thread.size(); i++) {
                    JSONObject item = thread.get(i);
                    String to = i == 0 ? n.getString("userid") : item.getString("quoteuserid");
                    JSONObject quote = new JSONObject(true);
                    for (int j = 0; j < i; j++) {
                        if (thread.get(j).getString("userid").equals(to)) {
                            JSONObject q = thread.get(j);
                            quote.fluentPut("gmdate", Community.gmdate(q.getLongValue("dateline"))).fluentPut("content", q.getString("content"))
                                    .fluentPut("user", community.author(to));
                        }
                    }
                    boolean mine = uid.equals(item.getString("userid"));
                    if (kind.equals("out") ? mine : !mine && uid.equals(to) || kind.equals("all") && mine) {
                        rows.add(new JSONObject(true).fluentPut("commentid", item.getIntValue("commentid"))
                                .fluentPut("content", item.getString("content"))
                                .fluentPut("gmdate", Community.gmdate(item.getLongValue("dateline")))
                                .fluentPut("dateline", item.getString("dateline"))
                                .fluentPut("user", community.author(item.getString("userid")))
                                .fluentPut("note", note).fluentPut("quoteBean", quote));
                    }
                }
            }
        }
        return newestFirst(rows);
    }

    /** Praise of the notes: kind "in" others' praise of the user's notes, "out" the user's praise. */
    private List<JSONObject> praises(String uid, String kind, String base) {
        Community community = server.area(Community.class);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : community.notes().toJavaList(JSONObject.class)) {
            JSONObject group = community.groupById(n.getString("topicid"));
            for (JSONObject pr : community.praise(n.getString("noteid")).toJavaList(JSONObject.class)) {
                boolean mine = uid.equals(pr.getString("userid"));
                if (kind.equals("out") ? mine : !mine && uid.equals(n.getString("userid")) || kind.equals("all") && mine) {
                    rows.add(new JSONObject(true).fluentPut("dateline", pr.getString("dateline"))
                            .fluentPut("gmdate", Community.gmdate(pr.getLongValue("dateline")))
                            .fluentPut("content", "赞了这篇帖子").fluentPut("types", "group")
                            .fluentPut("user", community.author(pr.getString("userid")))
                            .fluentPut("note", new JSONObject(true).fluentPut("noteid", n.getIntValue("noteid"))
                                    .fluentPut("title", n.getString("title"))
                                    .fluentPut("noteuser", community.author(n.getString("userid")).getString("username")))
                            .fluentPut("topic", new JSONObject(true).fluentPut("topicid", n.getIntValue("topicid"))
                                    .fluentPut("h5url", base + "/topic/h5?topicid=" + n.getString("topicid"))
                                    .fluentPut("topic", group == null ? "" : group.getString("topic"))));
                }
            }
        }
        return newestFirst(rows);
    }

    /** Listing the praise that came in marks it read. */
    private List<JSONObject> seen(String uid, String kind, List<JSONObject> rows) {
        for (JSONObject row : kind.equals("out") ? new ArrayList<JSONObject>() : rows) {
            if (!uid.equals(row.getJSONObject("user").getString("userid"))) {
                praiseSeen.put(uid, Math.max(praiseSeen.getLongValue(uid), row.getLongValue("dateline")));
            }
        }
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.getLongValue("dateline"), a.getLongValue("dateline")));
        return sorted;
    }

    private static List<JSONObject> newestFirst(JSONArray rows) {
        return newestFirst(rows.toJavaList(JSONObject.class));
    }

    /** The rows before {@code lasttime} (all when it is empty or "0"), one page of the community's size. */
    private static JSONArray page(List<JSONObject> newestFirst, String lasttime) {
        long before = StandInServer.num(lasttime) == null ? 0 : StandInServer.num(lasttime).longValue();
        JSONArray out = new JSONArray();
        for (JSONObject row : newestFirst) {
            if ((before == 0 || row.getLongValue("dateline") < before) && out.size() < Community.PAGE) {
                out.add(row);
            }
        }
        return out;
    }

    private static JSONObject listed(String key, JSONArray rows) {
        return new JSONObject(true).fluentPut("result", 1).fluentPut("error", "").fluentPut("data", new JSONObject().fluentPut(key, rows));
    }
}
