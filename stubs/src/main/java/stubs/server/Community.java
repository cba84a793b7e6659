// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The stand-in server's endpoints for notes, topics and groups, comments, replies and praise. */
class Community implements StandInServer.Area {
    private final StandInServer server;

    Community(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            default: return null;
        }
    }
}
