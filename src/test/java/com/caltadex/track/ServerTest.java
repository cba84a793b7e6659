package com.caltadex.track;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.caltadex.track.entity.User;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.server.StandInServer;

/**
 * Starts the stand-in server for each test and points the app's requests at it.
 */
public abstract class ServerTest {

    protected StandInServer server;

    /** A user of the server with the token "t" + userid. */
    protected JSONObject account(String userid, String nickname) {
        JSONObject u = new JSONObject().fluentPut("userid", userid).fluentPut("token", "t" + userid)
                .fluentPut("nickname", nickname).fluentPut("avatar", "").fluentPut("phone", "1380000" + userid)
                .fluentPut("city", "杭州");
        server.users().put(userid, u);
        return u;
    }

    /** The app signed in as the user of {@link #account}. */
    protected static void signIn(String userid, String name) {
        User.getInstance().setUid(RuntimeEnvironment.getApplication(), userid);
        User.getInstance().setToken(RuntimeEnvironment.getApplication(), "t" + userid);
        User.getInstance().setName(RuntimeEnvironment.getApplication(), name);
    }

    /** Posts a form to the server as another client would and returns its JSON answer. */
    protected JSONObject call(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            return JSON.parseObject(fetch(server.address() + path, form.toString()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The body the server serves at the URL (form: posted, or null for a GET). */
    protected static String fetch(String url, String form) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    @Before
    public void startServer() {
        server = new StandInServer(0).start();
        System.setProperty("track.server", server.address());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("track.server");
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; loopj
     * delivers its results there.
     */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
