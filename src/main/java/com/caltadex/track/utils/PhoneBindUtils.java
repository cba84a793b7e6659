/*
 * Sends three phone-related requests through HttpRestClient and hands the raw response text to a
 * matching callback: requesting a verification code for binding, binding a phone with that code,
 * and a connection lookup. None of them inspects the server's result, so callers must parse the
 * body to know whether the server accepted the request.
 */
package com.caltadex.track.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;

import org.apache.http.Header;

public class PhoneBindUtils {
	/**
	 * 获取验证码的请求控制器
	 */
	public interface verifyInterface {
		void onSuccess(String response);

		void onFailure(Throwable error);
	}
	/**
	 * 验证码的请求方法
	 * @param context
	 * @param phoneNum 手机号码
	 * @param verifyInterface
	 */
	public static void verify(Context context, String phoneNum,	
			final verifyInterface verifyInterface) {
		RequestParams params = new RequestParams();
		// The type value binding and the device id from Config go along with the number, so the
		// code is requested for the binding flow.
		params.put("phone", phoneNum);
		params.put("type", "binding");
		params.put("imei", Config.getDeviceId(context));
		HttpRestClient.post("http://api.routeapp.example/user/get_verifycode",
				params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						verifyInterface.onFailure(arg3);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						verifyInterface.onSuccess(arg2);
					}
				});
	}
	/***
	 * 绑定手机
	 *
	 */
	public interface bindInterface {
		void onSuccess(String response);

		void onFailure(Throwable error);
	}
	
	/**
	 * 绑定手机
	 * @param context
	 * @param phoneNum
	 * @param verifycode
	 * @param bindInterface
	 */
	public static void bind(Context context,String phoneNum, String verifycode,
			final bindInterface bindInterface) {
		RequestParams params = new RequestParams();
		params.put("phone", phoneNum);
		params.put("verifycode", verifycode);
		// The token is read from the User singleton, as left by the last login or cleared on
		// logout; the verify code is the one requested through verify.
		params.put("token", User.getInstance().getToken(context));
		HttpRestClient.post("http://api.routeapp.example/user/bindingphone", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						bindInterface.onFailure(arg3);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						bindInterface.onSuccess(arg2);
					}
				});
	}
	
	/***
	 * 搜索手机
	 *
	 */
	public interface connectionInterface {
		void onSuccess(String response);

		void onFailure(Throwable error);
	}
	
	/**
	 * 搜索手机
	 * @param context
	 * @param PhoneData
	 * @param connectionInterface
	 */
	public static void connection(Context context, String PhoneData,
			final connectionInterface connectionInterface) {
		RequestParams params = new RequestParams();
		// The PhoneData argument is sent under the userid key, together with the stored token.
		params.put("userid", PhoneData);
		params.put("token", User.getInstance().getToken(context));
		HttpRestClient.post("http://api.routeapp.example/user/connection", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						connectionInterface.onFailure(arg3);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// Any HTTP success goes to onSuccess, whatever the body says.
						connectionInterface.onSuccess(arg2);
					}
				});
	}
}
