/*
 * Response wrapper for the saved events list: an integer result and a list of DataBean events,
 * each with an optional list of PicsBean images. Every event field is text, so callers parse
 * coordinates and times themselves.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 服务端保存的事件(/event/lists)的返回
 */
public class ServiceEvent {

    /**
     * An int, unlike the String result in Statistics and Version, so compare it with == rather
     * than equals.
     */
    private int result;
    /**
     * Null until set, so callers must tell a missing list apart from an empty one.
     */
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一个事件
     */
    public static class DataBean {
        /**
         * Coordinates are strings. Convert them with Double.parseDouble before use; it throws
         * NumberFormatException on empty or non-numeric text.
         */
        private String latitude;
        private String longitude;
        private String site;
        private String title;
        private String summary;
        private String icon;
        /**
         * dateline and staytime are kept as text as received; no unit conversion happens here.
         */
        private String dateline;
        private String status;
        private String staytime;
        /**
         * Null until set; each element carries a single pic string.
         */
        private List<PicsBean> pics;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStaytime() {
            return staytime;
        }

        public void setStaytime(String staytime) {
            this.staytime = staytime;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public void setPics(List<PicsBean> pics) {
            this.pics = pics;
        }

        /**
         * 事件的一张图片
         */
        public static class PicsBean {
            private String pic;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
