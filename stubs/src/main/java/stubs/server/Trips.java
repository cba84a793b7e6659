// Stand-in written for this project for the app's own server; it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's endpoints for trips, statistics and weather: {@code /data/view} computes
 * a user's daily moves from the places that user uploaded, {@code /share/pic} keeps a shared
 * picture and serves it back, and {@code /data/2.5/weather} (the weather web API) answers from the
 * small table in {@code trips.json}, by the nearest place of the table and the current month.
 */
class Trips implements StandInServer.Area {
    private final StandInServer server;

    Trips(StandInServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/data/view": return view(p.get("userid"), p.get("startdate"), p.get("enddate"), p.get("type"));
            case "/share/pic": return sharePic(p.get("userid"), p.get("pic"), base);
            case "/data/2.5/weather": return weather(p.get("lat"), p.get("lon"));
            default: return null;
        }
    }

    /**
     * Distance (km), moving time (h) and speed (km/h) of each day from startdate to enddate
     * (yyyy-M-d, either order), and their totals. A move is a run of consecutive uploaded places
     * whose type is not 0 (a stay), in upload order; each leg counts on the day it ends.
     */
    private JSONObject view(String userid, String startdate, String enddate, String type) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d", Locale.US);
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        try {
            from.setTime(day.parse(StandInServer.str(startdate)));
            to.setTime(day.parse(StandInServer.str(enddate)));
        } catch (ParseException e) {
            return StandInServer.fail("日期有误");
        }
        if (from.after(to)) {
            Calendar t = from;
            from = to;
            to = t;
        }
        Map<String, double[]> moves = moves(userid, day);
        JSONArray list = new JSONArray();
        double km = 0;
        double hours = 0;
        for (Calendar c = from; !c.after(to); c.add(Calendar.DAY_OF_MONTH, 1)) {
            double[] m = moves.getOrDefault(day.format(c.getTime()), new double[2]);
            JSONObject entry = new JSONObject(true);
            entry.put("date", (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH));
            entry.put("distance", fixed(m[0] / 1000, 2));
            entry.put("time", fixed(m[1] / 3600, 2));
            entry.put("speed", fixed(m[1] == 0 ? 0 : m[0] / m[1] * 3.6, 1));
            list.add(entry);
            km += m[0] / 1000;
            hours += m[1] / 3600;
        }
        JSONObject data = new JSONObject(true);
        data.put("type", StandInServer.str(type));
        data.put("total_distance", fixed(km, 2));
        data.put("total_time", fixed(hours, 1) + "h");
        data.put("average_speed", fixed(hours == 0 ? 0 : km / hours, 1));
        data.put("list", list);
        return StandInServer.reply("1").fluentPut("data", data);
    }

    /**
     * The user's moves by day (the key, in the format {@code day}): metres and seconds. A move is a
     * run of consecutive uploaded places whose type is not 0 (a stay), in upload order; each leg
     * counts on the day it ends.
     */
    private Map<String, double[]> moves(String userid, SimpleDateFormat day) {
        List<JSONObject> places = server.places(StandInServer.str(userid)).toJavaList(JSONObject.class);
        places.sort((a, b) -> order(a).compareTo(order(b)));
        Map<String, double[]> moves = new HashMap<>();
        JSONObject last = null;
        for (JSONObject place : places) {
            BigDecimal t = StandInServer.num(place.getString("dateline"));
            if (t == null) {
                continue;
            }
            if (last != null && !"0".equals(type(place)) && !"0".equals(type(last))) {
                String key = day.format(new Date(t.longValue() * 1000));
                double[] m = moves.computeIfAbsent(key, k -> new double[2]);
                m[0] += StandInServer.metres(last, place);
                m[1] += t.longValue() - StandInServer.num(last.getString("dateline")).longValue();
            }
            last = place;
        }
        return moves;
    }

    /** Metres and seconds the user has moved, over all uploaded places. */
    double[] totals(String userid) {
        double[] total = new double[2];
        for (double[] m : moves(userid, new SimpleDateFormat("yyyy-M-d", Locale.US)).values()) {
            total[0] += m[0];
            total[1] += m[1];
        }
        return total;
    }

    private static BigDecimal order(JSONObject place) {
        BigDecimal id = StandInServer.num(place.getString("coordinateid"));
        return id != null ? id : StandInServer.num(StandInServer.firstNonEmpty(place.getString("dateline"), "0"));
    }

    private static String type(JSONObject place) {
        return StandInServer.str(place.getString("type")).trim();
    }

    /** Great-circle distance between two places, in metres. */
    private static String fixed(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /** Keeps the base64 picture and answers the URL that serves it. */
    private JSONObject sharePic(String userid, String pic, String base) {
        byte[] bytes = StandInServer.base64(pic);
        if (bytes.length == 0) {
            return StandInServer.fail("无分享图片");
        }
        String url = server.keep(base, "share-" + StandInServer.str(userid) + ".png", bytes);
        return StandInServer.reply("1").fluentPut("data", new JSONObject().fluentPut("picurl", url));
    }

    /**
     * The weather web API's answer for the table place nearest to lat/lon in the current month:
     * each month of a place is "main description temp_max temp_min".
     */
    private JSONObject weather(String lat, String lon) {
        BigDecimal la = StandInServer.num(lat);
        BigDecimal lo = StandInServer.num(lon);
        JSONArray table = server.data("trips").getJSONArray("weather");
        if (la == null || lo == null || table == null || table.isEmpty()) {
            return StandInServer.fail("no weather").fluentPut("cod", "400");
        }
        JSONObject here = new JSONObject().fluentPut("latitude", la).fluentPut("longitude", lo);
        JSONObject nearest = null;
        for (JSONObject place : table.toJavaList(JSONObject.class)) {
            if (nearest == null || StandInServer.metres(here, place) < StandInServer.metres(here, nearest)) {
                nearest = place;
            }
        }
        String[] month = nearest.getJSONArray("months")
                .getString(Calendar.getInstance().get(Calendar.MONTH)).split(" ");
        JSONObject reply = StandInServer.reply("1");
        reply.put("name", nearest.getString("place"));
        reply.put("weather", new JSONArray().fluentAdd(new JSONObject(true)
                .fluentPut("main", month[0]).fluentPut("description", month[1])));
        reply.put("main", new JSONObject(true).fluentPut("temp_max", Integer.parseInt(month[2]))
                .fluentPut("temp_min", Integer.parseInt(month[3])));
        return reply;
    }
}
