/*
 * Home screen that sends the user to login, registration or the main screen, or runs a third-party
 * login whose result passes through the rest of this class. A third-party success is posted
 * through mhandler to loginSucceed, which registers the push alias, applies the intent's "flag"
 * and starts a fog download with this activity as its observer. When the download ends, update
 * either asks whether to import local fog data or goes straight to refreshUserInfo, which stores
 * the account fields and routes on to the main screen or a phone-binding prompt. The shared
 * progress dialog is shown when the login starts and dismissed at each of these exits.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Connection;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.UserInfo;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.LocationService;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.DownloadUtils;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.ThirdLoginView;
import com.caltadex.track.view.material.ButtonRectangle;
import com.caltadex.track.view.material.ButtonRectangleLogin;
import com.caltadex.track.wxapi.PhoneBind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity  implements View.OnClickListener, Observer{

	private static final String TAG = HomeActivity.class.getName();
	private ButtonRectangle registeBtn;
	private ButtonRectangleLogin loginBtn;
	private TextView skip;
	private LinearLayout lay_bg;
	private CustomDialog dialog;
	/**
	 * Message code for a finished third-party login; it is the only code mhandler acts on.
	 */
	private static final int LOGIN_SUCCED = 2 ;
	private List<Connection> conn_list = new ArrayList<Connection>();
	/**
	 * Filled in onCreate and passed to the account-info request in refreshUserInfo.
	 */
	private String imei = "";
	private String from = "";
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private String unionId;
	private AlertDialog phone_bind_dialog;
	/**
	 * Created with the activity, so its callback runs on the thread that built the activity, not
	 * on the login callback's thread; it returns true only for LOGIN_SUCCED and false for every
	 * other code.
	 */
	private Handler mhandler = new Handler(new Handler.Callback() {
		 
		@Override
		public boolean handleMessage(Message msg) {
			boolean result = false;
			if (msg.what == LOGIN_SUCCED) {
				UserInfo.UserData userdata = (UserInfo.UserData) msg.obj;
				loginSucceed(userdata);
				result = true;
			}
			return result;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		ShareSDK.initSDK(this);
		// Single progress dialog reused by the whole login flow; its message text is set once here
		// rather than on each show.
		dialog = new CustomDialog(this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);//自定义dialog
		TextView dialog_message = (TextView) dialog.findViewById(R.id.message);
		dialog_message.setText("正在登录");
		initView();
		imei = Config.getDeviceId(this);
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Any Exception or OutOfMemoryError while finding views stops the remaining listener
		// wiring and is only printed, so the screen can open with some buttons unresponsive.
		try {
			lay_bg = (LinearLayout) findViewById(R.id.lay_bg);
			loginBtn = (ButtonRectangleLogin) findViewById(R.id.login);
			registeBtn = (ButtonRectangle) findViewById(R.id.register);
			skip = (TextView) findViewById(R.id.skip);
			// 登录
			loginBtn.setOnClickListener(this);
			// 注册
			registeBtn.setOnClickListener(this);
			// 跳过
			skip.setOnClickListener(this);
			
			ThirdLoginView thirdLoginView  = (ThirdLoginView) findViewById(R.id.home_thirdLoginView);
			thirdLoginView.setLoginListener(new  com.caltadex.track.view.ThirdLoginView.LoginListener() {
				
				@Override
				public void onStart() {
					// The dialog stays up until onFailure below, a refreshUserInfo callback, or a
					// loginSucceed/update branch dismisses it.
					dialog.show();
				}
				
				@Override
				public void onSuccess(UserInfo.UserData userdata) {
					// The user data is posted through mhandler rather than passed to loginSucceed
					// directly, so the dialog and navigation calls in loginSucceed run on the
					// handler's thread.
					Message msg = new Message();
					msg.what = LOGIN_SUCCED;
					msg.obj = userdata;
					mhandler.sendMessage(msg);;
				}
				
				@Override
				public void onFailure(Throwable throwble) {
					dialog.dismiss();
					Toast.makeText(HomeActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// from starts as the empty string, so the dialog is dismissed here only once from holds
		// "Wechat".
		if (from != null && !from.equals("")) {
			if(from.equals("Wechat")){
				dialog.dismiss();
			}
		}
		
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch starts its target and then finishes this screen; "flag" = "home" tells the
		// login and register screens where the user came from, and the transition override follows
		// startActivity so it applies to that switch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login:
			// 登录
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("flag", "home");
			startActivity(intent);
			finish();

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.register:

			intent.setClass(this, RegisteActivity.class);
			intent.putExtra("flag", "home");
			startActivity(intent);
			finish();

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.skip:

			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}

	}

	/**
	 * Routing depends on this activity's own launch intent. For example, flag "home" starts
	 * MainActivity and dismisses the dialog without finishing; flag "accomplish" sets the
	 * accomplish tag to "1" and then matches neither branch; no flag returns RESULT_OK to the
	 * caller and restarts LocationService.
	 */
	private void loginSucceed(UserInfo.UserData userdata) {

		JPushInterface.setAlias(this, userdata.getToken(), new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				//保留接口
			}
		});

		// Cleared on every successful login, before the flag is checked.
		Config.getInstance().setAccomplishCheck(this, false);
		// 保存打卡设置开关标志
		if(getIntent().getStringExtra("flag") != null && getIntent().getStringExtra("flag").equals("accomplish")){
			Config.getInstance().setAccomplishTag(this,"1");
		}
		String flag = getIntent().getStringExtra("flag");
		if(!StringUtils.isNullOrEmpty(flag)){
			if ("home".equals(flag)) {
				Intent intent = new Intent(HomeActivity.this, MainActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		}else{
			HomeActivity.this.getCallingActivity();
			HomeActivity.this.setResult(RESULT_OK);
			//重启服务
			stopService(new Intent(this, LocationService.class));
			startService(new Intent(this, LocationService.class));
		}
		DownloadUtils downloadUtils = new DownloadUtils();
		// The observer is added before downloadFog is called, so its completion reaches update;
		// update then removes it again.
		downloadUtils.addObserver(HomeActivity.this);
		String uid = userdata.getUserid();
		// Passed unchanged as the download's "toppoint" argument.
		String toppoint = "0";
		downloadUtils.downloadFog(HomeActivity.this, uid, toppoint);
	}

	private void unionId(Platform platform, final String from) {
		String token = platform.getDb().getToken();
		String openId = platform.getDb().getUserId();
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;

		HttpRestClient.get(url, null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("test", "fail");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!StringUtils.isNullOrEmpty(responseString)) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						unionId = jsonObject.getString("unionid");
						Log.e("test", unionId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});
	}

	/**
	 * Stores each field of the server's map into the User singleton, then routes. Numeric fields
	 * go through String.valueOf and Integer.parseInt, so each must be present as integer text; a
	 * missing string field is stored as the text "null". A third-party login with an empty phone
	 * gets a toast and the binding prompt, and this activity stays open; every other case opens
	 * MainActivity and finishes.
	 */
	public void refreshUserInfo() {
		User user = User.getInstance();
		String uid = user.getUid(this);
		// The progress dialog is closed on success and on failure.
		LoginUtils.getAccountInfo(this, uid, imei, new LoginUtils.getInfoListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Map<String, Object> dataMap) {
				dialog.dismiss();
				User user = User.getInstance();
				// This local list shadows the field of the same name; a null list leaves the
				// stored connections unchanged.
				List<Connection> conn_list = (List<Connection>) dataMap.get("connection");
				// 添加新用户的connection
				if (conn_list != null) {
					user.setConnection(HomeActivity.this, conn_list);
				}
				user.setUid(HomeActivity.this, String.valueOf(dataMap.get("userid")));
				user.setPhone(HomeActivity.this, String.valueOf(dataMap.get("phone")));
				user.setLevel(HomeActivity.this, String.valueOf(dataMap.get("level")));
				user.setArea(HomeActivity.this, String.valueOf(dataMap.get("area")));
				user.setToken(HomeActivity.this, String.valueOf(dataMap.get("token")));
				user.setDistance(HomeActivity.this, Integer.parseInt(String.valueOf(dataMap.get("distance"))));
				user.setHour(HomeActivity.this, Integer.parseInt(String.valueOf(dataMap.get("hour"))));
				user.setConnecting(HomeActivity.this, Integer.parseInt(String.valueOf(dataMap.get("connecting"))));
				user.setUntreated(HomeActivity.this, Integer.parseInt(String.valueOf(dataMap.get("untreated"))));
				user.setRanking(HomeActivity.this, String.valueOf(dataMap.get("ranking")));
				user.setCity(HomeActivity.this, String.valueOf(dataMap.get("city")));
				if(user.isThirdLogin(HomeActivity.this)){
					if(String.valueOf(dataMap.get("phone")).equals("")){
						Toast.makeText(HomeActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
						phoneBindDialog();
					}else{
						//登录成功
						Intent intent = new Intent(HomeActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					//登录成功
					Intent intent = new Intent(HomeActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}

			}

			@Override
			public void onFailure(Throwable e) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Prompt that offers phone binding after a third-party login with no phone. The bind button
	 * finishes this screen and opens PhoneBind with flag "home" only when Config.checkNetwork
	 * reports a network; otherwise it shows a toast and the user stays here. Both buttons dismiss
	 * the prompt.
	 */
	private void phoneBindDialog() {
		View pb = getLayoutInflater().inflate(R.layout.phone_bind_finish_dialog, null);
		phone_bind_dialog = new AlertDialog.Builder(this).create();
		phone_bind_dialog.setView(pb);
		phone_bind_dialog.show();
		TextView title = (TextView) pb.findViewById(R.id.phone_bind_tishi);
		title.setText("手机绑定提示");
		TextView xiangqing = (TextView) pb.findViewById(R.id.phone_bind_xiangqing);
		xiangqing.setText("绑定手机号能有效的保证您的数据安全");
		Button hebing = (Button) pb.findViewById(R.id.now_hebing);
		hebing.setText("立即绑定");
		Button cancle = (Button) pb.findViewById(R.id.no_hebing);
		cancle.setText("暂不需要");

		hebing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Config.checkNetwork(HomeActivity.this)){
					// finish only schedules the close, so the PhoneBind start that follows still
					// runs.
					HomeActivity.this.finish();
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, PhoneBind.class);
					intent.putExtra("flag", "home");
					startActivity(intent);
				}else{
					Toast.makeText(HomeActivity.this, HomeActivity.this.getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				}
				
				phone_bind_dialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone_bind_dialog.dismiss();
				Intent intent = new Intent(HomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Paired with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	/**
	 * Asks whether fog data stored under owner id "-1" should move to the logged-in account. Both
	 * answers mark the question as asked, so update will not show it again while that flag holds,
	 * and both continue to refreshUserInfo.
	 */
	private void showDialog(){
		View pb = getLayoutInflater().inflate(R.layout.phone_bind_finish_dialog, null);
		final AlertDialog jiluDialog = new AlertDialog.Builder(this).create();
		jiluDialog.setView(pb);
		jiluDialog.show();
		TextView title = (TextView) pb.findViewById(R.id.phone_bind_tishi);
		title.setText("提示");
		TextView tv = (TextView) pb.findViewById(R.id.phone_bind_xiangqing);
		tv.setText("是否把本地数据导入此账号？");
		Button hebing = (Button) pb.findViewById(R.id.now_hebing);
		hebing.setPadding(70, 10, 70, 10);
		hebing.setText("是");
		Button cancle = (Button) pb.findViewById(R.id.no_hebing);
		cancle.setPadding(70, 10, 70, 10);
		cancle.setText("否");
		hebing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiluDialog.dismiss();
				String userid = Config.getInstance().getUid(HomeActivity.this);
				// Logs the account's dot count before and after the transfer, to show how many
				// rows moved.
				Log.i("userid_data", ""+DBUtils.fogDotsCount(userid));
				DBUtils.transferFogDots("-1",Config.getInstance().getUid(HomeActivity.this));
				Config.setDataImport(HomeActivity.this, true);//这里是设置为已经询问
				Log.i("userid_data12", ""+DBUtils.fogDotsCount(userid));
				refreshUserInfo();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiluDialog.dismiss();
				Config.setDataImport(HomeActivity.this, true);
				refreshUserInfo();
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.e("login ac", "mwiu 下载完成");
		observable.deleteObservers();
		boolean success = (Boolean) data;
		if (!success) {
			Toast.makeText(HomeActivity.this, "迷雾下载失败", Toast.LENGTH_SHORT).show();
		}
		// true when at least one fog dot is stored under owner "-1".
		boolean count = DBUtils.fogDotsCount("-1")==0?false:true;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// nowdate is formatted as yyyy-MM-dd in the formatter's default time zone, from a fresh
		// Calendar instance.
		String nowdate = formatter.format(Calendar.getInstance().getTime());
		boolean date = false;
		// A result of 0 from compare_date counts as a match between today and the date Config
		// stores for the current uid.
		if(DateUtils.compare_date(nowdate, Config.getInstance().getData(HomeActivity.this,Config.getInstance().getUid(HomeActivity.this)))==0){
			date  = true;
		}
		boolean isX = !Config.isDataImport(HomeActivity.this);
		Log.e("config", ""+ isX + date);
		// For example, 5 dots under "-1", a stored date equal to today and the import question not
		// yet asked leads to the dialog being dismissed and showDialog; if any of the three is
		// false, refreshUserInfo runs directly and closes the dialog itself.
		if(count&&date&&isX){
			dialog.dismiss();
			showDialog();
			
		}else{
			refreshUserInfo();
		}
	}
}
