/*
 * Runs a full-screen splash screen that starts StepService and, when a network is available, posts
 * the app version to an update endpoint before moving on. The server's reply picks one of three
 * paths. Level "1" shows an upgrade dialog that cannot be cancelled. Levels "2" and "3" start
 * NetworkService with the update action and move on. Any other reply, an error or no network moves
 * on directly. goTo routes after a 1000 ms delay to VerticalViewPagerSimple on first login or to
 * jieri otherwise, while goTo1 routes the same way at once after a dialog choice. onResume and
 * onPause report the lifecycle to the analytics and push SDKs.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Version;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.NetworkService;
import com.caltadex.track.service.StepService;
import com.caltadex.track.utils.AppUtils;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;

import org.apache.http.Header;

public class LoadingAct extends BaseActivity {
	private static final String TAG = LoadingAct.class.getSimpleName();
	private RelativeLayout relat;
	private ProgressBar pro;
	private String versionName;
	private User user;
	private PackageInfo packInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.load);
		// Shared user instance; goTo reads its uid for logging and to pick a branch.
		user = User.getInstance();
		initPermission();
		try {
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			relat = (RelativeLayout) findViewById(R.id.relat);
			pro = (ProgressBar) findViewById(R.id.progressBar1);
			pro.setVisibility(View.VISIBLE);
			// The app's version name, sent to the server as "version".
			String versionName = AppUtils.getVersionName(this);
			// Without a network the progress bar is hidden and routing starts at once; with a
			// network, routing happens from the request callbacks.
			if (Config.checkNetwork(this)) {
				check(versionName);
			} else {
				pro.setVisibility(View.GONE);
				goTo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try block, so the service starts on every path, even if setup threw.
		setupService();// 启动后台服务
	}

	private void initPermission() {
	}


	/**
	 * 跳转到相关的主页
	 */
	private void goTo() {
		Log.e(TAG, "uid:" + user.getUid(this));
		// On first login the delayed task calls setFirstLogin and opens VerticalViewPagerSimple;
		// otherwise jieri opens.
		if (Config.getInstance().isFirstLogin(LoadingAct.this) == "yes") {// 第一次登录
			// The 1000 ms Handler delay keeps the splash visible for a second. finish removes the
			// splash from the back stack, so back does not return here.
			new Handler().postDelayed(new Runnable() {
				public void run() {
				/* 创建一个Intent对象，并指定需要启动的Activity */
					Config.getInstance().setFirstLogin(LoadingAct.this);
					Intent intent = new Intent(LoadingAct.this,
							VerticalViewPagerSimple.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}, 1000);
		} else {
			Log.e(TAG, "uid:" + user.getUid(LoadingAct.this));
			// Both the "-1" uid branch and the other branch open jieri after the same 1000 ms
			// delay.
			if (!user.getUid(LoadingAct.this).equals("-1")) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(LoadingAct.this,
								jieri.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}, 1000);
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(LoadingAct.this,
								jieri.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}, 1000);
			}
		}
	}

	/**
	 * Same routing as goTo but with no delay or transition animation; the upgrade dialog's buttons
	 * use it.
	 */
	private void goTo1() {
		if (Config.getInstance().isFirstLogin(LoadingAct.this) == "yes") {
			Config.getInstance().setFirstLogin(LoadingAct.this);
			Intent i = new Intent(LoadingAct.this, VerticalViewPagerSimple.class);
			startActivity(i);
			finish();

		} else {
			startActivity(new Intent(LoadingAct.this, jieri.class));
			finish();
		}
	}

	/**
	 * Sends userid, version, platform "android" and the device id. Each success path either calls
	 * goTo or, for level "1", shows the dialog.
	 */
	private void check(String version) {
		RequestParams params = new RequestParams();
		params.put("userid",Config.getInstance().getUid(LoadingAct.this));
		params.put("version",version);//当前版本号
		params.put("platform", "android");
		params.put("imei", Config.getDeviceId(this));
		HttpRestClient.post("http://api.tracker-app.example/check/update", params,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				Config.debug("获取网络数据", responseString);
				try {
					if (!StringUtils.isNullOrEmpty(responseString)) {
						Version version = FastJsonTools.parseObject(
								responseString, Version.class);
						// Only a result of "1" with a non-null level reaches the level switch;
						// anything else routes on.
						if (version != null&& version.getResult().equals("1")) {
							if (version.getData() != null
									&& version.getData().getLevel() != null) {
								if (version.getData() != null) {
									final String level = version.getData().getLevel();
									// Example: level "2" starts the update service and routes on,
									// while level "5" just routes on.
									if (level != null && level.equals("1")) {
										updateApp(version);
									} else if (level.equals("2")) {
											// NetworkService gets the update action plus the
											// download URL as "appUrl" and the app name as
											// "appname"; levels "2" and "3" send the same intent.
											Intent intent = new Intent(LoadingAct.this,NetworkService.class);
											intent.setAction("com.caltadex.ACTION_APP_UPDATE");
											intent.putExtra("appUrl",version.getData().getDownloadurl());
											intent.putExtra("appname",getResources().getString(R.string.app_name));
											startService(intent);
											goTo();
									} else if (level.equals("3")) {
										Intent intent=new Intent(LoadingAct.this,NetworkService.class);
										intent.setAction("com.caltadex.ACTION_APP_UPDATE");
										intent.putExtra("appUrl",version.getData().getDownloadurl());
										intent.putExtra("appname",getResources().getString(R.string.app_name));
										startService(intent);
										goTo();
									} else {
										goTo();
									}
								}
							} else{
								goTo();
							}
						} else {
							goTo();
						}
					} else {
						goTo();
					}
				} catch (Exception e) {
					// A parse error or other exception also routes on, so the splash does not stay
					// on screen.
					e.printStackTrace();
					goTo();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// A failed request routes on as well.
				goTo();
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the progress bar is always
				// hidden once the request ends.
				super.onFinish();
				pro.setVisibility(View.GONE);
			}
		});
	}

	private void updateApp(final Version version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.customAlertDialog);
		builder.setTitle("版本升级");
		builder.setMessage(version.getData().getSummary());
		builder.setIcon(android.R.drawable.star_off);
		// 返回键不能关闭对话框，只能选择升级或稍后再说
		builder.setCancelable(false);
		// OK starts the update service and then routes; the negative button only dismisses the
		// dialog and routes.
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent(LoadingAct.this, NetworkService.class);
						intent.setAction("com.caltadex.ACTION_APP_UPDATE");
						intent.putExtra("appUrl", version.getData().getDownloadurl());
						intent.putExtra("appname", getResources().getString(R.string.app_name));
						startService(intent);
						goTo1();
					}
				});
		builder.setNegativeButton("稍后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						goTo1();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the session to the analytics and push SDKs; onPause mirrors these calls.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(LoadingAct.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(LoadingAct.this);
	}

	/**
	 * 设置后台服务
	 */
	private void setupService() {
		// StepService is started each time the splash is created.
		Intent intent = new Intent(this, StepService.class);
		startService(intent);
	}
}
