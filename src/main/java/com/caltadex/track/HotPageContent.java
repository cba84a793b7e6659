/*
 * Shows one note with its author header, pictures, praise avatars and a paged comment list, and
 * lets the user comment, reply, praise and share it. onCreate reads the note id and mode flags
 * from the intent, builds the views, starts the loading animation and calls init_data, whose
 * request ends in parseString filling the header and installing a new comment adapter. When the
 * footer row becomes visible and scrolling stops, initMore asks for the next page using lasttime,
 * and parseStringMore appends that page to the same list. Comment, reply and praise share isReply,
 * commentid and the last parsed bean, and a successful comment or reply reloads the whole note
 * through initData.
 */
package com.caltadex.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.adapter.HotContentAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.PraiseBean;
import com.caltadex.track.entity.SuccessInfo;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.comment;
import com.caltadex.track.entity.hotepage_content_bean;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.NetworkUtil;
import com.caltadex.track.utils.RefreshView;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.utils.grid.HotContentImageAdapter;
import com.caltadex.track.utils.grid.HotHeadAdapter;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.MyGradView;
import com.caltadex.track.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own scroll, pull-to-refresh and click listener. The handler built in onCreate is
 * passed to HotContentAdapter, and its messages switch the input bar into reply mode.
 */
public class HotPageContent extends BaseActivity implements AbsListView.OnScrollListener,
		RefreshView.RefreshListener, View.OnClickListener {
	private ListView listview;
	/**
	 * Pictures of the loaded note, replaced on each parseString.
	 */
	private List<hotepage_content_bean.NewsData.pics> list_pics;
	/**
	 * Last parsed response. parseStringMore also overwrites it, so after paging it holds the data
	 * of the page fetched last, and the praise handlers read praised and praisenum from it.
	 */
	private hotepage_content_bean hotepage_content_bean;
	private RefreshView mRefreshView;
	private HotHeadAdapter hot_touxiang_new;
	/**
	 * The same list object is handed to hotcontent_adapter, so parseStringMore can append to it in
	 * place and refresh with notifyDataSetChanged.
	 */
	private List<comment> list_comment;
	private List<PraiseBean> list_praise;
	private CircleImageView head;
	private ImageView pic, picHeight, zan_tupian;
	private TextView shuoshuo, tv_add_group_name, name, zan, xian, time, toumingdu,
			complete, edt_input;
	private TextView tv_content, tv_net_error, zhengwen_backgroud;
	private EditText et_comment;
	private MyGradView gradview_zan;
	private MyListView mylistviwe;
	private LayoutInflater inflater;
	private DisplayImageOptions options, option;
	private ImageLoader imageLoader;
	private HotContentAdapter hotcontent_adapter;
	private String share_title = "我的路话题分享";
	private String platform = "android";
	private String text = "我的路";
	private String shareurl, shareTitle, username, shareContent;
	private Context context;
	private User user;
	private Intent intent;
	private int topicid;
	private RelativeLayout rl_group_name, rl_elephant;
	private Handler handler;
	private View nextView;
	/**
	 * 1 and 2 make complete send a reply to commentid, 3 sends a new comment on the note; with any
	 * other value complete sends nothing.
	 */
	private int isReply;
	/**
	 * Dateline of the last loaded comment, sent as lasttime when paging. "0" (the start value) or
	 * null stops onScrollStateChanged from paging.
	 */
	private String lasttime = "0";
	/**
	 * Adapter position of the last visible row, counting the header at position 0, kept up to date
	 * by onScroll.
	 */
	private int mLastItem = 0;
	/**
	 * Set while a page request is in flight so repeated idle scroll events do not send a second
	 * one.
	 */
	private boolean mLoadingMore = false;
	/**
	 * flag "1" opens the page straight in reply mode, with reName shown in the input hint.
	 */
	private String flag, content_et, reName, str_complete;
	/**
	 * Handed to Config.setPositions after a successful comment, reply or praise.
	 */
	private int noteid, commentid, type, positions;
	private LinearLayout loadProgressBar;
	private LinearLayout fabiao_tiaomu, review_layout, dianzan_hot, PicGridview,
			back, right, pinglun_content;
	private WindowManager wm;
	/**
	 * Display width minus 30 pixels, used as the target width for a single picture and passed to
	 * HotContentImageAdapter.
	 */
	private int with;
	private HotContentImageAdapter hottop_new;
	private ShareWindow menuWindow;
	/**
	 * Screen width divided by NUM gives LIEWIDTH, the width of one praise avatar column; num is
	 * the comment length limit.
	 */
	private int NUM = 11, LIEWIDTH, LIE = 12, num = 270;
	private DisplayMetrics dm;
	/**
	 * Set only after a praise succeeds on this page, so a second tap is refused even before any
	 * reload.
	 */
	private Boolean praised = false;
	private ImageView iv_elephant;

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.hotpage_content);
		// ShareSDK is initialised here, before any tap on the share button can build a
		// ShareWindow.
		ShareSDK.initSDK(this);
		wm = this.getWindowManager();
		// For a 1080-pixel-wide display this gives 1050.
		with = wm.getDefaultDisplay().getWidth() - 30;
		user = User.getInstance();
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		// A value of 1 hides rl_group_name after initViews has found it.
		type = intent.getIntExtra("tyep", -1);
		noteid = intent.getIntExtra("noteid", -1);
		positions = intent.getIntExtra("positions", -1);
		reName = intent.getStringExtra("name");
		// Runs on the main thread, so it may change views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 50 also keeps the name in username; message 30 only changes the hint.
				if (msg.what == 50) {
					username = (String) msg.obj;
					et_comment.setHint("回复" + username + ":");
				}
				if (msg.what == 30) {
					String quoteUsername = (String) msg.obj;
					et_comment.setHint("回复" + quoteUsername + ":");
				}
				// Messages 10 and 20 both open the reply input for the comment id in msg.obj; they
				// set different isReply values, and complete handles both through subMitReply.
				if (msg.what == 10) {
					isReply = 1;
					commentid = (Integer) msg.obj;
					fabiao_tiaomu.setVisibility(View.GONE);
					review_layout.setVisibility(View.VISIBLE);
					toumingdu.setVisibility(View.VISIBLE);
				}
				if (msg.what == 20) {
					isReply = 2;
					commentid = (Integer) msg.obj;
					fabiao_tiaomu.setVisibility(View.GONE);
					review_layout.setVisibility(View.VISIBLE);
					toumingdu.setVisibility(View.VISIBLE);
				}
			}
		};
		// options is used for the avatar and option for note pictures; both cache in memory and on
		// disk, subsample by powers of two and decode as RGB_565 to save memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.name_icon)
				.showImageOnFail(R.drawable.name_icon)
				.showImageForEmptyUri(R.drawable.name_icon).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.jiazai_bg)
				.showImageOnFail(R.drawable.jiazai_bg)
				.showImageForEmptyUri(R.drawable.jiazai_bg).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// initViews must run first because the type check, elephantLoad and init_data all touch
		// the views it finds. elephantLoad starts the animation that the onFinish of initData
		// hides.
		initViews();
		if (type == 1) {
			rl_group_name.setVisibility(View.GONE);
		}
		initRefreshView();
		elephantLoad();
		init_data();
		// In reply mode the input is opened at once and setkey toggles the soft keyboard on;
		// otherwise the keyboard is kept hidden on entry.
		if ("1".equals(flag)) {
			isReply = 1;
			commentid = intent.getIntExtra("commentid", -1);
			fabiao_tiaomu.setVisibility(View.GONE);
			review_layout.setVisibility(View.VISIBLE);
			toumingdu.setVisibility(View.VISIBLE);
			et_comment.setHint("回复" + reName + ":");
			setkey();
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

	}

	/**
	 * Finds the fixed views, builds the list header that shows the note and the footer that shows
	 * the paging progress, and limits comment input to num characters.
	 */
	protected void initViews() {
		View view_top = findViewById(R.id.top_title);
		rl_elephant = (RelativeLayout) findViewById(R.id.rl_elephant);
		iv_elephant = (ImageView) findViewById(R.id.iv_elephant);
		back = (LinearLayout) view_top.findViewById(R.id.back);
		right = (LinearLayout) view_top.findViewById(R.id.right);
		right.setOnClickListener(this);
		tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toumingdu = (TextView) findViewById(R.id.toumingdu);
		tv_add_group_name = (TextView) findViewById(R.id.tv_add_group_name);
		rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_name);
		edt_input = (TextView) findViewById(R.id.edt_input);
		dianzan_hot = (LinearLayout) findViewById(R.id.dianzan_hot);
		zan_tupian = (ImageView) findViewById(R.id.zan_tupian);
		rl_group_name.setOnClickListener(this);
		dianzan_hot.setOnClickListener(this);
		edt_input.setOnClickListener(this);
		fabiao_tiaomu = (LinearLayout) findViewById(R.id.fabiao_tiaomu);
		review_layout = (LinearLayout) findViewById(R.id.review_layout);
		complete = (TextView) findViewById(R.id.complete);
		complete.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setOnClickListener(this);
		toumingdu.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.lv_hot_content);
		// The note itself is the list header at position 0, so comment rows start at position 1.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.hot_content_top, null);
		head = (CircleImageView) headView.findViewById(R.id.head);
		name = (TextView) headView.findViewById(R.id.name);
		time = (TextView) headView.findViewById(R.id.time);
		xian = (TextView) headView.findViewById(R.id.xian);
		pic = (ImageView) headView.findViewById(R.id.pic);
		picHeight = (ImageView) headView.findViewById(R.id.picHeight);
		pic.setOnClickListener(this);
		picHeight.setOnClickListener(this);
		PicGridview = (LinearLayout) headView
				.findViewById(R.id.PicGridviewTop);
		shuoshuo = (TextView) headView.findViewById(R.id.shuoshuo);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		zan = (TextView) headView.findViewById(R.id.zan);
		mylistviwe = (MyListView) headView.findViewById(R.id.mylistviwe);
		gradview_zan = (MyGradView) headView.findViewById(R.id.gridview_zan);
		// Header and footer are added here, before parseString calls setAdapter; on older Android
		// versions addHeaderView throws once an adapter is set.
		listview.addHeaderView(headView);
		listview.setOnScrollListener(this);
		// Footer row holding loadProgressBar, placed after the last comment, which lets
		// onScrollStateChanged detect when the end is visible.
		nextView = LayoutInflater.from(this).inflate(R.layout.nextlayout, null);
		loadProgressBar = (LinearLayout) nextView.findViewById(R.id.load_id);
		listview.addFooterView(nextView);
		et_comment.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The toast fires only when the length is exactly num, so reaching the limit by
				// typing warns once.
				if(et_comment.getText().length() == num) {
					Toast.makeText(getApplicationContext(), "输入字数已达到"+ num +"字", Toast.LENGTH_SHORT).show();
				}
				  selectionStart = et_comment.getSelectionStart();
		          selectionEnd = et_comment.getSelectionEnd();
		          // Input is capped at num (270) characters by deleting the excess characters before
		          // the cursor. The delete and setText fire this watcher again, but by then the length
		          // is back to num, so no further delete happens.
		          if (temp.length() > num) {
		                // Worked example: pasting that makes the text 275 characters with the
		                // cursor at 275 gives excess 5, so characters 270 to 275 are deleted and
		                // the cursor is put at 270.
		                int excess = temp.length() - num;
		                int tempSelection = selectionStart - excess;
		                s.delete(tempSelection, selectionEnd);
		                et_comment.setText(s);
		                et_comment.setSelection(tempSelection);
		            }
			}});
	}

	/**
	 * Sends the first request only when Config.checkNetwork passes; offline, it hides the loading
	 * animation and shows tv_net_error. A tap on tv_net_error calls initData directly in either
	 * case.
	 */
	private void init_data() {
		if (Config.checkNetwork(this)) {
			tv_net_error.setVisibility(View.GONE);
			initData();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			tv_net_error.setVisibility(View.VISIBLE);
			rl_elephant.setVisibility(View.GONE);
			iv_elephant.setVisibility(View.GONE);
		}
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	private void initRefreshView() {
		mRefreshView = (RefreshView) findViewById(R.id.pk_list_refresh);
		mRefreshView.setRefreshListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a state outside the three standard scroll states returns early here.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
		} else {
			return;
		}
		// With 10 comments, rows 1 to 10 are comments and the footer is row 11, which equals size
		// + 1, so the next page is asked for once the footer is the last visible row and scrolling
		// has stopped.
		if (list_comment != null && mLastItem == list_comment.size() + 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (lasttime != null && !lasttime.equals("0") && !mLoadingMore) {
				initMore(lasttime);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 3 with 5 rows visible gives 7.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onRefresh(RefreshView view) {
		try {
			// Without a network, the pull-to-refresh is finished at once. Otherwise parseString
			// or the failure finishes it.
			boolean isNet = NetworkUtil.isNetworkConnected(this);
			if (isNet) {
				initData();
			} else {
				mRefreshView.finishRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This shows the loading animation and the footer progress bar. onFinish hides both.
	 */
	private void initMore(String lasttime) {
		// Set before the request goes out and cleared in onFinish, which runs after success and
		// after failure.
		mLoadingMore = true;
		rl_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setImageResource(R.drawable.dialog_elephant);
		AnimationDrawable drawable = (AnimationDrawable) iv_elephant
				.getDrawable();
		drawable.start();
		loadProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", platform);
		params.put("noteid", noteid);
		// Same endpoint and parameters as initData, plus the dateline of the last comment shown.
		params.put("lasttime", lasttime);
		HttpRestClient.post("https://api.notes.example/note/view", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
						rl_elephant.setVisibility(View.GONE);
						loadProgressBar.setVisibility(View.GONE);
						mLoadingMore = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						parseStringMore(responseString);
					}
				});
	}

	@SuppressWarnings("static-access")
	private void parseStringMore(String content) {
		try {
			// The raw JSONObject is used only to read result; the comments come from the bean
			// parsed by FastJsonTools.
			JSONObject response = new JSONObject(content);
			hotepage_content_bean = FastJsonTools.parseObject(content,
					com.caltadex.track.entity.hotepage_content_bean.class);
			int result = response.getInt("result");
			if (1 == result) {
				List<comment> listMore = hotepage_content_bean.getData()
						.getComment();
				// An empty page leaves lasttime as it was, so a later idle scroll at the footer
				// asks for the same page again.
				if (listMore.size() != 0 && listMore != null) {
					list_comment.addAll(listMore);
					hotcontent_adapter.notifyDataSetChanged();
					// Moving lasttime to the newest last comment is what advances paging.
					lasttime = list_comment.get(list_comment.size() - 1)
							.getDateline();
				}
			}
			// Ends a pull-to-refresh animation if one is running, whatever result was.
			mRefreshView.finishRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the first page and the note itself. No lasttime is sent, and parseString replaces the
	 * comment list, so pages added earlier are dropped.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", platform);
		params.put("noteid", noteid);
		HttpRestClient.post("https://api.notes.example/note/view", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A failed reload must still end the pull-to-refresh animation.
						mRefreshView.finishRefresh();
						Toast.makeText(HotPageContent.this, "网络错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the loading animation from
						// elephantLoad or subMitReply is always hidden.
						super.onFinish();
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						parseString(responseString);
					}
				});
	}

	// 弹出键盘
	public void setkey() {
		try {
			// toggleSoftInput flips the keyboard state, so this shows it only when it is hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDown() {
		try {
			// Makes the same toggle call as setkey, so whether it hides or shows the keyboard
			// depends on the current state.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	private void parseString(String content) {
		try {
			JSONObject response = new JSONObject(content);
			hotepage_content_bean = FastJsonTools.parseObject(content,
					com.caltadex.track.entity.hotepage_content_bean.class);
			int result = response.getInt("result");
			// A result other than 1 leaves all views as they were and only ends the refresh.
			if (1 == result) {
				// These values are read later by the share button and the topic row.
				topicid = hotepage_content_bean.getData().getTopicid();
				shareurl = hotepage_content_bean.getData().getShareurl();
				shareTitle = hotepage_content_bean.getData().getNotetitle();
				shareContent = hotepage_content_bean.getData().getContent();
				String url = hotepage_content_bean.getData().getUser()
						.getAvatar();
				if (url != null && !url.equals("")) {
					imageLoader.getInstance().displayImage(url, head, options);
				} else {
					imageLoader.getInstance().displayImage(url, head, options);
				}
				// Only a praised value of "1" switches the icon to the red image; it is never
				// switched back here.
				if (hotepage_content_bean.getData().getPraised().equals("1")) {
					zan_tupian.setImageResource(R.drawable.zan_red_content);
				}
				// Without a topic the topic row is hidden; it is never made visible again on a
				// later reload.
				if (hotepage_content_bean.getData().getTopic() != null
						&& !hotepage_content_bean.getData().getTopic()
								.equals("")) {
					tv_add_group_name.setText(hotepage_content_bean.getData()
							.getTopic());
				} else {
					rl_group_name.setVisibility(View.GONE);
				}
				name.setText(hotepage_content_bean.getData().getUser()
						.getUsername());
				time.setText(hotepage_content_bean.getData().getGmdate());
				if (hotepage_content_bean.getData().getNotetitle() != null
						&& !hotepage_content_bean.getData().getNotetitle()
								.equals("")) {
					shuoshuo.setText(hotepage_content_bean.getData()
							.getNotetitle());
					shuoshuo.setVisibility(View.VISIBLE);
				} else {
					shuoshuo.setVisibility(View.GONE);
				}
				if (hotepage_content_bean.getData().getContent() != null
						&& !hotepage_content_bean.getData().getContent()
								.equals("")) {
					tv_content.setText(hotepage_content_bean.getData()
							.getContent());
					tv_content.setVisibility(View.VISIBLE);
				} else {
					tv_content.setVisibility(View.GONE);
				}
				zan.setText(hotepage_content_bean.getData().getPraisenum());
				// The divider xian is shown unless the comment count is exactly "0".
				if ("0".equals(hotepage_content_bean.getData().getCommentnum())) {
					xian.setVisibility(View.GONE);
				} else {
					xian.setVisibility(View.VISIBLE);
				}
				list_comment = hotepage_content_bean.getData().getComment();
				// A new adapter is built on each reload over the fresh list, and the same handler
				// is passed on so comment rows can start replies.
				hotcontent_adapter = new HotContentAdapter(this, list_comment,
						handler);
				listview.setAdapter(hotcontent_adapter);
				list_pics = hotepage_content_bean.getData().getPics();
				// No pictures hides the picture area; the adapter is still set below with the
				// empty list.
				if (list_pics.size() == 0) {
					PicGridview.setVisibility(View.GONE);
				} else {
					PicGridview.setVisibility(View.VISIBLE);
				}
				hottop_new = new HotContentImageAdapter(this, list_pics, with);
				mylistviwe.setAdapter(hottop_new);
				// Exactly one picture is shown in pic scaled to the available width; more than one
				// go to mylistviwe instead.
				if (list_pics.size() == 1) {
					String url_listone = list_pics.get(0).getBigpic();
					int height = list_pics.get(0).getHeight();
					int width = list_pics.get(0).getWidth();
					if (width > with) {
						ViewGroup.LayoutParams para = pic.getLayoutParams();
						// Scales the height down in proportion: a 2000x1500 picture with with =
						// 1050 gets height 1050 * 1500 / 2000 = 787.
						int com_height = with * height / width;
						para.height = com_height;
						pic.setLayoutParams(para);
						if (!url_listone.equals("") && url_listone != null) {
							imageLoader.getInstance().displayImage(
									url_listone, pic, option);
						} else {
							imageLoader.getInstance().displayImage(
									url_listone, pic, option);
						}
					} else {
						ViewGroup.LayoutParams para_two = pic.getLayoutParams();
						para_two.width = ViewGroup.LayoutParams.FILL_PARENT;
						// A smaller picture is stretched to full width and its height scaled up,
						// e.g. 800x600 gives 1050 * 600 / 800 = 787; a width of 0 falls back to
						// WRAP_CONTENT to avoid dividing by zero.
						int height_two = width > 0 ? with * height / width
								: ViewGroup.LayoutParams.WRAP_CONTENT;
						para_two.height = height_two;
						pic.setLayoutParams(para_two);
						if (!url_listone.equals("") && url_listone != null) {
							imageLoader.getInstance().displayImage(
									url_listone, pic, option);
						} else {
							imageLoader.getInstance().displayImage(
									url_listone, pic, option);
						}

					}
					pic.setVisibility(View.VISIBLE);
					mylistviwe.setVisibility(View.GONE);
				} else {
					pic.setVisibility(View.GONE);
					mylistviwe.setVisibility(View.VISIBLE);
				}
				// The praise grid is one row: its width is the avatar count times LIEWIDTH, with
				// one column per avatar and no stretching.
				list_praise = hotepage_content_bean.getData().getPraise();
				hot_touxiang_new = new HotHeadAdapter(this, list_praise);
				gradview_zan.setAdapter(hot_touxiang_new);
				getScreenDen();
				// On a 1080-pixel screen LIEWIDTH is 1080 / 11 = 98, so 5 avatars give a grid 490
				// pixels wide.
				LIEWIDTH = (dm.widthPixels / NUM);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(hot_touxiang_new.getCount() * LIEWIDTH),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				gradview_zan.setLayoutParams(params);
				gradview_zan.setColumnWidth(dm.widthPixels / NUM);
				gradview_zan.setStretchMode(GridView.NO_STRETCH);
				int count = hot_touxiang_new.getCount();
				gradview_zan.setNumColumns(count);
				// With no comments lasttime keeps its old value, which is "0" on first load, so
				// paging stays off.
				if (list_comment.size() > 0)
				lasttime = list_comment.get(list_comment.size() - 1)
						.getDateline();
			}
			mRefreshView.finishRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * dm is first filled here, called from parseString; parseString_dianzan reads it later to size
	 * the praise grid.
	 */
	private void getScreenDen() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	// 提交评论
	private void submitpinglun(int noteid, String content_et) {
		RequestParams params = new RequestParams();
		params.put("noteid", noteid);
		params.put("content", content_et);
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", "android");
		HttpRestClient.post("https://api.notes.example/note/comment", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						parseString_pinglun(responseString);
					}
				});
	}

	@SuppressWarnings("static-access")
	private void parseString_pinglun(String content) {
		try {
			// On success the input bar is closed and cleared, the note is reloaded to show the new
			// comment, and Config records that a comment was made with this page's positions
			// value.
			if (content != null && !content.equals("")) {
				SuccessInfo successInfo = FastJsonTools.parseObject(content,
						com.caltadex.track.entity.SuccessInfo.class);
				if (successInfo != null && successInfo.getResult().equals("1")) {
					fabiao_tiaomu.setVisibility(View.VISIBLE);
					review_layout.setVisibility(View.GONE);
					toumingdu.setVisibility(View.GONE);
					et_comment.setText("");
					initData();
					Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
					Config.setComments(this, true);
					Config.setPositions(this, positions);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点赞
	private void submitPraise(int noteid) {
		RequestParams params = new RequestParams();
		params.put("noteid", noteid);
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", "android");
		HttpRestClient.post("https://api.notes.example/note/praise", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						parseString_dianzan(responseString);
					}
				});
	}

	@SuppressWarnings("static-access")
	private void parseString_dianzan(String content) {
		try {
			if (content != null && !content.equals("")) {
				SuccessInfo successInfo = FastJsonTools.parseObject(content,
						com.caltadex.track.entity.SuccessInfo.class);
				if (successInfo != null && successInfo.getResult().equals("1")) {
					Toast.makeText(this, "点赞成功", Toast.LENGTH_LONG).show();
					praised = true;
					zan_tupian.setImageResource(R.drawable.zan_red_content);
					// The current user is appended to the praise list locally instead of reloading
					// the note, and the grid is resized the same way parseString sizes it.
					List<PraiseBean> listPraise = new ArrayList<PraiseBean>();
					PraiseBean praiseDian = new PraiseBean();
					praiseDian.setAvatar(user.getAvatar(context));
					praiseDian.setUsername(user.getName(context));
					praiseDian.setUserid(user.getUid(context));
					listPraise.add(praiseDian);
					list_praise.addAll(listPraise);
					hot_touxiang_new.notifyDataSetChanged();
					LIEWIDTH = (dm.widthPixels / NUM);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(hot_touxiang_new.getCount() * LIEWIDTH),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					gradview_zan.setLayoutParams(params);
					gradview_zan.setColumnWidth(dm.widthPixels / NUM);
					gradview_zan.setStretchMode(GridView.NO_STRETCH);
					int count = hot_touxiang_new.getCount();
					gradview_zan.setNumColumns(count);
					// The count is the loaded praisenum plus one, e.g. "12" shows 13. A
					// non-numeric value throws here, after the icon and grid have already been
					// updated, and the catch below swallows it.
					String praiseNum = hotepage_content_bean.getData()
							.getPraisenum();
					int parseInt = Integer.parseInt(praiseNum);
					int comParseint = parseInt + 1;
					zan.setText("" + comParseint);
					Config.setParised(this, true);
					Config.setPositions(this, positions);
				}
			} else {
				Toast.makeText(getApplication(), "网络错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			try {
				// Falls back to the note title when the note has no body text to share.
				if (shareContent == null || shareContent.equals("")) {
					shareContent = shareTitle;
				}
				menuWindow = new ShareWindow(getApplicationContext(),
						new ShareWindow.ShareButtonListener() {
							@Override
							public void shareButtonClick() {
								Bitmap share_icon = BitmapFactory
										.decodeResource(getResources(),
												R.drawable.icon);
								menuWindow.shareUrl(shareurl, shareTitle,
										shareContent, share_icon,
										new ShareWindow.ShareCallBackListener() {

											@Override
											public void onComplete(int platform,
													HashMap<String, Object> hashMap) {
												// Only platform values 1 and 9 produce a toast;
												// other values are ignored.
												if (platform == 1) {
													Toast.makeText(
															HotPageContent.this,
															"授权成功",
															Toast.LENGTH_SHORT)
															.show();
												}
												if (platform == 9) {
													// 回调可能不在UI线程
													runOnUiThread(new Runnable() {
														public void run() {
															Toast.makeText(
																	HotPageContent.this,
																	"分享成功",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													});
												}
											}

											@Override
											public void onError(int platform,
													Throwable throwable) {
												if (platform == 1) {
													Toast.makeText(
															HotPageContent.this,
															"授权出错",
															Toast.LENGTH_SHORT)
															.show();
												}
												if (platform == 9) {
													Toast.makeText(
															HotPageContent.this,
															"分享出错",
															Toast.LENGTH_SHORT)
															.show();
												}
											}

											@Override
											public void onCancel(int platform) {
												if (platform == 1) {
													Toast.makeText(
															HotPageContent.this,
															"授权取消",
															Toast.LENGTH_SHORT)
															.show();
												}
												if (platform == 9) {
													Toast.makeText(
															HotPageContent.this,
															"分享取消",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
							}
						});
				// The share window is shown at the bottom centre, anchored to the list view.
				menuWindow.showAtLocation((View) findViewById(R.id.lv_hot_content),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.pic:
		case R.id.picHeight:
			// Both picture views open PicDetailsTop for the same note id.
			startActivity(new Intent(this, PicDetailsTop.class).putExtra("noteid", noteid));
			break;
		case R.id.rl_group_name:
			Intent intent = new Intent(this, TopicContent.class);
			intent.putExtra("topicid", topicid);
			startActivity(intent);
			break;
		case R.id.complete:
			// Whitespace-only input counts as empty.
			str_complete = et_comment.getText().toString().trim();
			if (str_complete.trim().equals("")) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// A uid of "-1" means no user is logged in, so nothing is sent.
				if (!User.getInstance().getUid(this).equals("-1")) {
					if (isReply == 1) {
						subMitReply(commentid, str_complete);
					} else if (isReply == 3) {
						submitpinglun(noteid, str_complete);
					} else if (isReply == 2) {
						subMitReply(commentid, str_complete);
					}
				} else {
					Toast.makeText(getApplicationContext(), "未登录",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.dianzan_hot:
			// Stops a praise before the first load has filled the bean.
			if (hotepage_content_bean == null) {
				break; // 笔记还没加载
			}
			if (!User.getInstance().getUid(this).equals("-1")) {
				// A praise is sent only while the loaded note reports praised "0" and no praise
				// has succeeded on this page.
				if (!praised && hotepage_content_bean.getData().getPraised().equals("0")) {
					submitPraise(noteid);
				} else {
					Toast.makeText(this, "请不要重复点赞", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "未登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.edt_input:
			// Sets the mode for a new comment on the note rather than a reply.
			isReply = 3;
			fabiao_tiaomu.setVisibility(View.GONE);
			review_layout.setVisibility(View.VISIBLE);
			toumingdu.setVisibility(View.VISIBLE);
			et_comment.setHint("说点什么...");
			break;
		case R.id.toumingdu:
			// Closes the input bar without clearing isReply or the text typed so far.
			fabiao_tiaomu.setVisibility(View.VISIBLE);
			review_layout.setVisibility(View.GONE);
			toumingdu.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 回复
	private void subMitReply(int commentid, String content_et) {
		rl_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setImageResource(R.drawable.dialog_elephant);
		AnimationDrawable drawable = (AnimationDrawable) iv_elephant
				.getDrawable();
		drawable.start();
		RequestParams params = new RequestParams();
		params.put("commentid", commentid);
		params.put("noteid", noteid);
		params.put("content", content_et);
		params.put("token", user.getToken(this));
		params.put("imei", Config.getDeviceId(this));
		params.put("platform", "android");
		HttpRestClient.post("https://api.notes.example/note/comment/reply", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						parseStringReply(responseString);
					}
				});
	}

	@SuppressWarnings("static-access")
	private void parseStringReply(String content) {
		try {
			// Handles success the same way as parseString_pinglun; an empty response shows a
			// network error toast instead.
			if (content != null && !content.equals("")) {
				SuccessInfo successInfo = FastJsonTools.parseObject(content,
						com.caltadex.track.entity.SuccessInfo.class);
				if (successInfo != null && successInfo.getResult().equals("1")) {
					fabiao_tiaomu.setVisibility(View.VISIBLE);
					review_layout.setVisibility(View.GONE);
					toumingdu.setVisibility(View.GONE);
					et_comment.setText("");
					initData();
					Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
					Config.setComments(this, true);
					Config.setPositions(this, positions);
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络错误",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the overlay and starts the frame animation; the cast needs dialog_elephant to be an
	 * animation-list drawable.
	 */
	private void elephantLoad() {
		rl_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setImageResource(R.drawable.dialog_elephant);
		AnimationDrawable drawable = (AnimationDrawable) iv_elephant
				.getDrawable();
		drawable.start();
	}
}
