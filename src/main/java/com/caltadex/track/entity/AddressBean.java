/*
 * Mutable holder for one stop in the stay list, with no logic. Getters return exactly what was
 * set. Nothing derives title, time or hour from timestamp and staytime, so whoever fills an item
 * must keep them consistent.
 */
package com.caltadex.track.entity;

/**
 * 停留点列表的一项(由 place/event 表查出)。timestamp 为秒, staytime 为停留秒数,
 * hour 为停留时长文本, title 为 yyyy-MM-dd, time 为完整的日期时间。
 */
public class AddressBean {

    /**
     * 0 until set; nothing here assigns it.
     */
    private long id;
    private String tag;
    private long timestamp;
    /**
     * A double, so fractional seconds are kept as set.
     */
    private double staytime;
    private String hour;
    private String address;
    /**
     * Latitude and longitude default to 0.0 when never set.
     */
    private double latitude;
    private double longitude;
    private String title;
    /**
     * Free text, kept apart from title so a list can group by day and still show the full moment.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getStaytime() {
        return staytime;
    }

    public void setStaytime(double staytime) {
        this.staytime = staytime;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
