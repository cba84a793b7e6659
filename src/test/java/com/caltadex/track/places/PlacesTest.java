/*
 * Base for the place tests. Before each test it signs user u1 in twice: on the app's User
 * singleton and in the server's user map, both with token t1. Its helpers then build fixtures on
 * both sides. tagged writes one event row locally and posts the same event to /event/save through
 * call, so the local and server views start out matching. othersEvent adds a local row under
 * another uid, and serverEvents reads back the server's list. call adds t1 to every request, so
 * its requests carry the token that signedIn stored for u1.
 */
package com.caltadex.track.places;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltadex.track.ServerTest;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.User;
import com.caltadex.track.utils.HttpRestClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Signed in as u1 on the app and the server; events put locally and on the server. */
public abstract class PlacesTest extends ServerTest {

    /**
     * The Robolectric application; the User singleton stores the uid and token through it.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        User.getInstance().setUid(app, "u1");
        User.getInstance().setToken(app, "t1");
        // The server record repeats the app's uid and token, so requests made through call, which
        // always send t1, carry the token stored here for u1.
        server.users().put("u1", new JSONObject().fluentPut("userid", "u1").fluentPut("token", "t1"));
    }

    /** A PNG file of the given size. */
    protected static File png(String name, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        // A fresh temporary directory per call keeps two pictures with the same name from
        // overwriting each other.
        File f = new File(Files.createTempDirectory("pics").toFile(), name);
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** An event tagged at a place, stored locally and saved on the server with its pictures. */
    protected Event tagged(String place, String title, long timestamp, File... pics) throws IOException {
        Event e = new Event();
        e.setUid("u1");
        e.setMod(0);
        e.setTag("已标注");
        e.setAddress(place);
        e.setAddchange(place);
        e.setTitle(title);
        e.setTimestamp(timestamp);
        e.setLatitude(39.9163);
        e.setLongitude(116.3972);
        e.setDate("2026-05-01");
        e.setData("2026-05-01 10:00:00");
        e.setUrl("event/03");
        e.setStaytime(600);
        // Local paths are joined with "~" and picture bodies with ",". For two files the fields
        // read "pathA~pathB" and "dataA,dataB", and the length checks leave out a separator before
        // the first item. Base64 output never contains a comma, so the joined bodies split back
        // without ambiguity.
        StringBuilder local = new StringBuilder(), b64 = new StringBuilder();
        for (File f : pics) {
            local.append(local.length() > 0 ? "~" : "").append(f.getAbsolutePath());
            b64.append(b64.length() > 0 ? "," : "").append(Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
        }
        e.setLocalurl(local.toString());
        // The server copy sent below carries the same coordinates, place, title, stay time and
        // timestamp (as dateline) as this local row, so tests can compare the two sides.
        e.save();
        JSONObject data = new JSONObject().fluentPut("latitude", 39.9163).fluentPut("longitude", 116.3972)
                .fluentPut("site", place).fluentPut("title", title).fluentPut("summary", "").fluentPut("icon", 2)
                .fluentPut("staytime", 600).fluentPut("pics", b64.toString()).fluentPut("dateline", timestamp);
        call("/event/save", new RequestParams("data", data.toJSONString()));
        return e;
    }

    /** An event of another account on this phone, tagged at a place. */
    protected static void othersEvent(String place) {
        Event e = new Event();
        e.setUid("u2");
        e.setTag("已标注");
        e.setAddress(place);
        // Only the uid u2 sets this row apart from the signed-in user's rows; it is saved locally
        // and never sent to the server.
        e.setTimestamp(5000);
        e.save();
    }

    /** The user's events as the server lists them. */
    protected JSONArray serverEvents() {
        return call("/event/lists", new RequestParams("lasttime", "0")).getJSONArray("data");
    }

    /**
     * Posts params plus token t1 to the path and parses the reply body as JSON. A failure's body
     * is kept too, so error replies are parsed the same way as successes.
     */
    protected JSONObject call(String path, RequestParams params) {
        // A one-element array lets the anonymous handler store the body in a local that the method
        // can read after the call.
        final String[] body = new String[1];
        params.put("token", "t1");
        HttpRestClient.postBySync("http://api.example" + path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String s) {
                body[0] = s;
            }

            @Override
            public void onFailure(int status, Header[] headers, String s, Throwable t) {
                body[0] = s;
            }
        });
        // Reads body[0] right after postBySync, so it relies on the handler having run before that
        // call returns; otherwise body[0] is still null.
        return JSON.parseObject(body[0]);
    }
}
