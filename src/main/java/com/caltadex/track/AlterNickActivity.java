/*
 * Lets the user change their nickname through a two-step server exchange. checkNick validates the
 * text locally, then asks the server whether the name is acceptable; only when that reply's result
 * is not "0" does alterNick send the change, and on success it stores the name locally and closes
 * the screen. One loading dialog, built in onCreate, is shown at the start of checkNick and is
 * dismissed by whichever response handler ends the chain. A text watcher shows or hides the clear
 * icon as the field fills or empties.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.view.CustomDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterNickActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only as the tag for Config.debug logging in checkNick.
     */
    private static final String TAG = AlterNickActivity.class.getName();
	private TextView back;
	private TextView title;
	private TextView right;
	
	private ImageView clearImg;
	
	private EditText nickEdit;
	
	/**
	 * The device id is read once in onCreate and sent with both requests.
	 */
	private String imei;
	
	 /**
	  * Shared by both requests: checkNick shows it, and it stays open through alterNick when the
	  * check passes.
	  */
	 private CustomDialog dialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alternick);

		imei = Config.getDeviceId(this);
		
		  dialog = new CustomDialog(this,220,160,
	     			  R.layout.dialog,R.style.MyDialogStyle);
	     	TextView messageTextView = (TextView)dialog.findViewById(R.id.message);
	     	messageTextView.setText("正在加载");
		initView();
	}
	
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		title= (TextView) findViewById(R.id.title);
		right= (TextView) findViewById(R.id.right);
		nickEdit = (EditText) findViewById(R.id.nickname);
		clearImg = (ImageView) findViewById(R.id.clear);
		
		title.setText(R.string.nick);
		

		back.setOnClickListener(this);
		right.setOnClickListener(this);
		clearImg.setOnClickListener(this);
		
		//显示用户原来的昵称
		User user = User.getInstance();
		// The current name is set as a hint rather than as text, so the field starts empty and an
		// unedited submit fails the empty check.
		nickEdit.setHint(user.getName(this));
		//判断输入框内是否存在文本，用来显示/隐藏清除按钮
		nickEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearImg.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE, not GONE, so the icon keeps its space in the layout and the field
					// does not shift as it appears or disappears.
					clearImg.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
    @Override
    public void onResume() {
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
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.right:
            //保存昵称
            if (Config.checkNetwork(this)) {
                checkNick();
            } else {
                Toast.makeText(this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.clear:
			// Clearing the text fires afterTextChanged, which hides the clear icon.
			nickEdit.getText().clear();
			break;
		default:
			break;
		}
	}
	   @Override
	    public void onBackPressed() {
	        finish();
	        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	        super.onBackPressed();
	    }


    public void checkNick() {
        Config.debug(TAG, nickEdit.getText().toString());
        final String nick = nickEdit.getText().toString();

        // An empty field is rejected before the name check and before any request is made.
        if (StringUtils.isNullOrEmpty(nick)) {
            ToastUtil.creatToast(this, "请输入昵称").show();
            return;
        }

        // StringUtils.isValidName decides validity; the toast only states the expected length to
        // the user.
        if (!StringUtils.isValidName(nick)) {
            ToastUtil.creatToast(this, "请输入4至16个字符的昵称").show();
            return;
        }

        //访问服务器
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("username",nick);
        params.put("imei", imei);
            HttpRestClient.post("http://api.sample-app.example/user/check_username", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Config.debug(TAG, responseString);
                    if (!StringUtils.isNullOrEmpty(responseString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String result = jsonObject.getString("result");
                            // A result of "0" shows the server's error text and ends the chain
                            // here; any other value moves on to alterNick.
                            if (result.equals("0")) {
                                ToastUtil.creatToast(AlterNickActivity.this, jsonObject.getString("error")).show();
                                dialog.dismiss();
                                return;
                            }
                            //修改服务器的昵称
                            alterNick();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    dialog.dismiss();
                }
            });
    }
    // 修改服务器的昵称
    private void alterNick() {
         // Reads the field again instead of reusing the checked value, so it sends whatever the
         // field holds when the check reply arrives.
         final String nick = nickEdit.getText().toString();
        RequestParams params = new RequestParams();
        params.put("userid", Config.getInstance().getUid(this));
        params.put("username", nick);
        params.put("imei", imei);
        HttpRestClient.post("http://api.sample-app.example/user/set_info", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Config.debug("",responseString);
                if (!StringUtils.isNullOrEmpty(responseString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String result = jsonObject.getString("result");
                        // "error" is read before result is tested, so a reply without an "error"
                        // key throws and skips the success branch even when result is "1".
                        String error = jsonObject.getString("error");
                        if(result.equals("1")) {
                            //修改服务器上的昵称成功，需要修改客户端本地昵称
                            User user = User.getInstance();
                            // The local name is updated only after the server confirms, which
                            // keeps the hint shown next time in line with the server.
                            user.setName(AlterNickActivity.this,nick);
                            finish();
                            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                        }
                        else {
                            ToastUtil.creatToast(AlterNickActivity.this,error).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after every parsed or empty reply, including after finish on success, so
                // the dialog never outlives the request.
                dialog.dismiss();
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }
}
