/*
 * Shows one ViewPager page per day, from the signed-in user's registration date (or, when signed
 * out, the first stored place) up to today, with at least two pages; the last page is today.
 * Selecting a page runs setData, which loads that day's model from the local database off the main
 * thread and then fills the page's trip list and its header (date, totals, weather, profile). The
 * fields todayModel, trip_list, trip_ListView and headerView always describe the page loaded most
 * recently, so header code must run only after setData has set them. A calendar popup jumps to a
 * chosen date, and after the first resume a timer reloads the current page every minute until
 * onPause.
 */
package com.caltadex.track.TripListActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.LoginActivity;
import com.caltadex.track.R;
import com.caltadex.track.TingLiuAct;
import com.caltadex.track.Trail_lineAct;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.calendar.CalendarPopuwindow;
import com.caltadex.track.entity.OneDayModel;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Trip;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Weather;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DataFormatter;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.utils.WeatherRequester;
import com.caltadex.track.view.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TrailActivity extends BaseActivity {
	/**
	 * One inflated trailpager_item view per page, indexed by page position; the adapter shows them
	 * and initListViewAndHeader finds each page's list in them.
	 */
	private List<View> vessel = new ArrayList<View>();
	private ViewPager trail_viewpager;
	private ImageLoader imageLoader = ImageLoader.getInstance(); 
	/**
	 * The same placeholder drawable is used while loading and for an empty URI; images are cached
	 * in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.namezuji)
			.showImageOnLoading(R.drawable.namezuji)
			.showImageOnLoading(R.drawable.namezuji).cacheInMemory(true)
			.cacheOnDisk(true).build();
	/**
	 * Day model of the most recently finished load, which is not necessarily today; the header
	 * methods read it.
	 */
	private OneDayModel todayModel;
	/**
	 * List view of the page loaded most recently; it is swapped on every load.
	 */
	private ListView trip_ListView;
	/**
	 * Read again in onCreate and onResume; the code treats "-1" as signed out.
	 */
	private String uid = User.getInstance().getUid(this);
	/**
	 * Package-visible because TripDataResponseHandler also assigns it.
	 */
	List<Trip> trip_list = new ArrayList<Trip>();
	/**
	 * Set once in onCreate; page i shows the day pageCount - i - 1 days before today.
	 */
	private int pageCount = 0;
	private View headerView = null;
	private ImageView iv_calendar_arrow = null;
	private List<String> daysList = null;
	private Handler handler = new Handler();
	/**
	 * Stays true only until the first onResume.
	 */
	boolean first = true;

	/**
	 * 定时刷新当前页数据
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int currentPage = trail_viewpager.getCurrentItem(); // 0,1,2,3...
			setData(currentPage);
			// Reposting itself makes this repeat every 60 seconds until onPause removes it.
			handler.postDelayed(this, 60000L);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trail);
		uid = User.getInstance().getUid(this);
		getIntent();
		// Stays 0 if parsing fails or no place is stored, and is then raised to the minimum below.
		int dayBefore = 0;
		try {
			if (!uid.equals("-1")) {// 已登录
				String regdate = User.getInstance().getRegdate(this);
				// The +1 counts today itself: a registration 5 days ago gives 6 pages.
				dayBefore = DateUtils
						.getDaysBeforeTodayWithDateFormate_yyyy_mm_dd(regdate) + 1;
			} else {// 未登录
				// Signed out, the first stored place for this uid decides how far back the pages
				// go.
				Place firstPlace = DBUtils.findFirstPlaceInDB(uid);
				if (firstPlace != null) {
					String firstDate = firstPlace.getDate();
					// An empty date string falls back to the place's timestamp.
					if (StringUtils.isNullOrEmpty(firstDate)) {
						firstDate = DateUtils.getDate_yyyy_MM_dd(firstPlace
								.getTimestamp());
					}
					dayBefore = DateUtils
							.getDaysBeforeTodayWithDateFormate_yyyy_mm_dd(firstDate) + 1;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Two pages at least, e.g. first use today gives 1 and becomes 2 (yesterday and today).
		if (dayBefore < 2) {
			dayBefore = 2;
		}
		pageCount = dayBefore;

		// The field initializers already set both, so this runs only if they are null.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.namezuji)
					.showImageOnLoading(R.drawable.namezuji)
					.showImageOnLoading(R.drawable.namezuji).cacheInMemory(true)
					.cacheOnDisk(true).build();
		}
		initViewPager();
		setViewPagerInfo();
	}

	private void initViewPager() {
		trail_viewpager = (ViewPager) findViewById(R.id.trail_viewpager);
	}

	private void setViewPagerInfo() {
		try {
			// Every page view is inflated up front, so the page count equals the number of days
			// covered.
			for (int i = 0; i < pageCount; i++) {
				View imageLayout = getLayoutInflater().inflate(
						R.layout.trailpager_item, null);
				vessel.add(imageLayout);
			}
			TripPagerAdapter myAdapter = new TripPagerAdapter(this, vessel);
			trail_viewpager.setAdapter(myAdapter);
			trail_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// 当前页面被滑动时的回调
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				// 当新的页面被选中时的回调
				@Override
				public void onPageSelected(int position) {
					// Every page selection, by swipe, calendar jump or setCurrentItem, loads that
					// page's day.
					setData(position);

				}

				// 滑动状态改变时的回调
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// 默认设置默认首页
			trail_viewpager.setCurrentItem(pageCount - 1);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the day in the background, then on the main thread points the shared fields at this
	 * page, builds its header and either sets a new adapter or swaps the data of the existing one.
	 */
	private void setData(final int position) {
		new AsyncTask<Void, Void, String>() {
			// Another page's load may run before this one's onPostExecute, so the day is kept here
			// until then.
			private OneDayModel model;

			@Override
			protected String doInBackground(Void... params) {
				String s;
				try {
					// Turns a page index into days back, e.g. pageCount 6: position 5 is 0
					// (today), position 0 is 5.
					int dateFromToday = pageCount - position - 1;
					// A null model throws here and is reported as "false".
					model = queryInfo(dateFromToday);
					model.getTripList();
					s = "true";
				} catch (Exception e) {
					e.printStackTrace();
					s = "false";
				}
				return s;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// On "false" nothing is changed, so the page keeps whatever it showed before.
				if (result.equals("true")) {
					// Both fields must be set before initListViewAndHeader, because the header
					// reads todayModel and trip_list.
					todayModel = model;
					trip_list = model.getTripList();
					initListViewAndHeader(vessel, position);// 初始化头部
					// The header was added before any adapter, so a set adapter comes back
					// wrapped; null means this page's list is loaded for the first time.
					HeaderViewListAdapter trailHeaderAdapter = (HeaderViewListAdapter) trip_ListView
							.getAdapter();
					if (trailHeaderAdapter == null) {
						TrailAdapter trailAdapter = new TrailAdapter(
								TrailActivity.this, trip_list);
						trip_ListView.setAdapter(trailAdapter);
					} else {
						TrailAdapter trailAdapter = (TrailAdapter) trailHeaderAdapter
								.getWrappedAdapter();
						// Later loads of the same page reuse its adapter and only replace the
						// list.
						trailAdapter.setTripList(trip_list);
						trailAdapter.notifyDataSetChanged();
					}
					// setHeadViewData hid the list; it is shown again only once its data is in.
					trip_ListView.setVisibility(View.VISIBLE);
					super.onPostExecute(result);
				}
			}
		}.execute();

	}

	/**
	 * Makes trip_ListView the list of the given page and gives it a click listener the first time.
	 */
	private void initListViewAndHeader(List<View> vessel, int position) {
		this.trip_ListView = (ListView) vessel.get(position)
				.findViewById(R.id.zuji_listview);
		if (this.trip_ListView.getOnItemClickListener() == null) {// 当前listview没有点击事件时初始化点击事件，当切换listview时只会改变list中数据，不需要重新设置点击事件
			trip_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row 0 is the header, so rows are shifted by one: row 3 is trip 2.
					if (position != 0) {//当列表点击的位置不是头部时
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
						TrailAdapter trailAdapter = (TrailAdapter) adapter.getWrappedAdapter();
						Trip innerTrip = trailAdapter.getTripList().get(position - 1);
						// Only these four modes open a detail screen; taps on other rows do
						// nothing.
						if (innerTrip.getMod() == Trip.Status_Standing
								|| innerTrip.getMod() == Trip.Status_Move
								|| innerTrip.getMod() == Trip.Status_Still
								|| innerTrip.getMod() == Trip.Status_Moving) {
							onAddressTextViewClick(TrailActivity.this, innerTrip);
						}
					}
				}
			});
		}

		// 初始化头部
		initHeadInList();
	}
	
	/**
	 * 点击地址栏响应
	 * 
	 * @param context
	 * @param trip
	 */
	public static void onAddressTextViewClick(Context context, Trip trip) {
		// Even modes open TingLiuAct and odd modes open Trail_lineAct; the trip travels as the
		// serializable "trip" extra.
		Class c;
		if ((trip.getMod() % 2) == 0) {// 偶数跳转到停留
			c = TingLiuAct.class;
		} else {
			// 奇数跳转到移动
			c = Trail_lineAct.class;
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("trip", trip);
		Intent jumpIntent = new Intent(context, c);// 跳转
		jumpIntent.putExtras(bundle);
		context.startActivity(jumpIntent);
	}

	/**
	 * Makes headerView the current page's header and fills it from todayModel.
	 */
	private void initHeadInList() {

		if (trip_ListView.getHeaderViewsCount() == 0) {
			// Each page's list gets its own header view, kept in the list's tag; a view can have
			// only one parent.
			LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			trip_ListView.setTag(lif.inflate(R.layout.trail_headview, trip_ListView,
					false));
			trip_ListView.addHeaderView((View) trip_ListView.getTag());// 注：只能添加一次，数据可更改

		}
		// Later loads of the same list read the header back from the tag.
		headerView = (View) trip_ListView.getTag();
		setHeadViewData();

	}

	/**
	 * Fills the header from todayModel and trip_list, so it depends on onPostExecute having set
	 * both.
	 */
	private void setHeadViewData() {
		TextView total_time = (TextView) headerView
				.findViewById(R.id.total_time);
		TextView total_distance = (TextView) headerView
				.findViewById(R.id.total_distance);
		TextView speed = (TextView) headerView.findViewById(R.id.speed);
		LinearLayout ll_calendar = (LinearLayout) headerView
				.findViewById(R.id.ll_calendar);
		TextView txt_data = (TextView) ll_calendar.findViewById(R.id.txt_data);

		// 设置数据
		txt_data.setText(DateUtils.getDate_yyyy_MM_dd(todayModel.getTimestamp()));
		total_time.setText(DateUtils.getTime(todayModel.getTotal_time()));
		total_distance.setText(DataFormatter.distanceFormatter(todayModel
				.getTotal_distance()));
		speed.setText(DataFormatter.speedFormatter(todayModel.getSpeed()));
		setWeather();

		iv_calendar_arrow = (ImageView) headerView
				.findViewById(R.id.iv_calendar_arrow);
		CircleImageView head = (CircleImageView) headerView
				.findViewById(R.id.head);
		RelativeLayout ll_head = (RelativeLayout) headerView
				.findViewById(R.id.ll_head);
		RelativeLayout rl_login = (RelativeLayout) headerView
				.findViewById(R.id.rl_login);
		TextView nick = (TextView) headerView.findViewById(R.id.name);

		User user = User.getInstance();
		// The signed-in check reads Config here, while the click listeners below read User again
		// at click time.
		if (!Config.getInstance().getUid(this).equals("-1")) {// 已经登录
			imageLoader.displayImage(user.getAvatar(this), head,
					options);
			head.setBorderWidth(5);
			head.setBorderColor(getResources().getColor(R.color.white));
			nick.setText(user.getName(this));
		} else {// 未登陆
			head.setImageResource(R.drawable.name);
			nick.setText("未登录");
		}
		// 登陆或未登录点击事件
		ll_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only signed-out users are sent to login; clicks from signed-in users do nothing.
				if (User.getInstance().getUid(TrailActivity.this)
						.equals("-1")) {
					Intent loginIntent = new Intent(TrailActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
				}
			}
		});
		rl_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (User.getInstance().getUid(TrailActivity.this)
						.equals("-1")) {
					Intent loginIntent = new Intent(TrailActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
				}
			}
		});
		ll_calendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出日历
				setDataList(TrailActivity.this, v);
			}
		});
		// 默认隐藏listview
		trip_ListView.setVisibility(View.GONE);
	}
	/**
	 * Shows weather only when the first trip has a first place; that place's coordinates and the
	 * day's timestamp are queried.
	 */
	private void setWeather() {//显示天气
		// The answer may come after another page's header has been shown: keep this page's.
		final View headerView = this.headerView;
		RelativeLayout weatherLayout = (RelativeLayout) headerView.findViewById(R.id.lay_weather);
		// A null or empty trip list hides the weather block.
		if(trip_list == null || trip_list != null && trip_list.size() == 0) {
			weatherLayout.setVisibility(View.GONE);
			return;
		}
		Trip trip = trip_list.get(0);
		if(trip == null || trip != null && trip.getPlaces() == null) {
			weatherLayout.setVisibility(View.GONE);
			return;
		}
		if(trip.getPlaces().size() <= 0) {
			weatherLayout.setVisibility(View.GONE);
			return;
		}
		weatherLayout.setVisibility(View.VISIBLE);
		Place place = trip.getPlaces().get(0);
		// The day's timestamp, not the place's, is sent with the query.
		long time = todayModel.getTimestamp();
		if(place != null) {
			WeatherRequester.queryWeather(User.getInstance().getUid(this), place.getLatitude(), place.getLongitude(), time, new WeatherRequester.weatherRequesterListener() {
				
				@Override
				public void onFetchSuccess(Weather weather, String from) {
					TextView weather_info = (TextView) headerView.findViewById(R.id.weather_info);
					TextView city = (TextView) headerView.findViewById(R.id.city);
					ImageView weather_img = (ImageView) headerView.findViewById(R.id.weather_img);
					// Status codes 1 to 8 each pick an icon; any other code shows the cloudy icon.
					switch(weather.getStatus()){
					case 1:
						weather_img.setImageResource(R.drawable.sunny);
						break;
					case 2:
						weather_img.setImageResource(R.drawable.rainy);
						break;
					case 3:
						weather_img.setImageResource(R.drawable.thunder);
						break;
					case 4:
						weather_img.setImageResource(R.drawable.snowy);
						break;
					case 5:
						weather_img.setImageResource(R.drawable.windy);
						break;
					case 6:
						weather_img.setImageResource(R.drawable.foggy);
						break;
					case 7:
						weather_img.setImageResource(R.drawable.snowshower);
						break;
					case 8:
						weather_img.setImageResource(R.drawable.cloudy);
						break;
					default:
						weather_img.setImageResource(R.drawable.cloudy);
						break;
					}
					weather_info.setText(weather.getWeather());
					city.setText(weather.getCity());
					// Only answers from the network are appended to the database, so answers from
					// other sources are not written back.
					if(from.equals(WeatherRequester.NETWORK)) {
						DBUtils.appendWeatherToDb(uid, weather);
					}
				}
				
				// On failure the block stays visible with whatever it showed before.
				@Override
				public void onFetchFailure(Throwable throwable) {
					
				}
			});
		}
	}

	/**
	 * 根据参数daysBeforeToday，查询uid对应的用户daysBeforeToday天前的轨迹
	 * 
	 * @param daysBeforeToday
	 */
	private OneDayModel queryInfo(int daysBeforeToday) {
		// Reads only the local database; a null result is caught by setData.
		OneDayModel todayModel = DBUtils.quarywholeDayTripWithDaysBeoforeToday(
				uid, daysBeforeToday);
		return todayModel;
	}
	
	/**
	 * 显示时间选择框
	 * 
	 * @param context
	 * @param anchorView
	 *            选择框的父控件
	 */
	private void setDataList(Context context, View anchorView) {
		// The arrow icon switches while the popup is open and switches back when it is dismissed
		// or a date is picked.
		try {
			iv_calendar_arrow.setImageResource(R.drawable.shangrili);
			// The bound is pageCount days before today, one day before the oldest page, which is
			// pageCount - 1 days back.
			CalendarPopuwindow morePopWindow = new CalendarPopuwindow(
					(Activity) context, true, "",
					DateUtils.getDate_yyyy_mm_dd_BeforeToday(pageCount));// 要跳转到的选中哪个日期的截止
			morePopWindow.showPopupWindow(anchorView);
			morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_calendar_arrow.setImageResource(R.drawable.xiarili);
				}
			});
			morePopWindow
					.setCalendarCallBack(new CalendarPopuwindow.CalendarCallBack() {

						@Override
						public void onDateChange(String date) {
							iv_calendar_arrow
									.setImageResource(R.drawable.xiarili);
							if (daysList == null)
								daysList = new ArrayList<String>();
							try {
								// A date that fails to parse is logged and no jump happens.
								setSelectDate(date);// 跳转到选择的日期
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使viewpager滑动到指定的日期
	 * 
	 * @param date
	 * @throws ParseException
	 */
	private void setSelectDate(String date) throws ParseException {
		// The inverse of the mapping in setData: with pageCount 6, a date 2 days ago gives page 3.
		int jumpIndex = pageCount
				- DateUtils.getDaysBeforeTodayWithDateFormate_yyyy_mm_dd(date)
				- 1;
		// A change of page fires onPageSelected, which loads the chosen day.
		trail_viewpager.setCurrentItem(jumpIndex, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		// Signing in from the header changes the uid, so it is read again here.
		uid = User.getInstance().getUid(this);
		// The first resume, right after onCreate, starts no timer; every later resume reloads the
		// current page at once and then every minute.
		if (first) {
			first = false;
		} else {
			handler.postDelayed(runnable, 0);// 打开定时器，执行操作
		}
	}

	/**
	 * A card saved in CardAct (request 0) or FAQActivity (request 2) shows on its trip's row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 0 || requestCode == 2) && resultCode == RESULT_OK) {
			setData(trail_viewpager.getCurrentItem());
		}
	}

	/**
	 * 暂时界面return的时候
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Removing the runnable stops the reload loop; onResume starts it again.
		handler.removeCallbacks(runnable); // 关闭定时器处理
		MobclickAgent.onPause(this);
	}
}
