/*
 * Lists system messages and opens the detail screen for a tapped one. onCreate binds the list and
 * back button in init, then calls getInfo, which posts the token, device id and platform while a
 * loading dialog shows. On success each element of the data array becomes a SystemInfoBean
 * appended to beans, and a new adapter over beans is set. A tap reads the bean at the tapped
 * position and starts system_info with its id, title and summary as extras.
 */
package com.caltadex.track;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.adapter.systemInfoAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.SystemInfoBean;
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

public class me_system_info extends BaseActivity{

	private ListView system_info_listview;
	private LinearLayout back;
	private User user;
	
	/**
	 * The adapter is built over this same list, so a row position in the ListView is also an index
	 * into beans.
	 */
	private List<SystemInfoBean> beans = new ArrayList<SystemInfoBean>();
	private systemInfoAdapter adapter;
	
	private String info_id;
	private String title,summary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_system_info);
		
		user = User.getInstance();
		init(); // 初始化界面
		// 获取系统消息
		getInfo(Config.getInstance().getToken(me_system_info.this), Config.getDeviceId(me_system_info.this), "android");
	}
	
	private void getInfo(String token,String deviceId,String platform) {
		final CustomDialog dialog = new CustomDialog(me_system_info.this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
		dialog.show();
		TextView nodataText = (TextView) dialog.findViewById(R.id.message);
		nodataText.setText("正在加载");
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("imei",deviceId);
		params.put("platform", platform);
		HttpRestClient.post("http://api.footprint.example/message/lists", params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both outcomes, so this closes the dialog after a successful
				// load as well.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (!StringUtils.isNullOrEmpty(response)) {
					try {
						JSONObject object = new JSONObject(response);
						String result = object.getString("result");
						if (!StringUtils.isNullOrEmpty(result) && result.equals("1")) {							
							// Here data itself is the array of messages, with no nested list key.
							JSONArray list = object.getJSONArray("data");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonData = list.getJSONObject(i);
								SystemInfoBean bean = new SystemInfoBean();
								bean.setId(jsonData.getString("id")); // id
								bean.setTitle(jsonData.getString("title")); // 系统消息标题
								bean.setPic(jsonData.getString("pic")); // 系统消息图片
								bean.setSummary(jsonData.getString("summary"));  // 摘要
								beans.add(bean);
										
							}
						}
					} catch (Exception e) {
						// Errors are only printed. Any messages parsed before a bad entry stay in
						// beans and are still shown.
						e.printStackTrace();
					}
				}
				// Set on every success callback, even when nothing was parsed, which gives an
				// empty list.
				adapter = new systemInfoAdapter(me_system_info.this, beans);
				system_info_listview.setAdapter(adapter);
			}
			
		});
		
	}
	
	
	private void init() {
		// ListerView设置
		system_info_listview = (ListView)findViewById(R.id.system_info_list);
		//ListView中某一项被选中时触发的事件，参数为选中项在适配器中的位置
		AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only clicks from system_info_list are handled, and any other parent id is
				// ignored.
				switch (parent.getId()) {
				case R.id.system_info_list:
					// position indexes beans directly. This relies on the adapter being built over
					// the same list.
					info_id = beans.get(position).getId();
					title = beans.get(position).getTitle();
					summary = beans.get(position).getSummary();
					Log.e("test", info_id+":"+title+"::"+summary);
					expressitemClick(position,info_id,title,summary);
					break;
				}
			}
			
		};
		system_info_listview.setOnItemClickListener(itemClick);
		
		//标题栏标题设置
		back = (LinearLayout)this.findViewById(R.id.system_info_title).findViewById(R.id.back);
				
		// 标题栏返回按钮
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				me_system_info.this.finish();
			}
		});	
	}
	
	// ListView中某一项被选中后逻辑
	public void expressitemClick(int postion,String id,String title,String summary) {
		// Passes the tapped message's id, title and summary to system_info as string extras.
		Intent intent = new Intent(me_system_info.this, system_info.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("summary", summary);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		finish();
		// The slide-out animation is requested after finish so it applies to this screen's exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

}
