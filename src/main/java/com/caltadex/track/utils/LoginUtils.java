/*
 * Talks to the account server for phone-number login, third-party login, account lookup, logout,
 * message counts and city upload, and reports each outcome through a small callback interface with
 * onSuccess and onFailure. Each public method builds RequestParams, sends it through
 * HttpRestClient and parses the text or byte response with org.json. A top-level result of 1 means
 * success, while any other value, an empty body or a parse error becomes onFailure. Both login
 * paths end in loginSucceed, which copies the returned user data into the shared User singleton;
 * quitSuccess wipes that state and the binding values held in Config. Third-party login first
 * authorizes through ShareSDK, then fetches the profile, then hands it to the server.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.entity.Connection;
import com.caltadex.track.entity.MessageStatusBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.UserInfo;
import com.caltadex.track.global.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

	/**
	 * Codes a caller passes as the from argument of thirdLogin; each selects one ShareSDK platform
	 * class, and any other value matches no case in the switch.
	 */
	public static final int QQLogin = 101;
	public static final int WeixinLogin = 102;
	public static final int SinaLogin = 103;

	/**
	 * 登录请求成功的返回结构
	 */
	public interface LoginListener {
		/**
		 * Receives the UserData that loginSucceed has already written into User; a failure carries
		 * the SDK's Throwable, the server's error text or a fixed message.
		 */
		void onSuccess(UserInfo.UserData data);

		void onFailure(Throwable error);
	}

	/**
	 * 登录请求成功的返回结构
	 */
	public interface ServerHandShakeListener {
		/**
		 * Bridges the server handshake back into thirdLogin, which sets the third-party flag
		 * before it forwards to the caller's LoginListener.
		 */
		void onSuccess(UserInfo.UserData data);

		void onFailure(Throwable error);
	}

	/**
	 * 手机号码登录的返回结构
	 */
	public interface PhoneNumberLoginListener {
		void onSuccess(UserInfo.UserData data);

		void onFailure(Throwable error);
	}

	/**
	 * 使用手机号码登录
	 * 
	 * @param context
	 * @param account
	 * @param pwd
	 * @param imei
	 * @param loginListener
	 */
	public static void login(final Context context, final String account,
			String pwd, final String imei, final PhoneNumberLoginListener loginListener) {
		// The server replies with result, error and, on success, the user data that loginSucceed
		// parses.
		RequestParams params = new RequestParams();
		params.put("phone", account);
		params.put("password", pwd);
		params.put("imei", imei);
		params.put("platform", "android");
		HttpRestClient.post("http://api.routeapp.example/user/login", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// An empty body fails with a fixed message instead of being parsed.
						if (!StringUtils.isNullOrEmpty(arg2)) {
							JSONObject object;
							try {
								object = new JSONObject(arg2);
								// getInt accepts either the number 1 or the string "1". getString
								// for error throws if the key is absent, so even a successful
								// response must carry an error field, or the call falls into the
								// parse-error branch.
								int result = object.getInt("result");
								String error = object.getString("error");
								if (result == 1) {
									// The full response text, not only object, is handed to
									// loginSucceed, which parses it a second time into UserInfo
									// and persists it before the listener is called.
									UserInfo.UserData userData = loginSucceed(context,
											arg2);
									loginListener.onSuccess(userData);
								} else {
									loginListener.onFailure(new Throwable(
											error));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loginListener.onFailure(new Throwable("解析错误"));
							}
						} else {
							loginListener.onFailure(new Throwable("[] error"));
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// Network and HTTP failures pass the library's Throwable straight through.
						loginListener.onFailure(arg3);
					}
				});
	}

	/**
	 * 第三方返回unionid
	 */
	public interface getUnionIdListener {
		void onSuccess(String unionId);

		void onFailure(Throwable error);
	}

	/**
	 * Queries the userinfo endpoint with the access token and open id concatenated into the query
	 * string, and reports only the unionid field of the JSON reply.
	 */
	public static void getUnionId(String accessToken, String openId,
			final getUnionIdListener getUnionIdListener) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ accessToken + "&openid=" + openId;
		HttpRestClient.get(url, null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				getUnionIdListener.onFailure(arg3);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (!StringUtils.isNullOrEmpty(arg2)) {
					// parseUnionId returns null both for malformed JSON and for a body without
					// unionid, and both become the parse-error failure.
					String unionid = parseUnionId(arg2);
					if (unionid != null) {
						getUnionIdListener.onSuccess(unionid);
					} else {
						getUnionIdListener.onFailure(new Throwable("解析错误"));
					}
				} else {
					getUnionIdListener.onFailure(new Throwable("[] error"));
				}
			}
		});
	}

	/**
	 * 解析unionID
	 * 
	 * @param response
	 */
	private static String parseUnionId(String response) {
		// Stays null when parsing or the key lookup throws, which the caller treats as failure.
		String unionid = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			unionid = jsonObject.getString("unionid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return unionid;
	}

	/**
	 * 第三方登录
	 * 
	 * @param context
	 * @param from
	 * @param loginListener
	 */
	public static void thirdLogin(final Context context, final int from,
			final LoginListener loginListener) {

		// The device id is read once here and captured for the later server handshake.
		final String imei = Config.getDeviceId(context);
		String plaformName = "";
		switch (from) {
		case QQLogin:
			plaformName = QZone.NAME;
			break;
		case WeixinLogin:
			plaformName = Wechat.NAME;
			break;
		case SinaLogin:
			plaformName = SinaWeibo.NAME;
			break;
		}

		// The listener is set before authorize() so that it receives every callback of this run;
		// the SDK passes the same Platform object back in onComplete.
		Platform pf = ShareSDK.getPlatform(plaformName);
		pf.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// Both the localized and the raw message are logged, then the SDK error is
				// forwarded unchanged.
				Log.e("loginutils",
						arg2.getLocalizedMessage() + arg2.getMessage());
				loginListener.onFailure(arg2);
			}

			@Override
			public void onComplete(final Platform platform, int action,
					HashMap<String, Object> arg2) {
				Log.e("loginutils", "action ====" + action);
				// 1: 授权完成, 8: 获取用户信息完成
				if (action == 1) {
					Log.e("loginutils", "authorizing success");
					platform.showUser(null);
				} else if (action == 8) {
					Log.e("loginutils", "login success");
					// The account is marked as a third-party login only after the server accepts
					// the handshake, so a failed handshake leaves that flag as it was.
					serverHandShakeThirdLogin(context, platform, imei, new ServerHandShakeListener() {
						
						@Override
						public void onSuccess(UserInfo.UserData data) {
							Log.e("loginutils", "serverHandShakeThirdLogin success");
							User.getInstance().setThirdLogin(context, true);
							loginListener.onSuccess(data);
						}
						
						@Override
						public void onFailure(Throwable error) {
							Log.e("loginutils", "serverHandShakeThirdLogin failure");
							loginListener.onFailure(error);
						}
					});
				} else {
					// Any other action code is reported as a failure.
					loginListener.onFailure(new Throwable("wocao fiiffffff"));
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.e("loginutils", "用户取消登录");
				// A user cancel is reported as a failure with a fixed message, so callers can tell
				// it apart from errors only by its text.
				loginListener.onFailure(new Throwable("用户取消登录"));
			}
		});
		// authorize() starts the flow that drives the callbacks above; loginListener is called
		// from those callbacks, not from this method.
		pf.authorize();
	}

	/**
	 * 与服务器握手
	 * 
	 * @param context
	 * @param platform
	 * @param imei
	 * @param serverHandShakeListener
	 */
	private static void serverHandShakeThirdLogin(final Context context,
			Platform platform, String imei, final ServerHandShakeListener serverHandShakeListener) {
		// Sends the profile that ShareSDK stored in platform.getDb() after showUser: the platform
		// user id as uniqueid, the name, the platform name as from, and the icon as avatar.
		RequestParams params = new RequestParams();
		params.put("uniqueid", platform.getDb().getUserId());
		params.put("username", platform.getDb().getUserName());
		params.put("from", platform.getName());
		params.put("imei", imei);
		params.put("platform", "android");
		params.put("avatar", platform.getDb().getUserIcon());
		// Goes through postBySync with a byte-array handler, unlike the text handler that most
		// requests here use.
		HttpRestClient.postBySync("http://api.routeapp.example/user/out_login", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The bytes are decoded with the platform default charset.
						String response = new String(arg2);
						try {
							if (!StringUtils.isNullOrEmpty(response)) {
								JSONObject object = new JSONObject(response);
								int result = object.getInt("result");
								if (result == 1) {
									UserInfo.UserData data = loginSucceed(context,
											response);
									Log.e("loginutils", "request success");
									serverHandShakeListener.onSuccess(data);
								} else {
									// getString throws when error is missing, which lands in the
									// parse-error branch.
									serverHandShakeListener.onFailure(new Throwable(object.getString("error")));
								}
							} else {
								serverHandShakeListener.onFailure(new Throwable("[] error"));
							}
						} catch (JSONException e) {
							serverHandShakeListener.onFailure(new Throwable("解析错误"));
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						serverHandShakeListener.onFailure(arg3);
					}
				});
	}

	/**
	 * 登录成功
	 * 
	 * @param context
	 * @param response
	 */
	private static UserInfo.UserData loginSucceed(final Context context, String response) {
		Log.e("login utils", "*******");
		// Parses the whole response with FastJsonTools into UserInfo, then writes each UserData
		// field into the User singleton with the context, so later reads of User reflect this
		// login.
		UserInfo userInfo = FastJsonTools.parseObject(response, UserInfo.class);
		UserInfo.UserData data = userInfo.getData();
		User user = User.getInstance();
		user.setUid(context, data.getUserid());
		user.setName(context, data.getUsername());
		user.setPhone(context, data.getPhone());
		user.setAvatar(context, data.getAvatar());
		user.setLevel(context, data.getLevel());
		// levelpercent arrives as a decimal string and is stored as a whole percent. For example,
		// "0.456" becomes 45.6, and the int cast truncates it to 45. A null or non-numeric value
		// throws from parseDouble, which neither this method nor the JSONException handlers of its
		// callers catch.
		user.setLevelPercent(context,
				(int) (Double.parseDouble(data.getLevelpercent()) * 100));
		user.setArea(context, data.getArea());
		user.setRanking(context, data.getRanking());
		user.setDistance(context, data.getDistance());
		user.setHour(context, data.getHour());
		user.setToken(context, data.getToken());
		user.setRegdate(context, data.getRegdate());
		user.setLastdevice(context, data.getLastdevice());
		user.setFirsttime(context, data.getFirsttime());
		user.setCity(context, data.getCity());

		// Returns the same UserData object that was persisted, so the listener sees exactly what
		// was stored.
		return data;
	}

	/**
	 * 获取账户信息
	 */

	public interface getInfoListener {
		void onSuccess(Map<String, Object> info);

		void onFailure(Throwable error);
	}

	/**
	 * Fetches account details for a user id and device id, and hands the listener a flat map built
	 * by parseAccountJson rather than a typed object.
	 */
	public static void getAccountInfo(final Context context, String userId,
			String imei, final getInfoListener getInfoListener) {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("imei", imei);
		HttpRestClient.post("http://api.routeapp.example/user/get_info", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Log.e("login utils", "get_info response received");
						JSONObject jsonObject;
						try {
							// Unlike login, there is no empty-body check first; an empty body
							// makes new JSONObject throw, and the exception's toString becomes the
							// failure message.
							jsonObject = new JSONObject(arg2);
							String result = jsonObject.getString("result");
							// getString turns a numeric result 1 into "1", so this matches either
							// the number or the string.
							if (result.equals("1")) {
								JSONObject data = jsonObject
										.getJSONObject("data");
								Map<String, Object> map = parseAccountJson(
										context, data);
								if (map != null) {
									getInfoListener.onSuccess(map);
								} else {
									getInfoListener.onFailure(new Throwable("解析错误"));
								}
							} else {
								getInfoListener.onFailure(new Throwable(
										"[] error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							getInfoListener.onFailure(new Throwable(e
									.toString()));
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						getInfoListener.onFailure(arg3);
					}
				});
	}

	/**
	 * 获取账户信息,同步
	 */
	public static void getAccountInfoSync(final Context context,
			String userId, String imei, final getInfoListener getInfoListener) {
		// Sends the same request and parses it the same way as getAccountInfo, but goes through
		// postBySync with a byte-array handler whose body is decoded with the default charset.
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("imei", imei);
		HttpRestClient.postBySync("http://api.routeapp.example/user/get_info",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							if (result.equals("1")) {
								JSONObject data = jsonObject
										.getJSONObject("data");
								Map<String, Object> map = parseAccountJson(
										context, data);
								if (map != null) {
									getInfoListener.onSuccess(map);
								} else {
									getInfoListener.onFailure(new Throwable("解析错误"));
								}
							} else {
								getInfoListener.onFailure(new Throwable(
										"[] error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							getInfoListener.onFailure(new Throwable(e
									.toString()));
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						getInfoListener.onFailure(arg3);
					}
				});
	}

	/**
	 * 解析账户信息的json
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	private static Map<String, Object> parseAccountJson(final Context context,
			JSONObject data) {
		// Every listed key is required: if connection or any field is missing, the JSONException
		// discards the partial map and null is returned, which the callers report as a parse
		// error.
		Map<String, Object> map = new HashMap<String, Object>();
		List<Connection> conn_list = new ArrayList<Connection>();
		try {
			JSONArray array = data.getJSONArray("connection");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonData = array.getJSONObject(i);
					Connection connection = new Connection();
					connection.setUserid(jsonData.getString("userid"));
					connection.setUsername(jsonData.getString("username"));
					connection.setOrigin(jsonData.getString("origin"));
					// Each connection entry becomes a Connection with user id, name and origin; an
					// entry missing any of them aborts the whole parse.
					conn_list.add(connection);
				}
			}
			// Values are stored as strings under the same keys as the JSON, plus the connection
			// list under connection; for example, a numeric distance of 12.5 is stored as "12.5".
			map.put("connection", conn_list);
			map.put("userid", data.getString("userid"));
			map.put("username", data.getString("username"));
			map.put("phone", data.getString("phone"));
			map.put("level", data.getString("level"));
			map.put("area", data.getString("area"));
			map.put("token", data.getString("token"));
			map.put("distance", data.getString("distance"));
			map.put("hour", data.getString("hour"));
			map.put("connecting", data.getString("connecting"));
			map.put("untreated", data.getString("untreated"));
			map.put("ranking", data.getString("ranking"));
			map.put("city", data.getString("city"));
			map.put("avatar", data.getString("avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * 注销成功的返回
	 */
	public interface QuitListener {
		void onSuccess();

		void onFailure(Throwable error);
	}

	/**
	 * 退出登录
	 */
	public static void logout(final Context context, String userId, String imei,
			final QuitListener quitListener) {
		// Tells the server that this user id and device id are logging out; the local account is
		// cleared only when quitSuccess sees result 1.
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("imei", imei);
		HttpRestClient.post("http://api.routeapp.example/user/quit", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						if (quitSuccess(context, arg2)) {
							quitListener.onSuccess();
						} else {
							// quitSuccess returns false for an empty body, a result other than 1
							// or a parse error, and all three become the same fixed failure.
							quitListener.onFailure(new Throwable("[] error"));
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						quitListener.onFailure(arg3);
					}
				});
	}

	/**
	 * 注销成功
	 * 
	 * @param context
	 * @param response
	 * @return whether the server confirmed the logout (result "1"), so the account was cleared
	 */
	private static boolean quitSuccess(final Context context, String response) {
		JSONObject jsonObject;
		try {
			if (!StringUtils.isNullOrEmpty(response)) {
				jsonObject = new JSONObject(response);
				String result = jsonObject.getString("result");
				// The value is discarded, but getString still throws when error is absent, so such
				// a response counts as a failed logout and nothing is cleared.
				jsonObject.getString("error");
				if (result.equals("1")) {
					User user = User.getInstance();
					// Resets the User fields to the values shown here, with "-1" as the user id;
					// the same -1 is also written to Config's uid below.
					user.setUid(context, "-1");
					user.setArea(context, "0.0");
					user.setName(context, "");
					user.setPhone(context, "");
					user.setAvatar(context, "");
					user.setLevel(context, "0");
					user.setToken(context, "");
					user.setDistance(context, 0);
					user.setHour(context, 0);
					user.setRanking(context, "0%");

					// The third-party origins and names kept in User are blanked as well, and the
					// third-party login flag is turned off.
					user.setQQOrigin(context, "");
					user.setWeixinOrigin(context, "");
					user.setSinaOrigin(context, "");
					user.setQQName(context, "");
					user.setSinaName(context, "");
					user.setWeinxinName(context, "");

					user.setThirdLogin(context, false);

					// The binding values kept in Config are blanked separately from the matching
					// ones in User.
					Config.setQQBangding(context, "");
					Config.setChatBangding(context, "");
					Config.setSinaBangding(context, "");
					Config.setQQBangdingName(context, "");
					Config.setChatBangdingName(context, "");
					Config.setSinaBangdingName(context, "");
					Config.getInstance().setUid(context, "-1");
					Config.setRestartFog(context, "yes");
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取信息
	 */
	public interface getUserDetailListener {
		void onSuccess(UserInfo userInfo, MessageStatusBean message);

		void onFailure(Throwable error);
	}
     
	/**
	 * Posts token, user id and device id. One response feeds two parsers, parseUserInfoByDetail
	 * for profile fields and parseMessageByDetail for message counts, and the listener gets both.
	 */
	public static void getUserDetail(Context context, String token, String userid,
			String imei, final getUserDetailListener getUserDetailListener) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userid", userid);
		params.put("imei", imei);
		HttpRestClient.post("http://api.routeapp.example/user/detail", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						getUserDetailListener.onFailure(arg3);
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						UserInfo info = parseUserInfoByDetail(arg2);
						MessageStatusBean messageStatusBean = parseMessageByDetail(arg2);
						// Success is decided only from the UserInfo parse; a message parse that
						// failed still passes a MessageStatusBean holding whatever it was
						// constructed with.
						if(info.getResult()==1) {
							getUserDetailListener.onSuccess(info, messageStatusBean);
						}else{
							getUserDetailListener.onFailure(new Throwable(info.getError()));
						}
						
					}
				});
	}
	
	/**
	 * 通过detail获取userinfo
	 * @param arg2
	 * @return
	 */
	private static UserInfo parseUserInfoByDetail(String arg2) {
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(arg2);
			String result = jsonObject.getString("result");
			String error = jsonObject.getString("error");
			// data is read before result and error are recorded, so a response without data leaves
			// userInfo with its constructed defaults rather than the server's result.
			JSONObject data = jsonObject.getJSONObject("data");
			// A result of "1" maps to 1, and any other string maps to 0.
			userInfo.setResult(result.equals("1") ? 1 : 0);
			userInfo.setError(error);
			if(result.equals("1")) {
				// Only these seven profile fields are filled; the rest of UserData stays as
				// constructed.
				userInfo.getData().setUserid(data.getString("userid"));
				userInfo.getData().setUsername(data.getString("username"));
				userInfo.getData().setPhone(data.getString("phone"));
				userInfo.getData().setAvatar(data.getString("avatar"));
				userInfo.getData().setLevel(data.getString("level"));
				userInfo.getData().setLevelpercent(data.getString("levelpercent"));
				userInfo.getData().setToken(data.getString("token"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userInfo;
	}
	
	/**
	 * 通过detail获取message
	 * @param arg2
	 * @return
	 */
	private static MessageStatusBean parseMessageByDetail(String arg2) {
		MessageStatusBean message = new MessageStatusBean();
		try {
			JSONObject jsonObject = new JSONObject(arg2);
			String result = jsonObject.getString("result");
			// data is required even when result is not 1; if it is absent, the counts stay unset.
			JSONObject data = jsonObject.getJSONObject("data");
			if(result.equals("1")) {
				// The three counts are read with getInt, which also accepts numeric strings.
				message.setInvite(data.getInt("invite"));
				message.setPraise(data.getInt("praise"));
				message.setSystem(data.getInt("system"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return message;
	}
	
	/**
	 * 请求后台信息状态
	 */
	public interface requestMessageStatusListener {
		void onSuccess(MessageStatusBean messageStatusBean);

		void onFailure(Throwable error);
	}
	
	/**
	 * Posts token and device id and passes the parsed counts to onSuccess, which can receive null,
	 * because parseMessageStatus returns null for a result other than 1 or for unparseable JSON,
	 * and those cases raise no failure.
	 */
	public static void requestMessageStatus(
			String token, String imei, final requestMessageStatusListener requestMessageStatusListener) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("imei", imei);
		params.put("platform", "android");
		HttpRestClient.post("http://api.routeapp.example/message/status", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						requestMessageStatusListener.onFailure(arg3);
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						MessageStatusBean messageStatusBean = parseMessageStatus(arg2);
						requestMessageStatusListener.onSuccess(messageStatusBean);
						
					}
				});
	}
	
	/**
	 * 解析MessageStatue数据
	 * @param arg2
	 * @return
	 */
	private static MessageStatusBean parseMessageStatus(String arg2) {
		MessageStatusBean message;
		try {
			JSONObject jsonObject = new JSONObject(arg2);
			String result = jsonObject.getString("result");
			if(result.equals("1")) {
				// A bean is created only when result is 1 and all three counts are present;
				// otherwise the method returns null.
				message = new MessageStatusBean();
				JSONObject data = jsonObject.getJSONObject("data");
				message.setInvite(data.getInt("invite"));
				message.setPraise(data.getInt("praise"));
				message.setSystem(data.getInt("system"));
			}else{
				message = null;
			}
		} catch (JSONException e) {
			message = null;
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * 上传城市的监听器
	 *
	 */
	public interface uploadCityListener {
		void onSuccess(String response);

		void onFailure(Throwable error);
	}
	
	/**
	 * 上传城市
	 */
	public static void uploadCity(Context context ,String username,String token,final uploadCityListener uploadCityListener) {
		// The city sent is the value already stored in User, and the device id comes from Config,
		// so the city must be set in User before this call; the context serves only those lookups.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("username", username);
		params.put("imei", Config.getDeviceId(context));
		params.put("city", User.getInstance().getCity(context));
		HttpRestClient.post("http://api.routeapp.example/user/set_info", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						uploadCityListener.onFailure(arg3);
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// The raw response is passed on without checking its result field, so a
						// server-side refusal still arrives as onSuccess.
						uploadCityListener.onSuccess(arg2);
					}
				});
	}
}
