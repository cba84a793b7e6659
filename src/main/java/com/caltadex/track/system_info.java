/*
 * Shows one message detail in a WebView and lets the user share it. onCreate reads id, title and
 * summary from the launching Intent, builds the views, then requests the detail. A successful
 * response stores the page URL in share_url and loads it. The top-right button, after a network
 * check, opens a ShareWindow that shares share_url with the title, summary and app icon, reporting
 * each outcome by toast. The activity-wide dialog covers the share flow, while each detail request
 * shows its own.
 */
package com.caltadex.track;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.utils.ShareWindow.ShareButtonListener;
import com.caltadex.track.utils.ShareWindow.ShareCallBackListener;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class system_info extends BaseActivity {

	private WebView wv_system_info;

	private String id, title, summary;

	private LinearLayout back, right;

	/**
	 * Progress dialog for the share flow; onResume closes it if it is still shown when the
	 * activity returns to the foreground.
	 */
	private CustomDialog dialog;

	/**
	 * Set only by a detail response whose result is "1"; used both to load the page and as the
	 * shared link.
	 */
	private String share_url;

	private ShareWindow menuWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_info);

		dialog = new CustomDialog(system_info.this, 220, 160, R.layout.dialog,
				R.style.MyDialogStyle);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText("正在加载");

		// getStringExtra gives null for any of these extras the Intent lacks.
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		summary = getIntent().getStringExtra("summary");

		String token = Config.getInstance().getToken(system_info.this);
		String imei = Config.getInstance().getDeviceId(system_info.this);
		// initView must run first, because the detail callback loads into wv_system_info, which is
		// assigned there.
		initView();
		getInfo(token, id, imei, "android");
	}

	private void initView() {

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right = (LinearLayout) findViewById(R.id.right);
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Connectivity is checked before the share window is built, so offline taps only
				// show a toast.
				if (!Config.checkNetwork(system_info.this)) {
					Toast.makeText(system_info.this, "无法连接到网络，请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else {
					// 实例化ShareWindow
					menuWindow = new ShareWindow(system_info.this,
							new ShareButtonListener() {

								@Override
								public void shareButtonClick() {
									// The dialog stays up until one of the share callbacks
									// dismisses it.
									dialog.show();
									Bitmap share_icon = BitmapFactory
											.decodeResource(getResources(),
													R.drawable.icon);
									menuWindow.shareUrl(share_url, title,
											summary, share_icon,
											new ShareCallBackListener() {

												@Override
												public void onComplete(
														int platForm,
														HashMap<String, Object> hashMap) {
													dialog.dismiss();
													// Code 1 reports authorization outcomes, and on
													// completion shows the dialog again after dismissing
													// it; code 9 reports share outcomes; any other code
													// only dismisses the dialog.
													if (platForm == 1) {
														dialog.show();
														Toast.makeText(
																system_info.this,
																"授权成功",
																Toast.LENGTH_SHORT)
																.show();

													}
													if (platForm == 9) {
														// The code 9 success toast is posted through
														// runOnUiThread, so it is shown on the main thread.
														system_info.this
																.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		Toast.makeText(
																				system_info.this,
																				"分享成功",
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																});
													}

												}

												@Override
												public void onError(
														int platForm,
														Throwable arg2) {
													dialog.dismiss();
													if (platForm == 1) {
														Toast.makeText(
																system_info.this,
																"授权出错",
																Toast.LENGTH_SHORT)
																.show();

													}
													if (platForm == 9) {
														Toast.makeText(
																system_info.this,
																"分享出错",
																Toast.LENGTH_SHORT)
																.show();
													}

												}

												@Override
												public void onCancel(int platForm) {
													dialog.dismiss();
													if (platForm == 1) {
														Toast.makeText(
																system_info.this,
																"授权取消",
																Toast.LENGTH_SHORT)
																.show();

													}
													if (platForm == 9) {
														Toast.makeText(
																system_info.this,
																"分享取消",
																Toast.LENGTH_SHORT)
																.show();
													}

												}
											});
								}
							});
					// 显示窗口
					menuWindow.showAtLocation(
							(View) findViewById(R.id.wv_system_info), Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}
		});
		wv_system_info = (WebView) findViewById(R.id.wv_system_info);
		// JavaScript is enabled for the detail page the server's URL points to.
		wv_system_info.getSettings().setJavaScriptEnabled(true);
		// 不使用缓存:
		wv_system_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_system_info.setDrawingCacheEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 获取资讯详情
	private void getInfo(String token, String id, String imei, String platform) {
		// A local dialog separate from the share dialog field; it covers only this request and is
		// dismissed by onFailure and onFinish.
		final CustomDialog Dialog = new CustomDialog(system_info.this, 220,
				160, R.layout.dialog, R.style.MyDialogStyle);
		Dialog.show();
		TextView message = (TextView) Dialog.findViewById(R.id.message);
		message.setText("正在加载");
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		params.put("imei", imei);
		params.put("platform", platform);
		HttpRestClient.post("http://api.trackapp.example/message/detail", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Dialog.dismiss();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Dialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// An empty body skips parsing, leaving the WebView blank with no toast.
						if (!StringUtils.isNullOrEmpty(responseString)) {
							try {
								JSONObject object = new JSONObject(
										responseString);
								// result is read as a string and compared with "1"; a missing key
								// or malformed JSON throws into the catch and shows a load-failure
								// toast.
								String result = object.getString("result");
								if (!StringUtils.isNullOrEmpty(result)
										&& result.equals("1")) {
									JSONObject data = object
											.getJSONObject("data");
									share_url = data.getString("url");
								}
								wv_system_info.loadUrl(share_url);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(system_info.this, "加载失败",
										Toast.LENGTH_SHORT).show();
							}

						}

					}
				});
	}
}
