package com.caltadex.track.adapter;

/**
 * 附近图片横向画廊的适配器(个人页只声明了这个类型的字段)
 */
public class MyNearHorizontalScrollViewAdapter {
}
