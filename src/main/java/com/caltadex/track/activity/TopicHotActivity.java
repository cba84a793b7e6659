/*
 * Displays a topic's H5 page in a WebView, using the topic id, page URL, title, picture, share
 * link and content passed in the launching Intent. The right title button opens a ShareWindow that
 * shares the topic and reports each result with a toast, matching platform code 1 to authorization
 * and 9 to sharing. MyWebViewClient catches any URL containing "local" and opens PartakeActivity
 * for the topic instead of navigating. initData runs in onCreate and again in onResume, so the
 * page is loaded again each time the activity resumes, first launch included.
 */
package com.caltadex.track.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.caltadex.track.R;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.view.CustomDialog;

import java.util.HashMap;

public class TopicHotActivity extends BaseActivity implements View.OnClickListener{
	private WebView wb_topic;
	private LinearLayout back;
	private LinearLayout right;
	private TextView tv_topic_title;
	private View view_top;
	private String h5url;
	private int topicid;
	private String pic;
	private String topic;
	private String shareurl;
	private String content;
	private ShareWindow menuWindow; // 自定义的弹出框类
	private CustomDialog dialog_webview; 
	private ImageView iv_icon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is set up before any ShareWindow can be opened from the title button.
		ShareSDK.initSDK(this);
		setContentView(R.layout.topichot_activity);
		Intent intent = getIntent();
		// If the extra is absent the id is -1, and that value is what PartakeActivity receives.
		topicid = intent.getIntExtra("topicid", -1);//获取话题id
		h5url = intent.getStringExtra("h5url");//话题连接
		topic = intent.getStringExtra("topic");//话题标题
		pic = intent.getStringExtra("pic");//话题图片
		shareurl = intent.getStringExtra("shareurl");//话题分享连接
		content = intent.getStringExtra("content");//话题内容
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		view_top = findViewById(R.id.top_title);
		tv_topic_title =(TextView) view_top.findViewById(R.id.tv_topic_title);
		tv_topic_title.setText("话题");
		back = (LinearLayout) view_top.findViewById(R.id.back);
		back.setOnClickListener(this);
		right = (LinearLayout) view_top.findViewById(R.id.right);
		right.setOnClickListener(this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The WebView is found here rather than in initView, so every call to initData repeats the
		// lookup and reapplies the settings.
		wb_topic = (WebView) findViewById(R.id.wb_topic);
		wb_topic.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wb_topic.getSettings().setJavaScriptEnabled(true);
		wb_topic.getSettings().setAllowFileAccess(false);
		wb_topic.setDrawingCacheEnabled(true);
		// For a uid other than "-1", the page loads only when Config.checkNetwork returns true;
		// for uid "-1" it loads with no network check.
		if(!User.getInstance().getUid(this).equals("-1")){
			if(Config.checkNetwork(this)){
				wb_topic.loadUrl(h5url);  
			}
		}else{
			wb_topic.loadUrl(h5url);
		}
		wb_topic.setWebViewClient(new MyWebViewClient());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.right:
			try {
				// The window is built on the application context and shares shareurl, topic,
				// content and pic, the values read from the Intent.
				menuWindow = new ShareWindow(getApplicationContext(),new ShareWindow.ShareButtonListener(){
							@Override
							public void shareButtonClick() {
								menuWindow.shareUrlImage(shareurl,topic,content,pic,
										new ShareWindow.ShareCallBackListener(){
											@Override
											public void onComplete(int platform, HashMap<String, Object> hashMap) {
												if(platform==1){//授权成功
													Toast.makeText(TopicHotActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
												}
	
												// Only this branch posts its toast through
												// runOnUiThread; the others call Toast directly from
												// the callback.
												if(platform==9){//分享
													TopicHotActivity.this.runOnUiThread(
															new Runnable() {
																@Override
																public void run() {
																Toast.makeText(TopicHotActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
																}
													});
												}
											}

											@Override
											public void onError(int platform,Throwable throwable) {
												if (platform == 1) {// 授权出错
													Toast.makeText(TopicHotActivity.this,"授权出错", Toast.LENGTH_SHORT).show();
												}
												
												if (platform == 9) {// 分享出错
													Toast.makeText(TopicHotActivity.this,"分享出错", Toast.LENGTH_SHORT).show();
												}
											}
	
											@Override
											public void onCancel(int plafrom) {
												if (plafrom == 1) {// 授权取消
													Toast.makeText(TopicHotActivity.this,"授权取消", Toast.LENGTH_SHORT).show();
												}
												
												if (plafrom == 9) {// 分享取消
													Toast.makeText(TopicHotActivity.this,"分享取消", Toast.LENGTH_SHORT).show();
												}
											}
										});
								} 
							}
						);
						// The popup is anchored to the WebView and placed at the bottom centre of
						// the screen.
						menuWindow.showAtLocation((View) findViewById(R.id.wb_topic), Gravity.BOTTOM |Gravity.CENTER, 0, 0);
					} catch (Exception e) {
						// Any exception while building or showing the popup is printed, and the
						// click has no further effect.
						e.printStackTrace();
					}
			break;
		}
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView on its current page. Any URL whose text includes
			// "local" anywhere, in host, path or query, is handled this way and opens
			// PartakeActivity with topicid. Any other URL gets the default WebViewClient decision.
			boolean isOver = true;
			if (url != null && url.contains("local")) {
				Intent intent = new Intent(TopicHotActivity.this,PartakeActivity.class);
				intent.putExtra("topicid", topicid);
				TopicHotActivity.this.startActivity(intent);
			}else {
				isOver =  super.shouldOverrideUrlLoading(view, url);
			}
			return isOver;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is switched on again after each page finishes loading.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// super.onResume runs first, then the page settings are reapplied and the page is loaded
		// again.
		initData();
	}
	
}
