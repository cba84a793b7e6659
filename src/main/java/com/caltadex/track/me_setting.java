/*
 * Settings screen. A switch turns automatic tracking on or off by saving the mode in Config and
 * starting or stopping LocationService. Several rows open other activities. The fog row shows a
 * dialog and starts a DownloadUtils download with this activity registered as its Observer, so
 * update closes that dialog and reports failure. The upload row reads unuploaded places for uid
 * from the database and posts them as JSON. Each coordinate id the server returns is then marked
 * in the database. Two dialog fields are used, dialog for the download and cdialog for the upload,
 * and each one must be created before the callback that dismisses it runs.
 */
package com.caltadex.track;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrifen.test.Test;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.LocationService;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DownloadUtils;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.UploadUtils;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.material.SwitchButton;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 设置
 */
public class me_setting extends BaseActivity implements View.OnClickListener, Observer{
	
	private LinearLayout back;  // 标题栏返回键
	private LinearLayout setting_map,setting_miwu,faq,get_push,privacy,setting_about;
	/**
	 * Set on each fog-import click and dismissed in update. A newer click replaces the reference.
	 */
	private CustomDialog dialog;
	
	// 自动,是否被追踪
	private SwitchButton  autoToggleBtn;// isTracked
	
	private User user;
	/**
	 * Read once in onCreate and used by both the upload query and the upload request.
	 */
	private String uid;
	/**
	 * Upload progress dialog. It is dismissed on every exit path of upload and
	 * placesUploadSuccess.
	 */
	private CustomDialog cdialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting);
		uid = Config.getInstance().getUid(me_setting.this);
		initView();
		init();
	}

	/**
	 * 
	 *  初始化布局
	 */
	private void initView() {
		back = (LinearLayout)findViewById(R.id.me_setting_title).findViewById(R.id.back);
		setting_map = (LinearLayout)findViewById(R.id.setting_map_new);
		setting_miwu = (LinearLayout)findViewById(R.id.setting_miwu);
		faq = (LinearLayout)findViewById(R.id.faq_new);
		get_push = (LinearLayout)findViewById(R.id.get_push);
		privacy = (LinearLayout)findViewById(R.id.privacy_new); //使用条款
		setting_about = (LinearLayout)findViewById(R.id.setting_about_new);
		
		autoToggleBtn = (SwitchButton)findViewById(R.id.setting_auto_new);   // 自动
		
		// 监听事件
		back.setOnClickListener(this);
		setting_map.setOnClickListener(this);
		setting_miwu.setOnClickListener(this);
		faq.setOnClickListener(this);
		privacy.setOnClickListener(this); //使用条款
		setting_about.setOnClickListener(this);
		get_push.setOnClickListener(this);
		
		autoToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches use the same action and extras, so stopService addresses the same
				// service component that startService launched.
				final Intent intent = new Intent(me_setting.this, LocationService.class);
				intent.setAction("com.caltadex.service.LOCATION");
				intent.putExtra("flag", "setting");  // 标明由设置页启动
				
				if(isChecked){
					// Turning the switch on stores both the switch status and the auto mode.
					// Turning it off resets only the mode.
					Config.setStatus(me_setting.this, true);// 开关按钮状态，自动或者手动追踪
					Config.getInstance().setMode(me_setting.this, true);  // 打开该开关，即设置自动追踪
					new Thread(){
						@Override
						public void run() {
							super.run();
							startService(intent);  // 启动追踪服务
						}
					}.start();
					
				}else{
					Config.getInstance().setMode(me_setting.this, false);
					stopService(intent);
				}
			}
		});
		
	}
	
	/**
	 * 
	 * 初始化
	 */
	private void init(){
		user = User.getInstance();  // 加载当前用户
		boolean isAuto = Config.getInstance().getMode(me_setting.this);  // 获取追踪状态
		// Restores the switch from the stored tracking mode.
		if(isAuto){
			autoToggleBtn.setChecked(true);
		}else{
			autoToggleBtn.setChecked(false);
		}
		
	}
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Reused by the map and about rows. The other rows build their own local intents.
		Intent intent = null;  
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting_miwu:
			
			dialog = new CustomDialog(me_setting.this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
			TextView mMessage = (TextView)dialog.findViewById(R.id.message);
			mMessage.setTextSize(12);
			mMessage.setText("正在导入,请稍等......"); 
			dialog.show();
			DownloadUtils downloadUtils = new DownloadUtils();
			// Registering before downloadFog ensures the result notification reaches update.
			downloadUtils.addObserver(this);// 本类作为观察者
			downloadUtils.downloadFog(me_setting.this, Config.getInstance().getUid(me_setting.this), "0");
			break;
		case R.id.get_push:
			cdialog = new CustomDialog(me_setting.this, 220, 160, R.layout.dialog, R.style.MyDialogStyle);
			TextView gMessage = (TextView)cdialog.findViewById(R.id.message);
			gMessage.setTextSize(12);
			gMessage.setText("正在上传,请稍等......"); 
			cdialog.show();
			upload();
			break;
		case  R.id.setting_map_new:
			intent = new Intent(me_setting.this, Setting_mapStyAct.class);
			startActivity(intent);
			break;
			
		case  R.id.faq_new:
			Intent faqintent = new Intent(me_setting.this, FAQActivity.class);
			startActivity(faqintent);
			break;
			
		case  R.id.privacy_new:   // 使用条款
			Intent priintent = new Intent(me_setting.this, PrivacyActivity.class);
			startActivity(priintent);
			break;
			
		case  R.id.setting_about_new:
			intent = new Intent(me_setting.this, Setting_aboutAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	
	}
	
	
	@Override
	public void update(Observable observable, Object data) {
		// data is cast to Boolean and unboxed, so a null or non-Boolean notification would throw
		// here. deleteObservers detaches this activity, so a later notification from the same
		// DownloadUtils does not call it again.
		dialog.dismiss();
		observable.deleteObservers();  // 取消所有观察者
		boolean isSuccess = (Boolean)data; // 回传回来的数据
		if(!isSuccess){
			Toast.makeText(me_setting.this, "迷雾下载失败", Toast.LENGTH_SHORT).show();
		}
	}



	// 设置中上传足迹
	private void upload() {
		// A null result means there are no unuploaded places. That case shows a toast and closes
		// the dialog without any request.
		String places = getPlacesNotUpload();
		if (StringUtils.isNullOrEmpty(places) == false) {
			UploadUtils.placesUpload(me_setting.this, uid, places, new UploadUtils.placesUploadListener() {

				@Override
				public void onSuccess(String response) {
					placesUploadSuccess(response);
				}

				@Override
				public void onFailure(Throwable throwable) {
					// On failure only the dialog closes. The places keep their unuploaded state
					// and are read again on the next upload.
					cdialog.dismiss();
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "没有未上传数据", Toast.LENGTH_SHORT).show();
			cdialog.dismiss();
		}
	}
	
	/**
	 * 获取未上传的"足迹"点信息
	 * @return 点信息
	 */
	private String getPlacesNotUpload() {
		List<Place> places = DBUtils.queryUnuploadPlace(uid, 0);  // 根据uid获取未上传的places
		// Returns null rather than an empty string when nothing is found, and upload treats that
		// as having nothing to send.
		if (places != null && !places.isEmpty()) {
			return StringUtils.getJSONString(places);
		}
		return null;
	}
	/**
	 * 上传足迹成功
	 * @param response
	 */
	private void placesUploadSuccess(String response) {
		if (StringUtils.isNullOrEmpty(response) == false) {
			try {
				Test.writeToFile("足迹：" + response); //上传足迹测试...
				Log.e("test", "足迹:" + response);
				JSONObject job = new JSONObject(response);
				// For a response such as data [{"coordinateid":5},{"coordinateid":9}], rows 5 and
				// 9 are each updated with flag 1.
				if (job.getString("result").equals("1")) {
					JSONArray array = job.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject job1 = array.getJSONObject(i);
						int id = job1.getInt("coordinateid");
						DBUtils.updatePlaceForUpdate(id, 1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "足迹上传失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after both a parsed and an empty response, so the dialog always closes on this
		// path.
		cdialog.dismiss();
	}

}
