// Stand-in written for this project for the app's own server (and the web APIs it calls); it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local HTTP server standing in for the app's own server and the reverse-geocoding API it calls.
 * It routes on the path only (the app keeps path and query and rewrites the host), reads
 * form-urlencoded POST bodies and query strings, and keeps all per-user state in memory.
 * {@code stubs/server/data.json} gives what no call creates: the update offer and the start
 * picture. Files under {@code stubs/server/files/} are served at {@code /files/<name>}.
 */
public class StandInServer {
    /** Most fog dots returned in one {@code /track/fog} page. */
    static final int FOG_PAGE = 50;
    /** An area's reply holding this key is sent as an HTML page: see {@link #page(String)}. */
    static final String PAGE = "_page";
    /** An area's reply holding this key is sent as bytes of its "type": see {@link #bytes}. */
    static final String BYTES = "_bytes";

    private final HttpServer http;
    private final File dir;
    private final JSONObject data;
    private final Regeo regeo = new Regeo(new File("src/main/assets"));
    // Stored state, keyed by userid (token for weather).
    private final JSONObject places = new JSONObject();
    private final JSONObject moods = new JSONObject();
    private final JSONObject visits = new JSONObject();
    private final JSONObject weather = new JSONObject();
    private final JSONObject users = new JSONObject();
    private final JSONObject areaData = new JSONObject();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The endpoints of each area of the app, each in its own class; tried in this order. */
    private final Area[] areas = {
            new Accounts(this), new Events(this), new Trips(this), new Community(this),
            new Medals(this), new Messages(this),
    };

