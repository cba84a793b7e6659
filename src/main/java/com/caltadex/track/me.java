/*
 * Shows the user's profile screen and keeps it in step with saved settings and server data.
 * onCreate looks up the views and builds the image options. Each onResume then re-runs the whole
 * refresh: login-dependent visibility, profile and achievement binding, the three message badges,
 * a server achievement merge and the newest nearby pictures. A uid of "-1" from Config or User is
 * treated throughout as signed out and gates most of this work. Badge visibility depends on a
 * saved message status, saved counts and the in-memory once flag, which initMessageStatus and the
 * praise menu click both change.
 */
package com.caltadex.track;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.ExploredHorizontalScrllViewAdapter;
import com.caltadex.track.adapter.HorizontalScrollViewAdapter;
import com.caltadex.track.adapter.MyNearHorizontalScrollViewAdapter;
import com.caltadex.track.adapter.MyNearMePicsAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.MessageStatusBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Version;
import com.caltadex.track.entity.Zhou;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.NetworkService;
import com.caltadex.track.utils.BadgeView;
import com.caltadex.track.utils.DataRequestUtils;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.ToastUtil;
import com.caltadex.track.utils.grid.achievementsUtils.AchievementsManager;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.ExploredHorizontalScrollView;
import com.caltadex.track.view.MyHorizontalScrollView;
import com.caltadex.track.view.MyNearHorizontalScrollView;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class me extends BaseActivity implements View.OnClickListener {

	/*-------个人信息-------*/
	private Context context;
	private TextView nickView;
	private CircleImageView headView;
	private TextView location;
	private ProgressBar me_dengji_progress;//等级进度条
	/**
	 * Level percentage last read from Config in setUserInfo and pushed straight into the progress
	 * bar.
	 */
	private int progress;
	private static ImageView edit_name;
	private static ImageView setting;
	private TextView user_phone;
	private TextView user_level;
	private static RelativeLayout rl_info;
	private static RelativeLayout rl_location;
	private static ScrollView ll_user_info;
	
	private static LinearLayout ll_denglu_bg;
	/*-------三个菜单的相应-------*/
	private RelativeLayout rl_zan;
	private RelativeLayout rl_invite;
	private RelativeLayout rl_system_info;
	/*-------三个菜单小红点-------*/
	private RelativeLayout rl_zan_red;
	private RelativeLayout rl_zan_pic;
	private RelativeLayout rl_invite_pic;
	private RelativeLayout rl_xiaoxi_pic;
	/**
	 * These three badge fields are replaced with new BadgeView instances on every
	 * initMessageRedPoint call.
	 */
	private BadgeView badge_zan;
	private BadgeView badge_invite;
	private BadgeView badge_info;
	/**
	 * Lets the saved message status reach the badges; while it is false, initMessageRedPoint hides
	 * all three badges whatever the saved counts are. The praise menu click clears it, and
	 * initMessageStatus sets it again when the server reports changed counts.
	 */
	private boolean once = true;
	
	
	private RelativeLayout rl_response_center ;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions accomplish_options;
	/**
	 * Default medal list from AchievementsManager, filled only by setInfo during a signed-in bind;
	 * it stays null until such a bind has run, and onClick passes it to AccomplishActivity as an
	 * extra.
	 */
	private List<AccomplishBean> accomplishBeans;
	/**
	 * Continent list from AchievementsManager, filled with the medals in setInfo and handed to
	 * WorldAct by onClick; null before a signed-in bind.
	 */
	private List<Zhou> continents;
	/**
	 * Refetched from User.getInstance() in onResume and in the edit name click so that later reads
	 * go through the current instance.
	 */
	private User user;
	
	private static RelativeLayout rl_chengjiu;
	private LinearLayout id_gallery;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	
	private LinearLayout id_mynear_gallery;
	private MyNearHorizontalScrollView myNearHorizontalScrollView;
	private MyNearHorizontalScrollViewAdapter myNearAdapter;
	
	private LinearLayout id_explored_gallery;
	private ExploredHorizontalScrollView explored_HorizontalScrollView;
	private ExploredHorizontalScrllViewAdapter explored_adapter;
	
	/*附近页面显示的最新的图片*/
	private GridView myNearGridView;
	private MyNearMePicsAdapter gridViewAdaper;
	private ImageView me_shuju_hebing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the image options and view references must exist before onResume runs
		// next, because bindViewData and the scrollTo calls dereference these fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		context = this;
		user = User.getInstance();
		initImageLoader();
		initView();
		// Asks for message counts at once; the method itself returns early when Config holds the
		// signed-out uid.
		initMessageStatus(user.getToken(context), Config.getDeviceId(this));
	}

	

	public void onResume() {
		super.onResume();
		user = User.getInstance();
		// Only signed-in users poll for message counts on every return to this screen.
		if(!Config.getInstance().getUid(this).equals("-1")){
		initMessageStatus(user.getToken(context), Config.getDeviceId(this));
		}
		// Visibility is switched first, then the profile and badges are bound from stored data,
		// then two network loads start whose callbacks update views later.
		reFreshLoginStatus();
		bindViewData();
		refreshAchievementOnline();
		refreshMyNearPics();
		 // Returns both horizontal galleries to their start, since bindViewData may just have
		 // refilled them through setMedal and setVisits.
		 mHorizontalScrollView.scrollTo(0, 0);
		 explored_HorizontalScrollView.scrollTo(0, 0);
		
	}
	@Override
	protected void onDestroy() {
	super.onDestroy();
	
	}
	
	public void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent.
		MobclickAgent.onPause(this);
	}

	

	
	/**
	 * Only looks up views and registers this activity as their click listener; data is filled in
	 * later by bindViewData and the network callbacks.
	 */
	private void initView() {
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		ll_user_info=(ScrollView) findViewById(R.id.ll_user_info);
		ll_denglu_bg=(LinearLayout) findViewById(R.id.ll_denglu_bg);
		edit_name=(ImageView) findViewById(R.id.edit_name);
		setting=(ImageView) findViewById(R.id.me_setting);
		headView = (CircleImageView) findViewById(R.id.me_head);
		nickView = (TextView) findViewById(R.id.nickname);
		location = (TextView) findViewById(R.id.location);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_level = (TextView) findViewById(R.id.user_level);
		me_dengji_progress = (ProgressBar) findViewById(R.id.me_dengji_progress_test);
		//三个菜单相应点击监听的初始化
		rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
			rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
			rl_system_info = (RelativeLayout) findViewById(R.id.rl_system_info);
		//三个新消息小红点的初始化
			rl_zan_red = (RelativeLayout) findViewById(R.id.rl_zan_red);
			rl_zan_pic = (RelativeLayout) findViewById(R.id.rl_zan_pic);
			rl_invite_pic = (RelativeLayout) findViewById(R.id.rl_invite_pic);
			rl_xiaoxi_pic = (RelativeLayout) findViewById(R.id.rl_xiaoxi_pic);
			
			
		rl_chengjiu=(RelativeLayout) findViewById(R.id.rl_chengjiu);
		
		id_mynear_gallery=(LinearLayout)findViewById(R.id.id_mynear_gallery);
		// The gallery containers are clickable so that a tap anywhere on them opens the matching
		// full screen in onClick.
		id_mynear_gallery.setOnClickListener(this);
		
		rl_info.setOnClickListener(this);
		setting.setOnClickListener(this);
		edit_name.setOnClickListener(this);
		headView.setOnClickListener(this);
		rl_zan.setOnClickListener(this);
		rl_invite.setOnClickListener(this);
		rl_system_info.setOnClickListener(this);
		rl_chengjiu.setOnClickListener(this);
		
		
		id_gallery=(LinearLayout)findViewById(R.id.id_gallery);
		id_gallery.setOnClickListener(this);
		
		rl_response_center=(RelativeLayout) findViewById(R.id.rl_response_center);
		rl_response_center.setOnClickListener(this);
		
		id_explored_gallery=(LinearLayout)findViewById(R.id.id_explored_gallery);
		id_explored_gallery.setOnClickListener(this);
		
		me_shuju_hebing=(ImageView) findViewById(R.id.me_shuju_hebing);
		
		myNearGridView=(GridView) findViewById(R.id.mynear_gridview);
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		
		explored_HorizontalScrollView = (ExploredHorizontalScrollView) findViewById(R.id.id_explored_horizontalScrollView);
	}

	/**
	 * A uid of "-1" hides location, the profile scroll area and the name edit icon and shows the
	 * sign-in background; any other uid does the reverse.
	 */
	private void reFreshLoginStatus(){
		if(!user.getUid(this).equals("-1")){
			rl_location.setVisibility(View.VISIBLE);
			ll_user_info.setVisibility(View.VISIBLE);
			ll_denglu_bg.setVisibility(View.GONE);
			edit_name.setVisibility(View.VISIBLE);
		}else{
			rl_location.setVisibility(View.GONE);
			ll_user_info.setVisibility(View.GONE);
			ll_denglu_bg.setVisibility(View.VISIBLE);
			edit_name.setVisibility(View.GONE);
		}
	}

	/**
	 * The two option sets share memory and disk caching and differ only in placeholder: options
	 * uses the name drawable for avatars, accomplish_options uses the achievement background.
	 */
	private void initImageLoader() {
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.name)
				.showImageOnLoading(R.drawable.name)
				.showImageOnLoading(R.drawable.name)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		accomplish_options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.chengjiu_bg)
		.showImageOnLoading(R.drawable.chengjiu_bg)
		.showImageOnLoading(R.drawable.chengjiu_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	

	/**
	 * Builds a confirm dialog from the phone bind layout and reuses its two buttons. The confirm
	 * button sends the connection request only when Config reports a network, otherwise it shows
	 * the no-network toast, and it closes the dialog either way. The cancel button closes the
	 * dialog and finishes the whole activity.
	 */
	private void phoneBindFinishDialog() {

		
		final View view = getLayoutInflater().inflate(
				R.layout.phone_bind_finish_dialog, null);
		final AlertDialog phone_bind_dialog = new AlertDialog.Builder(this)
		.create();
		phone_bind_dialog.setView(view);
		// Hides the hint view and pads the detail text so the warning message fills that space.
		view.findViewById(R.id.phone_bind_tishi).setVisibility(View.GONE);
		TextView phone_bind_xiangqing = (TextView) view.findViewById(R.id.phone_bind_xiangqing);
		phone_bind_xiangqing.setPadding(0, 60, 0, 10);
		phone_bind_xiangqing.setText("合并数据有丢失部分数据的风险，是否现在合并？");
		
		Button hebing = (Button) view.findViewById(R.id.now_hebing);
		hebing.setPadding(35, 10, 35, 10);
		hebing.setText("合并");
		Button cancle = (Button) view.findViewById(R.id.no_hebing);
		cancle.setPadding(35, 10, 35, 10);
		cancle.setText("取消");
		
		phone_bind_dialog.show();
		// Listeners are attached after show(), but on the same inflated view, so clicks on the
		// shown dialog still reach them.
		view.findViewById(R.id.now_hebing).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Config.checkNetwork(me.this)) {
							IsConnection();
						} else {
							Toast.makeText(me.this,
									getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();

						}
					
						phone_bind_dialog.dismiss();
					}
				});
		view.findViewById(R.id.no_hebing).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phone_bind_dialog.dismiss();
						finish();
						
					}
				});

	}

	/**
	 * Posts the current token to the connection endpoint. A body whose result field is "1" leads
	 * to no further action; any other result shows the body's error field as a toast. Empty bodies
	 * and network failures are ignored, and JSON parse errors are only printed.
	 */
	private void IsConnection() {
		
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(context));
		HttpRestClient.post("https://api.app.example/user/connection", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							String response) {
						System.out.println(response);
						
						try {
							if (!StringUtils.isNullOrEmpty(response)) {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("result").equals("1")) {
								
								} else {
									ToastUtil.creatToast(me.this,
											jsonObject.getString("error")).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
					}
				});
	}

	
	/**
	 * Signed in, loads the avatar through the image loader with a red border of width 5, sets the
	 * name and the city, using a placeholder text when the city is null or empty, then lets
	 * setInfo bind phone, level, medals and visits. Signed out, shows the name drawable and a
	 * sign-in prompt instead. Badges are redrawn in both cases.
	 */
	private void bindViewData() {
		if(!Config.getInstance().getUid(this).equals("-1")){
		imageLoader.displayImage(user.getAvatar(context), headView, options);
		headView.setBorderWidth(5);
		headView.setBorderColor(Color.parseColor("#D43C33"));
		nickView.setText(user.getName(context));
		if (StringUtils.isNullOrEmpty(user.getCity(this))) {
			location.setText("未设置");
		} else {
			location.setText(user.getCity(this));
		}
		setInfo();
		}else{
			headView.setImageResource(R.drawable.name);
			nickView.setText("登录/注册");
			
		}
		initMessageRedPoint();
	}
	
	/**
	 * 对赞、邀请、系统消息进行小红点显示的设置
	 */
	private void initMessageRedPoint(){

		//是否显示红点由$once和保存的消息状态共同决定
		boolean state;
		if(once)
			state=Config.getMessageStatus(this);
		else
			state = false;
		
		// A badge shows its saved count only when state is true and that count is nonzero;
		// otherwise it is hidden. Example: once true, saved status true and saved counts (3, 0, 1)
		// show "3" on praise, hide invite and show "1" on system.
		badge_zan = new BadgeView(this, rl_zan_pic);
		if(state){
			int zannum = Config.getMessageNum(this).getPraise();
			if(zannum!=0){
				badge_zan.setText(""+zannum);
	     		badge_zan.setTextSize(10);
	     		badge_zan.setBadgeMargin(0, 5);
	     		badge_zan.show();
			}else badge_zan.hide();
			
		}else{
     		badge_zan.hide();
		}

		
		badge_invite = new BadgeView(this, rl_invite_pic);
		
		if(state){
			int invitenum = Config.getMessageNum(this).getInvite();
			if(invitenum!=0){
				badge_invite.setText(""+Config.getMessageNum(this).getInvite());
	     		badge_invite.setTextSize(10);
	     		badge_invite.setBadgeMargin(0, 5);
	     		badge_invite.show();
			}else badge_invite.hide();
			
		}else{
     		badge_invite.hide();
		}

		
		badge_info = new BadgeView(this, rl_xiaoxi_pic);
		if(state){
			int infonum = Config.getMessageNum(this).getSystem();
			if(infonum!=0){
				badge_info.setText(""+ Config.getMessageNum(this).getSystem());
	     		badge_info.setTextSize(10);
	     		badge_info.setBadgeMargin(0, 5);
	     		badge_info.show();
			}else badge_info.hide();
		}else{
     		badge_info.hide();
		}

	}
	
	

	
	/**
	 * Routes clicks by view id. The nickname, response center and head cases share one rule: uid
	 * "-1" opens LoginActivity with flag "me", any other uid opens user_info. Every case that
	 * calls getParent() for the slide transition needs this activity to be hosted inside a parent
	 * activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		/*个人信息*/
		case R.id.nickname: 
			//判断是否登录
			if(user.getUid(context).equals("-1")){
				Intent intent=new Intent(me.this,LoginActivity.class);
				intent.putExtra("flag", "me");
				startActivity(intent);
			}else{
				Intent intent = new Intent(me.this, user_info.class);
				startActivity(intent);
			}
			break;
			
			case R.id.rl_response_center:
				//判断是否登录
				if(user.getUid(context).equals("-1")){
					Intent intent=new Intent(me.this,LoginActivity.class);
					intent.putExtra("flag", "me");
					startActivity(intent);
				}else{
					Intent intent = new Intent(me.this, user_info.class);
					startActivity(intent);
				}
				break;
		
		case R.id.me_head:
			//判断是否登录
			if(user.getUid(context).equals("-1")){
				Intent intent=new Intent(me.this,LoginActivity.class);
				intent.putExtra("flag", "me");
				startActivity(intent);
			}else{
				Intent intent = new Intent(me.this, user_info.class);
				startActivity(intent);
			}
			break;
		case R.id.edit_name:
			user = User.getInstance();
			Intent edit_name = new Intent(me.this, user_info.class);
			startActivity(edit_name);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
			
			
		case R.id.me_setting://设置按钮
			Intent me_setting = new Intent(me.this, me_setting.class);
			startActivity(me_setting);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
			
			
		case R.id.rl_info:
			Intent info = new Intent(me.this, account_info.class);
			startActivity(info);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		
		/*三项菜单*/
		case R.id.rl_zan:
			// Opening praise clears both the saved status and once, so the next
			// initMessageRedPoint hides all three badges, not only praise; they return only when
			// initMessageStatus sees changed counts.
			Config.saveMessageStatus(me.this,false);
			once=false;
			Intent zan = new Intent(me.this, me_zan.class);
			startActivity(zan);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rl_invite:
			Intent invite = new Intent(me.this, me_invite.class);
			startActivity(invite);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rl_system_info:
			Intent system_info = new Intent(me.this, me_system_info.class);
			startActivity(system_info);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		
		
		case R.id.id_mynear_gallery:
			Intent intent_mynear = new Intent(me.this, MyNearHotPage.class);   
			startActivity(intent_mynear);
			break;
			
		case R.id.id_gallery:
			Intent intent = new Intent(me.this, AccomplishActivity.class);
			// The cast needs the list from AchievementsManager to be Serializable; the extra is
			// null if no signed-in bind has run yet.
			intent.putExtra("achievement_list", (Serializable) accomplishBeans);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.id_explored_gallery:
			Intent intentExplored = new Intent(me.this, WorldAct.class);
			intentExplored.setClass(me.this, WorldAct.class);
			// Same rule as the medal list: the continents come from the last signed-in bind and
			// must be Serializable for the cast.
			intentExplored.putExtra("visitedAddressList", (Serializable) continents);
			startActivity(intentExplored);
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}
	
	
	
	/**
	 * Rebuilds achievement data from AchievementsManager on every signed-in bind, keeps the medal
	 * and continent lists in fields for onClick and hands them to the two galleries.
	 */
	private void setInfo() {
		setUserInfo();
		AchievementsManager mgr = new AchievementsManager();
		accomplishBeans = mgr.getDefaultMedalBeanList(context);
		setMedal(accomplishBeans);
		continents=mgr.getContinents();
		setVisits(continents);
	}
	private void setUserInfo() {
		// A phone value of "-1" means none is set, so the phone row is hidden rather than showing
		// that value.
		if (user.getPhone(context).equals("-1")) {
			user_phone.setVisibility(View.GONE);
			
		} else {
			user_phone.setVisibility(View.VISIBLE);
			user_phone.setText(user.getPhone(context));
		}
		
		user_level.setText(Config.getLevel(this));
		progress=Config.getLevelPercent(this);
		me_dengji_progress.setProgress(progress);
	}

	
