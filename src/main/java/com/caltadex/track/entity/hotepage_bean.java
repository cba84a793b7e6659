package com.caltadex.track.entity;

/**
 * 热门笔记 (/note/lists 的 hot 列表) 与其图片。
 */
public class hotepage_bean {
    public static class NewsData {
        public static class hot {
            public static class pics {
            }
        }
    }
}
