/*
 * Builds the profile tab, showing either a logged-in header with avatar, name and level or a
 * logged-out panel, and routes each row tap to its own screen. Login state is judged by the stored
 * uid, where "-1" means nobody is logged in. onCreate binds the views and loads the locally known
 * medal and continent lists. onResume does several things in turn: it re-reads the user singleton,
 * requests message counts, redraws the header and fetches achievement data, and a successful fetch
 * reloads those lists. The achievement and explore rows pass on whichever lists init built most
 * recently.
 */
package com.caltadex.track.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.AccomplishActivity;
import com.caltadex.track.LoginActivity;
import com.caltadex.track.MyNear;
import com.caltadex.track.MyNearHotPage;
import com.caltadex.track.R;
import com.caltadex.track.WorldAct;
import com.caltadex.track.account_info;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.AccomplishBean;
import com.caltadex.track.entity.MessageStatusBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Zhou;
import com.caltadex.track.global.Config;
import com.caltadex.track.me_invite;
import com.caltadex.track.me_setting;
import com.caltadex.track.me_system_info;
import com.caltadex.track.me_zan;
import com.caltadex.track.user_info;
import com.caltadex.track.utils.DataRequestUtils;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.grid.achievementsUtils.AchievementsManager;
import com.caltadex.track.view.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class MeActivity extends BaseActivity implements OnClickListener {
	private LinearLayout right;// 我的设置
	private LinearLayout back;// 返回
	private RelativeLayout rl_head_level;// 头像等级
	private RelativeLayout rl_username_info;// 个人资料
	private RelativeLayout near;//我的附近
	private RelativeLayout rl_comment;
	private RelativeLayout rl_zan;
	private RelativeLayout rl_invite;//好友邀请
	private LinearLayout id_mynear_gallery;//我的帖子
	private RelativeLayout rl_system_info;//系统信息
	private RelativeLayout rl_achievement;//我的成就
	private RelativeLayout rl_probe;//我探索的
	private RelativeLayout rl_faq;//问题反馈
	private CircleImageView me_head;//头像
	private CircleImageView head;//登录后头像
	private TextView tv_name_me;//登录后姓名
	private TextView tv_level_me;//登录后等级
	private LinearLayout linearLayoutBack, linearLayoutRight;//顶部图标
	private View title;
	private LinearLayout ll_loding;
	private LinearLayout ll_unloding;
	/**
	 * While the avatar is loading, or when its URI is empty, the name icon is shown in its place.
	 */
	private DisplayImageOptions options;//用来更换用户头像
	private DisplayImageOptions accomplish_options;//用来更换用户成就

	private ImageLoader imageLoader; // Universal Image Loader
	private User user;
	private Context context;

	//用户成就列表
	private List<AccomplishBean> accomplishBeans;
	/**
	 * Continent data from the same manager, handed to the explore screen as its visited-address
	 * list.
	 */
	private List<Zhou> continents;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_acctivity_new);
		context = this;
		user = User.getInstance();
		initImageLoader();
		// initView has to run before init, because init writes the level text into a view that
		// initView binds.
		initView();
		init();
	}

	private void init() {
		// The level text comes from stored config, not from the user singleton.
		tv_level_me.setText(Config.getLevel(this));

		// A new manager is created on each call, so the medal list and continents are read again
		// every time.
		AchievementsManager mgr = new AchievementsManager();
		accomplishBeans = mgr.getDefaultMedalBeanList(context);
		continents = mgr.getContinents();
	}

	private void initView() {

		title = findViewById(R.id.ic_title);
		linearLayoutBack = (LinearLayout) title.findViewById(R.id.back);
		linearLayoutRight = (LinearLayout) title.findViewById(R.id.right);

		ll_loding = (LinearLayout) findViewById(R.id.ll_loding);
		ll_unloding = (LinearLayout) findViewById(R.id.ll_unloding);
		head = (CircleImageView) findViewById(R.id.head);
		tv_name_me = (TextView) findViewById(R.id.tv_name_me);
		tv_level_me = (TextView) findViewById(R.id.tv_level_me);


		back = (LinearLayout) findViewById(R.id.back);
		right = (LinearLayout) findViewById(R.id.right);
		rl_username_info = (RelativeLayout) findViewById(R.id.rl_username_info);
		near = (RelativeLayout) findViewById(R.id.near);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
		rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
		id_mynear_gallery = (LinearLayout) findViewById(R.id.id_mynear_gallery);
		rl_system_info = (RelativeLayout) findViewById(R.id.rl_system_info);
		rl_achievement = (RelativeLayout) findViewById(R.id.rl_achievement);
		rl_probe = (RelativeLayout) findViewById(R.id.rl_probe);
		rl_faq = (RelativeLayout) findViewById(R.id.rl_faq);
		rl_head_level = (RelativeLayout) findViewById(R.id.rl_head_level);
		me_head = (CircleImageView) findViewById(R.id.me_head);
		near.setOnClickListener(this);
		me_head.setOnClickListener(this);
		rl_username_info.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		rl_zan.setOnClickListener(this);
		rl_invite.setOnClickListener(this);
		id_mynear_gallery.setOnClickListener(this);
		rl_system_info.setOnClickListener(this);
		rl_achievement.setOnClickListener(this);
		rl_probe.setOnClickListener(this);
		rl_faq.setOnClickListener(this);
		rl_head_level.setOnClickListener(this);
		// The settings icon in the title bar has its own listener instead of going through the
		// shared switch in onClick.
		linearLayoutRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent me_setting1 = new Intent(MeActivity.this, me_setting.class);
				startActivity(me_setting1);
				// The transition is set on the parent activity, so this screen relies on being
				// hosted inside one.
				getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * Each case starts a single screen. Most cases also slide the new screen in through the parent
	 * activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.me_head:
			Intent Meintent = new Intent(this, LoginActivity.class);
			Meintent.putExtra("flag", "me");
			startActivity(Meintent);

			break;
		case R.id.rl_zan:
			// Before the likes list opens, the saved new-message flag that initMessageStatus sets
			// when counts change is cleared.
			Config.saveMessageStatus(this,false);
			Intent zanIntent = new Intent(this, me_zan.class);
			startActivity(zanIntent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rl_invite:
			Intent invite = new Intent(this, me_invite.class);
			startActivity(invite);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.id_mynear_gallery:
			// This row, the head-level row and the nearby row open without a custom transition.
			Intent intent_mynear = new Intent(this, MyNearHotPage.class);
			startActivity(intent_mynear);
			break;
		case R.id.rl_system_info:
			Intent systemIntent = new Intent(this, me_system_info.class);
			startActivity(systemIntent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rl_head_level:// 头像等级
			Intent intent = new Intent(this, user_info.class);						
			startActivity(intent);
			break;
		case R.id.rl_username_info:// 个人资料
			Intent infoIntent = new Intent(this, account_info.class);
			startActivity(infoIntent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.rl_comment:// 我的评论
			Intent commentIntent = new Intent(this, CommentActivity.class);
			startActivity(commentIntent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.near:// 加载我的附近
			Intent accIntent = new Intent(this, MyNear.class);
			startActivity(accIntent);
			break;

		case R.id.rl_achievement:// 成就
			Intent accomplishIntent = new Intent(this, AccomplishActivity.class);
			// The list passed here is the one built by the latest init call, which may already
			// include data from a successful online fetch.
			accomplishIntent.putExtra("achievement_list", (Serializable)accomplishBeans);
			startActivity(accomplishIntent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.rl_probe:// 探索
			Intent exploredIntent = new Intent(this, WorldAct.class);
			exploredIntent.setClass(this, WorldAct.class);
			// Sends the continent list from the latest init under the key the explore screen
			// reads.
			exploredIntent.putExtra("visitedAddressList", (Serializable) continents);
			startActivity(exploredIntent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.rl_faq:// 问题反馈
			Intent rl_faqIntent = new Intent(this, FaqTwo.class);
			startActivity(rl_faqIntent);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break; 

		}
		

	}

	/**
	 * Initialize Universal Image Loader
	 */
	private void initImageLoader() {

		imageLoader = ImageLoader.getInstance();

		// Both the avatar and the medal options cache loaded images in memory and on disk.
		options = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.name_icon)
		        .showImageOnLoading(R.drawable.name_icon)
		        .showImageOnLoading(R.drawable.name_icon)
		        .cacheInMemory(true).cacheOnDisk(true)
		        .build();

		// Same settings as the avatar options, with the medal background used as the placeholder.
		accomplish_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.chengjiu_bg)
				.showImageOnLoading(R.drawable.chengjiu_bg)
				.showImageOnLoading(R.drawable.chengjiu_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	private void bindViewData(){
		// A uid of "-1" marks the logged-out state, and any other value shows the profile header.
		if(!Config.getInstance().getUid(this).equals("-1")){
			imageLoader.displayImage(user.getAvatar(context), head, options);
			// The avatar gets a white ring 5 pixels wide.
			head.setBorderWidth(5);
			head.setBorderColor(Color.parseColor("#ffffff"));
			tv_name_me.setText(user.getName(context));
			ll_unloding.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			ll_loding.setVisibility(View.VISIBLE);
			// init runs again so that the level text and the lists match the account that is now
			// logged in.
			init();
		}else{
			// When logged out, the title bar with the settings icon is hidden as well.
			title.setVisibility(View.GONE);
			ll_unloding.setVisibility(View.VISIBLE);
			ll_loding.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The singleton is re-read on every resume so that a login or logout made on another
		// screen is picked up here.
		this.user = User.getInstance();
		// initMessageStatus checks the login state itself.
		initMessageStatus(user.getToken(context), Config.getDeviceId(this));
		// The header is drawn straight after the message request is sent. The request's reply
		// arrives later and only writes to config.
		bindViewData();
		refreshAchievementOnline();
	}

	/**
	 * 网络请求新的成就信息并且合并本地成就信息
	 */
	private void refreshAchievementOnline(){
		// The uid, token, device id and the platform string go to the helper. Its failure and
		// finish handlers are empty, so a failed fetch leaves the lists as init last built them.
		DataRequestUtils.downloadWorldTravelDataAndMergeLocal(this,
				user.getUid(this), user.getToken(this), Config.getDeviceId(this), "android",
				new DataRequestUtils.AchievementResponseHandler(){

					@Override
					public void onFetchSuccess() {
						// The merged places go into the lists the rows pass on.
						init();
					}

					@Override
					public void onFetchFailure(Throwable throwable) {}

					@Override
					public void onFinish() {}
				});
	}

	/***获取赞、邀请、系统消息的数量，有变化时保存，主界面的小红点随之显示
	 * @param token
	 * @param deviceId
	 */
	private void initMessageStatus(String token, final String deviceId) {
		// A uid of "-1" means no one is logged in; the request is skipped then.
		if(!Config.getInstance().getUid(this).equals("-1")){
		LoginUtils.requestMessageStatus(token, deviceId,
				new LoginUtils.requestMessageStatusListener() {

					@Override
					public void onSuccess(MessageStatusBean message) {
						// Suppose the saved counts are 2, 0, 1. A reply of 2, 0, 1 clears the
						// flag. A reply of 3, 0, 1 sets the flag and stores 3, 0, 1. A reply of 0,
						// 0, 0 changes nothing, so any earlier flag stays as it was.
						if (message != null) {
							// When all three counts are zero, nothing is saved.
							if (message.getPraise() != 0
									|| message.getInvite() != 0
									|| message.getSystem() != 0) {
								// Counts equal to the saved ones clear the status flag; new
								// counts set it and are stored.
								if(message.getPraise() == Config.getMessageNum(context).getPraise()
										&& message.getInvite() == Config.getMessageNum(context).getInvite()
										&& message.getSystem() == Config.getMessageNum(context).getSystem()){
									Config.saveMessageStatus(MeActivity.this,false);
								}else{
									Config.saveMessageStatus(MeActivity.this,true);
									Config.saveMessageNum(MeActivity.this, message.getPraise(),
											message.getInvite(), message.getSystem());
								}
							}
						}
					}

					// Network failures are ignored, and the stored flag and counts stay as they
					// were.
					@Override
					public void onFailure(Throwable throwable) {
					}
				});
		}
	}

}
