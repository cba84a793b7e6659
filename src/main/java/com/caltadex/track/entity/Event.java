/*
 * Persists one stay point as a row through LitePal: extending DataSupport lets LitePal map each
 * field below to a column of the event table and gives the instance its save, update and delete
 * calls. The timestamp links a row to the place table, and tag records whether the user has
 * labelled it. The getters and setters only store and return values.
 */
package com.caltadex.track.entity;

import org.litepal.crud.DataSupport;

/**
 * 事件(表 event)。每个停留点对应一条, 用户标注后 tag 变为"已标注"。
 * timestamp 为秒, 同时作为与 place 表对应的键; localurl 为以"~"分隔的本地图片路径;
 * url 为 assets 中图标的文件名(不含 .png)。
 */
public class Event extends DataSupport {

    private long id;
    private String uid;
    private double latitude;
    private double longitude;
    /**
     * Seconds, not milliseconds: a value from System.currentTimeMillis() must be divided by 1000,
     * e.g. 1500000000000 ms becomes 1500000000, to line up with the key used for the place table.
     */
    private long timestamp;
    private String address;
    private int mod;
    /** "未标注" / "已标注" */
    private String tag;
    private String addchange;
    /**
     * Split on "~" to get the individual image paths; a path that itself contains "~" would be
     * split into two.
     */
    private String localurl;
    /** yyyy-MM-dd */
    private String date;
    /** 完整的日期时间文本 */
    private String data;
    private String content;
    private String title;
    /** 停留时长文本 */
    private String hour;
    private String url;
    /** 停留时长(秒) */
    private long staytime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAddchange() {
        return addchange;
    }

    public void setAddchange(String addchange) {
        this.addchange = addchange;
    }

    public String getLocalurl() {
        return localurl;
    }

    public void setLocalurl(String localurl) {
        this.localurl = localurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStaytime() {
        return staytime;
    }

    public void setStaytime(long staytime) {
        this.staytime = staytime;
    }
}
