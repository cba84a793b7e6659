/*
 * Builds a static-map image URL that draws a trip as one line through its places, in list order.
 */
package com.caltadex.track.utils;

import com.caltadex.track.entity.Place;

import java.util.List;
import java.util.Locale;

/**
 * 图片地址
 */
public class URLUtils {

    /**
     * 一段行程的路线图: 高德静态地图, 路线为各点依次连线
     */
    public static String getLine(List<Place> places) {
        StringBuilder path = new StringBuilder();
        for (Place place : places) {
            // Locale.US keeps '.' as the decimal separator. Each point is written as lng,lat with
            // six decimals, and points are joined by ';' with no leading separator.
            path.append(path.length() == 0 ? "" : ";").append(String.format(Locale.US, "%.6f,%.6f",
                    place.getLongitude(), place.getLatitude()));
        }
        return "http://restapi.amap.com/v3/staticmap?size=400*300&paths=10,0x3FABEE,1,,:" + path
                + "&key=YOUR_AMAP_KEY";
    }
}
