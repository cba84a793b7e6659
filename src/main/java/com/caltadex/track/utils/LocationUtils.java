package com.caltadex.track.utils;

import android.location.Location;

import java.util.Locale;

/**
 * 迷雾地图的等级、面积与进度, 以及两点距离。
 * 一个迷雾点是一个 8 位 geohash 格子, 约 38.2 米 x 19.1 米。
 * 等级按点数划分: 第 n 级起点为 BASE_DOTS * (2^n - 1), 即 0, 100, 300, 700, 1500 ... 个点,
 * 每升一级所需点数翻倍。
 */
public class LocationUtils {

    /** 一个迷雾点的面积, 平方公里 */
    private static final double DOT_AREA_KM2 = 0.0382 * 0.0191;
    /** 升到 1 级需要的点数 */
    private static final long BASE_DOTS = 100;
    /** 等级上限 */
    private static final int MAX_LEVEL = 40;

    /**
     * 第 level 级的起始点数
     */
    private static long levelStart(int level) {
        return BASE_DOTS * ((1L << level) - 1);
    }

    private static int levelOf(long fogDots) {
        int level = 0;
        while (level < MAX_LEVEL && fogDots >= levelStart(level + 1)) {
            level++;
        }
        return level;
    }

    /**
     * 等级(从 0 开始)的文本
     */
    public static String getLevel(long fogDots) {
        return String.valueOf(levelOf(fogDots));
    }

    /**
     * 已探索面积, 平方公里, 保留 4 位小数的数字文本(如 "0.7296")
     */
    public static String getArea(long fogDots) {
        if (fogDots < 0) {
            fogDots = 0;
        }
        return String.format(Locale.US, "%.4f", fogDots * DOT_AREA_KM2);
    }

    /**
     * 当前等级内的进度, 0-100
     */
    public static int getProgress(long fogDots) {
        int level = levelOf(fogDots);
        if (level >= MAX_LEVEL) {
            return 100;
        }
        long start = levelStart(level);
        long next = levelStart(level + 1);
        long progress = (Math.max(fogDots, 0) - start) * 100 / (next - start);
        return (int) Math.min(100, Math.max(0, progress));
    }

    /**
     * 两点间的球面距离(haversine), 米
     */
    public static double haversineDistance(Location first, Location second) {
        return DistanceCalculator.get_distance(first.getLongitude(), first.getLatitude(),
                second.getLongitude(), second.getLatitude());
    }
}
