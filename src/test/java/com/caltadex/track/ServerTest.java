package com.caltadex.track;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;

import stubs.server.StandInServer;

/**
 * Starts the stand-in server for each test and points the app's requests at it.
 */
public abstract class ServerTest {

    protected StandInServer server;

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
