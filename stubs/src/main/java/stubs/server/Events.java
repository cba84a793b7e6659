// Stand-in written for this project for the app's own server and for the Tencent place search it
// calls; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.StandInServer.fail;
import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.num;
import static stubs.server.StandInServer.reply;
import static stubs.server.StandInServer.str;

/**
 * The stand-in server's endpoints for events and places: saving, deleting, listing events, the
 * album link; and the place search (nearby places, keyword search in a city) over events.json.
 */
class Events implements StandInServer.Area {
    /** Nearby places are those within this many metres. */
    static final double NEARBY = 1000;
    private final StandInServer server;
    /** Saved events by userid, one per dateline. */
    private final JSONObject events = new JSONObject();

    Events(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/event/save": return save(p.get("token"), p.get("data"), base);
            case "/event/delete": return delete(p.get("token"), p.get("dateline"));
            case "/event/lists": return lists(p.get("token"), p.get("lasttime"));
            case "/share/site": return site(p.get("token"), p.get("site"), base);
            case "/event/album": return album(p.get("userid"), p.get("site"));
            case "/ws/geocoder/v1/": return nearby(p.get("location"));
            case "/ws/place/v1/search": return search(p.get("boundary"), p.get("keyword"));
            default: return null;
        }
    }

    /** The saved events of the user whose token this is (live), or null for an unknown token. */
    JSONArray events(String token) {
        JSONObject user = server.user(token);
        return user == null ? null : list(events, user.getString("userid"));
    }

    private JSONObject save(String token, String data, String base) {
        JSONArray mine = events(token);
        JSONObject in = data == null ? null : JSON.parseObject(data);
        if (mine == null) {
            return fail("not logged in");
        }
        if (in == null || num(in.getString("dateline")) == null) {
            return fail("no data");
        }
        JSONObject event = new JSONObject(true);
        for (String key : new String[] {"latitude", "longitude", "site", "title", "summary", "icon", "staytime", "dateline"}) {
            event.put(key, str(in.getString(key)));
        }
        event.put("status", "1");
        // The pictures come as comma-separated Base64 images; each is kept and served.
        JSONArray urls = new JSONArray();
        for (String b64 : str(in.getString("pics")).split(",")) {
            if (!b64.trim().isEmpty()) {
                urls.add(new JSONObject().fluentPut("pic", server.keep(base, "event.png", StandInServer.base64(b64))));
            }
        }
        event.put("pics", urls);
        StandInServer.replaceById(mine, "dateline", event);
        return reply("1");
    }

    private JSONObject delete(String token, String dateline) {
        JSONArray mine = events(token);
        if (mine == null) {
            return fail("not logged in");
        }
        for (int i = 0; i < mine.size(); i++) {
            if (num(mine.getJSONObject(i).getString("dateline")) != null && num(dateline) != null
                    && num(mine.getJSONObject(i).getString("dateline")).compareTo(num(dateline)) == 0) {
                mine.remove(i);
                return reply("1");
            }
        }
        return fail("no such event");
    }

    /** The user's events saved after lasttime. */
    private JSONObject lists(String token, String lasttime) {
        JSONArray mine = events(token);
        if (mine == null) {
            return fail("not logged in");
        }
        JSONArray out = new JSONArray();
        for (JSONObject e : mine.toJavaList(JSONObject.class)) {
            if (num(e.getString("dateline")).compareTo(num(lasttime == null ? "0" : lasttime)) > 0) {
                out.add(e);
            }
        }
        return reply("1").fluentPut("data", out);
    }

    /** The address of the page that shows the user's album of the site. */
    private JSONObject site(String token, String site, String base) {
        JSONObject user = server.user(token);
        if (user == null) {
            return fail("not logged in");
        }
        try {
            String url = base + "/event/album?userid=" + URLEncoder.encode(user.getString("userid"), "UTF-8")
                    + "&site=" + URLEncoder.encode(str(site), "UTF-8");
            return reply("1").fluentPut("data", new JSONObject().fluentPut("shareurl", url));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page with the titles, texts and pictures of the user's events at the site. */
    private JSONObject album(String userid, String site) {
        StringBuilder page = new StringBuilder();
        for (JSONObject e : list(events, str(userid)).toJavaList(JSONObject.class)) {
            if (str(site).equals(e.getString("site"))) {
                page.append("<h2>").append(StandInServer.escape(e.getString("title"))).append("</h2><p>")
                        .append(StandInServer.escape(e.getString("summary"))).append("</p>");
                for (JSONObject pic : e.getJSONArray("pics").toJavaList(JSONObject.class)) {
                    page.append("<img src=\"").append(pic.getString("pic")).append("\">");
                }
            }
        }
        return StandInServer.page(site, page.toString());
    }


    /** Reverse geocoding with get_poi: the places within NEARBY metres of "lat,lng", nearest first. */
    private JSONObject nearby(String location) {
        String[] at = str(location).split(",");
        if (at.length != 2 || num(at[0]) == null || num(at[1]) == null) {
            return place(310, "location error");
        }
        double lat = num(at[0]).doubleValue(), lng = num(at[1]).doubleValue();
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject p : places()) {
            if (metres(lat, lng, p) <= NEARBY) {
                near.add(p);
            }
        }
        near.sort((a, b) -> Double.compare(metres(lat, lng, a), metres(lat, lng, b)));
        return place(0, "query ok").fluentPut("result", new JSONObject().fluentPut("pois", rows(near)));
    }

    /** Keyword search with boundary "region(city,0)": the places of that city whose title or address holds the keyword. */
    private JSONObject search(String boundary, String keyword) {
        String b = str(boundary);
        if (!b.startsWith("region(") || !b.endsWith(",0)") || str(keyword).trim().isEmpty()) {
            return place(310, "boundary or keyword error");
        }
        String city = b.substring("region(".length(), b.length() - ",0)".length());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : places()) {
            if (p.getString("city").equals(city)
                    && (p.getString("title").contains(keyword) || p.getString("address").contains(keyword))) {
                found.add(p);
            }
        }
        return place(0, "query ok").fluentPut("data", rows(found));
    }

    private List<JSONObject> places() {
        JSONArray a = server.data("events").getJSONArray("places");
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    private static JSONArray rows(List<JSONObject> places) {
        JSONArray out = new JSONArray();
        for (JSONObject p : places) {
            out.add(new JSONObject(true).fluentPut("title", p.getString("title")).fluentPut("address", p.getString("address")));
        }
        return out;
    }

    /** A place-search reply: status 0 is success; it also carries result and error like every reply. */
    private static JSONObject place(int status, String message) {
        return (status == 0 ? reply("1") : fail(message)).fluentPut("status", status).fluentPut("message", message);
    }

    private static double metres(double lat, double lng, JSONObject p) {
        return StandInServer.metres(new JSONObject().fluentPut("latitude", lat).fluentPut("longitude", lng), p);
    }
}
