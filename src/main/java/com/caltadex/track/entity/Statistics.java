/*
 * Response of the statistics request. It holds a text result, an error message and a
 * StatisticsResult with totals and a per-day ListData list. Every numeric value arrives as a
 * string, so callers parse it before charting or summing.
 */
package com.caltadex.track.entity;

import java.util.List;

/**
 * 统计(/data/view)的返回。result 为 "1" 表示成功, 否则 error 为原因。
 * data: 总里程(km)、总时长(带单位的文本)、平均速度(km/h), list 为每天的里程(km)、时长(h)、速度(km/h)。
 */
public class Statistics {

    /**
     * A String, so test it with "1".equals(result); == compares references and can fail even for
     * equal text.
     */
    private String result;
    private String error;
    /**
     * Read only when result is "1"; otherwise it may be null.
     */
    private StatisticsResult data;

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

    public StatisticsResult getData() {
        return data;
    }

    public void setData(StatisticsResult data) {
        this.data = data;
    }

    public static class StatisticsResult {

        private String type;
        /**
         * Text numbers. Double.parseDouble throws NullPointerException on null and
         * NumberFormatException on empty text, so guard before parsing.
         */
        private String total_distance;
        /**
         * Already carries its unit, so display it as is rather than parsing it as a number.
         */
        private String total_time;
        private String average_speed;
        /**
         * One ListData per day, each holding its own date text.
         */
        private List<ListData> list;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(String total_distance) {
            this.total_distance = total_distance;
        }

        public String getTotal_time() {
            return total_time;
        }

        public void setTotal_time(String total_time) {
            this.total_time = total_time;
        }

        public String getAverage_speed() {
            return average_speed;
        }

        public void setAverage_speed(String average_speed) {
            this.average_speed = average_speed;
        }

        public List<ListData> getList() {
            return list;
        }

        public void setList(List<ListData> list) {
            this.list = list;
        }

        /**
         * 一天的数据
         */
        public static class ListData {

            private String date;
            private String distance;
            private String time;
            private String speed;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }
        }
    }
}
