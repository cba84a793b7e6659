/*
 * Walks the user through binding a phone number to the current account in three stages, driven by
 * the label on a single button: request an SMS code, check the entered code, then optionally set a
 * password. After the code is checked, the bind response decides the next step. Non-empty data
 * opens a merge dialog, which leads to IsConnection. Empty data shows a password panel, which
 * leads to IsConnectionNull. Both success paths call getInfo, which stores the account fields in
 * the User singleton and opens MainActivity. TimeCount disables the resend button for 60 seconds
 * after each successful code request.
 */
package com.caltadex.track.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.MainActivity;
import com.caltadex.track.R;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Connection;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.MD5;
import com.caltadex.track.utils.PhoneBindUtils;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PhoneBind
 * @Description: 手机号码绑定页面
 */
public class PhoneBind extends BaseActivity {
	private EditText phone_bind_num, verifyedit, password;
	private TextView phone_bind_prompt;
	private Button phone_bind_next, verifybtn;
	/**
	 * verifycode holds the code the server returned, and the user's input is compared with it
	 * locally. phoneData is the bind response's data field. pwd is the trimmed password from the
	 * final stage.
	 */
	private String verifycode = "", phoneData, phoneNumber, imei = "", pwd;
	private List<Connection> conn_list = new ArrayList<Connection>();
	/**
	 * Started only when a code request succeeds, and cancelled in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebind);
		initViews();
	}

	private void initViews() {
		// Sent with the uid when getInfo asks for account details.
		imei = Config.getDeviceId(this);
		// 60000 ms in total with a tick every 1000 ms, so the button counts down in whole seconds.
		time = new TimeCount(60000, 1000);
		phone_bind_num = (EditText) findViewById(R.id.phone_bind_num);
		phone_bind_prompt = (TextView) findViewById(R.id.phone_bind_prompt);
		phone_bind_next = (Button) findViewById(R.id.phone_bind_next);
		verifybtn = (Button) findViewById(R.id.verifybtn);
		verifyedit = (EditText) findViewById(R.id.verifyedit);
		password = (EditText) findViewById(R.id.password);

		phone_bind_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label is the stage marker: this listener and isBinding change it
				// with setText. Any change to those label strings must also change these equals
				// checks, or no branch will match.
				if (phone_bind_next.getText().toString().equals("下一步")) {
					if (StringUtils.isNullOrEmpty(phone_bind_num.getText()
							.toString())) {
						Toast.makeText(PhoneBind.this, "请输入手机号", Toast.LENGTH_SHORT)
								.show();
					} else if (!StringUtils.isMobileNO(phone_bind_num.getText().toString())) {
						Toast.makeText(PhoneBind.this, "手机号码无效", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							if(Config.checkNetwork(PhoneBind.this)){
								// The number is stored only after it passes validation, and the
								// later stages and the resend button reuse this value.
								phoneNumber = phone_bind_num.getText().toString();
								verifycode(phoneNumber);
							}else{
								Toast.makeText(PhoneBind.this, getString(R.string.nonetwork),
										Toast.LENGTH_SHORT).show();
								// Returning here keeps the number panel visible. If an exception
								// is caught instead, execution falls through and the panel still
								// switches.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The panel switches as soon as the request is sent, without waiting for
						// its response. A server error only shows a toast while the code-entry
						// panel stays visible.
						findViewById(R.id.phone_bind_input_num).setVisibility(
								View.GONE);
						findViewById(R.id.phone_bind_input_yanzheng)
								.setVisibility(View.VISIBLE);
						phone_bind_prompt.setText("我们已发送验证短信  " + phoneNumber);
						phone_bind_next.setText("验证信息");
					}
				} else if (phone_bind_next.getText().toString().equals("验证信息")) {
					if (StringUtils.isNullOrEmpty(verifyedit.getText()
							.toString())) {
						Toast.makeText(PhoneBind.this, "请输入验证码", Toast.LENGTH_SHORT)
								.show();
					} else if (!verifyedit.getText().toString()
							.equals(verifycode)) {
						ToastUtil.creatToast(PhoneBind.this, "验证码错误").show();
					} else {
						if(Config.checkNetwork(PhoneBind.this)){
							// The boolean isBinding returns is ignored, because the outcome is
							// handled in its callbacks.
							isBinding(phoneNumber, verifycode);
						}else{
							Toast.makeText(PhoneBind.this, getString(R.string.nonetwork),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else if (phone_bind_next.getText().toString().equals("完成账号绑定")) {
					// The password is trimmed before both the format check and the MD5 hashing in
					// IsConnectionNull.
					pwd = password.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(pwd)) {
						ToastUtil.creatToast(PhoneBind.this, "请输入密码").show();
					} else if (!StringUtils.isValidPWD(pwd)) {
						ToastUtil.creatToast(PhoneBind.this, "密码格式不正确").show();
					}else {
						// getInfo opens the main screen once the server has answered.
						IsConnectionNull();
					}
					
				}
			}
		});

		// 回退
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneBind.this.finish();
			}
		});

		// 获取验证码按钮事件
		verifybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Config.checkNetwork(PhoneBind.this)){
					// The background and padding change here, and TimeCount.onFinish puts them
					// back.
					verifybtn.setBackgroundResource(R.drawable.ashenframe);
					verifybtn.setPadding(40, 0, 40, 0);
					verifycode(phoneNumber);
				}else{
					Toast.makeText(PhoneBind.this, getString(R.string.nonetwork),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}// init

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * @Title: verifycode
	 * @Description: 发送短信请求验证码
	 * @return void 返回类型
	 */
	private void verifycode(String phoneNum) {
		PhoneBindUtils.verify(this, phoneNum,
				new PhoneBindUtils.verifyInterface() {

					@Override
					public void onSuccess(String response) {
						try {
							if (!StringUtils.isNullOrEmpty(response)) {
								JSONObject jsonObject = new JSONObject(response);
								// 1正确
								if (jsonObject.getString("result").equals("1")) {
									// Because the countdown starts only on success, the button
									// stays clickable after a failed request.
									time.start();
									JSONObject data = jsonObject
											.getJSONObject("data");
									// Stored here for the local comparison in the code-checking
									// stage.
									verifycode = data.getString("verifycode");
								} else {
									ToastUtil
											.creatToast(PhoneBind.this,
													jsonObject.getString("error"))
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable) {
						Toast.makeText(PhoneBind.this, "服务器错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * @Title: isBinding
	 * @Description: 验证请求
	 * @return boolean 返回类型
	 */
	private boolean isBinding(final String phoneNum, final String verifycode) {
		PhoneBindUtils.bind(PhoneBind.this, phoneNum, verifycode,
				new PhoneBindUtils.bindInterface() {

					@Override
					public void onSuccess(String response) {
						try {
							if (!StringUtils.isNullOrEmpty(response)) {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("result").equals("1")) {
									// Non-empty data means the number already has an account, so a
									// merge is offered and the data is later passed to
									// IsConnection. Empty data leads to the password stage
									// instead.
									phoneData = jsonObject.getString("data");
									if (!phoneData.equals("")) {
										// 确定合并账号
										phoneBindFinishDialog();
									} else {
										// 账号未注册,请设置密码
										phone_bind_next.setText("完成账号绑定");
										phone_bind_prompt
												.setText("检测您的手机号还没有注册过,设置密码后您可以用手机登录");
										findViewById(
												R.id.phone_bind_input_yanzheng)
												.setVisibility(View.GONE);
										findViewById(
												R.id.phone_bind_input_password)
												.setVisibility(View.VISIBLE);
									}
								} else {
									ToastUtil
											.creatToast(PhoneBind.this,
													jsonObject.getString("error"))
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable) {
						Toast.makeText(PhoneBind.this, "服务器错误",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Always false, whatever the server answers later.
		return false;
	}

	/**
	 * @Title: phoneBindFinishDialog
	 * @Description: 绑定完成, 手机号已注册过, 选择是否合并账号
	 * @return void 返回类型
	 */
	private void phoneBindFinishDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.phone_bind_finish_dialog, null);
		// Both buttons in the layout dismiss this dialog through the final reference.
		final AlertDialog phone_bind_dialog = new AlertDialog.Builder(
				PhoneBind.this).create();
		phone_bind_dialog.setView(view);
		phone_bind_dialog.show();
		view.findViewById(R.id.now_hebing).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Config.checkNetwork(PhoneBind.this)){
							// The dialog is dismissed whether or not the network check passes, so
							// the user must verify the code again to reopen it.
							IsConnection();
						}else{
							Toast.makeText(PhoneBind.this, getString(R.string.nonetwork),
									Toast.LENGTH_SHORT).show();
						}
						phone_bind_dialog.dismiss();
					}
				});
		view.findViewById(R.id.no_hebing).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phone_bind_dialog.dismiss();
						// With the extra "home", MainActivity is opened before finishing. Any
						// other value, or no extra, just finishes and returns to the previous
						// screen.
						String flag = getIntent().getStringExtra("flag");
						if (!StringUtils.isNullOrEmpty(flag)
								&& "home".equals(flag)) {
							Intent intent = new Intent(PhoneBind.this,
									MainActivity.class);
							startActivity(intent);
						}
						finish();
					}
				});
	}

	/**
	 * @Title: IsConnection
	 * @Description: 当前第三方账号已有connection 选择合并账号
	 * @return void 返回类型
	 */
	private void IsConnection() {

		PhoneBindUtils.connection(PhoneBind.this, phoneData,
				new PhoneBindUtils.connectionInterface() {

					@Override
					public void onSuccess(String response) {
						try {
							if (!StringUtils.isNullOrEmpty(response)) {

								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("result").equals("1")) {
									// Shows the success toast and sets the third-party login flag.
									// getInfo then opens MainActivity from its own callback.
									getInfo();
									Config.setThirdLogin(PhoneBind.this, true);
									Toast.makeText(PhoneBind.this, "账号绑定成功",
											Toast.LENGTH_SHORT).show();
								} else {
									ToastUtil
											.creatToast(PhoneBind.this,
													jsonObject.getString("error"))
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable throwable) {
						Toast.makeText(PhoneBind.this, "服务器错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 获取个人信息
	public void getInfo() {
		final User user = User.getInstance();
		// The uid is read from the stored User data, so the merge or password request must already
		// have succeeded for it to refer to the bound account.
		String uid = user.getUid(PhoneBind.this);
		// 最后执行接口数据联网操作.

		LoginUtils.getAccountInfo(PhoneBind.this, uid, imei,
				new LoginUtils.getInfoListener() {

					@Override
					public void onSuccess(Map<String, Object> dataMap) {
						// 获取成功
						saveUserData(dataMap);

						// 存储当前用户地区
						User.getInstance().setCity(PhoneBind.this,
								String.valueOf(dataMap.get("city")));

						Intent intent = new Intent(PhoneBind.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailure(Throwable throwble) {
						Toast.makeText(getApplicationContext(), "服务器错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 保存数据信息
	private void saveUserData(Map<String, Object> dataMap) {
		User user = User.getInstance();
		@SuppressWarnings("unchecked")
		List<Connection> conn_list = (List<Connection>) dataMap
				.get("connection");
		if (null != conn_list) {
			user.setConnection(PhoneBind.this, conn_list);
		}
		// For a missing key, String.valueOf stores the literal text "null" rather than an empty
		// value.
		user.setUid(PhoneBind.this, String.valueOf(dataMap.get("userid")));
		user.setName(PhoneBind.this, String.valueOf(dataMap.get("username")));
		user.setPhone(PhoneBind.this, String.valueOf(dataMap.get("phone")));
		user.setLevel(PhoneBind.this, String.valueOf(dataMap.get("level")));
		user.setArea(PhoneBind.this, String.valueOf(dataMap.get("area")));
		user.setToken(PhoneBind.this, String.valueOf(dataMap.get("token")));
		// For a missing numeric key, the text "null" reaches parseInt and throws
		// NumberFormatException, which is not caught here or in getInfo's callback.
		user.setDistance(PhoneBind.this,
				Integer.parseInt(String.valueOf(dataMap.get("distance"))));
		user.setHour(PhoneBind.this,
				Integer.parseInt(String.valueOf(dataMap.get("hour"))));
		user.setConnecting(PhoneBind.this,
				Integer.parseInt(String.valueOf(dataMap.get("connecting"))));
		user.setUntreated(PhoneBind.this,
				Integer.parseInt(String.valueOf(dataMap.get("untreated"))));
		user.setRanking(PhoneBind.this, String.valueOf(dataMap.get("ranking")));

	}

	/**
	 * @Title: IsConnectionNull
	 * @Description: 第三方账号没有connection
	 * @return void 返回类型
	 */
	private void IsConnectionNull() {
		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);
		// Only the MD5 hash of the trimmed password is sent, together with the bound phone and the
		// stored token.
		params.put("password", MD5.getMD5(pwd));
		params.put("token", User.getInstance().getToken(this));
		HttpRestClient.post("http://api.trackapp.example/user/init_password", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						System.out.println(response);
						try {
							if (!StringUtils.isNullOrEmpty(response)) {
								JSONObject jsonObject = new JSONObject(response);
								// The same result/error convention as the other requests applies.
								// Here the login flag is set before getInfo, the reverse of the
								// order in IsConnection.
								if (jsonObject.getString("result").equals("1")) {
									Config.setThirdLogin(PhoneBind.this, true);
									getInfo();
									Toast.makeText(PhoneBind.this, "账号绑定成功",
											Toast.LENGTH_SHORT).show();
								} else {
									ToastUtil
											.creatToast(PhoneBind.this,
													jsonObject.getString("error"))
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
						Toast.makeText(PhoneBind.this, "服务器错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 
	 * @ClassName: TimeCount
	 * @Description: 验证时间到时自动变回获取验证码
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resets the label, text size, background, color and padding, then re-enables the
			// button that onTick disabled.
			verifybtn.setText("获取验证码");
			verifybtn.setTextSize(14);
			verifybtn.setBackgroundResource(R.drawable.shape);
			verifybtn.setTextColor(getResources().getColor(R.color.white));
			verifybtn.setPadding(10, 0, 10, 0);
			verifybtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifybtn.setClickable(false);
			// Integer division floors the time, so 59400 ms left shows as 59.
			verifybtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
