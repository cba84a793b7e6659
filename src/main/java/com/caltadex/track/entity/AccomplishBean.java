/*
 * Serializable medal record with public fields, ordered by percentage in descending order so a
 * sorted list puts the nearest-to-done medals first.
 */
package com.caltadex.track.entity;

import java.io.Serializable;

/**
 * 一枚成就勋章：名称、目标、奖状文字、分享语、图片和完成度（1 为已获得）。
 * Sorted by progress, the most advanced first.
 */
public class AccomplishBean implements Serializable, Comparable<AccomplishBean> {

    private static final long serialVersionUID = 1L;

    public String title;
    public String goal;
    public String desc;
    public String shareWords;
    public String picUrl;
    public double percentage;

    @Override
    public int compareTo(AccomplishBean another) {
        // The arguments are swapped to reverse the order: 1.0 sorts before 0.5.
        return Double.compare(another.percentage, percentage);
    }
}
