/*
 * Runs the phone-number registration screen and also completes sign-in through the third-party
 * login view. Asking for a code shows a confirmation dialog, posts the phone number to the server,
 * stores the returned code and its send time, and starts a 60-second lock on the button. "Next"
 * checks the phone, password and code locally, then hands them to SetupInfo. A third-party login
 * sets the push alias, routes by the "flag" extra and starts a fog download. This activity
 * observes that download, and its update callback decides whether to offer moving local records
 * stored under "-1" into the signed-in account.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.maps.model.LatLng;
import ch.hsr.geohash.GeoHash;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.UserInfo;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.LocationService;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.DownloadUtils;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.ThirdLoginView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteActivity extends BaseActivity implements View.OnClickListener, Observer{
	private  static final String TAG = RegisteActivity.class.getName();

	private LinearLayout back;
	/**
	 * Device id, sent with every verification-code request.
	 */
	private String imei = "";
	/**
	 * Code returned by the server's last successful request; registe() compares the typed code
	 * against it, and an empty entry is rejected before that comparison.
	 */
	private String verifycode = "";
	/**
	 * Time the code was received, built from parts 0 and 2 of DateUtils.StringData(); registe()
	 * measures the code's age from it.
	 */
	private String time_authcode = "";
	private EditText phoneEdit;
	private String phone;

	private EditText pwdEdit;
	private String pwd;

	private EditText authEdit;
	private String authCode;

	private Button verifyBtn;
	private Button nextBtn;
	
	/**
	 * Countdown that locks the code button after a successful request; cancelled in onDestroy.
	 */
	private TimeCount time;
	private CustomDialog dialog;
	
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private String from = "";
	private Set<LatLng> set_latlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ShareSDK.initSDK(this);
		// 60000 ms total with a tick every 1000 ms, so the button shows about 60 down to 1 seconds
		// before onFinish re-enables it.
		time = new TimeCount(60000, 1000);
		imei = Config.getDeviceId(this);
		
		// One loading dialog shared by the code request and the third-party login; each path that
		// shows it dismisses it when the request or download ends.
		dialog = new CustomDialog(RegisteActivity.this, 220, 160,
				 R.layout.dialog, R.style.MyDialogStyle);
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(R.string.loading);
		
		initView();
	}
	@Override
	public void onResume() {
		if (from != null && !from.equals("")) {
			if (from.equals("Wechat")) {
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
	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);

		phoneEdit = (EditText) findViewById(R.id.phonenum);
		pwdEdit = (EditText) findViewById(R.id.password);
		authEdit = (EditText) findViewById(R.id.verifyedit);
		verifyBtn = (Button) findViewById(R.id.verifybtn);
		nextBtn = (Button) findViewById(R.id.next);

		back.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		
		ThirdLoginView thirdLoginView = (ThirdLoginView)findViewById(R.id.register_ThirdLoginView);
		// Third-party login shows the loading dialog on start; on success it stays up until
		// update() runs after the fog download.
		thirdLoginView.setLoginListener(new ThirdLoginView.LoginListener() {

			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onSuccess(UserInfo.UserData userData) {
				loginSucceed(userData);
			}
			
			@Override
			public void onFailure(Throwable e) {
				dialog.dismiss();
				Toast.makeText(RegisteActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button, the code button and "next" share this handler, keyed by view id.
		switch (v.getId()) {
		case R.id.back:
            // Navigation target depends on the "flag" extra: "login" returns to LoginActivity and
            // forwards "home_setting" as its flag; any other value, or none, goes to HomeActivity.
            Intent intent = new Intent(this, HomeActivity.class);
            if (!"home".equals(getIntent().getStringExtra("flag"))) {
                if ("login".equals(getIntent().getStringExtra("flag"))) {

                    intent.setClass(RegisteActivity.this,LoginActivity.class);
                    intent.putExtra("flag", getIntent().getStringExtra("home_setting"));
                }
            }
            startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.verifybtn:
			try {
				// Exceptions from building the request are caught and printed, so a failure here
				// leaves the screen running.
				if (Config.checkNetwork(this)) {
					getVerifycode();
				} else {
		            Toast.makeText(this, getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.next:
			if (Config.checkNetwork(this)) {
				next();
			} else {
	            Toast.makeText(this, getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
	        }
			break;
		}
	}
	
	/**登录成功后跳转到相应的地方*/
	private void loginSucceed(final UserInfo.UserData userData) {
		// The login token is used as the push alias; the result callback is ignored.
		JPushInterface.setAlias(this, userData.getToken(), (code, alias, tags)->{});
		// 存储检查状态
		Config.getInstance().setAccomplishCheck(this, false);
		if (getIntent().getStringExtra("flag")!=null&&getIntent().getStringExtra("flag").equals("accomplish")) {
			Config.getInstance().setAccomplishTag(this, "1");
		}
		/* 从当前页面进入home */
		String flag = getIntent().getStringExtra("flag");
		// A "home" flag opens MainActivity, and any other non-empty flag navigates nowhere here.
		// With no flag, the caller gets RESULT_OK and the location service is stopped and
		// restarted so its reports follow the new account.
		if (!StringUtils.isNullOrEmpty(flag)) {
			if ("home".equals(flag)) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		} else {
			this.getCallingActivity();
			setResult(RESULT_OK);
			//更新位置上报
			stopService(new Intent(RegisteActivity.this, LocationService.class));
			startService(new Intent(RegisteActivity.this, LocationService.class));
		}
		/*下载迷雾*/
		runOnUiThread(() -> {
			DownloadUtils downloadUtils  = new DownloadUtils();
			downloadUtils.addObserver(RegisteActivity.this);
			String uid = userData.getUserid();
			downloadUtils.downloadFog(RegisteActivity.this,uid,  "0");
		});
	}
	/**
	 * 注册信息检测
	 */
	private boolean registe() {
		/*检查手机号*/
		phone = phoneEdit.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(phone)) {
			ToastUtil.creatToast(this, getString(R.string.input_phone)).show();
			return false;
		} else if (!StringUtils.isMobileNO(phone)) {
			ToastUtil.creatToast(this, "该手机号无效").show();
			return false;
		}
		/*检查密码*/
		pwd = pwdEdit.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(pwd)) {
			ToastUtil.creatToast(this, "请输入密码").show();
			return false;
		} else if (!StringUtils.isValidPWD(pwd)) {
			ToastUtil.creatToast(this, "密码格式不正确").show();
			return false;
		}
		/*检查验证码*/
		authCode = authEdit.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(authCode)) {
			ToastUtil.creatToast(this, "请输入验证码").show();
			return false;
		} else if (!authCode.equals(verifycode)) {
			ToastUtil.creatToast(this, "验证码错误").show();
			return false;
		} else {
			// Current time is built the same way as time_authcode, so DateUtils compares two
			// strings of one format.
			String time2 = DateUtils.StringData().split(",")[0] + " "
					+ DateUtils.StringData().split(",")[2];
			int num = DateUtils.getDataIntCha1(time_authcode, time2);
			// Once the difference DateUtils reports reaches 10, the code counts as expired and the
			// user must request a new one.
			if (num >= 10) {
				ToastUtil
						.creatToast(this,
								"您输入的验证码已经超时，请重新获取验证码")
						.show();
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick from updating the button after the activity is gone.
		time.cancel();
		ShareSDK.stopSDK(this);
	}

	private void getVerifycode() {
		// Validation repeats the phone checks from registe(), but nothing is sent until the user
		// confirms the number in the dialog.
		String phone = phoneEdit.getText().toString().trim();
		/*检查手机号*/
		if (StringUtils.isNullOrEmpty(phone)) {
			ToastUtil.creatToast(this, getString(R.string.input_phone)).show();
		} else if (!StringUtils.isMobileNO(phone)) {
			ToastUtil.creatToast(this, "该手机号无效").show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.customAlertDialog);
			builder.setMessage("我们将发送验证码短信到这个号码：" + phone);
			builder.setTitle("提示");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							RegisteActivity.this.dialog.show();
							RequestParams params = new RequestParams();
							params.put("phone", phone);
                            // Type "reg" marks a registration request, and the server reply is
                            // read as JSON with a "result" field.
                            params.put("type","reg");
							params.put("imei", imei);
							HttpRestClient.post("http://api.track.example/user/get_verifycode",params,new TextHttpResponseHandler() {
										
										@Override
										public void onFailure(int statusCode,
												Header[] headers, String responseString,
												Throwable throwable) {
											RegisteActivity.this.dialog.dismiss();
										}
										
										@Override
										public void onSuccess(int statusCode,
												Header[] headers, String response) {
											try {
												if (!StringUtils.isNullOrEmpty(response)) {
													JSONObject jsonObject = new JSONObject(response);
													// Result "1" means success: the countdown starts and
													// the code and its time are stored. Any other result
													// shows the server's "error" text.
													if (jsonObject.getString("result").equals("1")) {
														time.start();
														JSONObject data = jsonObject.getJSONObject("data");
														verifycode = data.getString("verifycode");
														time_authcode = DateUtils.StringData().split(",")[0] + " " + DateUtils.StringData().split(",")[2];
													} else {
														ToastUtil.creatToast(RegisteActivity.this, jsonObject.getString("error")).show();
													}
												} 
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// Sits after the catch, so the loading dialog closes
											// on a success, a server error, a malformed reply or
											// an empty body alike; onFailure closes it without a
											// message.
											RegisteActivity.this.dialog.dismiss();
										}
									});
						}
					});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	/**
	 * Moves on only after registe() passes, forwarding phone, password, code and both navigation
	 * extras to SetupInfo before this screen finishes.
	 */
	private void next(){
		if (registe()) {
			Intent nextIntent = new Intent(this, SetupInfo.class);
			nextIntent.putExtra("phone", phone);
			nextIntent.putExtra("pwd", pwd);
			nextIntent.putExtra("verify", authCode);
			nextIntent.putExtra("flag",  getIntent().getStringExtra("flag"));
			nextIntent.putExtra("home_setting",  getIntent().getStringExtra("home_setting"));
			startActivity(nextIntent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * While counting, each tick greys out and disables the code button and shows the remaining
	 * seconds, cut down by integer division, e.g. 42999 ms gives 42. When it ends, the blue style
	 * and label come back.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verifyBtn.setBackgroundResource(R.drawable.blueframe);
			verifyBtn.setPadding(10, 10, 10, 10);
			verifyBtn.setTextColor(getResources().getColor(R.color.white));
			verifyBtn.setText("获取验证码");
			verifyBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			verifyBtn.setBackgroundResource(R.drawable.ashenframe);
			verifyBtn.setTextColor(getResources().getColor(R.color.card));
			verifyBtn.setPadding(10, 10, 10, 10);
			verifyBtn.setClickable(false);
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		dialog.dismiss();
		observable.deleteObservers();
		if (!(Boolean) data) {
			Toast.makeText(RegisteActivity.this, "迷雾下载失败", Toast.LENGTH_SHORT).show();
		}
		/*判断是否有需要合并的本地记录*/
        Boolean flag = true;
        // First condition: fog dots are still stored under the "-1" uid, i.e. local records exist
        // to merge.
        if (DBUtils.fogDotsCount("-1") != 0)
            flag = true;
        else
            flag = false;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String nowDate = formatter.format(Calendar.getInstance().getTime());
        Boolean flag_data = false;
        // Second condition: compare_date returns 0 when the date stored for this uid equals
        // today's yyyy-MM-dd.
        if (DateUtils.compare_date(nowDate, Config.getInstance().getData(RegisteActivity.this,Config.getInstance().getUid(RegisteActivity.this))) == 0)
            flag_data = true;
        else
            flag_data = false;

        //是否合并过
        Boolean flag_isimport = false;
        // Third condition: local data has not been imported yet. Only when all three hold is the
        // import prompt shown; otherwise the screen simply finishes.
        if (!Config.isDataImport(RegisteActivity.this))
            flag_isimport = true;
        else
            flag_isimport = false;

		if (flag && flag_data && flag_isimport) {
			showDialog();
		} else {
			finish();
		}
	}
	
	/**弹出合并数据对话框*/
    private void showDialog() {
        View outerView = getLayoutInflater().inflate(R.layout.phone_bind_finish_dialog, null);
        final AlertDialog jiluDialog = new AlertDialog.Builder(this).create();
        jiluDialog.setView(outerView);
        jiluDialog.show();

        TextView mtishi = (TextView) outerView.findViewById(R.id.phone_bind_tishi);
        mtishi.setText("提示");

        TextView mxiangqing = (TextView) outerView.findViewById(R.id.phone_bind_xiangqing);
        mxiangqing.setText("是否把本地数据导入此账号？");

        Button hebing = (Button) outerView.findViewById(R.id.now_hebing);
        hebing.setPadding(70,10,70,10);
        hebing.setText("是");

        Button cancle = (Button) outerView.findViewById(R.id.no_hebing);
        cancle.setPadding(70,10,70,10);
        cancle.setText("否");

        hebing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiluDialog.dismiss();
                String userid = Config.getInstance().getUid(RegisteActivity.this);
                Log.i("userid_data", DBUtils.fogDotsCount(userid) + "");

                final CustomDialog dialog = new CustomDialog(RegisteActivity.this, 220, 160,
                        R.layout.dialog, R.style.MyDialogStyle );
                TextView mMessage = (TextView) dialog.findViewById(R.id.message);
                mMessage.setTextSize(12.0f);
                mMessage.setText("正在导入,请稍等......");
                dialog.show();
                // Database transfer runs off the UI thread; dismissing the progress dialog and
                // finishing are posted back to it.
                new Thread(() -> {
                    DBUtils.transferFogDots("-1", Config.getInstance().getUid(RegisteActivity.this));
                    Config.setDataImport(RegisteActivity.this, true);
                    Log.i("userid_data12", DBUtils.fogDotsCount(userid) + "");
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        RegisteActivity.this.finish();
                    });
                }).start();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiluDialog.dismiss();
                Config.setDataImport(RegisteActivity.this, true);
                RegisteActivity.this.finish();
            }
        });
    }
    /**保存迷雾位置*/
	private void saveFogPosition() {
		Iterator<LatLng> it = set_latlng.iterator();
		while(it.hasNext()) {
			LatLng latLng = it.next();
			double latitude = latLng.latitude, longitude = latLng.longitude;
			String geoHash = GeoHash.geoHashStringWithCharacterPrecision(latitude, longitude, 8);
			
			Position position = new Position();
			position.setUid(Config.getInstance().getUid(this));
			position.setLatitude(latitude);
			position.setLongitude(longitude);
			position.setHash(geoHash);
			position.save();
		}
	}
	
	@Override
    public void onBackPressed() {
		Intent intent = new Intent(this, HomeActivity.class);
		if (!"home".equals(getIntent().getStringExtra("flag"))) {
			if ("login".equals(getIntent().getStringExtra("flag"))) {

				intent.setClass(RegisteActivity.this,LoginActivity.class);
				intent.putExtra("flag", getIntent().getStringExtra("home_setting"));
			}
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
        super.onBackPressed();
    }
}
