package com.caltadex.track.utils;

import android.location.Location;

/**
 * 位置相关的计算
 */
public class LocationUtils {

    /**
     * 两点间的球面距离(haversine), 米
     */
    public static double haversineDistance(Location first, Location second) {
        return DistanceCalculator.get_distance(first.getLongitude(), first.getLatitude(),
                second.getLongitude(), second.getLatitude());
    }
}
