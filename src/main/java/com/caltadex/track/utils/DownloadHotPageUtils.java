/*
 * Requests the hot-notes list for a location from the notes API and reports the outcome through a
 * DownLoadHotPageHandler callback. downLoadHotPage builds the form parameters and posts them with
 * HttpRestClient. Its anonymous response handler parses the JSON envelope. An empty body, a non-1
 * result, malformed JSON or a transport failure each ends in onFetchFailure, and a result of 1
 * ends in onFetchSuccess.
 */
package com.caltadex.track.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.entity.hotepage_bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名: DownloadHotPageUtils.java
 * 说明: 下载热门页面数据
 */
public class DownloadHotPageUtils {
    public static void downLoadHotPage(Context mContext, float longitude, float latitude, String token,
                                       String imei, final DownLoadHotPageHandler downLoadHotPageHandler) {
        String url = "http://api.wodeluapp.com/note/lists";
        RequestParams params = new RequestParams();
        params.put("token",token);
        params.put("imei",imei);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("platform", "android");
        // lasttime is always sent as the string "0"; unlike the fog download, no later timestamp
        // is ever fed back in here.
        params.put("lasttime", "0");
        HttpRestClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                // An empty or null body counts as a failure even though the HTTP request itself
                // succeeded.
                if (StringUtils.isNullOrEmpty(data)) {
                    downLoadHotPageHandler.onFetchFailure(new Throwable("返回数据错误"));
                } else {
                    List<hotepage_bean.NewsData.hot> hotList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getInt throws JSONException if result is absent or not numeric, which
                        // lands in the catch below; only the value 1 is treated as success.
                        int result = jsonObject.getInt("result");
                        if (1 == result){
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            // A missing data object or hot array also throws and is reported
                            // through onFetchFailure.
                            JSONArray hotArray = dataObj.getJSONArray("hot");
                            for (int i = 0; i < hotArray.length(); i++) {
                            }
                            // The handler receives hotList, which the interface types as a raw
                            // List.
                            downLoadHotPageHandler.onFetchSuccess(hotList);
                        }else {
                            downLoadHotPageHandler.onFetchFailure(new Throwable("数据解析错误"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        downLoadHotPageHandler.onFetchFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // HTTP-status and network failures forward the library's throwable unchanged.
                downLoadHotPageHandler.onFetchFailure(throwable);
            }
        });
    }


    /**
     * Callback contract for downLoadHotPage: onFetchSuccess gets the list, onFetchFailure gets the
     * library error, a JSONException or a Throwable with a Chinese message.
     */
    public interface DownLoadHotPageHandler{
        public void onFetchSuccess(List hotList);
        public void onFetchFailure(Throwable error);
        public void onFinish();
    }
}
