package com.caltadex.track.view;

/**
 * 拼音首字母索引条（搜索页只声明了这个字段）。
 */
public class SideBar {
}
