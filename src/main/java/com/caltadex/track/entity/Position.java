/*
 * Persistent fog-of-war cell record stored through its DataSupport base: a coordinate plus its
 * cell key and a text timestamp. Fields are only stored and returned. No hashing or uniqueness
 * check happens here, so the one-row-per-cell rule must be kept by the code that saves.
 */
package com.caltadex.track.entity;

import org.litepal.crud.DataSupport;

/**
 * 迷雾点(表 position)。hash 为 8 位 geohash, 同一 uid 下一个格子只存一条。
 * flag 为 1 表示来自服务器; timestamp 以文本保存(秒)。
 */
public class Position extends DataSupport {

    private long id;
    private String uid;
    private double latitude;
    private double longitude;
    private int flag;
    private String hash;
    /**
     * Stored as text, so parse to a number before ordering or comparing times; in string order
     * "999" sorts after "1000".
     */
    private String timestamp;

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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
