package com.caltadex.track.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 第三方网页接口（地点搜索）的 GET 请求；track.server 设置时同 HttpRestClient 一样发往该地址。
 */
public class HttpUtil {

    public static void get(String url, AsyncHttpResponseHandler handler) {
        HttpRestClient.get(url, null, handler);
    }
}
