/*
 * Turns a count of explored fog dots into a level, an area in square kilometres and a percent
 * progress toward the next level, and measures the distance between two Locations through
 * DistanceCalculator.
 */
package com.caltadex.track.utils;

import android.location.Location;

/**
 * 位置相关的计算
 */
public class LocationUtils {

    /** 一个迷雾点是一个8位geohash格子, 约38.2米 x 19.1米, 单位平方公里 */
    private static final double DOT_AREA = 0.0382 * 0.0191;

    /** 达到第n级需要 DOTS_PER_LEVEL * n * n 个迷雾点 */
    private static final long DOTS_PER_LEVEL = 10;

    /**
     * 等级: 迷雾点数达到 10·n² 时为第n级, 没有点为0级
     */
    public static String getLevel(long fogDots) {
        return String.valueOf(level(fogDots));
    }

    /**
     * 探索面积, 平方公里
     */
    public static String getArea(long fogDots) {
        return String.valueOf(fogDots * DOT_AREA);
    }

    /**
     * 当前等级到下一级的进度, 0-100
     */
    public static int getProgress(long fogDots) {
        long level = level(fogDots);
        long from = DOTS_PER_LEVEL * level * level;
        long to = DOTS_PER_LEVEL * (level + 1) * (level + 1);
        // Example: 50 dots gives level 2 (sqrt 5 ≈ 2.24), from = 40 and to = 90, so (50 − 40)·100
        // / 50 = 20 percent.
        return (int) ((fogDots - from) * 100 / (to - from));
    }

    private static long level(long fogDots) {
        // The long cast floors the root, so 39 dots (sqrt 3.9 ≈ 1.97) is still level 1.
        return (long) Math.sqrt(fogDots / (double) DOTS_PER_LEVEL);
    }

    /**
     * 两点间的球面距离(haversine), 米
     */
    public static double haversineDistance(Location first, Location second) {
        return DistanceCalculator.get_distance(first.getLongitude(), first.getLatitude(),
                second.getLongitude(), second.getLatitude());
    }
}
