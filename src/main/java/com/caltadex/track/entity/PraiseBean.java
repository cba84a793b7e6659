/*
 * Holds one praising user from the response. Only avatar has a getter, so username and userid can
 * be set but cannot be read through this class.
 */
package com.caltadex.track.entity;

/**
 * 点赞的人 (/note/view 的 praise)。
 */
public class PraiseBean {
    private String avatar;
    private String username;
    private String userid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
