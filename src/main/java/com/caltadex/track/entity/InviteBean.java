/*
 * Holds one user from an invite or search list: avatar, id, name, time text, origin and an int
 * status. The accessors just store and return values.
 */
package com.caltadex.track.entity;

/**
 * 好友邀请或搜索结果中的一个用户。status: 0 可添加，2 已添加，其它为等待接受。
 */
public class InviteBean {

    private String avatar;
    private String userid;
    private String name;
    private String time;
    private String origin;
    /**
     * Because an int defaults to 0, an object built without a status looks addable, while a row
     * with status 1 or 5 shows as waiting.
     */
    private int status;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
