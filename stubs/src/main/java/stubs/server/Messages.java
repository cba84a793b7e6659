// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The stand-in server's endpoints for message counts, system messages, comments, praise and criticism of the me tab. */
class Messages implements StandInServer.Area {
    private final StandInServer server;

    Messages(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            default: return null;
        }
    }
}
