package com.caltadex.track.utils;

/**
 * 按拼音排序 SortModel（搜索页只创建它）。
 */
public class PinyinComparator {
}
