/*
 * On a local hit the listener is called before queryWeather returns. Otherwise it is called later
 * from the DataRequestUtils callback.
 */
package com.caltadex.track.utils;

import com.caltadex.track.entity.Weather;

/**
 * 某一天的天气: 本地已有当天的天气记录时直接返回(from 为 "local"), 否则从天气接口获取(from 为
 * NETWORK), 由调用方保存
 */
public class WeatherRequester {

    public static final String NETWORK = "network";

    public interface weatherRequesterListener {
        void onFetchSuccess(Weather weather, String from);

        void onFetchFailure(Throwable throwable);
    }

    /**
     * @param time 当天的时间戳(秒)
     */
    public static void queryWeather(String uid, double latitude, double longitude, final long time,
                                    final weatherRequesterListener listener) {
        Weather weather = DBUtils.queryWeather(uid, time);
        if (weather != null) {
            listener.onFetchSuccess(weather, "local");
            return;
        }
        DataRequestUtils.requestWeather(latitude, longitude, time, new DataRequestUtils.DataResponseHandler() {
            @Override
            public void onFetchSuccess(Weather weather) {
                // 记录所属的日期, 以后按日期从本地读取
                weather.setDate(DateUtils.getDate_yyyy_MM_dd(time));
                // Stores the requested time itself, not any value from the response.
                weather.setTimestamp(time);
                listener.onFetchSuccess(weather, NETWORK);
            }

            @Override
            public void onFetchFailure(Throwable throwable) {
                // Failures are passed straight through; nothing is stored or retried.
                listener.onFetchFailure(throwable);
            }
        });
    }
}
