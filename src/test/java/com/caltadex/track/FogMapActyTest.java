/*
 * Robolectric tests of the fog-map tab of the main screen on a 360x640 dp screen. Each test stores
 * dots or events in the local database, opens MainActivity, reaches the FogMapActy that owns the
 * map view and inspects the AMap state. pixel renders the single fog tile overlay at zoom 15 and
 * reads the pixel over a coordinate, so clearing and fog colour can be checked as alpha and red
 * values. Other tests cover event markers, map styles applied on resume, sharing the composed map
 * picture, and signing out when the account logs in on another phone.
 */
package com.caltadex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.caltadex.track.activity.AnnotatedActivity;
import com.caltadex.track.activity.SelectLocationActivity;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.Position;
import com.caltadex.track.utils.MD5;
import com.caltadex.track.utils.TileUtiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * NATIVE graphics is needed so decoded bitmaps hold real pixels for getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FogMapActyTest extends ServerTest {

    /**
     * Base coordinate of the dots in these tests.
     */
    private static final double LAT = 30.2590, LNG = 120.1480;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The signed-in account, uid 8, whose password the other-phone test logs in with.
     */
    private JSONObject user;

    /**
     * Kept so tests can pause and resume the main screen around changes made on other screens.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() {
        user = TestUsers.put(server, "8", "13800000008", "secret8", "探索者");
        TestUsers.signIn(app, user);
        // ShareSDK is reset so the share count checked later starts from this test.
        ShareSDK.reset();
    }

    /** The main screen as the app opens it; its map tab is the fog map. */
    private FogMapActy open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The map view's context is the embedded FogMapActy, and its parent must be the main
        // screen; this is how the test reaches the tab's activity.
        View tab = ((ViewGroup) main.get().findViewById(R.id.container)).getChildAt(0);
        FogMapActy fog = (FogMapActy) tab.findViewById(R.id.map).getContext();
        assertSame(main.get(), fog.getParent());
        return fog;
    }

    private static AMap map(FogMapActy fog) {
        return ((MapView) fog.findViewById(R.id.map)).getMap();
    }

    /** The fog tile that holds (lat, lng) at zoom 15, and the pixel of that point in it. */
    private static int pixel(FogMapActy fog, double lat, double lng, int tilesEast) {
        // Web Mercator tile indices at zoom 15, 32768 tiles a side: for LNG 120.148, x = 300.148 /
        // 360 × 32768 ≈ 27320.1, so column 27320.
        int n = 1 << 15;
        int x = (int) ((lng + 180) / 360 * n);
        double rad = Math.toRadians(lat);
        int y = (int) ((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n);
        List<com.amap.api.maps.model.TileOverlay> overlays = map(fog).getTileOverlays();
        // Exactly one tile overlay, the fog, must be on the map.
        assertEquals(1, overlays.size());
        TileProvider provider = overlays.get(0).getTileProvider();
        // tilesEast moves to a tile that many columns east, while the pixel inside is still placed
        // from the first tile's bounds, so a shift of 5 samples a tile away from the dots.
        Tile tile = provider.getTile(x + tilesEast, y, 15);
        Bitmap bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        double west = TileUtiles.toLnglat(x, y, 15).longitude, east = TileUtiles.toLnglat(x + 1, y, 15).longitude;
        double north = TileUtiles.toLnglat(x, y, 15).latitude, south = TileUtiles.toLnglat(x, y + 1, 15).latitude;
        // The point's place within the tile's bounds, scaled to 256 pixels: halfway across and a
        // quarter down gives pixel (128, 64), with north as the top row.
        return bitmap.getPixel((int) ((lng - west) / (east - west) * 256), (int) ((north - lat) / (north - south) * 256));
    }

    /**
     * Saves a Position straight into the local store, with the hash set to the coordinate text.
     */
    private static void dot(String uid, double lat, double lng) {
        Position p = new Position();
        p.setUid(uid);
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setHash(lat + "," + lng);
        p.save();
    }

    @Test
    public void fogClearsAroundStoredDotsAndShowsLevelAndArea() {
        // Ten dots 0.0003 degrees of latitude apart, about 33 m each, a north-south line of about
        // 300 m.
        for (int i = 0; i < 10; i++) {
            dot("8", LAT + i * 0.0003, LNG);
        }
        dot("9", LAT, LNG + 0.02);
        FogMapActy fog = open();

        // The fog is fully clear, alpha 0, over the first dot.
        assertEquals(0, Color.alpha(pixel(fog, LAT, LNG, 0)));
        // another user's dot leaves the fog whole
        assertEquals(140, Color.alpha(pixel(fog, LAT, LNG + 0.02, 0)), 10);
        // Five tiles east no dot clears the fog, which shows at about alpha 140, give or take 10.
        assertEquals(140, Color.alpha(pixel(fog, LAT, LNG, 5)), 10);
        assertEquals("等级:1", ((TextView) fog.findViewById(R.id.map_dengji)).getText().toString());
        assertEquals("0.0073km²", ((TextView) fog.findViewById(R.id.map_area_area_test)).getText().toString());
        assertEquals(0, ((ProgressBar) fog.findViewById(R.id.map_dengji_progress_test)).getProgress());
    }

    @Test
    public void annotatedEventsAreMarkersWhoseInfoWindowOpensThatEvent() {
        // Two annotated events, the second 3600 seconds, one hour, after the first.
        event("event/03", 30.25, 120.15, "西湖", 1700000000L);
        event("event/05", 31.23, 121.47, "外滩", 1700003600L);
        FogMapActy fog = open();
        // the map comes back to the front: markers are replaced, not added again
        main.pause().resume();

        List<Marker> markers = map(fog).getMapScreenMarkers();
        assertEquals(2, markers.size());
        Marker first = markers.get(0);
        assertEquals("西湖", first.getTitle());
        // The second marker is anchored at its centre on both axes.
        assertEquals(0.5f, markers.get(1).getAnchorU(), 0);
        assertEquals(0.5f, markers.get(1).getAnchorV(), 0);
        // Tapping the marker and then its info window starts AnnotatedActivity with that event's
        // latitude, timestamp and address.
        first.click();
        first.clickInfoWindow();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AnnotatedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(30.25, next.getDoubleExtra("latitude", 0), 0);
        assertEquals(1700000000L, next.getLongExtra("timestamp", 0));
        assertEquals("西湖路", next.getStringExtra("address"));

        // The address bar opens SelectLocationActivity.
        fog.findViewById(R.id.map_address).performClick();
        assertEquals(SelectLocationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // while recording, the edit button opens the map's help page
        com.caltadex.track.global.Config.setStatus(app, true);
        fog.findViewById(R.id.map_edit).performClick();
        assertEquals("map", shadowOf(app).getNextStartedActivity().getStringExtra("flag"));
    }

    /**
     * Stores an Event for uid 8 tagged 已标注, with the address set to the title plus 路, which the
     * info-window check expects.
     */
    private static void event(String icon, double lat, double lng, String title, long timestamp) {
        Event e = new Event();
        e.setUid("8");
        e.setTag("已标注");
        e.setUrl(icon);
        e.setLatitude(lat);
        e.setLongitude(lng);
        e.setTitle(title);
        e.setAddress(title + "路");
        e.setHour("10:00");
        e.setTimestamp(timestamp);
        e.save();
    }

    @Test
    public void mapStyleChoicesApplyWhenTheMapResumes() {
        dot("8", LAT, LNG);
        FogMapActy fog = open();
        // A fresh map is normal and its fog black: red 0 on a fogged tile.
        assertEquals(AMap.MAP_TYPE_NORMAL, map(fog).getMapType());
        assertEquals(0, Color.red(pixel(fog, LAT, LNG, 5)));

        Setting_mapStyAct style = Robolectric.buildActivity(Setting_mapStyAct.class).setup().get();
        // a fresh install draws black fog, and says so
        assertEquals(View.VISIBLE, style.findViewById(R.id.setting_mapstyle_black_xuandui).getVisibility());
        assertEquals(View.GONE, style.findViewById(R.id.setting_mapstyle_white_xuandui).getVisibility());
        // The main screen is paused while the style screen is clicked and resumed after, because
        // the choices are checked as taking effect on resume.
        main.pause();
        style.findViewById(R.id.setting_mapstyle_satellite).performClick();
        style.findViewById(R.id.setting_mapstyle_white).performClick();
        main.resume();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(fog).getMapType());
        // White fog reads red 255.
        assertEquals(255, Color.red(pixel(fog, LAT, LNG, 5)));

        main.pause();
        style.findViewById(R.id.setting_mapstyle_normal).performClick();
        style.findViewById(R.id.setting_mapstyle_black).performClick();
        main.resume();
        assertEquals(AMap.MAP_TYPE_NORMAL, map(fog).getMapType());
        assertEquals(0, Color.red(pixel(fog, LAT, LNG, 5)));
    }

    @Test
    public void mapPictureIsComposedAndShared() throws Exception {
        // Puts a Weibo account into ShareSDK before sharing.
        ShareSDK.putAccount(SinaWeibo.NAME, "wb8", "探索者", "", "wb-token");
        FogMapActy fog = open();
        View mapView = fog.findViewById(R.id.map);

        fog.findViewById(R.id.map_share).performClick();
        // The share button opens a popup window; its sina_share item starts the share.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sina_share).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                // The wait needs both exactly one recorded share and the success toast.
                return ShareSDK.getShares().size() == 1 && "分享成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        ShareSDK.Share share = ShareSDK.getShares().get(0);
        assertEquals(SinaWeibo.NAME, share.platform);
        assertEquals("迷雾地图", share.params.getTitle());
        byte[] file = Files.readAllBytes(new File(share.params.getImagePath()).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The picture keeps the map's width but is taller than the map view, so it holds more than
        // the map alone.
        assertEquals(mapView.getWidth(), picture.getWidth());
        assertTrue(picture.getHeight() > mapView.getHeight());
    }

    @Test
    public void sharingWhileTheNetworkDropsClosesTheProgressDialog() {
        FogMapActy fog = open();
        fog.findViewById(R.id.map_share).performClick();
        // Pointing track.server at port 1 on the local host after the popup opens makes the
        // share's request fail to connect.
        System.setProperty("track.server", "http://127.0.0.1:1");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sina_share).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "获取数据失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure the progress dialog must no longer show.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountUsedOnAnotherDeviceIsSignedOut() {
        // the account signs in on another phone
        assertEquals("1", call("/user/login", "phone", "13800000008", "password", MD5.getMD5("secret8"),
                "imei", "another-phone").getString("result"));
        // After the login from another phone this device's session is stale, and opening the map
        // must lead to LoginActivity.
        open();
        waitUntil(new Condition() {
            public boolean holds() {
                // peek leaves the started intent in place, so polling does not use it up before
                // the match.
                Intent next = shadowOf(app).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
            }
        });
    }
}
