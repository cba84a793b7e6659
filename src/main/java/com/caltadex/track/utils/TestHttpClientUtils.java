/*
 * Fetches a user's info from one endpoint, user/get_info, in two independent ways.
 * testRetrofitRequest builds a Retrofit client with Gson and RxJava adapters and delivers the
 * parsed UserInfo, or the error, on the Android main thread. testRequestByOkhttp posts a form with
 * OkHttp and hands back the raw body text. Each call builds a fresh client, and the two send the
 * user id under different field names, uid and userid.
 */
package com.caltadex.track.utils;

import android.content.Context;

import com.caltadex.track.entity.UserInfo;
import com.caltadex.track.global.Config;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class TestHttpClientUtils {

    public static void testRetrofitRequest(String uid, String imei, final retrofitListener retrofitListener) {
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://api.sample.example/")
                .build();
        APIServer server = retrofit.create(APIServer.class);
        Observable<UserInfo> observable = server.loadInfo(uid, imei);
        // observeOn moves onNext and onError to the main thread. onCompleted does nothing, so a
        // successful call reports only through onNext.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                retrofitListener.onFailure(e);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                retrofitListener.onSuccess(userInfo);
            }
        });
    }

    public static void testRequestByOkhttp(Context context, String uid, final okhttpTestListener okhttpTestListener) {
        OkHttpClient client = new OkHttpClient();
        // The imei field comes from Config.getDeviceId, not from a parameter.
        FormBody body = new FormBody.Builder().add("userid", uid).add("imei", Config.getDeviceId(context)).build();
        final Request request = new Request.Builder()
                .url("http://api.sample.example/user/get_info")
                .post(body)
                .build();
        // enqueue runs the call asynchronously, and both callbacks run on an OkHttp background
        // thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okhttpTestListener.onFailure(new Throwable(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and reported with its status message. Only a 2xx
                // response reaches onSuccess, with the body read fully into a string.
                if (!response.isSuccessful()) {
                    response.close();
                    okhttpTestListener.onFailure(new Throwable(response.message()));
                }
                if (response.isSuccessful()) {
                    okhttpTestListener.onSuccess(response.body().string());
                }
            }
        });
    }

    /**
     * Retrofit generates the implementation; each call posts uid and imei as form fields relative
     * to the base URL.
     */
    public interface APIServer {
        @FormUrlEncoded
        @POST("user/get_info")
        Observable<UserInfo> loadInfo(@Field("uid") String uid, @Field("imei") String imei);
    }

    public interface okhttpTestListener {
        void onSuccess(String string);

        void onFailure(Throwable throwable);
    }

    public interface retrofitListener {
        void onSuccess(UserInfo userInfo);

        void onFailure(Throwable throwable);
    }


}
