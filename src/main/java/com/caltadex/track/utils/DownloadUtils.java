/*
 * Downloads a user's fog data page by page, stores each page locally and reports the final outcome
 * to java.util.Observable observers. downloadFog posts the last known timestamp and saves any
 * returned records through DBUtils. It then persists the newest timestamp in Config and calls
 * itself with that timestamp, and the chain stops when the server returns an empty array.
 * Observers receive Boolean true when the chain finishes and false on the first failed or
 * unparseable response, so they must be registered with addObserver before the first call.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.caltadex.track.global.Config;

import java.util.Observable;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载迷雾数据方法类
 */
public class DownloadUtils extends Observable{

    /**
     * 下载用户迷雾数据
     */
    public void downloadFog(final Context context, final String uid, String timestamp) {
        Log.e("test","进入");
        String url = "http://api.wodeluapp.com/track/fog";
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", uid);
        requestParams.put("lasttime", timestamp);
        requestParams.put("platform", "android");
        requestParams.put("imei", Config.getDeviceId(context));
        HttpRestClient.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String resultString = new String(responseBody);
                if (!StringUtils.isNullOrEmpty(resultString)) {
                    Log.e("test","下载到数据:"+resultString);
                    try {
                        JSONObject downloadInfoObject = new JSONObject(resultString);
                        // getString also accepts a numeric result field, so both 1 and "1" pass;
                        // any other value falls through to the false notification below.
                        if (downloadInfoObject.getString("result").equals("1")) {
                            JSONArray fogArray = downloadInfoObject.getJSONArray("data");
                            if (fogArray.length() != 0) {
                                DBUtils.saveDownloadFog(uid, fogArray);
                                Log.e("test","存储数据完成");
                                // The last array element's timestamp becomes the next lasttime,
                                // e.g. a page ending with timestamp "1500" makes the next request
                                // send lasttime=1500.
                                String lastTimestamp = fogArray.getJSONObject(fogArray.length() - 1)
                                        .getString("timestamp");
                                // Saving it before the next request keeps Config in step with what
                                // DBUtils has already stored, even if a later page fails.
                                Config.saveTimestamp(context, lastTimestamp);
                                Log.e("test","最后时间戳为:"+Config.getTimestamp(context));
                                //递归调用，直至全部下载完成
                                downloadFog(context, uid, lastTimestamp);
                            } else {
                                //全部下载完成
                                Log.e("test","无返回数据");
                                Boolean result = true;
                                // setChanged is required before notifyObservers, otherwise
                                // Observable skips the notification.
                                setChanged();
                                notifyObservers(result);
                            }
                            // Returning here keeps a handled page from also reaching the false
                            // notification after the try block.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for an empty body, a result other than 1 or a JSON error; pages saved
                // earlier in the chain stay saved.
                setChanged();
                notifyObservers(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP-status failures also notify false, so observers cannot tell
                // them apart from parse errors.
                setChanged();
                Boolean result = false;
                notifyObservers(result);
            }
        });
    }
}
