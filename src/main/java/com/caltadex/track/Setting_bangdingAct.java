/*
 * Shows and changes whether the signed-in user's account is bound to QQ (through the QZone
 * platform), WeChat and Sina Weibo. onCreate starts ShareSDK, wires the views in init, then
 * setInfo paints each row from the origin and name values stored in User. Tapping an unbound row
 * records the platform in num and starts ShareSDK authorization through authorize. The SDK
 * callbacks post messages through UIHandler to handleMessage, which on completion runs IsCheck and
 * then IsConnection, either directly or after phoneBindFinishDialog. A successful server reply
 * repaints the row and writes the platform's origin and name back to User.
 */
package com.caltadex.track;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.global.ShareTool;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting_bangdingAct extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private LinearLayout back;
	private TextView titleName, qqView, weixinView, sinaView, qqname,
			weixinaname, sianname, bandqqView, bandWeinxinView, bandsinaView;
	/**
	 * Message codes that the ShareSDK callbacks post through UIHandler and handleMessage switches
	 * on; they only need to be distinct from each other.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;
	/**
	 * Platform handles are fetched in setInfo and then used by onClick and handleMessage, so
	 * setInfo must run before any row can be tapped.
	 */
	private Platform platformQQ;
	private Platform platformWechat;
	private Platform platformSina;
	/**
	 * Which platform the pending authorization belongs to: "qq", "chat" or "sina". An empty value
	 * means none. handleMessage reads it, and IsConnection resets it to empty after a successful
	 * bind.
	 */
	private String num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_bangding);
		// The SDK must be initialised before setInfo calls ShareSDK.getPlatform. onDestroy pairs
		// this with stopSDK.
		ShareSDK.initSDK(this);
		init();
		setInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The back button and title are looked up inside the included setting_title view, not the
	 * activity root. Only back and the three bind labels get this activity as click listener, so
	 * onClick's switch covers exactly those ids.
	 */
	private void init() {
		View view = findViewById(R.id.setting_title);
		back = (LinearLayout) view.findViewById(R.id.back);
		titleName = (TextView) view.findViewById(R.id.title);
		titleName.setText(R.string.bound_account);
		back.setOnClickListener(this);

		qqView = (TextView) findViewById(R.id.qqview);
		weixinView = (TextView) findViewById(R.id.weixinview);
		sinaView = (TextView) findViewById(R.id.sinaview);
		qqname = (TextView) findViewById(R.id.setting_bangding_name_qq);
		weixinaname = (TextView) findViewById(R.id.setting_bangding_name_weixin);
		sianname = (TextView) findViewById(R.id.setting_bangding_name_sina);

		bandqqView = (TextView) findViewById(R.id.bangding_qq);
		bandWeinxinView = (TextView) findViewById(R.id.bangding_weixin);
		bandsinaView = (TextView) findViewById(R.id.bangding_sina);
		bandWeinxinView.setOnClickListener(this);
		bandsinaView.setOnClickListener(this);
		bandqqView.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setInfo() {
		try {
			Drawable drawable;
			platformQQ = ShareSDK.getPlatform(Setting_bangdingAct.this,
					QZone.NAME);
			Log.i("QQOrgin", "====" + User.getInstance().getQQOrigin(this));
			Log.i("wedixinOrgin",
					"====" + User.getInstance().getWeixinOrigin(this));
			Log.i("weiboOrgin", "====" + User.getInstance().getSinaOrigin(this));
			if (User.getInstance().getQQOrigin(this).equals("qq")) {
				drawable = getResources().getDrawable(R.drawable.hou_qq);
				// setCompoundDrawables draws a drawable only with explicit bounds, so each icon is
				// given its intrinsic minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				qqView.setCompoundDrawables(drawable, null, null, null);
				qqname.setText(User.getInstance().getQQName(this));
				qqView.setTextColor(Color.BLACK);

				bandqqView.setBackgroundResource(R.drawable.strokeframe);
				bandqqView.setTextColor(Color.BLACK);
				bandqqView.setText("已绑定");
				// Disabling the label means onClick never receives a tap for a row that User
				// records as bound. The unbind branch in onClick is reached only when the row is
				// enabled but ShareSDK still holds a valid login.
				bandqqView.setEnabled(false);
			} else {
				drawable = getResources().getDrawable(R.drawable.qian_qq);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				qqView.setCompoundDrawables(drawable, null, null, null);
				qqView.setTextColor(getResources()
						.getColor(R.color.color_grey));
				qqname.setText("");
				bandqqView.setBackgroundResource(R.drawable.bangding_bg);
				bandqqView.setText(R.string.bound);
			}

			platformSina = ShareSDK.getPlatform(Setting_bangdingAct.this,
					SinaWeibo.NAME);
			if (User.getInstance().getSinaOrigin(this).equals("weibo")) {
				drawable = getResources().getDrawable(R.drawable.hou_sina);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				sinaView.setCompoundDrawables(drawable, null, null, null);
				sinaView.setTextColor(Color.BLACK);
				sianname.setText(User.getInstance().getSinaName(this));

				bandsinaView.setBackgroundResource(R.drawable.strokeframe);
				bandsinaView.setTextColor(Color.BLACK);
				bandsinaView.setText("已绑定");
				bandsinaView.setEnabled(false);
			} else {
				drawable = getResources().getDrawable(R.drawable.qian_sina);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				sinaView.setCompoundDrawables(drawable, null, null, null);
				sinaView.setTextColor(getResources().getColor(
						R.color.color_grey));
				sianname.setText("");

				bandsinaView.setBackgroundResource(R.drawable.bangding_bg);
				bandsinaView.setText(R.string.bound);
			}

			platformWechat = ShareSDK.getPlatform(Setting_bangdingAct.this,
					Wechat.NAME);
			if (User.getInstance().getWeixinOrigin(this).equals("weixin")) {
				drawable = getResources().getDrawable(R.drawable.hou_weixin);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				weixinView.setCompoundDrawables(drawable, null, null, null);
				weixinView.setTextColor(Color.BLACK);
				weixinaname.setText(User.getInstance().getWeinxinName(this));

				bandWeinxinView.setBackgroundResource(R.drawable.strokeframe);
				bandWeinxinView.setTextColor(Color.BLACK);
				bandWeinxinView.setText("已绑定");
				bandWeinxinView.setEnabled(false);
			} else {
				drawable = getResources().getDrawable(R.drawable.qian_weixin);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				weixinView.setCompoundDrawables(drawable, null, null, null);
				weixinView.setTextColor(getResources().getColor(
						R.color.color_grey));
				weixinaname.setText("");

				bandWeinxinView.setBackgroundResource(R.drawable.bangding_bg);
				bandWeinxinView.setText(R.string.bound);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		// Finishes first so the slide-right transition applies to this exit, the same pair the
		// back button uses.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.bangding_qq:
			if (!platformQQ.isValid()) {
				authorize(platformQQ);
				// num is read only in handleMessage, which runs from a message posted by a
				// callback, so assigning it just after authorize still precedes its use.
				num = "qq";
			} else {
				platformQQ.removeAccount();
				Drawable drawable = getResources().getDrawable(R.drawable.qian_qq);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				qqView.setCompoundDrawables(drawable, null, null, null);
				qqView.setTextColor(getResources().getColor(R.color.color_grey));
				qqname.setText("");

				bandqqView.setBackgroundResource(R.drawable.bangding_bg);
				bandqqView.setText(R.string.bound);
				bandqqView.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		case R.id.bangding_weixin:
			// An uninstalled WeChat client only produces a toast. Neither authorization nor
			// unbinding is attempted.
			if (!ShareTool.isAvilibleWechat(this, "YOUR_WECHAT_APP_ID")) {
				Toast.makeText(this, "微信客户端未安装", Toast.LENGTH_SHORT).show();
			} else {
				if (!platformWechat.isValid()) {
					num = "chat";
					authorize(platformWechat);
				} else {
					platformWechat.removeAccount();
					Drawable drawable = getResources().getDrawable(
							R.drawable.qian_weixin);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					weixinView.setCompoundDrawables(drawable, null, null, null);
					weixinView.setTextColor(getResources().getColor(
							R.color.color_grey));
					weixinaname.setText("");
					bandWeinxinView
							.setBackgroundResource(R.drawable.bangding_bg);
					bandWeinxinView.setText(R.string.bound);
					bandWeinxinView.setTextColor(getResources().getColor(
							R.color.white));

				}
			}
			break;
		case R.id.bangding_sina:
			if (!platformSina.isValid()) {
				num = "sina";
				// The Sina handle is fetched again from ShareSDK before authorizing, instead of
				// reusing the one from setInfo.
				platformSina = ShareSDK.getPlatform(Setting_bangdingAct.this,
						SinaWeibo.NAME);
				authorize(platformSina);
			} else {
				platformSina.removeAccount();
				Drawable drawable = getResources().getDrawable(R.drawable.qian_sina);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				sinaView.setCompoundDrawables(drawable, null, null, null);
				sinaView.setTextColor(getResources().getColor(R.color.color_grey));
				sianname.setText("");

				bandsinaView.setBackgroundResource(R.drawable.bangding_bg);
				bandsinaView.setText(R.string.bound);
				bandsinaView.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null platform is ignored. The listener is set to this activity so onError, onCancel and
	 * onComplete arrive here. showUser(null) asks for the current user's info, which the callbacks
	 * see as action ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only a failed user-info request clears the SDK account, so the next tap on that row
		// starts authorization again rather than unbinding. The stack trace is printed for every
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			platform.removeAccount();
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancellations of other actions are ignored, and num keeps its value.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The result map is not used; the user id and name are read later from platform.getDb() in
		// IsCheck and IsConnection.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(this, "授权错误", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_COMPLETE:
			// QQ is checked only when User has no QQ origin stored, while Sina and WeChat are
			// checked whenever num names them. num is not cleared here; only a successful
			// IsConnection resets it.
			if (num.equals("qq") && User.getInstance().getQQOrigin(this).equals("")) {
				IsCheck(platformQQ,num);
			}
			if (num.equals("sina")) {
				IsCheck(platformSina, num);
			}
			if (num.equals("chat")) {
				IsCheck(platformWechat, num);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Opens a custom dialog that asks whether to go on binding. now_hebing runs IsConnection when
	 * Config.checkNetwork passes, otherwise it shows the no-network toast; the dialog is dismissed
	 * in both cases. no_hebing only dismisses, leaving num and the SDK authorization as they are.
	 */
	private void phoneBindFinishDialog(final Platform platform, final String bindType) {
		View layout_finish = getLayoutInflater().inflate(
				R.layout.phone_bind_finish_dialog, null);// 获取自定义布局
		final AlertDialog phone_bind_dialog = new AlertDialog.Builder(
				Setting_bangdingAct.this).create();
		phone_bind_dialog.setView(layout_finish);// 自定义布局应用到Dialog
		TextView tishi_finish = (TextView) layout_finish
				.findViewById(R.id.phone_bind_xiangqing);
		tishi_finish.setText(R.string.sanfang_bind_finish_tishi);
		phone_bind_dialog.show();
		layout_finish.findViewById(R.id.now_hebing).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Config.checkNetwork(Setting_bangdingAct.this)) {
							IsConnection(platform, bindType);
						} else {
							Toast.makeText(Setting_bangdingAct.this,
									getString(R.string.nonetwork),
									Toast.LENGTH_SHORT).show();
						}
						phone_bind_dialog.dismiss();
					}
				});
		layout_finish.findViewById(R.id.no_hebing).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						phone_bind_dialog.dismiss();
					}
				});
	}

	/**
	 * @method 三方绑定
	 */
	@SuppressLint("NewApi")
	private void IsConnection(final Platform platform, final String bindType) {
		// Posts the platform's user id, user name, platform name (as "from") and the session
		// token. A JSON reply whose "result" is "1" binds the row named by bindType. For example,
		// {"result":"1"} with bindType "chat" paints the WeChat row bound, stores origin "weixin"
		// and the SDK name, resets num and shows the success toast. Any other result shows the
		// server's "error" text. An empty body does nothing, and malformed JSON is only printed.
		RequestParams params = new RequestParams();
		params.put("uniqueid", platform.getDb().getUserId());
		params.put("username", platform.getDb().getUserName());
		params.put("from", platform.getName());
		params.put("token", User.getInstance().getToken(this));
		HttpRestClient.post("https://api.track-service.example/user/quick_connection", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						System.out.println(response);
						try {
							if (!StringUtils.isNullOrEmpty(response)) {
								JSONObject obj = new JSONObject(response);
								if (obj.getString("result").equals("1")) {
									Log.i("qq,chat,weibo", bindType);
									Drawable drawable;
									if (bindType.equals("qq")) {
										drawable = getResources().getDrawable(
												R.drawable.hou_qq);
										drawable.setBounds(0, 0,
												drawable.getMinimumWidth(),
												drawable.getMinimumHeight());
										qqView.setCompoundDrawables(drawable,
												null, null, null);
										qqView.setTextColor(Color.BLACK);
										// The label prefers a QQ name already stored in User and
										// falls back to the SDK user name. The stored name is then
										// overwritten with the SDK name just below.
										if (User
												.getInstance()
												.getQQName(
														Setting_bangdingAct.this)
												.equals("")) {
											qqname.setText(platform.getDb()
													.getUserName());
										} else {
											qqname.setText(User.getInstance()
													.getQQName(
															Setting_bangdingAct.this));
										}

										// Clearing num means a repeated completion message cannot
										// trigger another check for this platform until a new tap
										// sets it again.
										num = "";

										bandqqView
												.setBackgroundResource(R.drawable.strokeframe);
										bandqqView.setText("已绑定");
										bandqqView.setEnabled(false);
										bandqqView.setTextColor(Color.BLACK);
										Log.i("qq", "123");
										// Stores "qq" and the name where setInfo reads them
										// (getQQOrigin, getQQName). The WeChat and Sina branches
										// store theirs in the same way.
										User.getInstance().setQQOrigin(
												Setting_bangdingAct.this, "qq");
										User.getInstance().setQQName(Setting_bangdingAct.this,
												platform.getDb().getUserName());
									} else {
										// The WeChat branch mirrors the QQ branch but stores
										// origin "weixin", the marker setInfo compares against.
										if (bindType.equals("chat")) {
											drawable = getResources()
													.getDrawable(
															R.drawable.hou_weixin);
											drawable.setBounds(0, 0,
													drawable.getMinimumWidth(),
													drawable.getMinimumHeight());
											weixinView.setCompoundDrawables(
													drawable, null, null, null);
											weixinView.setTextColor(Color.BLACK);
											if (User
													.getInstance()
													.getWeinxinName(
															Setting_bangdingAct.this)
													.equals("")) {
												weixinaname
														.setText(platform
																.getDb()
																.getUserName());
											} else {
												weixinaname
														.setText(User
																.getInstance()
																.getWeinxinName(
																		Setting_bangdingAct.this));
											}

											num = "";

											bandWeinxinView
													.setBackgroundResource(R.drawable.strokeframe);
											bandWeinxinView.setText("已绑定");
											bandWeinxinView.setEnabled(false);
											bandWeinxinView
													.setTextColor(Color.BLACK);
											User.getInstance().setWeixinOrigin(
													Setting_bangdingAct.this,
													"weixin");
											User.getInstance().setWeinxinName(Setting_bangdingAct.this,
													platform.getDb().getUserName());
											Log.i("chat", "123");
										} else {
											// The Sina branch stores origin "weibo", which differs
											// from the "sina" used for num and bindType. setInfo
											// matches on "weibo".
											if (bindType.equals("sina")) {
												drawable = getResources()
														.getDrawable(
																R.drawable.hou_sina);
												drawable.setBounds(
														0,
														0,
														drawable.getMinimumWidth(),
														drawable.getMinimumHeight());
												sinaView.setCompoundDrawables(
														drawable, null, null,
														null);
												sinaView.setTextColor(Color.BLACK);
												if (User.getInstance()
														.getSinaName(
																Setting_bangdingAct.this)
														.equals("")) {
													sianname.setText(platform
															.getDb()
															.getUserName());
												} else {
													sianname.setText(User
															.getInstance()
															.getSinaName(
																	Setting_bangdingAct.this));
												}

												num = "";

												bandsinaView
														.setBackgroundResource(R.drawable.strokeframe);
												bandsinaView.setText("已绑定");
												bandsinaView.setEnabled(false);
												bandsinaView
														.setTextColor(Color.BLACK);
												User.getInstance().setSinaOrigin(
														Setting_bangdingAct.this,
														"weibo");
												User.getInstance().setSinaName(Setting_bangdingAct.this,
														platform.getDb().getUserName());
												Log.i("sina", "123");
											}
										}
									}

									// The success toast follows any result of "1", even when
									// bindType matches none of the three branches.
									Toast.makeText(Setting_bangdingAct.this,
											"账号绑定成功", Toast.LENGTH_SHORT)
											.show();

								} else {
									// ToastUtil builds the toast from the server's error message
									// instead of a fixed text.
									ToastUtil.creatToast(
											Setting_bangdingAct.this,
											obj.getString("error")).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Transport or HTTP failures show the same fixed failure text, and num is
						// left set.
						Toast.makeText(Setting_bangdingAct.this, "账号绑定失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * @method 三方绑定前检查
	 */
	@SuppressLint("NewApi")
	private void IsCheck(final Platform platform, final String bindType) {
		// Sends only the platform user id and the session token. On a result of "1", the "data"
		// value is read as text and parsed again as its own JSON object. A "userid" of "0" goes
		// straight to IsConnection; any other value first asks the user through
		// phoneBindFinishDialog. Other results show the server's "error" text.
		RequestParams params = new RequestParams();
		params.put("uniqueid", platform.getDb().getUserId());
		params.put("token", User.getInstance().getToken(this));
		HttpRestClient.post("https://api.track-service.example/user/check_outuser", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						System.out.println(response);
						try {
							if (!StringUtils.isNullOrEmpty(response)) {
								JSONObject obj = new JSONObject(response);
								if (obj.getString("result").equals("1")) {
									// getString returns the nested value as text, so "data" must
									// hold JSON that parses to an object, or the JSONException is
									// caught and only printed.
									JSONObject userobj = new JSONObject(obj
											.getString("data"));
									if (userobj.getString("userid").equals("0")) {
										IsConnection(platform, bindType);
									} else {
										phoneBindFinishDialog(platform,
												bindType);
									}
								} else {
									ToastUtil
											.creatToast(Setting_bangdingAct.this,
													obj.getString("error"))
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The check's failure uses the same message as a failed bind, so the user
						// cannot tell which request failed.
						Toast.makeText(Setting_bangdingAct.this, "账号绑定失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	protected void onDestroy() {
		// Stops the SDK that onCreate started, before the activity's own teardown.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

}
