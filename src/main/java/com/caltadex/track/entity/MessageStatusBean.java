/*
 * Holds three integer counters, praise, invite and system, each with a plain getter and setter and
 * each 0 until set.
 */
package com.caltadex.track.entity;

/**
 * 功能：消息状态的实体bean
 */
public class MessageStatusBean {
    private int praise;
    private int invite;
    private int system;

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }
}
