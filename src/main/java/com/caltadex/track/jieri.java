/*
 * Splash screen that, when the network is up, posts the app version for a start picture and shows
 * it if the reply marks it active. Separately it checks runtime permissions. Below API 23, or with
 * all permissions granted, it opens MainActivity after three seconds. Otherwise it shows a toast
 * pointing the user to settings, and after a permission request it checks again.
 */
package com.caltadex.track;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.activity.CheckPermissionsActivity;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.AppUtils;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class jieri extends CheckPermissionsActivity {
	private ImageView jieri_tupian;
	ArrayList<String> permissions = new ArrayList<String>();

	private String platform = "android";// 平台

	private String url = "";// 启动图片地址

	private String versionName;

	private boolean InStart = false;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e("hmz", "jierionCreate");
		setContentView(R.layout.tansuo_jieri);

		versionName = AppUtils.getVersionName(jieri.this);// App的版本号

		// 检查网络
		if (Config.checkNetwork(jieri.this)) {
			initData(versionName, platform);
		}

		// 获取动态权限
		if (Build.VERSION.SDK_INT < 23) {
			// 如果系统版本低于23，直接跑应用的逻辑
			startMain();
			// Below API 23 permissions are granted at install time, so no check is needed.
			return;
		}
		/**
		 * 6.0 动态获取权限
		 */
		boolean granted = permissionRequestt();
		// permissionRequestt only checks. When anything is missing, CheckPermissionsActivity asks
		// for it, and MainActivity starts once the user has granted everything.
		if (granted) {
			startMain();
		} else {
			Toast.makeText(getApplicationContext(), "请去设置页面打开权限", Toast.LENGTH_SHORT).show();
		}

	}

	private void initData(String versionName, String platform) {

		Log.e("hmz", "jieriinitData");

		RequestParams params = new RequestParams();
		params.put("version", versionName);
		params.put("platform", "android");

		HttpRestClient.post("http://api.track-app.example/check/onload_picture", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						if (!StringUtils.isNullOrEmpty(response)) {
							qidongyemian startPage = FastJsonTools.parseObject(response,
									qidongyemian.class);
							// All three must hold: a parsed object, result "1" and data status
							// "1"; otherwise url stays empty and nothing is displayed.
							if (startPage != null && startPage.getResult().equals("1")
									&& startPage.getData().getStatus().equals("1")) {
								url = startPage.getData().getPicurl();
								init();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response,
							Throwable throwable) {

					}
				});

	}

	private void init() {

		Log.e("hmz", "jieriinit");

		imageLoader = ImageLoader.getInstance();

		jieri_tupian = (ImageView) findViewById(R.id.jieri_tupian);

		// The && stops before display when url is null, so only a non-empty address is loaded.
		if (!"".equals(url) && url != null)
			ImageLoader.getInstance().displayImage(url, jieri_tupian, options);

	}

	/*
	 * 启动新的MainActivity
	 */
	public void startMain() {

		// Keeps the splash up for three seconds. finish then drops it from the back stack, so Back
		// from MainActivity does not return here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(jieri.this, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}

		}, 3 * 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Ignores the result arrays and rechecks every permission; if any is still denied nothing
		// starts.
		if (permissionRequestt()) {
			startMain();
		}
	}

	public boolean permissionRequestt() {
		// needPermissions comes from the parent class; if it is empty this returns true.
		for (String permission : needPermissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}
}
