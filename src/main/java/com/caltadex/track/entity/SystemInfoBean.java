/*
 * Plain holder for one system message, with its id, title, picture and summary all kept as text as
 * received.
 */
package com.caltadex.track.entity;

/**
 * 一条系统消息(/message/lists)
 */
public class SystemInfoBean {

    /**
     * A String even when it looks numeric, so compare ids with equals.
     */
    private String id;
    private String title;
    private String pic;
    private String summary;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
