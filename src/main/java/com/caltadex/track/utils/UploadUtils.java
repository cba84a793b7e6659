/*
 * Sends three kinds of data to the server (track points, visited places and weather) through one
 * shared post helper. The public methods differ only in the URL and in whether the caller's
 * identifier goes out as 'userid' or 'token'. The helper adds the device id and platform, puts the
 * payload under 'data', and posts asynchronously through HttpRestClient, so the server override
 * applies. The listener receives the response text on success or the throwable on failure.
 */
package com.caltadex.track.utils;

import android.content.Context;

import com.caltadex.track.global.Config;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 上传轨迹点、到访地点和天气到服务器
 */
public class UploadUtils {

    /**
     * 上传结果回调，response 为服务器返回的 JSON 文本
     */
    public interface UploadListener {
        void onSuccess(String response);

        void onFailure(Throwable error);
    }

    /**
     * These three empty sub-interfaces only give each upload its own listener type; they add no
     * methods.
     */
    public interface placesUploadListener extends UploadListener {
    }

    public interface visitsUploadListener extends UploadListener {
    }

    public interface weatherUploadListener extends UploadListener {
    }

    /**
     * 上传轨迹点，places 为 StringUtils.getJSONString 生成的 JSON
     */
    public static void placesUpload(Context context, String uid, String places, placesUploadListener listener) {
        post(context, "userid", uid, places, "http://api.tracker.example/track/upload", listener);
    }

    /**
     * 上传到访过的地点，visits 以逗号分隔
     */
    public static void visitsUpload(Context context, String uid, String visits, visitsUploadListener listener) {
        post(context, "userid", uid, visits, "http://api.tracker.example/track/visits", listener);
    }

    /**
     * 上传天气，weather 为 StringUtils.getJSONStringWithWeather 生成的 JSON
     */
    public static void weatherUpload(Context context, String token, String weather, weatherUploadListener listener) {
        post(context, "token", token, weather, "http://api.tracker.example/weather/upload", listener);
    }

    private static void post(Context context, String key, String value, String data, String url,
                             final UploadListener listener) {
        RequestParams params = new RequestParams();
        // key is 'userid' or 'token', depending on which public method called the helper.
        params.put(key, value);
        params.put("imei", Config.getDeviceId(context));
        params.put("platform", "android");
        params.put("data", data);
        HttpRestClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only the response body is passed on; the status code and headers are dropped.
                // The listener is called without a null check, so it must be non-null.
                listener.onSuccess(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(throwable);
            }
        });
    }
}
