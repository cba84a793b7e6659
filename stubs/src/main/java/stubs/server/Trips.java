// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The stand-in server's endpoints for trips, statistics and weather. */
class Trips implements StandInServer.Area {
    private final StandInServer server;

    Trips(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            default: return null;
        }
    }
}
