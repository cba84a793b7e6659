/*
 * LitePal model for the card table. Extending DataSupport gives it save, update and query methods,
 * and LitePal maps each field to a column by name. The class itself only holds values, so upload
 * state and image lists are managed by the code that fills it.
 */
package com.caltadex.track.entity;

import org.litepal.crud.DataSupport;

/**
 * 心情卡片(表 card)。img 为逗号分隔的本地图片路径, cover 为封面路径。
 * date/time/week 为行程时间, cDate/cTime/cWeek 为卡片创建时间。flag: 0 未上传, 1 已上传。
 */
public class Card extends DataSupport {

    private long id;
    /**
     * Owner's user id as text.
     */
    private String uid;
    private int section;
    /**
     * Same comma-separated form that ImagePagerAdapter takes for its img argument; empty means no
     * own pictures.
     */
    private String img;
    /**
     * Kept separately from img, so the cover need not be the first listed picture.
     */
    private String cover;
    private String weather;
    private String mood;
    private String label;
    private String content;
    private String startPos;
    private String endPos;
    private String date;
    private String time;
    /**
     * The accessors are getcDate and setcDate, following bean naming for a field whose second
     * letter is upper case.
     */
    private String cDate;
    private String cTime;
    private String week;
    private String cWeek;
    /**
     * int defaults to 0, so a newly built card counts as not uploaded until the flag is set to 1.
     */
    private int flag;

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

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getEndPos() {
        return endPos;
    }

    public void setEndPos(String endPos) {
        this.endPos = endPos;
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

    public String getcDate() {
        return cDate;
    }

    public void setcDate(String cDate) {
        this.cDate = cDate;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getcWeek() {
        return cWeek;
    }

    public void setcWeek(String cWeek) {
        this.cWeek = cWeek;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
