package com.caltadex.track.utils;

/**
 * 两点间球面距离(haversine)
 */
public class DistanceCalculator {

    /** 地球平均半径, 米 */
    private static final double EARTH_RADIUS = 6371000;

    /**
     * 两点间距离, 单位米。注意参数顺序: 先经度后纬度。
     *
     * @param lng1 第一个点经度
     * @param lat1 第一个点纬度
     * @param lng2 第二个点经度
     * @param lat2 第二个点纬度
     */
    public static double get_distance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS * c;
    }

    /**
     * 米 -> 显示文本, 同 DataFormatter.distanceFormatter
     */
    public static String formatDistance(long meters) {
        return DataFormatter.distanceFormatter(meters);
    }
}
