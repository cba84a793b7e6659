/*
 * Serializable group of consecutive Place points, with its mode, distance, start and end times,
 * duration and end addresses, passed between screens. Nothing here computes these values, so the
 * builder must set invertal and distance to match startTime, endTime and places.
 */
package com.caltadex.track.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一段行程: 一组 mod 相同的连续 Place。
 * 已结束的分组 mod 取第一个点的 mod(0 停留, 1 移动); 当天最后一组为 Standing/Moving;
 * 无记录的一天为 Absence。偶数 mod 进入停留页, 奇数进入轨迹页。时间均为秒。
 */
public class Trip implements Serializable {

    /**
     * Changing this value breaks deserializing trips that were written with the old value.
     */
    private static final long serialVersionUID = 1L;

    /** 停留(已结束) */
    public static final int Status_Still = 0;
    /** 移动(已结束) */
    public static final int Status_Move = 1;
    /** 停留中 */
    public static final int Status_Standing = 2;
    /** 移动中 */
    public static final int Status_Moving = 3;
    /** 当天无记录 */
    public static final int Status_Absence = 4;

    /**
     * Status_Absence is 4, so it is even too. Code that routes by parity sends an empty day down
     * the stay path unless it checks for 4 first.
     */
    private int mod;
    /** 米 */
    private long distance;
    /**
     * Seconds held as a double, so fractional seconds survive here; OneDayModel.setTimestamp
     * truncates such a value to whole seconds.
     */
    private double startTime;
    private double endTime;
    /** 时长(秒) */
    private double invertal;
    /**
     * Stored by reference. For the trip to serialize, the list implementation and its Place
     * elements must be Serializable, and Place is.
     */
    private List<Place> places;
    private String startAddress;
    private String endAddress;
    private String uid;

    public Trip() {
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public double getInvertal() {
        return invertal;
    }

    public void setInvertal(double invertal) {
        this.invertal = invertal;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
