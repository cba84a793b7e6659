/*
 * Reply of the achievement share call: top-level result and error strings, plus a nested data
 * object with the picture URL and page URL. It is a plain bean, so it is filled through its
 * setters or by field name.
 */
package com.caltadex.track.entity;

/**
 * 成就分享接口的返回：图片地址和网页地址。
 */
public class AccomplishShareBean {

    private String result;
    private String error;
    private AccomplishShareBeanResult data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public AccomplishShareBeanResult getData() {
        return data;
    }

    public void setData(AccomplishShareBeanResult data) {
        this.data = data;
    }

    /**
     * Being static, it can be created without an outer instance, which reflective deserializers
     * require.
     */
    public static class AccomplishShareBeanResult {

        private String picurl;
        private String htmlurl;

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getHtmlurl() {
            return htmlurl;
        }

        public void setHtmlurl(String htmlurl) {
            this.htmlurl = htmlurl;
        }
    }
}
