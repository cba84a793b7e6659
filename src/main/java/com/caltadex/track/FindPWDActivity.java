/*
 * Walks the user through a three-step password reset on one screen: enter a phone number and
 * request a verification code, type the code back, then set a new password. The text on obtainBtn
 * is the flow's state. onClick and onBackPressed branch on it, and each step change rewrites the
 * shared phoneEdit's hint, input type and content, the progress image and the resend button. The
 * code from the server and its send time are kept in fields and checked on the device. Then the
 * new password, hashed with MD5, is posted with the phone and that code. A 60-second TimeCount
 * blocks the resend button between requests.
 */
package com.caltadex.track;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.MD5;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.KeyboardLinearLayout;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPWDActivity extends BaseActivity implements View.OnClickListener, KeyboardLinearLayout.OnKeyboardStateChangeListener{

	private LinearLayout back;
	private TextView title;
	private ImageView forwardImg;
	private EditText phoneEdit;
	private Button obtainBtn,anewBtn;
	/**
	 * Filled from the server response in step 1, then overwritten with the matching typed value in
	 * step 2 and sent with the new password; stays "" until a request succeeds.
	 */
	private String authcode = "";
	/**
	 * Resend requests made since the last step back; both back paths reset it to 0.
	 */
	private int count = 0;
	private TimeCount time;//60秒倒数
	private String phone;
	/**
	 * Send time of the current code, built from fields 0 and 2 of DateUtils.StringData(); compared
	 * against the current time in step 2.
	 */
	private String time_authcode = "";
	private CustomDialog dialog;
	/**
	 * Device id sent with both the code request and the password request.
	 */
	private String imei;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_pwd);
		
		imei = Config.getDeviceId(this);
		// 60 s total with a tick every second, so the resend label counts down once per second.
		time = new TimeCount(60000, 1000);
        // Loading dialog shown before each request and dismissed in both the success and failure
        // callbacks.
        dialog = new CustomDialog(FindPWDActivity.this,220,160,R.layout.dialog,R.style.MyDialogStyle);
		TextView showInfo = (TextView) dialog.findViewById(R.id.message);
		showInfo.setText("正在加载");
		
		initView();
	}
	
	//初始化控件
	private void initView(){
		
		back = (LinearLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		forwardImg = (ImageView) findViewById(R.id.progressimg);
		phoneEdit = (EditText) findViewById(R.id.phonenum);
		obtainBtn = (Button) findViewById(R.id.obtain);
		anewBtn = (Button) findViewById(R.id.again);
		
		back.setOnClickListener(this);
		obtainBtn.setOnClickListener(this);
		anewBtn.setOnClickListener(this);
		
		anewBtn.setVisibility(View.GONE);
		
		// The same "name" extra later decides in alterPWD whether the user is logged out after a
		// successful change.
		title.setText(this.getIntent().getStringExtra("name"));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(FindPWDActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(FindPWDActivity.this);
	}
	
	/**
	 * Same step-back logic as the back button in onClick: step 1 closes the screen, step 2 returns
	 * to phone entry, step 3 returns to code entry.
	 */
	public void onBackPressed() {
		if (obtainBtn.getText().equals("获取验证码")) {
			FindPWDActivity.this.finish();
			FindPWDActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if (obtainBtn.getText().equals("提交验证码")) {
			count = 0;
			time_authcode = "";
			// Restores the phone saved by checkPhone, since the field was reused for the code.
			phoneEdit.setText(phone);
			obtainBtn.setText("获取验证码");
			phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			anewBtn.setVisibility(View.GONE);
			time.cancel();
			forwardImg.setImageResource(R.drawable.caltadex_num_01);
		}else if (obtainBtn.getText().equals("修改密码")) {
			count = 0;
			time_authcode = "";
			// Refills the field with authcode, which after step 2 equals the code the user typed;
			// the timer restarts from 60 s.
			phoneEdit.setText(authcode);
			phoneEdit.setHint("请输入验证码");
			obtainBtn.setText("提交验证码");
			phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			anewBtn.setVisibility(View.VISIBLE);
			time.start();
			forwardImg.setImageResource(R.drawable.caltadex_num_02);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			if (obtainBtn.getText().equals("获取验证码")) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else if (obtainBtn.getText().equals("提交验证码")) {
				count = 0;
				time_authcode = "";
				phoneEdit.setText(phone);
				obtainBtn.setText("获取验证码");
				phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				anewBtn.setVisibility(View.GONE);
				time.cancel();
				forwardImg.setImageResource(R.drawable.caltadex_num_01);
			}else if (obtainBtn.getText().equals("修改密码")) {
				count = 0;
				time_authcode = "";
				phoneEdit.setText(authcode);
				phoneEdit.setHint("请输入验证码");
				obtainBtn.setText("提交验证码");
				phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				anewBtn.setVisibility(View.VISIBLE);
				time.start();
				forwardImg.setImageResource(R.drawable.caltadex_num_02);
			}
			break;
		case R.id.obtain:
			// Step 1: request a code, but only when a network connection is available.
			if (obtainBtn.getText().equals("获取验证码")) {
				if (Config.checkNetwork(this)) {
					obtainAuthCode(true);
				}else {
					Toast.makeText(FindPWDActivity.this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}else if (obtainBtn.getText().equals("提交验证码")) {
				if (phoneEdit.getText().toString().equals("") || phoneEdit.getText().toString().length() == 0) {
					ToastUtil.creatToast(FindPWDActivity.this, "请输入验证码").show();
				}else {
					// An authcode that is not 6 characters long fails here, including "" when no
					// request has succeeded, so that case shows the wrong-code toast.
					if (authcode.length() == 6 && phoneEdit.getText().toString().trim().equals(authcode)) {
						
						// Current time in the same date-space-time shape as time_authcode so
						// DateUtils can compare the two.
						String time2 = DateUtils.StringData().split(",")[0] + " " + DateUtils.StringData().split(",")[2];
						
						int cha = DateUtils.getDataIntCha1(time_authcode, time2);
						
						// A difference of 10 or more keeps the user on step 2 with an expired-code
						// toast; a new code must be requested.
						if (cha >= 10) {
							ToastUtil.creatToast(FindPWDActivity.this, "您输入的验证码已经超时，请重新获取验证码").show();
						}else {
							authcode = phoneEdit.getText().toString().trim();
							phoneEdit.setText("");
							phoneEdit.setHint("请设置密码，长度至少6位");
							obtainBtn.setText("修改密码");
							// Masks the field so it can take the new password.
							phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							anewBtn.setVisibility(View.GONE);
							time.cancel();
							phoneEdit.setText("");
							forwardImg.setImageResource(R.drawable.caltadex__num_03);
						}
					}else {
						ToastUtil.creatToast(FindPWDActivity.this, "验证码错误，请重新输入").show();
					}
				}
			}else if (obtainBtn.getText().equals("修改密码")) {
				if (Config.checkNetwork(this)) {
					alterPWD();
				}else {
					Toast.makeText(FindPWDActivity.this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.again:
			if (Config.checkNetwork(this)) {
				
				// Each resend raises count by one inside obtainAuthCode(false). Counting from 0,
				// the eighth resend sets it to 8, and from then on resends are refused until a
				// step back resets it.
				if (count >= 8) {
					anewBtn.setBackgroundResource(R.drawable.ashenframe);
					ToastUtil.creatToast(FindPWDActivity.this, "获取验证码过于频繁，请稍后").show();
				}else {
					obtainAuthCode(false);
				}
				
			}else {
				Toast.makeText(FindPWDActivity.this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 检查手机号是否正确
	 */
	private boolean checkPhone(){
		// Side effect: stores the trimmed input in phone even when it is invalid; both requests
		// read this field.
		boolean f = false;
		phone = phoneEdit.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(phone)) {
			ToastUtil.creatToast(FindPWDActivity.this, "请输入手机号码").show();
		}else{
			if (!StringUtils.isMobileNO(phone)) {
				ToastUtil.creatToast(FindPWDActivity.this, "该手机号无效").show();
			}else{
				f = true;
			}
		}
		return f;
	}
	
	/**
	 * 获取验证码
	 */
	private void obtainAuthCode(boolean b){
		
		// true is the first request, which validates the phone first; false is a resend, which
		// reuses the stored phone and is counted.
		if (b) {
			boolean f = checkPhone();
			
			if (!f) {
				return;
			}
		}else {
			count = count + 1;
		}
		
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("type", "findpass");
		params.put("imei", imei);
		
		HttpRestClient.post("http://api.track.example/user/get_verifycode", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				
				Config.debug("", arg2);
				
				// An empty body skips the step change and only dismisses the dialog.
				if (!StringUtils.isNullOrEmpty(arg2)) {
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						String result = jsonObject.getString("result");
						
						// A "1" result moves the screen to step 2 and records the send time used
						// by the expiry check.
						if (result.equals("1")) {
							
							JSONObject data = jsonObject.getJSONObject("data");
							authcode = data.getString("verifycode");
							
							
							anewBtn.setVisibility(View.VISIBLE);
							phoneEdit.setHint("请输入验证码");
							phoneEdit.setText("");
							time.start();
							obtainBtn.setText("提交验证码");
							forwardImg.setImageResource(R.drawable.caltadex_num_02);
							
							time_authcode = DateUtils.StringData().split(",")[0] + " " + DateUtils.StringData().split(",")[2];

						}else {
							// Any other result shows the server's error text and leaves the screen
							// on step 1.
							String error = jsonObject.getString("error");
							ToastUtil.creatToast(FindPWDActivity.this, error).show();
						}
						
					} catch (JSONException e) {
						// A malformed response is only logged; the dialog is still dismissed
						// below.
						e.printStackTrace();
					}
				}
				
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 修改密码
	 */
	private void alterPWD(){
		String pwd = phoneEdit.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(pwd)) {
			ToastUtil.creatToast(FindPWDActivity.this, "请输入密码").show();
		}else{
			// Format rules live in StringUtils.isValidPWD; the hint asks for at least 6
			// characters.
			if (!StringUtils.isValidPWD(pwd)) {
				ToastUtil.creatToast(FindPWDActivity.this, "密码格式不正确").show();
			}else {
				
				dialog.show();
				
				RequestParams params = new RequestParams();
				params.put("phone", phone);
				params.put("verifycode", authcode);
				// Only the MD5 hash of the password is sent, together with the verified code.
				params.put("password", MD5.getMD5(pwd));
				params.put("imei", imei);
				
				HttpRestClient.post("http://api.track.example/user/set_password", params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						
						if (!StringUtils.isNullOrEmpty(arg2)) {
							try {
								JSONObject jsonObject = new JSONObject(arg2);
								String result = jsonObject.getString("result");
								String error = jsonObject.getString("error");
								if (result.equals("1")) {
									
									ToastUtil.creatToast(FindPWDActivity.this, "密码修改成功，请以新密码重新登录").show();
									
									// When the screen was opened with the change-password title,
									// the stored uid is set to "-1", level and area are reset, and
									// LoginActivity is opened with flag "setting" so the user logs
									// in again.
									if (getIntent().getStringExtra("name").equals("修改密码")) {
										User.getInstance().setUid(FindPWDActivity.this, String.valueOf("-1"));
										Config.setLevel(FindPWDActivity.this, "0");
										Config.explorArea(FindPWDActivity.this, "0.0");
										
										Intent alterintent = new Intent(FindPWDActivity.this, LoginActivity.class);
										alterintent.putExtra("flag", "setting");
										startActivity(alterintent);
									}
									
									// Every successful change closes this screen, whether or not
									// the login screen was opened.
									FindPWDActivity.this.finish();
									FindPWDActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
									
								}else {
									ToastUtil.creatToast(FindPWDActivity.this, error).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						dialog.dismiss();
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						dialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
		if (obtainBtn.getText().equals("提交验证码")) {
			if (!isShowing) {
			}
		}
	}
	
	/**
	 * Inner class, so it drives anewBtn directly. start() restarts the count from 60 s and
	 * cancel() stops it without calling onFinish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs after the full 60 s and makes the resend button clickable again.
			anewBtn.setText("重新获取验证码");
			anewBtn.setBackgroundResource(R.drawable.blueframe);
			anewBtn.setTextColor(getResources().getColor(R.color.white));
			anewBtn.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Keeps the resend button disabled and greyed while counting. Integer division
			// truncates, so 45,500 ms left shows 45.
			anewBtn.setClickable(false);
			anewBtn.setBackgroundResource(R.drawable.ashenframe);
			anewBtn.setTextColor(getResources().getColor(R.color.color_six));
			anewBtn.setText("" + millisUntilFinished / 1000 + getResources().getText(R.string.sixty_second_auto_obtain));
		}
	}
	
}
