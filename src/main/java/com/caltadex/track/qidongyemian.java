/*
 * Plain data holder for the response: a result plus a nested Data with status and picurl, filled
 * through setters. Every field is null until set.
 */
package com.caltadex.track;

/**
 * 启动页图片(/check/onload_picture)的返回。result 为 "1" 且 data.status 为 "1" 时显示 data.picurl。
 */
public class qidongyemian {

    private String result;
    /**
     * Null until set, so check it before reading status or picurl.
     */
    private Data data;

    /**
     * No-argument constructors let both classes be built empty and filled through the setters.
     */
    public qidongyemian() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 启动页图片信息
     */
    public static class Data {

        private String status;
        private String picurl;

        public Data() {
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }
    }
}
