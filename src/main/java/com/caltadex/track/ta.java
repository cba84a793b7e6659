/*
 * Shows another user's profile: onCreate takes the "userid" extra and posts it, with the stored
 * token and device id, to the user detail endpoint behind a loading dialog. When the request
 * succeeds, request parses the JSON into this activity's fields and three Zhou records (country,
 * one continent and world), then calls setInfo, setZhou and setMedal in that order. Those three
 * setters only read view fields that initView assigns, so they depend on the response callback
 * running after onCreate has finished.
 */
package com.caltadex.track;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Zhou;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ta extends BaseActivity {
	private CircleImageView ta_head;
	private TextView ta_nickname,ta_location,ta_user_level,ta_jindu_zg,ta_jindu_yz,ta_jindu_sj,
	ta_sj_total, ta_zg_total, ta_yz_total,tv_ta_sj,tv_ta_yz,tv_ta_zg;
	private RelativeLayout rl_ta_chengjiu01,rl_ta_chengjiu02,rl_ta_chengjiu03;
	private TextView text_ta_chengjiu01,text_ta_chengjiu02,text_ta_chengjiu03;
	private ImageView pic_ta_chengjiu01,pic_ta_chengjiu02,pic_ta_chengjiu03;
	private ProgressBar ta_dengji_progress_test,ta_zg_progress_test,ta_yz_progress_test,ta_sj_progress_test;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<AccomplishBean> beans = new ArrayList<AccomplishBean>();
	private User ta_2 = User.getInstance();
	private String userId = null;
	private String username = null;
	private String avatar = null;
	private String level = null;
	private String city = null;
	private float levelpercent = 0;
	private String zg_name = null;
	private String zg_num = null;
	private String zg_total = null;
	private String zhou_name = null;
	private String zhou_num = null;
	private String zhou_total = null;
	private String sj_name = null;
	private String sj_num = null;
	private String sj_total = null;
	private Zhou zg = new Zhou();
	private Zhou zhou = new Zhou();
	private Zhou sj = new Zhou();
	private String temp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ta);
		imageLoader = ImageLoader.getInstance();
		// Avatar options: the same drawable is shown for an empty URI and while loading, and
		// images are cached in memory and on disk; the medal images are loaded without these
		// options.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.name)
				.showImageOnLoading(R.drawable.name)
				.showImageOnLoading(R.drawable.name)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Null when the starting intent has no "userid" extra; it is still sent as the request
		// parameter.
		String userid = getIntent().getStringExtra("userid");
		// The request starts before initView, but views are only touched inside the response
		// handler, so initView must have run before that handler fires.
		initNetData(Config.getInstance().getToken(ta.this),userid,Config.getDeviceId(ta.this));
		initView();
		init();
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
	
	// 初始化组件
	private void initView() {
		ta_head =  (CircleImageView) findViewById(R.id.ta_head);
		ta_nickname = (TextView) findViewById(R.id.ta_nickname);
		ta_location = (TextView) findViewById(R.id.ta_location);
		ta_user_level = (TextView) findViewById(R.id.ta_user_level);
		rl_ta_chengjiu01 = (RelativeLayout) findViewById(R.id.rl_ta_chengjiu01);
		rl_ta_chengjiu02 = (RelativeLayout) findViewById(R.id.rl_ta_chengjiu02);
		rl_ta_chengjiu03 = (RelativeLayout) findViewById(R.id.rl_ta_chengjiu03);
		text_ta_chengjiu01 = (TextView) findViewById(R.id.text_ta_chengjiu01);
		text_ta_chengjiu02 = (TextView) findViewById(R.id.text_ta_chengjiu02);
		text_ta_chengjiu03 = (TextView) findViewById(R.id.text_ta_chengjiu03);
		ta_jindu_zg = (TextView) findViewById(R.id.ta_jindu_zg);
		ta_jindu_yz = (TextView) findViewById(R.id.ta_jindu_yz);
		ta_jindu_sj = (TextView) findViewById(R.id.ta_jindu_sj);
		ta_sj_total = (TextView) findViewById(R.id.ta_sj_total);
		ta_zg_total = (TextView) findViewById(R.id.ta_zg_total);
		ta_yz_total = (TextView) findViewById(R.id.ta_yz_total);
		tv_ta_sj = (TextView) findViewById(R.id.tv_ta_sj);
		tv_ta_yz = (TextView) findViewById(R.id.tv_ta_yz);
		tv_ta_zg = (TextView) findViewById(R.id.tv_ta_zg);
		pic_ta_chengjiu01 = (ImageView) findViewById(R.id.pic_ta_chengjiu01);
		pic_ta_chengjiu02 = (ImageView) findViewById(R.id.pic_ta_chengjiu02);
		pic_ta_chengjiu03 = (ImageView) findViewById(R.id.pic_ta_chengjiu03);
		ta_dengji_progress_test = (ProgressBar) findViewById(R.id.ta_dengji_progress_test);
		ta_zg_progress_test  = (ProgressBar) findViewById(R.id.ta_zg_progress_test);
		ta_yz_progress_test = (ProgressBar) findViewById(R.id.ta_yz_progress_test);
		ta_sj_progress_test = (ProgressBar) findViewById(R.id.ta_sj_progress_test);
	}
	private void init(){
	}
	/**
	 * Fills the header from fields that request has already set; username and level are shown as
	 * received.
	 */
	private void setInfo() {
		ta_nickname.setText(username);
		ta_user_level.setText(level);
		imageLoader.displayImage(avatar, ta_head, options);
		ta_head.setBorderWidth(5);
		ta_head.setBorderColor(Color.RED);
		// A null or empty city shows the placeholder text instead.
		if (StringUtils.isNullOrEmpty(city)){
			ta_location.setText("未设置");
		}else{
			ta_location.setText(city);
		}
		/**等级算法*/
		int progress = Math.round(levelpercent);
		ta_dengji_progress_test.setProgress(progress);
	}
	/**
	 * Fills up to three medal slots from beans and hides each slot that has no bean; INVISIBLE
	 * keeps its space in the layout. With more than three beans, only the first three are shown.
	 * No slot is made visible again here.
	 */
	private void setMedal() {
		if (beans.size() == 0) {
			rl_ta_chengjiu01.setVisibility(View.INVISIBLE);
			rl_ta_chengjiu02.setVisibility(View.INVISIBLE);
			rl_ta_chengjiu03.setVisibility(View.INVISIBLE);
		}else if (beans.size() == 1) {
			text_ta_chengjiu01.setText(beans.get(0).title);
			imageLoader.displayImage(beans.get(0).picUrl, pic_ta_chengjiu01);
			rl_ta_chengjiu02.setVisibility(View.INVISIBLE);
			rl_ta_chengjiu03.setVisibility(View.INVISIBLE);
		}else if (beans.size() == 2) {
			text_ta_chengjiu01.setText(beans.get(0).title);
			text_ta_chengjiu02.setText(beans.get(1).title);
			imageLoader.displayImage(beans.get(0).picUrl, pic_ta_chengjiu01);
			imageLoader.displayImage(beans.get(1).picUrl, pic_ta_chengjiu02);
			rl_ta_chengjiu03.setVisibility(View.INVISIBLE);
		}else{
			text_ta_chengjiu01.setText(beans.get(0).title);
			text_ta_chengjiu02.setText(beans.get(1).title);
			text_ta_chengjiu03.setText(beans.get(2).title);
			imageLoader.displayImage(beans.get(0).picUrl, pic_ta_chengjiu01);
			imageLoader.displayImage(beans.get(1).picUrl, pic_ta_chengjiu02);
			imageLoader.displayImage(beans.get(2).picUrl, pic_ta_chengjiu03);
		}
	}
	/**
	 * Integer.parseInt throws NumberFormatException on a missing or non-integer count; the catch
	 * in request does not catch it, so it is not handled there.
	 */
	private void setZhou() {
		int goneCount = Integer.parseInt(zg_num);// 已去地点的数量
		int totalCount = Integer.parseInt(zg_total);// 总数
		ta_jindu_zg.setText(goneCount+"");
		ta_zg_total.setText(totalCount+"");
		tv_ta_zg.setText(zg.getTitle());
		// Multiplying before dividing keeps integer precision: 12 of 195 gives 1200/195 = 6,
		// whereas 12/195*100 would give 0. A zero total yields 0 instead of dividing by zero.
		int progress_zg = totalCount == 0 ? 0 : goneCount*100/totalCount;
		ta_zg_progress_test.setProgress(progress_zg);
		int goneYz = Integer.parseInt(zhou_num);
		int totalYz = Integer.parseInt(zhou_total);
		ta_jindu_yz.setText(goneYz+"");
		ta_yz_total.setText(totalYz+"");
		tv_ta_yz.setText(zhou.getTitle());
		// Same ratio for the continent record, e.g. 3 of 7 gives 300/7 = 42.
		ta_yz_progress_test.setProgress(totalYz == 0 ? 0 : goneYz*100/totalYz);
		int goneSj = Integer.parseInt(sj_num);
		int totalSj = Integer.parseInt(sj_total);
		ta_jindu_sj.setText(goneSj+"");
		ta_sj_total.setText(totalSj+"");
		tv_ta_sj.setText(sj.getTitle());
		ta_sj_progress_test.setProgress(totalSj == 0 ? 0 : goneSj*100/totalSj);
	}

	private void initNetData(String token,String userid,String imei){
		// The 220 by 160 loading dialog stays up until onFinish or onFailure dismisses it.
		final CustomDialog dialog = new CustomDialog(ta.this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
		dialog.show();
		TextView tv = (TextView)dialog.findViewById(R.id.message);
		tv.setText("正在加载");
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userid", userid);
		params.put("imei", imei);
		HttpRestClient.post("https://api.trackapp.example/user/detail", params, new TextHttpResponseHandler() {
		
		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			// Nothing is shown on failure; the views keep their layout defaults.
			dialog.dismiss();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			request(arg2);
		}
		
		// Only result 1 is processed; any other value leaves the screen unchanged. A missing key
		// or wrong type throws JSONException, which skips every later step, including all three
		// setters.
		private void request(String responseString) {
			try {
				JSONObject response = new JSONObject(responseString);
				int result = response.getInt("result");
				if(1 == result){
					JSONObject jObject = response.getJSONObject("data");
					JSONObject jsonObject = jObject.getJSONObject("info");
					userId = jsonObject.getString("userid");
					username = jsonObject.getString("username");
					avatar = jsonObject.getString("avatar");
					level = jsonObject.getString("level");
					temp = jsonObject.getString("levelpercent");
					// levelpercent arrives as a string and is parsed here; a non-numeric value
					// throws NumberFormatException, which this catch does not handle.
					levelpercent = Float.parseFloat(temp);
					city = jsonObject.getString("city");
					// This user's values stay in the local fields; the signed-in user's stored
					// profile (User) is not written.
					JSONObject record = jObject.getJSONObject("record");
					JSONObject country = record.getJSONObject("country");
					zg_name = country.getString("name");
					zg_num = country.getString("num");
					zg_total = country.getString("total");
					zg.setTitle(zg_name);
					JSONObject continent = record.getJSONObject("continent");
					// Only the continent entry keyed "1" is read; any other keys under "continent"
					// are ignored.
					JSONObject con1 = continent.getJSONObject("1");
					zhou_name = con1.getString("name");
					zhou_num = con1.getString("num");
					zhou_total = con1.getString("total");
					zhou.setTitle(zhou_name);
					JSONObject world = record.getJSONObject("world");
					sj_name = world.getString("name");
					sj_num = world.getString("num");
					sj_total = world.getString("total");
					sj.setTitle(sj_name);
					// A fresh list replaces any earlier one, so beans holds only this response's
					// entries.
					beans = new ArrayList<AccomplishBean>();
					JSONArray jsonArray = jObject.getJSONArray("achievement");
					if(jsonArray.length() != 0){
						// One AccomplishBean is added per array entry, so beans.size() equals the
						// array length. setMedal uses that size to choose how many slots to fill.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject data = jsonArray.getJSONObject(i);
							data.getString("id");
							AccomplishBean bean = new AccomplishBean();
							beans.add(bean);
						}
					}
					// setInfo runs first, then setZhou; a parse exception in setZhou stops
					// setMedal from running.
					setInfo();
					setZhou();
					setMedal();
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		});
	}
}
