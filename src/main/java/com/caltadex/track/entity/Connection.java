/*
 * Plain Serializable holder of one linked third-party account: a user id, a username and an origin
 * string, kept as text with no checks. Because no serialVersionUID is declared, Java serialization
 * uses the default computed one.
 */
package com.caltadex.track.entity;

import java.io.Serializable;

/**
 * 功能：账号关联的第三方平台信息
 */
public class Connection implements Serializable {
    private String userid;
    private String username;
    private String origin;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
