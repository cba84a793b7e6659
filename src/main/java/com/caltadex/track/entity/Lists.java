/*
 * Models the day-track response: Lists holds a result flag string and one ListsData, which holds
 * the day's totals and the ordered track points. Every numeric value, even coordinates and
 * timestamps, is kept as a string, so callers must parse before use and handle parse failures.
 * Setters keep references as given.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 某一天的轨迹(/track/lists)的返回。result 为 "1" 表示有数据;
 * data.total_time 总时长, data.distance 总距离(米), data.tracks 为按时间排列的轨迹点。
 */
public class Lists {

    /**
     * Kept as a string; check it before reading data, which stays null until set.
     */
    private String result;
    private ListsData data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ListsData getData() {
        return data;
    }

    public void setData(ListsData data) {
        this.data = data;
    }

    public static class ListsData {

        private String total_time;
        /**
         * Total distance in metres as text, e.g. "1520" must be parsed to 1520 before summing or
         * formatting as 1.52 km.
         */
        private String distance;
        private List<Tracks> tracks;

        public String getTotal_time() {
            return total_time;
        }

        public void setTotal_time(String total_time) {
            this.total_time = total_time;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public List<Tracks> getTracks() {
            return tracks;
        }

        public void setTracks(List<Tracks> tracks) {
            this.tracks = tracks;
        }

        /**
         * 轨迹点: type 为模式(停留/移动), timestamp 为秒
         */
        public static class Tracks {

            private String distance;
            /**
             * Latitude and longitude are strings, so Double.parseDouble is needed before plotting,
             * and it throws NumberFormatException on an empty value.
             */
            private String latitude;
            private String longitude;
            private String site;
            /**
             * Seconds as text, e.g. "1500000000" times 1000 gives the millisecond value
             * java.util.Date expects.
             */
            private String timestamp;
            private String type;

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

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

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
