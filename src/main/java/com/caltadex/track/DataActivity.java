/*
 * Shows a user's ride statistics for a date range on two swipeable pages, one for distance and one
 * for time and speed. The screen's width and height, read once in onCreate, decide the layout:
 * landscape shows month, half-year and year buttons and starts 29 days back, while portrait shows
 * the main tab bar and starts 6 days back. Every range change goes through initData, whether it
 * comes from onCreate, a radio button or the calendar popup. initData posts the range with a type
 * code and, on a successful result, fills the totals and builds the charts for both pages. The
 * generate methods turn the returned list into chart data, and setChartsViewVisible then shows
 * either the column-style pair or the line pair. beforeDate, currentDate and daysArrays are shared
 * state and must be set before each initData call.
 */
package com.caltadex.track;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.adapter.ViewPagerAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.calendar.CalendarPopuwindow;
import com.caltadex.track.calendar.SpecialCalendar;
import com.caltadex.track.entity.Statistics;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.GalleryViewPager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.ComboLineColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.apache.http.Header;

/**
 * 数据statistics
 */
public class DataActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final int NUMBER_ONE = 1;
	private static final String TAG = DataActivity.class.getName();
	private TextView tv_show_time;
	private ImageView iv_time_arrow;
	private RadioButton rb_month;
	private RadioButton rb_half_year;
	private RadioButton rb_one_year;
	private GalleryViewPager vp_statistical;
	private View vp_statistics_distance;
	private View vp_statistics_time;
	private ViewPagerAdapter adapter;
	/**
	 * Pages in the order they are added. Index 0 is the distance view and index 1 the time view,
	 * and onPageSelected relies on this order when it swaps the dots.
	 */
	private List<View> lists = new ArrayList<View>();
	private ColumnChartView chart_distance_serven; // 流量图
	private LineChartView chart_distance_more_serven;
	private TextView tv_total_distance;// 总距离
	private TextView tv_total_time, tv_total_speed;// 总时间, 平均速度
	private ComboLineColumnChartView char_time_serven;// 时间
	private TextView tv_show_between_days;
	private LineChartView char_time_more_serven;

	private ImageView iv_share;
	private LineChartData moreSevenLineData;
	private ColumnChartData servenDistanceData;
	private RadioGroup rg_time;
	private RelativeLayout rl_top;
	private ImageView dot_yuan01;
	private ImageView dot_yuan02;
	private LinearLayout ll_center;
	/**
	 * Belongs to the activity, not to one popup, so it keeps alternating across popups: after an
	 * odd number of picks in one popup, the next popup's first pick fills the second date slot.
	 */
	private boolean isFirstClickPop = true;// 弹出框是否第一次点击
	private LineChartData doubleLineChartData;// 时间双线统计
	private String currentDate;// 结束日期
	private String beforeDate;// 起始日期
	/**
	 * Dates of the current range as returned by daysBetween. initData shows its length in the
	 * "past N days" label, so it must be non-null before the first request.
	 */
	private String[] daysArrays;
	/**
	 * Screen size in pixels, read once in onCreate. Throughout the class, width > height is
	 * treated as landscape.
	 */
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data);
		// Pixel size of the default display. For example, 1920x1080 gives width > height, which
		// selects the landscape path in initView and onCheckedChanged.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		height = dm.heightPixels;
		// Must be set before initView, which derives beforeDate and daysArrays from it.
		currentDate = SpecialCalendar.getCurrentDate();

		initView();

		// The opening range is sent with type "3". In landscape, initView's
		// rb_month.setChecked(true) can already have sent a type "1" request through
		// onCheckedChanged.
		initData(User.getInstance().getUid(this), Config.getDeviceId(this), "android",
				beforeDate, currentDate, "3");

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_show_time = (TextView) findViewById(R.id.tv_show_time);
		iv_time_arrow = (ImageView) findViewById(R.id.iv_time_arrow);

		rg_time = (RadioGroup) findViewById(R.id.rg_time);

		rb_month = (RadioButton) findViewById(R.id.rb_month);// 一月
		rb_half_year = (RadioButton) findViewById(R.id.rb_half_year);// 半年
		rb_one_year = (RadioButton) findViewById(R.id.rb_one_year);// 一年

		tv_show_between_days = (TextView) findViewById(R.id.tv_show_between_days);

		// These listeners are registered before initView calls rb_month.setChecked(true) further
		// down, so that call reaches onCheckedChanged.
		rb_month.setOnCheckedChangeListener(this);
		rb_half_year.setOnCheckedChangeListener(this);
		rb_one_year.setOnCheckedChangeListener(this);

		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		// Tapping the centre date area opens the calendar popup in onClick.
		ll_center.setOnClickListener(this);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);

		/** 数据显示 */
		vp_statistical = (GalleryViewPager) findViewById(R.id.vp_statistical);
		dot_yuan01 = (ImageView) findViewById(R.id.dot_yuan01);
		dot_yuan02 = (ImageView) findViewById(R.id.dot_yuan02);
		/** 距离统计 */
		vp_statistics_distance = getLayoutInflater().inflate(R.layout.vp_statistics_distance, null);
		/** 时间统计 */
		vp_statistics_time = getLayoutInflater().inflate(R.layout.vp_statistics_time, null);

		/** data统计部分的viewpager */
		tv_total_distance = (TextView) vp_statistics_distance.findViewById(R.id.tv_total_distance);// 总距离
		chart_distance_serven = (ColumnChartView) vp_statistics_distance
				.findViewById(R.id.chart_distance_less_serven);// 柱状图
		// Tapping a bar toasts its distance with at most one decimal place: 12.34 becomes "12.3km"
		// and 5.0 becomes "5km".
		chart_distance_serven.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int columnIndex, int subcolumnIndex,
					SubcolumnValue value) {
				DecimalFormat df1 = new DecimalFormat("0.#");
				Toast.makeText(DataActivity.this, df1.format(value.getValue()) + "km",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onValueDeselected() {

			}
		});
		chart_distance_more_serven = (LineChartView) vp_statistics_distance
				.findViewById(R.id.chart_distance_more_serven);// 折线图
		// Gives the same one-decimal toast for the many-day distance line, using the point's Y
		// value.
		chart_distance_more_serven.setOnValueTouchListener(new LineChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int arg0, int arg1, PointValue arg2) {
				DecimalFormat df1 = new DecimalFormat("0.#");
				Toast.makeText(DataActivity.this, df1.format(arg2.getY()) + "km",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onValueDeselected() {

			}

		});

        /* 时间统计部分的viewpager*/
		tv_total_time = (TextView) vp_statistics_time.findViewById(R.id.tv_total_time);// 总时间
		tv_total_speed=(TextView) vp_statistics_time.findViewById(R.id.tv_total_speed);//平均速度
		char_time_serven = (ComboLineColumnChartView) vp_statistics_time
				.findViewById(R.id.char_time_less_serven);// 时间柱线混合图
		// The combo chart's columns are speeds and its line is times, which is why its two
		// callbacks toast different units.
		char_time_serven.setOnValueTouchListener(new ComboLineColumnChartOnValueSelectListener() {

			@Override
			public void onPointValueSelected(int lineIndex, int pointIndex, PointValue value) {
				DecimalFormat df1 = new DecimalFormat("0.#");
				Toast.makeText(DataActivity.this, df1.format(value.getY()) + "h",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onValueDeselected() {

			}

			@Override
			public void onColumnValueSelected(int arg0, int arg1, SubcolumnValue value) {
				DecimalFormat df1 = new DecimalFormat("0.#");
				Toast.makeText(DataActivity.this, df1.format(value.getValue()) + "km/h",
						Toast.LENGTH_SHORT).show();

			}

		});
		char_time_more_serven = (LineChartView) vp_statistics_time
				.findViewById(R.id.char_time_more_serven);// 双折线图
		char_time_more_serven.setOnValueTouchListener(new LineChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int arg0, int arg1, PointValue arg2) {
				DecimalFormat df1 = new DecimalFormat("0.#");
				if (arg0 == 0) {
					Toast.makeText(DataActivity.this, df1.format(arg2.getY()) + "h",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DataActivity.this, df1.format(arg2.getY()) + "km/h",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onValueDeselected() {

			}

		});

		// The order of adding fixes the page positions: distance is page 0 and time is page 1.
		lists.add(vp_statistics_distance);
		lists.add(vp_statistics_time);
		adapter = new ViewPagerAdapter(lists);
		vp_statistical.setAdapter(adapter);
		vp_statistical.setOnPageChangeListener(this);

		// Landscape gets a range starting 29 days before currentDate and portrait one starting 6
		// days before. Both branches also fill daysArrays for the label in initData.
		if (width > height) {
			try {
				beforeDate = SpecialCalendar.getBetweenDays(currentDate, -29);
				daysArrays = SpecialCalendar.daysBetween(beforeDate, currentDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// MainActivity.rg_main is hidden in landscape, where the range buttons take its place,
			// and shown in portrait, where those buttons are gone.
			MainActivity.rg_main.setVisibility(View.GONE);
			rg_time.setVisibility(View.VISIBLE);
			// Fires onCheckedChanged, which resets the month range and requests it with type 1.
			rb_month.setChecked(true);
		} else {
			try {
				beforeDate = SpecialCalendar.getBetweenDays(currentDate, -6);
				daysArrays = SpecialCalendar.daysBetween(beforeDate, currentDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			MainActivity.rg_main.setVisibility(View.VISIBLE);
			rg_time.setVisibility(View.GONE);

		}
	}

	/**
	 * 联网获取数据
	 * 
	 * @param userid
	 * @param imei
	 * @param platfrom
	 * @param startdate
	 * @param enddate
	 * @param type
	 */
	private void initData(String userid, String imei, String platfrom, String startdate,
			String enddate,
			String type) {
		// A new loading dialog is created for each request. onFinish dismisses it after either
		// success or failure.
		final CustomDialog dialog = new CustomDialog(DataActivity.this, 220, 160,
				R.layout.dialog, R.style.MyDialogStyle);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText("正在加载");

		// The platfrom argument is sent under the key "platform", and these six keys make up the
		// whole request body.
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("imei", imei);
		params.put("platform", platfrom);
		params.put("startdate", startdate);
		params.put("enddate", enddate);
		params.put("type", type);
		HttpRestClient.post("https://api.routeapp.example/data/view", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// An empty body, a null parse result or a missing data object leaves the screen as
				// it was. Only a result of "1" updates it, and any other result toasts the
				// server's error text.
				if (!StringUtils.isNullOrEmpty(responseString)) {
					Statistics statistics = FastJsonTools.parseObject(responseString,
							Statistics.class);
					if (statistics != null) {
						String result = statistics.getResult();
						if (result != null && result.equals("1")) {
							Statistics.StatisticsResult statisResult = statistics.getData();
							if (statisResult != null) {
								statisResult.getType();
								// Distance and speed get unit suffixes, while total time is shown
								// exactly as returned.
								tv_total_distance.setText(statisResult.getTotal_distance() + "km");
								tv_total_time.setText(statisResult.getTotal_time());
								tv_total_speed.setText(statisResult.getAverage_speed()+"km/h");
								List<Statistics.StatisticsResult.ListData> listData = statisResult.getList();
								if (listData != null && listData.size() > 0) {
									// The list size decides columns versus lines: up to 30 entries
									// in landscape and up to 7 in portrait get the column and combo
									// charts, and longer lists get line charts. Both pages are drawn,
									// so a swipe shows the other page's chart of this range.
									if (listData.size() <= (width > height ? 30 : 7)) {
										generateDistanceData(listData);
										generateComboLineData(listData);
										setChartsViewVisible(View.VISIBLE, View.GONE,
												View.VISIBLE, View.GONE);
									} else {
										generateDistanceMoreData(listData);
										generateDoubleLineData(listData);
										setChartsViewVisible(View.GONE, View.VISIBLE,
												View.GONE, View.VISIBLE);
									}
								} else {
									// An empty or missing list hides all four charts and leaves
									// only the totals.
									setChartsViewVisible(View.GONE, View.GONE, View.GONE,
											View.GONE);
								}
							}
						} else {
							Toast.makeText(DataActivity.this, statistics.getError(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request hides all four charts but leaves whatever totals text an
				// earlier response set.
				setChartsViewVisible(View.GONE, View.GONE, View.GONE, View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			};
		});

		// The header comes from the arguments and daysArrays, not from the response, so it changes
		// even when the request fails. Radio-button callers overwrite the days label right after
		// this returns.
		tv_show_time.setText(SpecialCalendar.transfromDate(startdate) + "-"
				+ SpecialCalendar.transfromDate(enddate));
		tv_show_between_days.setText("过去" + daysArrays.length + "天");

	}

	/**
	 * 距离柱状图(数据较少时使用)
	 * 
	 * @param listData
	 */
	private void generateDistanceData(List<Statistics.StatisticsResult.ListData> listData) {
		// Builds one single-value column per list entry, with x position i labelled by that
		// entry's date, so column i and label i always match.
		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		List<Column> columns = new ArrayList<Column>();
		for (int i = 0; i < listData.size(); ++i) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(Float.valueOf(listData.get(i).getDistance()),
					getResources().getColor(R.color.dark_blue_color)));

			axisValues.add(new AxisValue(i, listData.get(i).getDate().toCharArray()));// 设置坐标点
			Column column = new Column(values);
			column.setHasLabels(false);
			columns.add(column);
		}

		// Kept in a field and handed straight to the chart. Labels are off on every column, so
		// values show only through the touch toast.
		servenDistanceData = new ColumnChartData(columns);
		Axis axisX = new Axis(axisValues);
		// Sizes the x-axis label area for up to 10 characters.
		axisX.setMaxLabelChars(10);
		// Only the y axis draws grid lines. Both axes share the dark blue text colour.
		Axis axisY = new Axis().setHasLines(true);
		axisX.setTextColor(getResources().getColor(R.color.dark_blue_color));
		axisX.setLineColor(getResources().getColor(R.color.dark_blue_color));
		axisY.setTextColor(getResources().getColor(R.color.dark_blue_color));
		servenDistanceData.setAxisXBottom(axisX);
		servenDistanceData.setAxisYLeft(axisY);
		chart_distance_serven.setColumnChartData(servenDistanceData);

	}

	/**
	 * 距离折线图(数据较多时使用, KM)
	 * 
	 * @param listData
	 */
	private void generateDistanceMoreData(List<Statistics.StatisticsResult.ListData> listData) {
		// Draws the whole list as one smoothed line with no point markers, placing entry j at x =
		// j with its date as the label.
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		for (int j = 0; j < listData.size(); ++j) {
			values.add(new PointValue(j, Float.valueOf(listData.get(j).getDistance())));
			axisValues.add(new AxisValue(j, listData.get(j).getDate().toCharArray()));

		}
		Line line = new Line(values);
		line.setColor(getResources().getColor(R.color.dark_blue_color));
		line.setHasPoints(false);
		line.setCubic(true);// 设置这条 线为贝塞尔曲线
		lines.add(line);
		moreSevenLineData = new LineChartData(lines);
		Axis axisX = new Axis(axisValues);
		axisX.setMaxLabelChars(10);
		Axis axisY = new Axis().setHasLines(true);
		axisX.setTextColor(getResources().getColor(R.color.dark_blue_color));
		axisX.setLineColor(getResources().getColor(R.color.dark_blue_color));
		axisY.setTextColor(getResources().getColor(R.color.dark_blue_color));
		moreSevenLineData.setAxisXBottom(axisX);
		moreSevenLineData.setAxisYLeft(axisY);
		// Base value for filled areas. Negative infinity makes any filled area reach the bottom of
		// the viewport instead of stopping at zero.
		moreSevenLineData.setBaseValue(Float.NEGATIVE_INFINITY);
		chart_distance_more_serven.setLineChartData(moreSevenLineData);
	}

	/**
	 * Puts the speed columns from generateColumnData and the time line from generateLineData on
	 * one chart. It builds its own x labels here, so entry i is labelled by its date.
	 */
	private void generateComboLineData(List<Statistics.StatisticsResult.ListData> listData) {

		ComboLineColumnChartData data = new ComboLineColumnChartData(
				generateColumnData(listData), generateLineData(listData));
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		for (int i = 0; i < listData.size(); i++) {
			axisValues.add(new AxisValue(i, listData.get(i).getDate().toCharArray()));
		}
		Axis axisX = new Axis(axisValues);
		axisX.setMaxLabelChars(10);
		Axis axisY = new Axis().setHasLines(true);
		axisX.setTextColor(getResources().getColor(R.color.dark_blue_color));
		axisX.setLineColor(getResources().getColor(R.color.dark_blue_color));
		axisY.setTextColor(getResources().getColor(R.color.dark_blue_color));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		char_time_serven.setComboLineColumnChartData(data);

	}

	// 线
	private LineChartData generateLineData(List<Statistics.StatisticsResult.ListData> listData) {
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < 1; ++i) {
			List<PointValue> values = new ArrayList<PointValue>();
			for (int j = 0; j < listData.size(); ++j) {
				values.add(new PointValue(j, Float.valueOf(listData.get(j).getTime())));
			}

			Line line = new Line(values);
			line.setColor(getResources().getColor(R.color.orange_color));
			line.setCubic(true);
			line.setHasLabels(false);
			line.setHasLines(true);
			line.setHasPoints(false);
			lines.add(line);
		}
		LineChartData lineChartData = new LineChartData(lines);
		return lineChartData;
	}

	// 柱形图
	private ColumnChartData generateColumnData(List<Statistics.StatisticsResult.ListData> listData) {
		List<AxisValue> axisValues = new ArrayList<AxisValue>();

		/** 柱形图部分 */
		List<Column> columns = new ArrayList<Column>();
		for (int i = 0; i < listData.size(); ++i) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < 1; ++j) {

				values.add(new SubcolumnValue(
						Float.valueOf(listData.get(i).getSpeed()), getResources().getColor(
								R.color.dark_blue_color)));
				axisValues.add(new AxisValue(j, listData.get(i).getDate().toCharArray()));
			}

			Column column = new Column(values);
			column.setHasLabels(false);
			columns.add(column);

		}

		ColumnChartData columnChartData = new ColumnChartData(columns);
		return columnChartData;
	}

	/**
	 * 生成双折线图
	 */
	private void generateDoubleLineData(List<Statistics.StatisticsResult.ListData> listData) {
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		for (int i = 0; i < 2; ++i) {
			List<PointValue> values = new ArrayList<PointValue>();
			if (i == 0) {
				for (int j = 0; j < listData.size(); ++j) {
					values.add(new PointValue(j, Float.valueOf(listData.get(j).getTime())));
					axisValues.add(new AxisValue(j, listData.get(j).getDate().toCharArray()));
				}
			} else {
				for (int j = 0; j < listData.size(); ++j) {
					values.add(new PointValue(j, Float.valueOf(listData.get(j).getSpeed())));
				}
			}

			Line line = new Line(values);
			if (i == 0) {
				line.setColor(getResources().getColor(R.color.dark_blue_color));
			} else {
				line.setColor(getResources().getColor(R.color.orange_color));
			}
			line.setHasPoints(false);
			line.setCubic(true);// 设置这条 线为贝塞尔曲线
			lines.add(line);
		}
		doubleLineChartData = new LineChartData(lines);
		Axis axisX = new Axis(axisValues);
		axisX.setMaxLabelChars(10);
		Axis axisY = new Axis().setHasLines(true);
		axisX.setTextColor(getResources().getColor(R.color.dark_blue_color));
		axisX.setLineColor(getResources().getColor(R.color.dark_blue_color));
		axisY.setTextColor(getResources().getColor(R.color.dark_blue_color));
		doubleLineChartData.setAxisXBottom(axisX);
		doubleLineChartData.setAxisYLeft(axisY);
		doubleLineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
		char_time_more_serven.setLineChartData(doubleLineChartData);
		// Lets the chart fit its viewport to the new data each time the lines are replaced.
		char_time_more_serven.setViewportCalculationEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so the analytics agent sees both the start
		// and the end of this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// This swaps the dot images; each response has drawn both pages.
		switch (position) {
		case 0:
			// Page 0 (distance) marks the first dot with heng_lan and greys the second with
			// heng_hui; page 1 does the reverse.
			dot_yuan01.setImageResource(R.drawable.heng_lan);
			dot_yuan02.setImageResource(R.drawable.heng_hui);
			break;
		case 1:
			dot_yuan01.setImageResource(R.drawable.heng_hui);
			dot_yuan02.setImageResource(R.drawable.heng_lan);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_center:
			// The arrow shows timeshang while the popup is open, and the dismiss listener below
			// puts timexia back.
			iv_time_arrow.setImageResource(R.drawable.timeshang);
			CalendarPopuwindow morePopWindow = new CalendarPopuwindow(this, false, "", "test");
			morePopWindow.showPopupWindow(rl_top);
			morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_time_arrow.setImageResource(R.drawable.timexia);

				}
			});
			morePopWindow.setCalendarCallBack(new CalendarPopuwindow.CalendarCallBack() {
				// Picks are held in these fields, one set per popup, while isFirstClickPop lives
				// on the activity.
				private String dateOne;
				private String dateTwo;
				private String showTitleDateOne;
				private String showTitleDateTwo;
				private String tempDate;

				@Override
				public void onDateChange(String date) {

					// Picks alternate between the two slots, so a third pick replaces the first
					// date, a fourth replaces the second, and so on.
					if (isFirstClickPop) {
						dateOne = date;
					} else {
						dateTwo = date;
					}
					isFirstClickPop = !isFirstClickPop;

					// Swaps the dates when compareDate returns -1 for them under the yyyy-M-d
					// pattern, so the order in which they were tapped doesn't decide their order
					// in the request.
					if (SpecialCalendar.compareDate(dateOne, dateTwo, "yyyy-M-d") == -1) {
						tempDate = dateOne;
						dateOne = dateTwo;
						dateTwo = tempDate;
					}
					// The arrow is reset only once both dates exist.
					if (dateOne != null && dateTwo != null) {
						showTitleDateOne = SpecialCalendar.transfromDate(dateOne);
						showTitleDateTwo = SpecialCalendar.transfromDate(dateTwo);

						iv_time_arrow.setImageResource(R.drawable.timexia);
					}

					// A request is attempted after every pick, even when one slot is still null.
					// beforeDate and currentDate are assigned before daysBetween runs, so they
					// keep the new picks even if it throws and no request is sent. A custom range
					// uses type "0".
					try {
						beforeDate = dateOne;
						currentDate = dateTwo;
						daysArrays = SpecialCalendar.daysBetween(dateOne, dateTwo);
						initData(User.getInstance().getUid(DataActivity.this), Config.getDeviceId(DataActivity.this),
								"android", dateOne,
								dateTwo, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;

		}

	}

	/**
	 * The argument order is bar, line, combo, double line. The first two charts are on the
	 * distance page and the last two on the time page, and callers make at most one of each page
	 * visible.
	 */
	private void setChartsViewVisible(int bar, int line, int comboline, int doubleline) {
		chart_distance_serven.setVisibility(bar);
		chart_distance_more_serven.setVisibility(line);
		char_time_serven.setVisibility(comboline);
		char_time_more_serven.setVisibility(doubleline);
	}

	/**
	 * Both overrides are empty and don't call super, so the framework saves and restores no view
	 * state here. A recreated activity therefore starts again from onCreate with the default
	 * range.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unchecking fires onCheckedChanged with isChecked false, which sends no request.
		rb_month.setChecked(false);
		rb_half_year.setChecked(false);
		rb_one_year.setChecked(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only in landscape, where the buttons are visible, and only for the button being
		// checked; a RadioGroup switch also reports the button being unchecked.
		if (width > height) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rb_month:// 一月
					try {
						// Each range ends today and starts 29 days, 6 months or 1 year earlier,
						// sent with type 1, 2 or 3 respectively.
						currentDate = SpecialCalendar.getCurrentDate();
						beforeDate = SpecialCalendar.getBetweenDays(currentDate, -29);
						initData(User.getInstance().getUid(DataActivity.this), Config.getDeviceId(DataActivity.this), "android",
								beforeDate, currentDate, 1 + "");
						// daysArrays isn't recomputed here. The "past N days" label that initData
						// just set from the old range is replaced by this fixed text.
						tv_show_between_days.setText("过去1个月");
					} catch (ParseException e) {
						e.printStackTrace();
					}

					break;
				case R.id.rb_half_year:// 半年
					System.out.println("half_year_half_year");
					try {
						currentDate = SpecialCalendar.getCurrentDate();
						beforeDate = SpecialCalendar.getBetweenMonth(currentDate, -6);
						initData(User.getInstance().getUid(DataActivity.this), Config.getDeviceId(DataActivity.this), "android",
								beforeDate, currentDate, 2 + "");
						tv_show_between_days.setText("过去6个月");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				case R.id.rb_one_year:// 一年
					System.out.println("year_year");
					try {
						currentDate = SpecialCalendar.getCurrentDate();
						beforeDate = SpecialCalendar.getBetweenYear(currentDate, -1);
						initData(User.getInstance().getUid(DataActivity.this), Config.getDeviceId(DataActivity.this), "android",
								beforeDate, currentDate, 3 + "");
						tv_show_between_days.setText("过去1年");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}

	}
}
