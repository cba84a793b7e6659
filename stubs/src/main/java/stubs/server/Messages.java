// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The stand-in server's endpoints for message counts, system messages, comments, praise and criticism of the me tab. */
class Messages implements StandInServer.Area {
    private final StandInServer server;
    /** Unread messages by "kind/userid" (kind: invite, praise, system), live lists. */
    private final JSONObject unread = new JSONObject();

    Messages(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/message/status": return status(server.user(p.get("token")));
            default: return null;
        }
    }

    /** How many messages of each kind the user has not read yet. */
    private JSONObject status(JSONObject user) {
        if (user == null) {
            return StandInServer.fail("token invalid");
        }
        JSONObject counts = new JSONObject(true);
        for (String kind : new String[] {"invite", "praise", "system"}) {
            counts.put(kind, StandInServer.list(unread, kind + "/" + user.getString("userid")).size());
        }
        return StandInServer.reply("1").fluentPut("data", counts);
    }
}
