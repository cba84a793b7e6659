/*
 * Mutable holder for a picture record: a string flag and path plus two integer fields, img_change
 * and img_name, exposed through plain getters and setters with no checks.
 */
package com.caltadex.track.entity;

public class Pic {
	private String flag;
	private String path;
	private int img_change;
	private int img_name;

	public int getImg_change() {
		return img_change;
	}

	public void setImg_change(int img_change) {
		this.img_change = img_change;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getImg_name() {
		return img_name;
	}

	public void setImg_name(int img_name) {
		this.img_name = img_name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
