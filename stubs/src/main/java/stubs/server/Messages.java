// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The stand-in server's endpoints for message counts, system messages, comments, praise and
 * criticism of the me tab. System messages come from {@code stubs/server/messages.json}; a
 * message counts as read once the user has opened its detail.
 */
class Messages implements StandInServer.Area {
    private final StandInServer server;
    /** Ids of the system messages each user has opened, by userid. */
    private final JSONObject read = new JSONObject();

    Messages(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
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
        return StandInServer.page("<html><head><meta charset=\"utf-8\"><title>" + m.getString("title")
                + "</title></head><body><h3>" + m.getString("title") + "</h3><p>" + m.getString("body")
                + "</p></body></html>");
    }

    /** How many system messages the user has not opened yet. */
    int unreadSystem(String userid) {
        return system().size() - StandInServer.list(read, userid).size();
    }
}
