/*
 * Persistent daily weather record stored through its DataSupport base, with city, date,
 * description, temperature, status code, upload flag, owner uid and time.
 */
package com.caltadex.track.entity;

import org.litepal.crud.DataSupport;

/**
 * 天气(表 weather), 每天一条。temperature 为整数文本(摄氏度), timestamp 为秒。
 * status: 1 晴, 2 雨, 3 雷, 4 雪, 5 风, 6 雾, 7 阵雪, 8 多云。flag: 0 未上传, 1 已上传。
 */
public class Weather extends DataSupport {

    private long id;
    private String city;
    /** yyyy-MM-dd */
    private String date;
    private String weather;
    /**
     * Integer text, so Integer.parseInt("23") gives 23 and "-5" gives -5; a decimal such as "23.5"
     * would throw NumberFormatException.
     */
    private String temperature;
    /**
     * Starts at 0 on a new object, which is the not-uploaded state.
     */
    private int flag;
    private String uid;
    /**
     * A plain int that nothing here keeps within 1 to 8, so code mapping it needs a default case.
     */
    private int status;
    /**
     * A long number of seconds, unlike Position, which keeps its time as text.
     */
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
