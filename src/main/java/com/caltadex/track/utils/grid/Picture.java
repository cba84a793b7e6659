/*
 * Mutable holder for a region card's image text and display name; both are null until set.
 */
package com.caltadex.track.utils.grid;

/**
 * 地区页的一张卡片：图片（drawable id 的文字）和名称。
 */
public class Picture {

    private String img;
    private String name;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
