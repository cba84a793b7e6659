package com.caltadex.track.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * 网络请求入口，所有对服务器的请求都经过这里。
 * When the system property {@code track.server} is set (e.g. http://127.0.0.1:8123), every request
 * goes to that address with its path and query kept; otherwise URLs go out as written.
 */
public class HttpRestClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static final SyncHttpClient syncClient = new SyncHttpClient();

    static {
        client.setTimeout(15 * 1000);
        syncClient.setTimeout(15 * 1000);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.get(target(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(target(url), params, responseHandler);
    }

    /**
     * 同步请求，在调用线程上完成
     */
    public static void postBySync(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        syncClient.post(target(url), params, responseHandler);
    }

    static String target(String url) {
        String server = System.getProperty("track.server");
        if (StringUtils.isNullOrEmpty(server)) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}
