/*
 * Holds one topic group entry with its name, picture, followed value, summary and numeric id. The
 * accessors only store and return values, and topicid is a primitive int that reads 0 when never
 * set.
 */
package com.caltadex.track.entity;

/**
 * 一个话题小组 (/topic/groups 的一项)。
 */
public class GroupInfo {
    private String topic;
    private String pic;
    private String followed;
    private String summary;
    private int topicid;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }
}
