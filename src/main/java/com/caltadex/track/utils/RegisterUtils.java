/*
 * Posts registration requests to the track API and turns each reply into a listener callback.
 * uploadAvatar sends an image file as Base64, checkNick asks whether a username is free, and
 * register submits an account with an MD5-hashed password. Each method reports through its own
 * listener with onSuccess or onFailure, and each request also carries the device id from Config
 * under "imei". Replies are JSON objects whose "result" field is "1" on success. After a
 * successful registration, the returned "data" object is copied into the User singleton and into
 * Config before the caller's listener runs.
 */
package com.caltadex.track.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUtils {
	public static void uploadAvatar(Context context, File path,uploadAvatarListener uploadAvatarListener) {
		RequestParams params = new RequestParams();
		params.put("userid", "");

		// The whole file is read into one buffer sized by available(). If opening or reading
		// throws, the error is only logged, buffer stays null, and the request is still posted.
		byte[] buffer = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(path);
			buffer = new byte[fin.available()];
			fin.read(buffer);
			fin.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		params.put("pic", ImageUtil.encodeToBase64(buffer));
		params.put("imei", Config.getDeviceId(context));
		HttpRestClient.post("http://api.trackapp.example/user/upload_avatar", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						uploadAvatarListener.onFailure(throwable);                                   // 失败，调用失败接口
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// headUrl is null when the reply is empty, is not JSON, lacks a key, or
						// has a result other than "1". onSuccess is still called with that null.
						String headUrl = parseUploadAvatar(responseString);                               // 获取返回的头像链接
						uploadAvatarListener.onSuccess(headUrl);                                          // 成功调用成功接口
					}
				});
	}

	/**
	 * Returns data.avatar only when "result" is "1"; every other outcome, including any
	 * JSONException, yields null.
	 */
	private static String parseUploadAvatar(String responseString) {
		String headUrl = null;
		try {
			if (!StringUtils.isNullOrEmpty(responseString)) {
				JSONObject jsonObject = new JSONObject(responseString);
				String result = jsonObject.getString("result");
				// The value is discarded, but getString throws when "error" is absent, so such a
				// reply yields null even if result is "1".
				jsonObject.getString("error");
				if (result.equals("1")) { // 获取头像链接
					JSONObject data = jsonObject.getJSONObject("data");
					headUrl = data.getString("avatar");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return headUrl;
	}

	public static void checkNick(Context context, String nick,checkNickListener checkNickListener) {
		RequestParams params = new RequestParams();
		params.put("username", nick);
		params.put("imei", Config.getDeviceId(context));
		HttpRestClient.post("http://api.trackapp.example/user/check_username", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						checkNickListener.onFailure(throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (!StringUtils.isNullOrEmpty(responseString)) {
							try {
								JSONObject jsonObject = new JSONObject(responseString);

								String result = jsonObject.getString("result");
								// Result "0" means the name is taken, and the server's error text
								// becomes the Throwable message. Any other result value, not only
								// "1", is treated as available and the raw reply is passed on.
								if (result.equals("0")) // 表示昵称已被使用
								{
									checkNickListener.onFailure(new Throwable(jsonObject.getString("error")));
								} else {
									// 完成，昵称可用。
									checkNickListener.onSuccess(responseString);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply reaches the caller as a failure carrying the
								// JSONException itself.
								checkNickListener.onFailure(e);
							}
						} else {
							checkNickListener.onFailure(new Throwable("error []"));
						}
					}
				});
	}

	public static void register(Context context, String phone, String name,
			String password, String authCode, String headUrl,
			final registerListener listener) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("username", name);
		// Only the digest from MD5.getMD5 is sent, never the plain password.
		params.put("password", MD5.getMD5(password));
		params.put("verifycode", authCode);
		params.put("platform", "android");
		params.put("avatar", headUrl);

		params.put("imei", Config.getDeviceId(context));
		HttpRestClient.post("http://api.trackapp.example/user/register", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (!StringUtils.isNullOrEmpty(responseString)) {
							// This runs before listener.onSuccess, so User and Config already hold
							// the new account when the caller reacts. The listener is told of
							// success for any non-empty reply, even when result is not "1" and
							// nothing was stored.
							registeSucceed(context, responseString);
							listener.onSuccess(responseString);
						} else {
							listener.onFailure(new Throwable("error []"));                     // 调用失败接口
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						listener.onFailure(throwable);                                             // 注册失败。
					}
				});
	}

	/**
	 * Each getString or getInt throws on a missing key, and the writes made before it stay in
	 * place. A reply lacking "area", for example, leaves uid through firsttime stored but nothing
	 * after it.
	 */
	private static void registeSucceed(Context context, String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			String result = jsonObject.getString("result");
			jsonObject.getString("error");

			if (result.equals("1")) {
				JSONObject data = jsonObject.getJSONObject("data");

				User user = User.getInstance();
				user.setUid(context, data.getString("userid"));
				user.setName(context, data.getString("username"));
				user.setPhone(context, data.getString("phone"));
				user.setAvatar(context, data.getString("avatar"));
				user.setLevel(context, data.getString("level"));
				// levelpercent arrives as a fraction string and is stored as a truncated whole
				// percent, so "0.42" becomes 42.
				user.setLevelPercent(
						context,
						(int) (Double.parseDouble(data
								.getString("levelpercent")) * 100));
				user.setToken(context, data.getString("token"));
				user.setRegdate(context, data.getString("regdate"));      // 注册日期
				user.setLastdevice(context, data.getString("lastdevice"));
				user.setFirsttime(context, data.getString("firsttime"));
				user.setArea(context, data.getString("area"));            // 当前区域
				user.setDistance(context, data.getInt("distance"));       // 总路程
				user.setHour(context, data.getInt("hour"));               // 总时间
				user.setRanking(context, data.getString("ranking"));      //排名

				// The Config writes come last, so they are all skipped if any user field above is
				// missing.
				Config.getInstance().setData(context, data.getString("regdate"), data.getString("userid"));
				Config.setLevel(context, data.getString("level"));        // 注册时存储当前等级
				Config.explorArea(context, data.getString("area"));
				Config.getInstance().setUid(context, data.getString("userid"));
				Config.setRestartFog(context, "yes");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onFailure receives either the HTTP client's throwable or one built here for an empty reply.
	 */
	public static interface registerListener {
		public void onSuccess(String response);

		public void onFailure(Throwable throwable);
	}

	/**
	 * onSuccess gets the raw JSON reply. When the name is taken, onFailure's message is the
	 * server's error text.
	 */
	public interface checkNickListener {
		public void onSuccess(String response);

		public void onFailure(Throwable throwable);
	}

	/**
	 * onSuccess receives the avatar URL, which may be null.
	 */
	public interface uploadAvatarListener {
		public void onSuccess(String response);

		public void onFailure(Throwable throwable);
	}
}
