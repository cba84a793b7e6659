// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    static final float MIN_ZOOM = 3;

    static final float MAX_ZOOM = 19;

    /** Pixels along a 256-pixel tile. */
    private static final double TILE = 256;

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, 0);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, Float.NaN, -1);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, 0);
    }

    /** Centres the box and takes the largest zoom that shows it in width x height less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double lngShare = (ne.longitude - sw.longitude) / 360;
        double latShare = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
        double zoom = MAX_ZOOM;
        if (lngShare > 0) {
            zoom = Math.min(zoom, log2((width - 2 * padding) / (TILE * lngShare)));
        }
        if (latShare > 0) {
            zoom = Math.min(zoom, log2((height - 2 * padding) / (TILE * latShare)));
        }
        return new CameraUpdate(centre, (float) zoom, 0);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
