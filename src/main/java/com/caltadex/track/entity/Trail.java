/*
 * Serializable record of one trail entry whose fields are all strings: uid, id, flag and time, a
 * xingcheng group with its own time, start and end positions, image, mood and mood image, a mood
 * group with image and address, and a tingliu group with address, mood text, image and time. Every
 * field has a plain getter and setter with no conversion or checks, so dates and positions keep
 * whatever string format the caller supplies.
 */
package com.caltadex.track.entity;

import java.io.Serializable;

public class Trail implements Serializable {
	/**
	 * Fixed at 1 so that objects serialized earlier still deserialize after compatible field
	 * additions; changing it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	/**
	 * The id is kept as a string here, so no numeric range or parsing applies to it.
	 */
	private String id;
	private String flag;
	private String time;
	private String xingcheng;
	private String xingcheng_time;
	private String startpos;
	private String endpos;
	private String xingcheng_img;
	private String xingcheng_mood;
	private String xingcheng_mood_img;
	private String mood;
	private String mood_img;
	private String mood_address;
	private String tingliu_address;
	private String tingliu_xingqing_mood;
	private String tingliu_xinqing_img;
	private String tingliu_time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getXingcheng() {
		return xingcheng;
	}

	public void setXingcheng(String xingcheng) {
		this.xingcheng = xingcheng;
	}

	public String getXingcheng_time() {
		return xingcheng_time;
	}

	public void setXingcheng_time(String xingcheng_time) {
		this.xingcheng_time = xingcheng_time;
	}

	public String getStartpos() {
		return startpos;
	}

	public void setStartpos(String startpos) {
		this.startpos = startpos;
	}

	public String getEndpos() {
		return endpos;
	}

	public void setEndpos(String endpos) {
		this.endpos = endpos;
	}

	public String getXingcheng_img() {
		return xingcheng_img;
	}

	public void setXingcheng_img(String xingcheng_img) {
		this.xingcheng_img = xingcheng_img;
	}

	public String getXingcheng_mood() {
		return xingcheng_mood;
	}

	public void setXingcheng_mood(String xingcheng_mood) {
		this.xingcheng_mood = xingcheng_mood;
	}

	public String getXingcheng_mood_img() {
		return xingcheng_mood_img;
	}

	public void setXingcheng_mood_img(String xingcheng_mood_img) {
		this.xingcheng_mood_img = xingcheng_mood_img;
	}

	public String getMood_address() {
		return mood_address;
	}

	public void setMood_address(String mood_address) {
		this.mood_address = mood_address;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getMood_img() {
		return mood_img;
	}

	public void setMood_img(String mood_img) {
		this.mood_img = mood_img;
	}

	public String getTingliu_address() {
		return tingliu_address;
	}

	public void setTingliu_address(String tingliu_address) {
		this.tingliu_address = tingliu_address;
	}

	/**
	 * Accessor names follow the field names verbatim, so the two tingliu mood fields keep their
	 * differing spellings, xingqing and xinqing, in any bean property name derived from them.
	 */
	public String getTingliu_xingqing_mood() {
		return tingliu_xingqing_mood;
	}

	public void setTingliu_xingqing_mood(String tingliu_xingqing_mood) {
		this.tingliu_xingqing_mood = tingliu_xingqing_mood;
	}

	public String getTingliu_xinqing_img() {
		return tingliu_xinqing_img;
	}

	public void setTingliu_xinqing_img(String tingliu_xinqing_img) {
		this.tingliu_xinqing_img = tingliu_xinqing_img;
	}

	public String getTingliu_time() {
		return tingliu_time;
	}

	public void setTingliu_time(String tingliu_time) {
		this.tingliu_time = tingliu_time;
	}

	/**
	 * Static accessor for the serialization version constant, returning 1 without needing an
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