/**
 * Creates the medal adapter on first use and afterwards only swaps its data, so the same adapter
 * instance stays with the scroll view; initDatas is called again each time.
 */
private void setMedal(List<AccomplishBean> continents) {
		
		if(mAdapter==null){
		mAdapter = new HorizontalScrollViewAdapter(this,continents);
		}else{
			mAdapter.setmDatas(continents);
		}
		mHorizontalScrollView.initDatas(mAdapter,3);
	}


	/**
	 * Same create-once, then swap-data pattern as setMedal, for the explored gallery.
	 */
	private void setVisits(List<Zhou> continents) {
		if(explored_adapter==null){
			explored_adapter = new ExploredHorizontalScrllViewAdapter(this,continents);
		}else{
			explored_adapter.setmDatas(continents);
		}
		explored_HorizontalScrollView.initDatas(explored_adapter);
	}


	
	/**
	 * 网络请求新的成就信息并且合并本地成就信息
	 */

	private void refreshAchievementOnline(){
		 // Downloads travel data for this uid, token and device and merges it into local data.
		 // Success posts an empty message to mhandler so setUserInfo runs through the handler
		 // rather than inside the callback; failures are ignored.
		 User user = User.getInstance();
		DataRequestUtils.downloadWorldTravelDataAndMergeLocal(this, 
				user.getUid(this) , user.getToken(this), Config.getDeviceId(this), "android",
				new DataRequestUtils.AchievementResponseHandler(){

					@Override
					public void onFetchSuccess() {
						mhandler.sendMessage(new Message());
					}

					@Override
					public void onFetchFailure(Throwable throwable) {}

					@Override
					public void onFinish() {
						
					}
				
				});
	}

	/**
	 * Created while the activity is constructed on the main thread, so the handler uses the main
	 * looper and may touch views. It refreshes only phone and level; medals and visits change on
	 * the next bindViewData.
	 */
	private Handler mhandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
		setUserInfo();
		return false;
		}
	});



	/**
	 * 网络请求我的附近最新图片并显示在GridView上。
	 */
	private void refreshMyNearPics(){
		// Asks for the newest nearby pictures; each success replaces the grid adapter with a new
		// one over the returned list. An empty list also makes the rr1 area a shortcut to
		// MyNearHotPage. Failures leave the grid as it was.
		User user=User.getInstance();
		DataRequestUtils.downLoadMyNearPics(this, 
				 user.getUid(this), user.getToken(this), Config.getDeviceId(this),
					new DataRequestUtils.DownLoadMyNearPicsHandler(){
						@Override
						public void onFetchSuccess(List pics) {
							if(pics.size()==0){
								gridViewAdaper=new MyNearMePicsAdapter(me.this, pics);
								myNearGridView.setAdapter(gridViewAdaper);
								//没有图片时，点击区域进入附近页面
								findViewById(R.id.rr1).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(me.this, MyNearHotPage.class));
									}
								});
							}else{
								gridViewAdaper=new MyNearMePicsAdapter(me.this, pics);
								myNearGridView.setAdapter(gridViewAdaper);
								Log.i("me-pic123", "=====:::" + pics.size());

							}
						}

						@Override
						public void onFetchFailure(Throwable throwable) {
						}

						@Override
						public void onFinish() {
							
						}
					
					});
		
		
	}
	   
	   
		/***获取赞、邀请、系统消息的数量，有变化时保存并显示小红点
		 * @param token
		 * @param deviceId
		 */
		private void initMessageStatus(String token,
				final String deviceId) {
			// Signed-out users skip the request entirely, so no loading dialog appears.
			if(!Config.getInstance().getUid(this).equals("-1")){
			
			final CustomDialog dialog = new CustomDialog(me.this, 220, 160,
					R.layout.dialog, R.style.MyDialogStyle);
			// The loading dialog is dismissed in both the success and the failure callback.
			dialog.show();
			TextView tv = (TextView) dialog.findViewById(R.id.message);
			tv.setText("正在加载");
			LoginUtils.requestMessageStatus(token, deviceId,
					new LoginUtils.requestMessageStatusListener() {

						@Override
						public void onSuccess(MessageStatusBean message) {
							dialog.dismiss();
							if (message != null) {
								// Counts are compared with the saved ones only when at least one
								// is nonzero; an all-zero response leaves the saved status and
								// counts unchanged. Counts equal to the saved ones clear the
								// status, so the next bind hides the badges. Any difference saves
								// the new counts, sets the status and once, and redraws the badges
								// at once. Example: saved (2, 0, 1) and server (3, 0, 1) store the
								// new counts and show "3" and "1".
								if (message.getPraise() != 0
										|| message.getInvite() != 0
										|| message.getSystem() != 0) {
									if(message.getPraise() == Config.getMessageNum(context).getPraise()
											&& message.getInvite() == Config.getMessageNum(context).getInvite()
											&& message.getSystem() == Config.getMessageNum(context).getSystem()){
										Config.saveMessageStatus(me.this,false);
									}else{
										Config.saveMessageStatus(me.this,true);
										once=true;
										Config.saveMessageNum(me.this, message.getPraise(), 
												message.getInvite(), message.getSystem());
										initMessageRedPoint();
									}
									
								}

							}

						}

						@Override
						public void onFailure(Throwable throwable) {
							dialog.dismiss();
						}
					});
			
		}
		}

	
   /**
    * Shows an upgrade dialog with the version summary. The positive button starts NetworkService
    * with the app update action, passing the download URL and the app name as extras; the negative
    * button only dismisses the dialog.
    */
   @Deprecated
   private void updateApp(final Version version){
	   
	   AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.customAlertDialog);
       //设置对话框标题  
       builder.setTitle("版本升级");  
       //设置对话框显示的内容  
       builder.setMessage(version.getData().getSummary());  
       //设置对话框标题前的图标  
       builder.setIcon(android.R.drawable.star_off);  
       //设置对话框的按钮  
       builder.setPositiveButton("haha", new DialogInterface.OnClickListener() {  
           @Override  
           public void onClick(DialogInterface dialog, int which) {  
               Intent intent = new Intent(me.this, NetworkService.class);
               intent.setAction("com.caltadex.ACTION_APP_UPDATE");
       		// 带有下载链接的intent   
               intent.putExtra("appUrl", version.getData().getDownloadurl());
       		// app的名字   
       		intent.putExtra("appname", getResources().getString(R.string.app_name));
       		startService(intent);
           }  
       });  
       builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {  
           @Override  
           public void onClick(DialogInterface dialog, int which) {  
           	dialog.dismiss();
           }  
       });  
       
       AlertDialog dialog = builder.create();
       
       dialog.show();
	   
   }
}