    /** The area of this class, for an area that reads what another one stores. */
    <T extends Area> T area(Class<T> type) {
        for (Area a : areas) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    /** One area's endpoints: returns the reply, or null when the path is not its own. */
    interface Area {
        JSONObject route(String path, Map<String, String> p, String base);
    }

    /** Binds 127.0.0.1 on {@code port} (0 picks a free port); call {@link #start()} to serve. */
    public StandInServer(int port) {
        dir = new File("stubs/server");
        try {
            File f = new File(dir, "data.json");
            JSONObject d = f.isFile()
                    ? JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    : null;
            data = d != null ? d : new JSONObject();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** {@code http://127.0.0.1:<port>} */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The loaded data file, live: changes apply to the next request. */
    public JSONObject data() {
        return data;
    }

    /** Places uploaded by the user (live list, one entry per coordinateid). */
    public synchronized JSONArray places(String userid) {
        return list(places, userid);
    }

    /** Mood cards saved by the user (live list, one entry per moodid). */
    public synchronized JSONArray moods(String userid) {
        return list(moods, userid);
    }

    /** Names of the places the user has visited (live list, no repeats). */
    public synchronized JSONArray visits(String userid) {
        return list(visits, userid);
    }

    /** Weather entries uploaded with the token (live list). */
    public synchronized JSONArray weather(String token) {
        return list(weather, token);
    }

    /**
     * An area's own fixed data, {@code <dir>/<name>.json} (empty when there is none), loaded once
     * and live like {@link #data()}.
     */
    public synchronized JSONObject data(String name) {
        JSONObject d = areaData.getJSONObject(name);
        if (d == null) {
            File f = new File(dir, name + ".json");
            try {
                d = f.isFile() ? JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            d = d != null ? d : new JSONObject();
            areaData.put(name, d);
        }
        return d;
    }

    /** Registered users by userid (live): each a JSONObject of the fields the app reads. */
    public synchronized JSONObject users() {
        return users;
    }

    /** The user whose token or userid is {@code key}, or null. */
    public synchronized JSONObject user(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        if (users.containsKey(key)) {
            return users.getJSONObject(key);
        }
        for (String id : users.keySet()) {
            if (key.equals(users.getJSONObject(id).getString("token"))) {
                return users.getJSONObject(id);
            }
        }
        return null;
    }

    /** Bytes of a file uploaded as {@code /files/up/<name>} (see {@link #params}), or null. */
    public synchronized byte[] upload(String url) {
        int i = url == null ? -1 : url.lastIndexOf("/files/up/");
        return i < 0 ? null : uploads.get(url.substring(i + "/files/up/".length()));
    }

    /** Keeps {@code bytes} as an uploaded file named after {@code name}; returns the URL serving it. */
    public synchronized String keep(String base, String name, byte[] bytes) {
        String stored = uploads.size() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(stored, bytes);
        return base + "/files/up/" + stored;
    }

    public static void main(String[] args) {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123).start();
        System.out.println("stand-in server at " + s.address() + ", data from " + s.dir.getAbsolutePath());
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawPath = ex.getRequestURI().getRawPath();
            if (rawPath.startsWith("/files/up/")) {
                byte[] b;
                synchronized (this) {
                    b = uploads.get(decode(rawPath.substring("/files/up/".length())));
                }
                if (b == null) {
                    send(ex, 404, fail("no such file"));
                } else {
                    send(ex, 200, type(rawPath), b);
                }
                return;
            }
            if (rawPath.startsWith("/files/")) {
                sendFile(ex, rawPath.substring("/files/".length()));
                return;
            }
            String base = "http://" + firstNonEmpty(ex.getRequestHeaders().getFirst("Host"),
                    address().substring("http://".length()));
            Map<String, String> p = params(ex, base);
            JSONObject reply;
            synchronized (this) {
                reply = route(path, p, base);
            }
            if (reply == null) {
                send(ex, 404, fail("unknown path"));
            } else if (reply.containsKey(PAGE)) {
                send(ex, 200, "text/html; charset=utf-8", reply.getString(PAGE).getBytes(StandardCharsets.UTF_8));
            } else if (reply.containsKey(BYTES)) {
                send(ex, 200, str(reply.getString("type")), reply.getBytes(BYTES));
            } else {
                send(ex, 200, reply);
            }
        } catch (Exception | LinkageError e) {
            send(ex, 500, fail(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private JSONObject route(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/check/update": return checkUpdate(base);
            case "/check/onload_picture": return startPicture(base);
            case "/check/device": return checkDevice(p.get("userid"), p.get("imei"));
            case "/track/upload": return uploadPlaces(p.get("userid"), p.get("data"));
            case "/mood/save": return saveMoods(p.get("userid"), p.get("data"), p.get("pics"));
            case "/track/visits": return uploadVisits(p.get("userid"), p.get("data"));
            case "/weather/upload": return uploadWeather(p.get("token"), p.get("data"));
            case "/track/fog": return fog(p.get("userid"), p.get("lasttime"));
            case "/v3/geocode/regeo": return regeo.reply(p.get("location"));
            default:
                for (Area a : areas) {
                    JSONObject r = a.route(path, p, base);
                    if (r != null) {
                        return r;
                    }
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject checkUpdate(String base) {
        JSONObject u = obj(data, "update");
        String level = str(u.getString("level"));
        if (!level.equals("1") && !level.equals("2") && !level.equals("3")) {
            return reply("0");
        }
        JSONObject d = new JSONObject(true);
        d.put("level", level);
        d.put("summary", str(u.getString("summary")));
        d.put("downloadurl", fileUrl(base, u.getString("file")));
        return reply("1").fluentPut("data", d);
    }

    private JSONObject startPicture(String base) {
        JSONObject s = obj(data, "startPicture");
        JSONObject d = new JSONObject(true);
        d.put("status", firstNonEmpty(s.getString("status"), "0"));
        d.put("picurl", fileUrl(base, s.getString("file")));
        return reply("1").fluentPut("data", d);
    }

    /** The device of the user's last login (Accounts keeps it), or this one when there is none. */
    private JSONObject checkDevice(String userid, String imei) {
        JSONObject u = user(userid);
        String last = firstNonEmpty(u == null ? null : u.getString("lastdevice"), str(imei));
        return reply("1").fluentPut("data", new JSONObject().fluentPut("lastdevice", last));
    }

    private JSONObject uploadPlaces(String userid, String json) {
        JSONArray in = JSON.parseArray(json);
        if (in == null) {
            return fail("no data");
        }
        JSONArray ids = new JSONArray();
        for (JSONObject place : in.toJavaList(JSONObject.class)) {
            replaceById(places(str(userid)), "coordinateid", place);
            ids.add(new JSONObject().fluentPut("coordinateid", place.get("coordinateid")));
        }
        return reply("1").fluentPut("data", ids);
    }

    private JSONObject saveMoods(String userid, String json, String pics) {
        JSONArray cards = JSON.parseArray(json);
        if (cards == null) {
            return fail("no data");
        }
        // pics has one entry per card, in card order ({} for a card without pictures).
        Object picList = null;
        try {
            picList = JSON.parse(pics);
        } catch (RuntimeException e) {
            picList = pics;
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (picList instanceof JSONArray && i < ((JSONArray) picList).size()) {
                card.put("pics", ((JSONArray) picList).get(i));
            } else if (picList != null && !(picList instanceof JSONArray)) {
                card.put("pics", picList);
            }
            replaceById(moods(str(userid)), "moodid", card);
            ids.add(new JSONObject().fluentPut("moodid", card.get("moodid")));
        }
        return reply("1").fluentPut("data", ids);
    }

    private JSONObject uploadVisits(String userid, String csv) {
        JSONArray seen = visits(str(userid));
        for (String name : str(csv).split(",")) {
            if (!name.trim().isEmpty() && !seen.contains(name.trim())) {
                seen.add(name.trim());
            }
        }
        return reply("1");
    }

    private JSONObject uploadWeather(String token, String json) {
        JSONArray in = JSON.parseArray(json);
        if (in == null) {
            return fail("no data");
        }
        weather(str(token)).addAll(in);
        return reply("1");
    }

    /** The user's fog dots (coordinates of the uploaded places) newer than lasttime, oldest first. */
    private JSONObject fog(String userid, String lasttime) {
        BigDecimal after = num(firstNonEmpty(lasttime, "0"));
        if (after == null) {
            return fail("bad lasttime");
        }
        List<JSONObject> dots = new ArrayList<>();
        for (JSONObject place : places(str(userid)).toJavaList(JSONObject.class)) {
            BigDecimal t = num(place.getString("dateline"));
            BigDecimal lat = num(place.getString("latitude"));
            BigDecimal lng = num(place.getString("longitude"));
            if (t != null && lat != null && lng != null && t.compareTo(after) > 0) {
                JSONObject dot = new JSONObject(true);
                dot.put("latitude", lat.toPlainString());
                dot.put("longitude", lng.toPlainString());
                dot.put("timestamp", place.getString("dateline").trim());
                dots.add(dot);
            }
        }
        dots.sort((a, b) -> num(a.getString("timestamp")).compareTo(num(b.getString("timestamp"))));
        // A page ends after FOG_PAGE dots, but never between dots sharing a timestamp: the app
        // asks for the next page with "lasttime" = the last timestamp it got.
        int end = Math.min(FOG_PAGE, dots.size());
        while (end > 0 && end < dots.size() && num(dots.get(end).getString("timestamp"))
                .compareTo(num(dots.get(end - 1).getString("timestamp"))) == 0) {
            end++;
        }
        return reply("1").fluentPut("data", new JSONArray(new ArrayList<Object>(dots.subList(0, end))));
    }

    // ---------------------------------------------------------------- files

    private void sendFile(HttpExchange ex, String name) throws IOException {
        name = decode(name);
        File f = new File(new File(dir, "files"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !f.isFile()) {
            send(ex, 404, fail("no such file"));
            return;
        }
        send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
    }

    /** The content type of a file, by its name's ending. */
    private static String type(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive"
                : lower.endsWith(".json") ? "application/json; charset=utf-8"
                : lower.endsWith(".txt") ? "text/plain; charset=utf-8"
                : lower.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
    }

    static String fileUrl(String base, String file) {
        if (file == null || file.isEmpty()) {
            return "";
        }
        try {
            return base + "/files/" + URLEncoder.encode(file, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP helpers

    /**
     * Query-string parameters, then form-urlencoded or multipart body parameters (the body wins).
     * A multipart file part is kept in memory and its parameter's value is the URL serving it.
     */
    private Map<String, String> params(HttpExchange ex, String base) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        } else if (type.toLowerCase().startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(readAll(ex.getRequestBody()), boundary, base, p);
        }
        return p;
    }

    private void parseMultipart(byte[] body, String boundary, String base, Map<String, String> into) {
        // ISO-8859-1 maps bytes to chars one to one, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (int at = text.indexOf(delim); at >= 0; ) {
            int headStart = at + delim.length() + 2;
            int next = text.indexOf("\r\n" + delim, headStart);
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            String name = headerParam(head, "name");
            String file = headerParam(head, "filename");
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (name != null && file != null) {
                into.put(name, keep(base, file, value));
            } else if (name != null) {
                into.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A reply that the server sends as the HTML page {@code html} instead of JSON. */
    static JSONObject page(String html) {
        return new JSONObject().fluentPut(PAGE, html);
    }

    /** A reply sent as an HTML page headed by {@code title} (escaped) over {@code body} (HTML). */
    static JSONObject page(String title, String body) {
        return page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
    }

    /** {@code s} as HTML text ("" for null). */
    static String escape(String s) {
        return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The bytes of a Base64 text the app posted; empty when there are none or it is not Base64. */
    static byte[] base64(String s) {
        try {
            return Base64.getMimeDecoder().decode(str(s).trim());
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** Great-circle distance in metres between two objects holding "latitude" and "longitude". */
    static double metres(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.getDoubleValue("latitude"));
        double lat2 = Math.toRadians(b.getDoubleValue("latitude"));
        double dLng = Math.toRadians(b.getDoubleValue("longitude") - a.getDoubleValue("longitude"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A reply that the server sends as {@code data} with the content type {@code type}. */
    static JSONObject bytes(byte[] data, String type) {
        return new JSONObject().fluentPut(BYTES, data).fluentPut("type", type);
    }

    static JSONObject reply(String result) {
        return new JSONObject(true).fluentPut("result", result).fluentPut("error", "");
    }

    static JSONObject fail(String error) {
        return new JSONObject(true).fluentPut("result", "0").fluentPut("error", error);
    }

    static JSONArray list(JSONObject byKey, String key) {
        JSONArray a = byKey.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            byKey.put(key, a);
        }
        return a;
    }

    static JSONObject obj(JSONObject parent, String key) {
        JSONObject o = parent.getJSONObject(key);
        return o != null ? o : new JSONObject();
    }

    /** Puts {@code item} in place of the entry with the same {@code idKey}, or appends it. */
    static void replaceById(JSONArray list, String idKey, JSONObject item) {
        String id = item.getString(idKey);
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(list.getJSONObject(i).getString(idKey))) {
                list.set(i, item);
                return;
            }
        }
        list.add(item);
    }

    static BigDecimal num(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static String firstNonEmpty(String s, String fallback) {
        return s == null || s.isEmpty() ? fallback : s;
    }
}
