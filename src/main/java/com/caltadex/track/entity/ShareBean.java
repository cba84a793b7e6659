/*
 * Response of the place-album share request; read result first, and only then read data.
 */
package com.caltadex.track.entity;

/**
 * 地点相册分享接口的返回：result 为 1 时 data.shareurl 是相册网页地址
 */
public class ShareBean {
    private int result;
    /**
     * Only meaningful when result is 1. On other results it may be null, and chaining getShareurl
     * would then throw NullPointerException.
     */
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String shareurl;

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }
    }
}
