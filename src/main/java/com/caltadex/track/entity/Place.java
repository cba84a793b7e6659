/*
 * Persistent track point, created from a location fix or duplicated from another point and stored
 * through its DataSupport base. placeWithAMapLocation fills only position, accuracy, speed,
 * timestamp, date and address, and leaves uid, the time text, distance, tag and section for the
 * caller. copy carries every field across.
 */
package com.caltadex.track.entity;

import com.amap.api.location.AMapLocation;
import com.caltadex.track.utils.DateUtils;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 轨迹点(表 place)。timestamp 为秒级时间戳。
 * mod: 0 停留, -1 移动中/未判定, 1 已结束的移动。flag: 0 未上传, 1 已上传/已下载。
 * 会随 Trip 一起序列化传给其他界面, 所以实现 Serializable。
 */
public class Place extends DataSupport implements Serializable {

    /**
     * Changing this value makes points serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String uid;
    private double latitude;
    private double longitude;
    private int flag;
    /** 秒 */
    private long timestamp;
    /** yyyy-MM-dd */
    private String date;
    private String time;
    private String address;
    private double distance;
    /**
     * A float, like accuracy, so placeWithAMapLocation assigns the fix's getSpeed and getAccuracy
     * results without conversion.
     */
    private float speed;
    private int mod;
    private float accuracy;
    private String tag;
    private int section;

    public Place() {
    }

    /**
     * 由定位结果生成一个点: 时间取 getTime()/1000 秒, mod 与 flag 保持 0, uid 由调用方处理
     */
    public static Place placeWithAMapLocation(AMapLocation location) {
        // Starts from the default constructor, so id, flag and mod are 0 and every unset String is
        // null before the fix's values are applied.
        Place place = new Place();
        place.setLatitude(location.getLatitude());
        place.setLongitude(location.getLongitude());
        place.setAccuracy(location.getAccuracy());
        place.setSpeed(location.getSpeed());
        // Integer division truncates the millisecond time to whole seconds, so 1500000000999
        // becomes 1500000000; the value never rounds up to the next second.
        long timestamp = location.getTime() / 1000;
        place.setTimestamp(timestamp);
        // The date string is derived from the same truncated seconds, so date and timestamp
        // describe the same instant.
        place.setDate(DateUtils.getDate_yyyy_MM_dd(timestamp));
        place.setAddress(location.getAddress());
        return place;
    }

    /**
     * 复制全部字段(包括 id)
     */
    public static Place copy(Place src) {
        Place place = new Place();
        // The String fields share the source's references, and every other field is a primitive,
        // so the copy has no mutable state in common with src.
        place.setId(src.getId());
        place.setUid(src.getUid());
        place.setLatitude(src.getLatitude());
        place.setLongitude(src.getLongitude());
        place.setFlag(src.getFlag());
        place.setTimestamp(src.getTimestamp());
        place.setDate(src.getDate());
        place.setTime(src.getTime());
        place.setAddress(src.getAddress());
        place.setDistance(src.getDistance());
        place.setSpeed(src.getSpeed());
        place.setMod(src.getMod());
        place.setAccuracy(src.getAccuracy());
        place.setTag(src.getTag());
        place.setSection(src.getSection());
        return place;
    }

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
