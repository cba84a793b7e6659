/*
 * Serializable pair of a visited place's name and its spelling. province is the key the province
 * grid uses to look up pictures.
 */
package com.caltadex.track.entity;

import java.io.Serializable;

/**
 * 去过的省市/国家: 名称与拼音
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;
    private String province;
    private String spell;

    /**
     * An explicit no-argument constructor, so instances can be created empty and filled through
     * the setters.
     */
    public Address() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
