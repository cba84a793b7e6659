/*
 * Holds a title, two lists of place strings split into gone and not gone, and two image strings,
 * img and imgbig. The accessors neither copy nor check the values they get.
 */
package com.caltadex.track.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and a change to its
 * members stops older serialized forms from loading.
 */
public class Zhou implements Serializable {

    private String title;
    private List<String> placeGone;
    private List<String> placeNotGone;
    private String img;
    private String imgbig;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPlaceGone() {
        return placeGone;
    }

    public void setPlaceGone(List<String> placeGone) {
        this.placeGone = placeGone;
    }

    public List<String> getPlaceNotGone() {
        return placeNotGone;
    }

    public void setPlaceNotGone(List<String> placeNotGone) {
        this.placeNotGone = placeNotGone;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgbig() {
        return imgbig;
    }

    public void setImgbig(String imgbig) {
        this.imgbig = imgbig;
    }
}
