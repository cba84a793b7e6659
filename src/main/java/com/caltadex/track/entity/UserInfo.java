/*
 * Holds an integer result, an error text and a UserData body with profile, level, ranking and
 * token fields. Callers check result before trusting data, and they read most numeric-looking
 * values as text that still needs parsing.
 */
package com.caltadex.track.entity;

/**
 * 登录、注册、第三方登录与用户详情的返回: result, error 与用户数据 data
 */
public class UserInfo {

    /**
     * An int, so compare it with ==, unlike the String result in Statistics and Version.
     */
    private int result;
    private String error;
    /**
     * Starts as an empty UserData, so getData() on a new object is non-null; setData(null) or a
     * parser can still replace it with null.
     */
    private UserData data = new UserData();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    /**
     * 用户数据
     */
    public static class UserData {
        private String userid;
        private String username;
        private String phone;
        private String avatar;
        /**
         * level and levelpercent are text; parse levelpercent before using it as a progress
         * number.
         */
        private String level;
        private String levelpercent;
        private String area;
        /**
         * Text, so parse it before comparing rankings, since "10" orders before "9" as a string.
         */
        private String ranking;
        /**
         * Integer, so a fractional value cannot be held here; 12.7 would need rounding before
         * setDistance.
         */
        private int distance;
        private int hour;
        private String token;
        /**
         * regdate and firsttime are text in whatever form the response gives; nothing here parses
         * them.
         */
        private String regdate;
        private String lastdevice;
        private String firsttime;
        private String city;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelpercent() {
            return levelpercent;
        }

        public void setLevelpercent(String levelpercent) {
            this.levelpercent = levelpercent;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRegdate() {
            return regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getLastdevice() {
            return lastdevice;
        }

        public void setLastdevice(String lastdevice) {
            this.lastdevice = lastdevice;
        }

        public String getFirsttime() {
            return firsttime;
        }

        public void setFirsttime(String firsttime) {
            this.firsttime = firsttime;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
