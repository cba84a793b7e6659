/*
 * Plain holder for one day's summary, filled through setters by the code that builds the day and
 * read back through getters. Nothing here derives one field from another, so whoever fills it must
 * keep total_time, total_distance and speed consistent with tripList.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 一天的行程汇总: 行程列表、当天零点时间戳(秒)、总时长(秒)、总距离(米)、平均速度(米/秒)。
 */
public class OneDayModel {

    /**
     * Null until setTripList is called; the list reference is stored as given, not copied.
     */
    private List<Trip> tripList;
    private long timestamp;
    private long total_time;
    private long total_distance;
    private double speed;
    /** yyyy-MM-dd */
    private String formattedTime;

    public OneDayModel() {
    }

    public List<Trip> getTripList() {
        return tripList;
    }

    public void setTripList(List<Trip> tripList) {
        this.tripList = tripList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 调用方传入的可能是带小数的秒数, 这里舍去小数部分
     */
    public void setTimestamp(double timestamp) {
        // The cast drops the fraction toward zero, so 1500000000.9 becomes 1500000000 and -0.5
        // becomes 0.
        this.timestamp = (long) timestamp;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public long getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(long total_distance) {
        this.total_distance = total_distance;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }
}
