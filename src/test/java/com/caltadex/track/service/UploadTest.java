/*
 * Checks that starting NetworkService with ACTION_UPLOAD sends the signed-in account's pending
 * places, cards, visits and weather to the server kept by ServerTest and clears their pending
 * state. It also checks that downloadFog brings uploaded places back as Position rows. Each test
 * stores rows, starts the upload, and waits on the local tables before reading what the server
 * got. Rows stored under uid "-1" show that only the signed-in account's data goes out.
 */
package com.caltadex.track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.caltadex.track.ServerTest;
import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.Card;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Weather;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // The server's places, moods and visits are read back by this uid, its weather by the
        // token below ("t1").
        User.getInstance().setUid(app, "u1");
        User.getInstance().setToken(app, "t1");
    }

    /**
     * Stores one place for "u1" with an empty address; the pending-place query and the server both
     * count these.
     */
    private static void place(double lat, double lng, long timestamp) {
        Place p = new Place();
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setTimestamp(timestamp);
        p.setAddress("");
        DBUtils.appendPlaceLocationDataToDB(p, "u1");
    }

    /**
     * Runs onCreate, then onStartCommand with the upload intent (flags 0, start id 1) on the test
     * thread; each test still waits afterwards before checking results.
     */
    private void upload() {
        Robolectric.buildService(NetworkService.class, new Intent(NetworkService.ACTION_UPLOAD))
                .create().startCommand(0, 1);
    }

    @Test
    public void sendsPendingRowsAndMarksThemUploaded() {
        place(39.9042, 116.4074, 1000);
        place(39.9142, 116.4074, 1100);
        Card card = new Card();
        card.setUid("u1");
        card.setLabel("出游");
        card.setContent("看升旗");
        // The card goes in as a plain LitePal save; the wait below treats a card with flag "0" as
        // not yet uploaded.
        card.save();
        new VisitedHelper(app).addVisitsToDB("u1", Arrays.asList("北京", "中国"));
        new VisitedHelper(app).addVisitToDB("-1", "上海");
        // Two weather rows for "u1" in this order (status 2 at 1000, status 1 at 90000), read back
        // below by index.
        weather("u1", 2, 1000);
        weather("u1", 1, 90000);
        weather("-1", 1, 90000);
        upload();
        // The server checks run only once all four pending queries for "u1" are empty.
        waitUntil(new Condition() {
            public boolean holds() {
                return DBUtils.queryUnuploadPlace("u1", 0).isEmpty()
                        && DataSupport.where("flag=?", "0").find(Card.class).isEmpty()
                        && new VisitedHelper(app).getNotUpload("u1").isEmpty()
                        && DBUtils.queryNotUploadWeather("u1").isEmpty();
            }
        });
        assertEquals(2, server.places("u1").size());
        assertEquals("看升旗", server.moods("u1").getJSONObject(0).getString("description"));
        assertEquals(Arrays.asList("北京", "中国"), server.visits("u1"));
        assertEquals(2, server.weather("t1").size());
        // The server is expected to get the status as "weather" and the timestamp unchanged as
        // "dateline", in the order the rows were stored.
        assertEquals(2, server.weather("t1").getJSONObject(0).getIntValue("weather"));
        assertEquals(90000, server.weather("t1").getJSONObject(1).getIntValue("dateline"));
        // Another account's rows wait for its own upload.
        assertEquals(Arrays.asList("上海"), new VisitedHelper(app).getNotUpload("-1"));
        assertEquals(1, DBUtils.queryNotUploadWeather("-1").size());
    }

    private static void weather(String uid, int status, long timestamp) {
        Weather weather = new Weather();
        weather.setCity("北京");
        weather.setTemperature("23");
        weather.setStatus(status);
        weather.setTimestamp(timestamp);
        DBUtils.appendWeatherToDb(uid, weather);
    }

    /**
     * With only places pending, the upload must still clear them and send no weather at all.
     */
    @Test
    public void uploadWithNothingButPlacesPending() {
        place(39.9042, 116.4074, 1000);
        upload();
        waitUntil(new Condition() {
            public boolean holds() {
                return DBUtils.queryUnuploadPlace("u1", 0).isEmpty();
            }
        });
        assertTrue(server.weather("t1").isEmpty());
    }

    @Test
    public void uploadedDotsComeBackOnAnotherInstall() {
        place(39.9042, 116.4074, 1000);
        place(39.9142, 116.4074, 1100);
        upload();
        waitUntil(new Condition() {
            public boolean holds() {
                return server.places("u1").size() == 2;
            }
        });
        // Removes local places of every uid, so only the server holds the two dots.
        DataSupport.deleteAll(Place.class);
        // The observer writes into this box from the anonymous class; null means downloadFog has
        // not reported yet, and the Boolean it receives tells whether the download succeeded.
        final Boolean[] finished = new Boolean[1];
        DownloadUtils download = new DownloadUtils();
        download.addObserver(new java.util.Observer() {
            public void update(java.util.Observable o, Object arg) {
                finished[0] = (Boolean) arg;
            }
        });
        download.downloadFog(app, "u1", "0");
        waitUntil(new Condition() {
            public boolean holds() {
                return finished[0] != null;
            }
        });
        assertTrue(finished[0]);
        // The query has no ordering clause, so this relies on the rows being stored in timestamp
        // order, 1000 then 1100.
        List<Position> dots = DataSupport.where("uid=?", "u1").find(Position.class);
        assertEquals(2, dots.size());
        assertEquals(39.9142, dots.get(1).getLatitude(), 1e-6);
    }
}
