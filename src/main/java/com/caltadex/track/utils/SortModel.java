package com.caltadex.track.utils;

/**
 * 按拼音排序的联系人条目（搜索页只声明了它的列表）。
 */
public class SortModel {
}
