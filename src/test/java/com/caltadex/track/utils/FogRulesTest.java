/*
 * Checks TileUtiles on real bitmaps, using native graphics mode. toLnglat gives tile corners in
 * the usual Web Mercator x/y/z scheme, drawTile paints a 256-by-256 fog tile with the fog drawable
 * as brush and clears holes around dots, and toRawData encodes the tile. Whole fog is expected at
 * alpha near 140 (within 10) with red 255, and a hole at alpha 0.
 */
package com.caltadex.track.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.caltadex.track.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rules the fog map rests on: tile corners, fog tiles with holes, level and area from the dot count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FogRulesTest {

    private final Bitmap brush = BitmapFactory.decodeResource(
            RuntimeEnvironment.getApplication().getResources(), R.drawable.fog);

    /** The tile (x, y, z) as FogMapActy bounds it. */
    private static LatLngBounds tile(int x, int y, int z) {
        // Tile y grows southward, so the southwest corner is the top-left of row y+1 and the
        // northeast corner is the top-left of column x+1; tile(0, 0, 1) spans latitude 0 to 85.05
        // and longitude -180 to 0.
        return new LatLngBounds(TileUtiles.toLnglat(x, y + 1, z), TileUtiles.toLnglat(x + 1, y, z));
    }

    private static Set<LatLng> dots(LatLng... dots) {
        return new HashSet<LatLng>(Arrays.asList(dots));
    }

    @Test
    public void tileCornersFollowWebMercator() {
        // At zoom 1 there are two tiles a side, so corner (1, 1) is where the equator meets the
        // prime meridian.
        LatLng centre = TileUtiles.toLnglat(1, 1, 1);
        assertEquals(0, centre.latitude, 1e-9);
        assertEquals(0, centre.longitude, 1e-9);
        LatLng nw = TileUtiles.toLnglat(0, 0, 0);
        assertEquals(85.0511, nw.latitude, 1e-4);
        assertEquals(-180, nw.longitude, 1e-9);
    }

    @Test
    public void dotPunchesHoleInGrayFog() {
        LatLngBounds b = tile(26978, 12416, 15);
        LatLng mid = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                (b.southwest.longitude + b.northeast.longitude) / 2);
        Bitmap t = TileUtiles.drawTile(brush, 256, 256, dots(mid), 15, b, 255);
        assertEquals(0, Color.alpha(t.getPixel(128, 128)));
        int corner = t.getPixel(2, 2);
        assertEquals(140, Color.alpha(corner), 10);
        assertEquals(255, Color.red(corner));
        // the radius at zoom 15 is 0.001 degree, 25 pixels: 40 pixels away the fog is whole
        assertEquals(140, Color.alpha(t.getPixel(128 + 40, 128)), 10);
    }

    @Test
    public void dotJustOutsideTileClearsItsEdge() {
        LatLngBounds b = tile(26978, 12416, 15);
        LatLng west = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                b.southwest.longitude - 0.0002);
        Bitmap t = TileUtiles.drawTile(brush, 256, 256, dots(west), 15, b, 0);
        assertEquals(0, Color.alpha(t.getPixel(1, 128)));
        assertEquals(140, Color.alpha(t.getPixel(100, 128)), 10);
    }

    @Test
    public void zoomOutsideTableLeavesTileFogged() {
        LatLngBounds b = tile(0, 0, 2);
        LatLng mid = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                (b.southwest.longitude + b.northeast.longitude) / 2);
        // At zoom 2 the dot at the centre clears nothing.
        Bitmap t = TileUtiles.drawTile(brush, 256, 256, dots(mid), 2, b, 0);
        assertEquals(140, Color.alpha(t.getPixel(128, 128)), 10);
        // The encoded bytes must decode with alpha intact.
        byte[] png = TileUtiles.toRawData(t);
        assertEquals(140, Color.alpha(BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(128, 128)), 10);
    }
}
