package com.caltadex.track.entity;

/**
 * 话题小组列表 (/topic/groups): 我的小组 (my) 与其他小组 (other)。
 */
public class GroupBean {
    public static class DataBean {
        public static class MyBean {
        }

        public static class OtherBean {
        }
    }
}
