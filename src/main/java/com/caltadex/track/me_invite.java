/*
 * Shows the current user's invite records in a list. onCreate binds the views through init and
 * then, only when the network check passes, calls getInfo from offset 0. getInfo shows a loading
 * dialog and posts the token, offset, device id and platform. On success it parses data.list into
 * InviteBean rows, appends them to the beans field and rebuilds the adapter. The dialog is closed
 * in onFailure and onFinish, and both the title back button and the system back key finish the
 * screen.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.InviteAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.InviteBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class me_invite extends BaseActivity implements View.OnClickListener{

	private ListView invite_list;
	private LinearLayout back;
	private User user;
	/**
	 * Shared by the response handler and the adapter. Rows are only appended, so each successful
	 * response adds to what is already listed.
	 */
	private List<InviteBean> beans = new ArrayList<InviteBean>();
	private InviteAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_invite);
		
		user = User.getInstance();//得到当前用户
		init();  // 初始化界面
		// 获取邀请记录
		boolean isConnet = Config.checkNetwork(this);
		// With no network the user gets a toast and no request is sent, so the list never receives
		// an adapter.
		if(!isConnet){
			Toast.makeText(this, "无法连接到网络，请稍后再试", Toast.LENGTH_SHORT).show();
		}else{
			// Offset 0 asks for the records from the first one onward.
			getInfo(Config.getInstance().getToken(me_invite.this), 0, Config.getDeviceId(me_invite.this), "android");
		}
	}

	private void getInfo(String token,int startnum,String deviceId,String platform) {
		// Declared final so the anonymous response handler below can dismiss it.
		final CustomDialog dialog = new CustomDialog(me_invite.this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
		dialog.show();
		TextView nodataText = (TextView) dialog.findViewById(R.id.message);
		nodataText.setText("正在加载");
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("startnum",startnum); 
		params.put("imei",deviceId);
		params.put("platform", platform);
		// The handler's callbacks touch invite_list, so init must have bound the views before this
		// request is made.
		HttpRestClient.post("http://api.footprint.example/friend/lists", params, new TextHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String response) {
				if (!StringUtils.isNullOrEmpty(response)) {
					try {
						JSONObject object = new JSONObject(response);
						String result = object.getString("result");
						// Any result other than "1" skips parsing, but the code still falls
						// through to build the adapter over the current beans.
						if (!StringUtils.isNullOrEmpty(result) && result.equals("1")) {
							JSONObject data = object.getJSONObject("data");
							//解析list
							if (data!=null) {
								// org.json's getJSONArray throws when the key is missing or is not
								// an array, so that case ends in the catch below.
								JSONArray list = data.getJSONArray("list");
								if (list != null) {
									for (int i = 0; i < list.length(); i++) {
										JSONObject jsonData = list.getJSONObject(i);
										InviteBean bean = new InviteBean();
										bean.setAvatar(jsonData.getString("avatar"));
										bean.setUserid(jsonData.getString("userid"));
										bean.setName(jsonData.getString("username"));
										bean.setTime(jsonData.getString("dateline"));
										bean.setOrigin(jsonData.getString("origin"));
										// status arrives as a string, for example "2" becomes 2. A
										// non-numeric value throws NumberFormatException, which
										// the generic catch handles, and any rows added before it
										// stay in beans.
										int st = Integer.parseInt(jsonData.getString("status"));
										bean.setStatus(st);
										beans.add(bean);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(me_invite.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on every success callback, including an empty body or a parse failure, so
				// the list shows whatever beans holds at that point.
				adapter = new InviteAdapter(me_invite.this, beans);
				invite_list.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both the success and failure callbacks, so this is the
				// dismissal that runs after a successful load.
				dialog.dismiss();
			}
			
		});
		
	}

	public void onResume(){
		super.onResume();
		// The analytics session calls are paired, resume here and pause in onPause.
		MobclickAgent.onResume(this);
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	private void init() {
		//标题栏标题设置
		back = (LinearLayout)this.findViewById(R.id.invite_setting_title).findViewById(R.id.back);
		
		invite_list = (ListView)findViewById(R.id.invite_list);
		
		//设置监听事件
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so every other id falls to default.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// The slide-out animation is requested right after finish so it applies to this screen's
		// exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}



}
