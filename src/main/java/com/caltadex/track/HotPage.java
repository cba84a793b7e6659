/*
 * Shows a feed of hot notes under a header that holds up to four topic links and an image
 * carousel, with pull-to-refresh and paging at the bottom. Each load starts with a one-shot AMap
 * location request. Its callback stores coordinates, falling back to the last saved Position row
 * when locating fails. If the network is up, it then posts the hot-list request with lasttime "0".
 * parseString rebuilds the list adapter, topic header and carousel from the reply and records the
 * last note's dateline in lasttime. Scrolling until the footer shows posts the same request with
 * that lasttime, and parseStringMore appends the returned notes and advances lasttime.
 */
package com.caltadex.track;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.activity.TopicHotActivity;
import com.caltadex.track.adapter.HotAdapterTop;
import com.caltadex.track.entity.HotBean;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.MyListView;
import com.caltadex.track.utils.MyViewPager;
import com.caltadex.track.utils.NetworkUtil;
import com.caltadex.track.utils.RefreshView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own listener for list scrolling, topic taps, pull-to-refresh, carousel page changes
 * and carousel taps, so all of that state lives in the fields of this fragment.
 */
public class HotPage extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
		RefreshView.RefreshListener, AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener,
		MyViewPager.onSimpleClickListener {
	Context context = null;
	/** 组件 */
	private View mView;
	private RefreshView mRefreshView;
	private ListView listview;// 热门下listview
	/**
	 * Null until the first successful parseString. parseStringMore appends to this same list
	 * object, which the adapter holds, so notifyDataSetChanged is enough to show added notes.
	 */
	private List<HotBean.DataBean.NotesBean> lists_hot;// 热门下listview内容
	private HotAdapterTop hotAdapter_top;// 热门下listviewadapter
	private LinearLayout loadProgressBar;
	/** 网络请求 */
	private HotBean hotBean;// 热门的网络请求实体类
	private String newsid = "59462";
	private String platform = "android";// 热门网络请求platform
	/**
	 * Paging cursor. "0" means no page is loaded yet and blocks load-more. Otherwise it holds the
	 * dateline of the last note currently in lists_hot.
	 */
	private String lasttime = "0";// 加载更多所需的最后一条时间戳
	/** 第一个热门话题 */
	private int topicidZore;
	private String topicZoreH5url;
	private String topicZoreTopic;
	private String topicZoreContent;
	private String topicZorePic;
	private String topicZoreShareUrl;
	/** 第二个热门话题 */
	private int topicidOne;
	private String topicOneH5url;
	private String topicOneTopic;
	private String topicOneContent;
	private String topicOnePic;
	private String topicOneShareUrl;
	/** 第三个热门话题 */
	private int topicidTwo;
	private String topicTwoH5url;
	private String topicTwoTopic;
	private String topicTwoContent;
	private String topicTwoPic;
	private String topicTwoShareUrl;
	/** 第四个热门话题 */
	private int topicidThree;
	private String topicThreeH5url;
	private String topicThreeTopic;
	private String topicThreeContent;
	private String topicThreePic;
	private String topicThreeShareUrl;

	private View nextView;// 加载更多的view
	/**
	 * Both are reloaded from Config in onResume.
	 */
	private int position = -1;// Config中保存的通知值
	private int positions = -1;// Config中保存的位置值

	private View top_hotpage;
	private String temp;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private MyViewPager gallery;
	private MyAdapter adapter1;
	private List<HotBean.DataBean.FocusBean> foucs;
	private ImageView flag1Iv;
	private ImageView flag2Iv;
	private ImageView flag3Iv;
	private ImageView flag4Iv;
	private ImageView flag5Iv;
	private LinearLayout remen;
	private MyListView top_retie;
	// 获取经纬度地点
	private double longitude;
	private double latitude;
	/**
	 * Replaced on each Location() call and released in onDestroy. initLocation needs it to be set
	 * first.
	 */
	private AMapLocationClient mLocationClient = null;
	private Boolean flag = false;
	// 热门话题
	private View top_topic;// 话题头部布局
	private TextView tv_topic, tv_topic_two, tv_topic_three, tv_topic_four;// 话题
	private LinearLayout ll_topic_one, ll_topic_two;// 话题布局
	private View view_xian,view_two,view_one;// 虚线上下灰色区域
	private TextView tv_net_error;// 网络错误显示
	private RelativeLayout rl_elephant;
	private ImageView iv_elephant;

	@Override
	public void onDestroy() {
		mFragment = null;
		// Stops the location client through its own onDestroy before dropping the reference.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_hotpage, container, false);
		context = getActivity();
		// initViews must bind the elephant views before they are made visible below.
		initViews();
		// 大象
		rl_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setVisibility(View.VISIBLE);
		// The drawable must be an AnimationDrawable for the cast below. It keeps running until a
		// network error or a request's onFinish hides the loading views.
		iv_elephant.setImageResource(R.drawable.dialog_elephant);// 引用大象帧动画
		AnimationDrawable ad = (AnimationDrawable) iv_elephant.getDrawable();
		ad.start();
		// Location() creates mLocationClient, and initLocation then configures and starts it, so
		// this order cannot be swapped.
		Location();// 获取经纬度
		initLocation();// 设置经纬度
		initRefreshView();
		return mView;
	}
	//获取经纬度
	private void Location() {
		//声明定位回调监听器
		AMapLocationListener mLocationListener  = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// Every outcome ends in initLoading, so the hot list is requested whether or not a
				// fix was obtained. On failure the coordinates come from the last stored Position,
				// or stay as they were when none is stored.
				if (amapLocation != null) {
					// An error code of 0 is the AMap success code. Only then are the callback's
					// latitude and longitude copied into the fields.
					if (amapLocation.getErrorCode() == 0 ){
						amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
						double latitude_text = amapLocation.getLatitude();
						// 获取纬度
						double longitude_text = amapLocation.getLongitude();
						// 获取经度
						amapLocation.getAccuracy();
						latitude = latitude_text;
						longitude = longitude_text;
						initLoading();
					} else {
						// 获取最后一个存储的地址
						getLastPostion();
						initLoading();
					}
				} else {
					// 获取最后一个存储的地址
					getLastPostion();
					initLoading();
				}
			}
		};
		//实例化定位服务
		if (mLocationClient != null) {
			// A client left from an earlier refresh or retry is destroyed before the new one
			// replaces it.
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(context);
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		}
	/**
	 * With once-location set, each start yields a single callback and so a single initLoading, and
	 * through it at most one initData.
	 */
	private void initLocation() {
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(true);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}
	/**检查网络后加载数据*/
	private void initLoading() {
		// Without a network, tv_net_error replaces the loading animation, and its click restarts
		// the whole location-then-load chain.
		if (!Config.checkNetwork(getActivity())) {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
			tv_net_error.setVisibility(View.VISIBLE);
			rl_elephant.setVisibility(View.GONE);
			iv_elephant.setVisibility(View.GONE);
		} else {
			tv_net_error.setVisibility(View.GONE);
			initData();
		}
	}

	protected void initViews() {
		rl_elephant= (RelativeLayout) mView.findViewById(R.id.rl_elephant);//整个loading
		iv_elephant = (ImageView) mView.findViewById(R.id.iv_elephant);//大象
		listview = (ListView) mView.findViewById(R.id.lv_hot_list);// 找出热门listview
		listview.setOnScrollListener(this);
		// The footer sits after the notes. With the header at index 0, its row index is
		// lists_hot.size() + 1, which onScrollStateChanged compares against.
		nextView = LayoutInflater.from(getActivity()).inflate(
				R.layout.nextlayout, null);// 初始化下一页布局
		loadProgressBar = (LinearLayout) nextView.findViewById(R.id.load_id);// 找出控制下一页隐藏现实组件
		listview.addFooterView(nextView);// 添加到listview底部
		tv_net_error= (TextView)mView.findViewById(R.id.tv_net_error);//找出整个网络没有的时候布局
		//添加热门话题
		top_topic = LayoutInflater.from(getActivity()).inflate(R.layout.top_topic, null);
		tv_topic = (TextView)top_topic.findViewById(R.id.tv_topic);//找出第一个话题
		tv_topic.setOnClickListener(this);
		tv_topic_two = (TextView)top_topic.findViewById(R.id.tv_topic_two);//找出第二个话题
		tv_topic_two.setOnClickListener(this);
		tv_topic_three = (TextView)top_topic.findViewById(R.id.tv_topic_three);//找出第三个话题
		tv_topic_three.setOnClickListener(this);
		tv_topic_four = (TextView)top_topic.findViewById(R.id.tv_topic_four);//找出第四个话题
		tv_topic_four.setOnClickListener(this);
		ll_topic_one = (LinearLayout)top_topic.findViewById(R.id.ll_topic_one);//找出话题整体布局
		ll_topic_two = (LinearLayout)top_topic.findViewById(R.id.ll_topic_two);//找出话题二布局
		view_xian = top_topic.findViewById(R.id.view_xian);//上下虚线
		view_two = top_topic.findViewById(R.id.view_two);//下灰色区域
		view_one = top_topic.findViewById(R.id.view_one);//上灰色区域
		// Header and footer are both attached here, before parseString ever calls setAdapter.
		listview.addHeaderView(top_topic);
		
		// 热门轮播
		gallery = (MyViewPager)top_topic.findViewById(R.id.top_viewpager);
		flag1Iv = (ImageView) top_topic.findViewById(R.id.dian1);
		flag2Iv = (ImageView) top_topic.findViewById(R.id.dian2);
		flag3Iv = (ImageView) top_topic.findViewById(R.id.dian3);
		// 横向滑动时阻止父布局拦截触摸事件
		gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to the pager's gesture detector first. Returning false below
				// lets the pager still handle the event itself.
				gallery.getGestureDetector().onTouchEvent(event);
				float x = event.getRawX();
				float y = event.getRawY();
				switch (event.getAction()) {
				// ACTION_DOWN has no break and falls into ACTION_MOVE. With both diffs 0 the
				// totals tie, so the parent is told not to intercept from the first touch.
				case MotionEvent.ACTION_DOWN: {
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
				}
				case MotionEvent.ACTION_MOVE: {
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);

					xDistance += xDiff;
					yDistance += yDiff;
					final float distance = xDistance - yDistance;
					// Totals add up over the gesture. Example: down at (100,200), then a move to
					// (130,205) gives 30 against 5, so the pager keeps the gesture. A next move to
					// (132,260) gives 32 against 60, so the parent may intercept and scroll
					// vertically. The last point moves only in this branch.
					if (xDistance > yDistance
							|| Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
				}
					break;
				// Cancel hands interception back to the parent only if the pager had claimed it.
				// ACTION_UP goes to default and changes nothing.
				case MotionEvent.ACTION_CANCEL:
					if (mIsBeingDragged) {
						v.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		gallery.setOnSimpleClickListener(HotPage.this);// 热门里面viewpager点击事件
		gallery.setOnPageChangeListener(HotPage.this);// 热门里面viewpager变化事件
		 
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			// 当没有网的时侯重新点击再度一次加载数据//避免没数据
			@Override
			public void onClick(View v) {
				Location();
				initLocation();
			}
		});
		// universalimageloader加载图片
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.jiazai_bg)
				.showImageOnFail(R.drawable.jiazai_bg)
				.showImageForEmptyUri(R.drawable.jiazai_bg).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)// 降低图片质量
				.build();
	}

	/**
	 * Per-gesture tracking state for the touch listener in initViews, reset on each ACTION_DOWN.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private float xDistance, yDistance;
	private boolean mIsBeingDragged = true;

	/** 下拉刷新 */
	private void initRefreshView() {
		mRefreshView = (RefreshView) mView.findViewById(R.id.pk_list_refresh);
		mRefreshView.setRefreshListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Each topic view opens TopicHotActivity with its slot's six extras, as last filled by
		// parseString. A slot never filled sends 0 and nulls.
		switch (v.getId()) {
		case R.id.tv_topic:
			Intent intent=new Intent(context,TopicHotActivity.class);
			intent.putExtra("topicid", topicidZore);
			intent.putExtra("h5url", topicZoreH5url);
			intent.putExtra("topic", topicZoreTopic);
			intent.putExtra("pic", topicZorePic);
			intent.putExtra("shareurl", topicZoreShareUrl);
			intent.putExtra("content", topicZoreContent);
			context.startActivity(intent);
			break;
		case R.id.tv_topic_two:
			Intent intent_one=new Intent(context,TopicHotActivity.class);
			intent_one.putExtra("topicid", topicidOne);
			intent_one.putExtra("h5url", topicOneH5url);
			intent_one.putExtra("topic", topicOneTopic);
			intent_one.putExtra("pic", topicOnePic);
			intent_one.putExtra("shareurl", topicOneShareUrl);
			intent_one.putExtra("content", topicOneContent);
			context.startActivity(intent_one);
			break;
		case R.id.tv_topic_three:
			Intent intent_two=new Intent(context,TopicHotActivity.class);
			intent_two.putExtra("topicid", topicidTwo);
			intent_two.putExtra("h5url", topicTwoH5url);
			intent_two.putExtra("topic", topicTwoTopic);
			intent_two.putExtra("pic", topicTwoPic);
			intent_two.putExtra("shareurl", topicTwoShareUrl);
			intent_two.putExtra("content", topicTwoContent);
			context.startActivity(intent_two);
			break;
		case R.id.tv_topic_four:
			Intent intent_three=new Intent(context,TopicHotActivity.class);
			intent_three.putExtra("topicid", topicidThree);
			intent_three.putExtra("h5url", topicThreeH5url);
			intent_three.putExtra("topic", topicThreeTopic);
			intent_three.putExtra("pic", topicThreePic);
			intent_three.putExtra("shareurl", topicThreeShareUrl);
			intent_three.putExtra("content", topicThreeContent);
			context.startActivity(intent_three);
			break;

		default:
			break;
		}
	}

	private int mLastItem = 0;
	private boolean mLoadingMore = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the header as row 0. Example: 10 notes put the
		// footer at 11. With first visible 5 and 7 rows visible, mLastItem is 5 + 7 - 1 = 11,
		// which matches 10 + 1.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	// 滚动到最后一条
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops with the footer as the last visible row. lists_hot must
		// already be set by a successful parseString before this can run.
		if (mLastItem == lists_hot.size() + 1
				&& scrollState == SCROLL_STATE_IDLE) {
			if (!Config.checkNetwork(getActivity())) {
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
			} else {
				// lasttime "0" means there is no first page yet, and mLoadingMore stops a second
				// request while one is in flight.
				if ((lasttime != null) && (!lasttime.equals("0")) && !mLoadingMore) {
					initMore(lasttime);
				}
			}
		}
	}

	// 加载更多
	private void initMore(String lasttime) {
		// Set before posting and cleared in onFinish, which runs after success or failure, so
		// another page can be requested afterwards.
		mLoadingMore = true;
		loadProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		User user = User.getInstance();

		params.put("token", user.getToken(getActivity()));
		params.put("imei", Config.getDeviceId(getActivity()));
		params.put("platform", platform);
		params.put("lasttime", lasttime);
		// Same endpoint and parameters as initData. Only lasttime differs, acting as the paging
		// cursor.
		HttpRestClient.post("https://api.hotnotes.example/note/lists/hot", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
						loadProgressBar.setVisibility(View.GONE);
						mLoadingMore = false;
					}

					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						parseStringMore(s);
					}

					// Nothing changes here beyond onFinish. lasttime stays put, so the next stop
					// at the footer asks for the same page again.
					@Override
					public void onFailure(int i, Header[] headers, String s,
							Throwable throwable) {
					}
				});
	}

	private void parseStringMore(String s) {
		try {
			// The JSONObject is used only to read result. The notes themselves come from the
			// FastJson-parsed HotBean.
			JSONObject response = new JSONObject(s);
			hotBean = FastJsonTools.parseObject(s, HotBean.class);
			int result = response.getInt("result");
			if (1 == result) {
				List<HotBean.DataBean.NotesBean> listMore = hotBean.getData()
						.getNotes();

				// An empty or missing page leaves lasttime unchanged, so later scrolls to the
				// footer repeat the same cursor.
				if ((listMore != null) && (listMore.size() != 0)) {
					lists_hot.addAll(listMore);
					hotAdapter_top.notifyDataSetChanged();
					// The cursor moves to the newly appended tail, so the next request continues
					// after it.
					lasttime = lists_hot.get(lists_hot.size() - 1).getDateline();
				}
			}
			mRefreshView.finishRefresh();
		} catch (Exception e) {
			// A parse exception skips finishRefresh above.
			e.printStackTrace();
		}
	}

	/**
	 * Without a network the indicator is finished right away. Otherwise it is finished after the
	 * reload is parsed or fails.
	 */
	@Override
	public void onRefresh(RefreshView view) {
		try {
			boolean isNet = NetworkUtil.isNetworkConnected(getActivity());
			if (isNet) {
				// Relocating first means each refresh also updates latitude and longitude before
				// the list is requested again.
				Location();// 获取经纬度
				initLocation();// 设置经纬度
			} else {
				mRefreshView.finishRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded from Config each time the fragment comes back to the foreground.
		position = Config.getNotied(context);
		positions = Config.getPositions(context);
	}

	/**
	 * 发送热门列表请求并解析返回信息
	 */
	private void initData() {
		// Always requests the first page with lasttime "0", unlike initMore, which passes the
		// cursor. Success replaces the list in parseString.
		RequestParams params = new RequestParams();
		User user = User.getInstance();

		params.put("token", user.getToken(getActivity()));
		params.put("imei", Config.getDeviceId(getActivity()));
		params.put("platform", platform);
		params.put("lasttime", "0");
		HttpRestClient.post("https://api.hotnotes.example/note/lists/hot", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						// Runs after success or failure, so the loading animation never outlives
						// the first request.
						super.onFinish();
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						parseString(s);

					}

					@Override
					public void onFailure(int i, Header[] headers, String s,
							Throwable throwable) {
						// Hides the loading animation and ends the refresh indicator. The list
						// and the headers keep their previous content.
						rl_elephant.setVisibility(View.GONE);
						iv_elephant.setVisibility(View.GONE);
						mRefreshView.finishRefresh();
					}
				});
	}

	/**
	 * A reply whose result is not 1 changes nothing but still ends the refresh indicator. An
	 * exception such as bad JSON or missing data skips finishRefresh.
	 */
	private void parseString(String s) {
		try {
			JSONObject response = new JSONObject(s);
			hotBean = FastJsonTools.parseObject(s, HotBean.class);
			int result = response.getInt("result");
			if (1 == result) {
				// Replaces the list outright and drops any pages appended by load-more. A new
				// adapter is built for it below.
				lists_hot = hotBean.getData().getNotes();
				// 加入热门话题
				if(hotBean.getData().getTopics()==null||hotBean.getData().getTopics().isEmpty()){//如果话题没有值的时候全部隐藏
					ll_topic_one.setVisibility(View.GONE);
					ll_topic_two.setVisibility(View.GONE);
					view_xian.setVisibility(View.GONE);
					view_one.setVisibility(View.GONE);
					view_two.setVisibility(View.GONE);
				}else{
					// Once topics is non-empty, slots 1 to 3 past the end of a shorter list are
					// cleared like blank topics.
					tv_topic.setText("#"+hotBean.getData().getTopics().get(0).getTopic()+"#");//第一个话题值
					tv_topic.setTextColor(Color.parseColor("#87ccf1"));//第一个话题值颜色
					topicidZore=hotBean.getData().getTopics().get(0).getTopicid();//第一个话题id
					topicZoreH5url=hotBean.getData().getTopics().get(0).getH5url();//第一个话题网络请求
					topicZoreTopic=hotBean.getData().getTopics().get(0).getTopic();//第一个话题点击传值
					topicZoreContent=hotBean.getData().getTopics().get(0).getContent();//第一个话题点击传值
					topicZorePic=hotBean.getData().getTopics().get(0).getPic();//第一个话题点击传值
					topicZoreShareUrl=hotBean.getData().getTopics().get(0).getShareUrl();//第一个话题点击传值
					if(hotBean.getData().getTopics().size()<2||hotBean.getData().getTopics().get(1).getTopic()==null||hotBean.getData().getTopics().get(1).getTopic().equals("")){//第二个话题
						tv_topic_two.setText("");
					}else{
						tv_topic_two.setText("#"+hotBean.getData().getTopics().get(1).getTopic()+"#");//第二个话题值
						tv_topic_two.setTextColor(Color.parseColor("#87ccf1"));//第二个话题值颜色
						topicidOne=hotBean.getData().getTopics().get(1).getTopicid();//第二个话题id
						topicOneH5url=hotBean.getData().getTopics().get(1).getH5url();//第二个话题网络请求
						topicOneTopic=hotBean.getData().getTopics().get(1).getTopic();//第二个话题点击传值
						topicOneContent=hotBean.getData().getTopics().get(1).getContent();//第二个话题点击传值
						topicOnePic=hotBean.getData().getTopics().get(1).getPic();//第二个话题点击传值
						topicOneShareUrl=hotBean.getData().getTopics().get(1).getShareUrl();//第二个话题点击传值
					}
					if(hotBean.getData().getTopics().size()<3||hotBean.getData().getTopics().get(2).getTopic()==null||hotBean.getData().getTopics().get(2).getTopic().equals("")){//第三个话题
						tv_topic_three.setText("");
					}else{
						tv_topic_three.setText("#"+hotBean.getData().getTopics().get(2).getTopic()+"#");//第三个话题值
						tv_topic_three.setTextColor(Color.parseColor("#87ccf1"));//第三个话题值颜色
						topicidTwo=hotBean.getData().getTopics().get(2).getTopicid();//第三个话题id
						topicTwoH5url=hotBean.getData().getTopics().get(2).getH5url();//第三个话题网络请求
						topicTwoTopic=hotBean.getData().getTopics().get(2).getTopic();//第三个话题点击传值
						topicTwoContent=hotBean.getData().getTopics().get(2).getContent();//第三个话题点击传值
						topicTwoPic=hotBean.getData().getTopics().get(2).getPic();//第三个话题点击传值
						topicTwoShareUrl=hotBean.getData().getTopics().get(2).getShareUrl();//第三个话题点击传值
					}
					if(hotBean.getData().getTopics().size()<4||hotBean.getData().getTopics().get(3).getTopic()==null||hotBean.getData().getTopics().get(3).getTopic().equals("")){//第四个话题
						tv_topic_four.setText("");
					}else{
						tv_topic_four.setText("#"+hotBean.getData().getTopics().get(3).getTopic()+"#");//第四个话题值
						tv_topic_four.setTextColor(Color.parseColor("#87ccf1"));//第四个话题值颜色
						topicidThree=hotBean.getData().getTopics().get(3).getTopicid();//第四个话题id
						topicThreeH5url=hotBean.getData().getTopics().get(3).getH5url();//第四个话题网络请求
						topicThreeTopic=hotBean.getData().getTopics().get(3).getTopic();//第四个话题点击传值
						topicThreeContent=hotBean.getData().getTopics().get(3).getContent();//第四个话题点击传值
						topicThreePic=hotBean.getData().getTopics().get(3).getPic();//第四个话题点击传值
						topicThreeShareUrl=hotBean.getData().getTopics().get(3).getShareUrl();//第四个话题点击传值
					}
				}
				// With no notes the whole ListView is hidden, including the header that carries
				// the topics and the carousel.
				if ((lists_hot == null) || (lists_hot.size() == 0)) {
					listview.setVisibility(View.GONE);
				} else {
					listview.setVisibility(View.VISIBLE);
					hotAdapter_top = new HotAdapterTop(getActivity(), lists_hot);
					listview.setAdapter(hotAdapter_top);
				}
				// The carousel adapter is replaced only when focus items exist. An empty or
				// missing focus list leaves the earlier adapter in place.
				foucs = hotBean.getData().getFocus();
				// 热门轮播图
				if (foucs != null && foucs.size() > 0) {
					adapter1 = new MyAdapter();
					gallery.setAdapter(adapter1);
				}
				// Records the tail of the new first page, which makes load-more possible again.
				if (lists_hot != null && lists_hot.size() > 0)
				lasttime = lists_hot.get(lists_hot.size() - 1).getDateline();
			}

			mRefreshView.finishRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// viewpager 每个碎片

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Equals foucs.size(), read at call time, so foucs must be non-null whenever the pager
			// asks.
			return foucs.size() > 0 ? foucs.size() : 0;

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own view, which instantiateItem returns, so identity is the
			// test.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Builds one full-size ImageView per position and loads the focus item's pic with the
		 * shared options. Those options show the placeholder while loading, on failure or for an
		 * empty URI. The view is then added at index 0.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				imageView = new ImageView(getActivity());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(params);

				HotBean.DataBean.FocusBean gallery = foucs.get(position);
				String icoURI = gallery.getPic();
				imageLoader.getInstance().displayImage(icoURI, imageView,
						options);

				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ViewPager) container).addView(imageView, 0);

			} catch (Exception e) {
				e.printStackTrace();

			}
			return imageView;
		}
	}

	ImageView imageView;
	private static volatile HotPage mFragment; // 使用volatile私有静态变量修饰

	// 读取最后一次存储的经纬度
	public void getLastPostion() {
		// Reads the most recently stored Position row through LitePal. With no row, longitude and
		// latitude keep their current values, which start at 0.0.
		Position pos = DataSupport.findLast(Position.class);
		if (pos != null) {
			longitude = pos.getLongitude();
			latitude = pos.getLatitude();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// viewpager页面改变
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		try {
			if (position == 0) {
				flag1Iv.setBackgroundResource(R.drawable.baiseyuandian);
				flag2Iv.setBackgroundResource(R.drawable.hui);
				flag3Iv.setBackgroundResource(R.drawable.hui);
			} else if (position == 1) {
				flag1Iv.setBackgroundResource(R.drawable.hui);
				flag2Iv.setBackgroundResource(R.drawable.baiseyuandian);
				flag3Iv.setBackgroundResource(R.drawable.hui);
			} else if (position == 2) {
				flag1Iv.setBackgroundResource(R.drawable.hui);
				flag2Iv.setBackgroundResource(R.drawable.hui);
				flag3Iv.setBackgroundResource(R.drawable.baiseyuandian);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void setOnSimpleClickListenr(int position) {
		// viewpager图片点击事件
		try {
			Intent intent = new Intent(getActivity(),
					TopicContent.class);
			intent.putExtra("topicid", foucs.get(position).getTitleid());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
