/*
 * Holds the update check response: a text result and a Data body with level, download address and
 * summary.
 */
package com.caltadex.track.entity;

/**
 * 版本检查(/check/update)的返回。result 为 "1" 表示成功;
 * data.level: "1" 提示更新, "2"/"3" 后台下载; downloadurl 为安装包地址, summary 为更新说明。
 */
public class Version {

    /**
     * A String, so test it with "1".equals(result).
     */
    private String result;
    /**
     * May be null when result is not "1".
     */
    private Data data;

    public Version() {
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
     * 版本信息
     */
    public static class Data {

        /**
         * Text, so compare it with equals. Since "2" and "3" mean the same action, a check must
         * accept both, for example "2".equals(level) || "3".equals(level).
         */
        private String level;
        private String downloadurl;
        private String summary;

        public Data() {
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
