/*
 * An Android activity that shows the user's praise (赞) and criticism (踩) records in one ListView
 * and switches between them with two header tabs. Tapping a tab loads that tab's "all" list and
 * opens a popup menu with three filters: all, sent and received. Choosing a filter posts the
 * token, device id, platform and a lasttime of "0" to the matching endpoint. Each response is read
 * twice: JSONObject supplies the result code and FastJsonTools supplies the typed beans, and only
 * a result of 1 changes the list. Praise and criticism keep separate list fields and adapters, but
 * they share the ListView, the popupWindow field and the lasttime cursor.
 */
package com.caltadex.track;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.adapter.CriticizeAdapter;
import com.caltadex.track.adapter.ZanAdapter;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.CriticizeBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.ZanBean;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 赞一条/踩一条
 */
public class me_zan extends BaseActivity implements View.OnClickListener {

	private LinearLayout back;
	/**
	 * Sent as the "platform" parameter of every request.
	 */
	private String platform = "android";// 平台
	private ZanBean zanBean;// 赞
	private CriticizeBean criticizeBean;// 踩
	/**
	 * Backing list of the praise adapter; the all-praise parsers replace it, while the sent and
	 * received parsers refill it in place.
	 */
	private List<ZanBean.DataBean.PraisesBean> listZan;// 赞列表
	private List<CriticizeBean.DataBean.CriticizesBean> listCriticizes;// 踩列表
	private ListView zan_list;
	private ImageView iv_sanjiao;
	private TextView tv_net_error;// 网络错误
	private LinearLayout loadProgressBar;
	private View nextView;// 底部布局
	private LinearLayout ll_me_zan, ll_me_cai;// 头部
	private View view_red_line, view_defult_line;// 头部
	private PopupWindow popupWindow;// 窗体
	private TextView tv_text_zan, tv_text_cai;
	/**
	 * Screen width in pixels, read once in onCreate, from which the popup x offsets are computed.
	 */
	private int width;// 屏幕宽度
	private int popupX;// 窗体X轴
	private ImageView iv_zan_sanjiao, iv_black_sanjiao;// 三角
	private ZanAdapter adapter;
	private CriticizeAdapter criticizeAdapter;
	private User user;// 获取保存的user
	/**
	 * Dateline of the last item in the most recently parsed "all" list, for either praise or
	 * criticism; it starts at "0", the same value every first-page request sends.
	 */
	private String lasttime = "0";

	/**
	 * Startup state: the praise tab is highlighted with its arrow pointing up, all praise is
	 * loaded, and no popup is shown yet.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_zan);
		user = User.getInstance();
		width = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
		// init must run before initLoading, because initLoading reads tv_net_error, which init
		// looks up.
		init();
		initLoading();
		view_red_line.setBackgroundColor(Color.RED);// 默认“赞”布局字体颜色变红
		iv_zan_sanjiao.setImageResource(R.drawable.hong_sanshang);// 三角形向上
		tv_text_zan.setTextColor(Color.RED);
	}

	private void init() {
		// The back button and title arrow are looked up inside the title view, not the whole
		// layout; the title arrow is hidden on this screen.
		View view = findViewById(R.id.zan_setting_title);// 头部
		back = (LinearLayout) view.findViewById(R.id.back);// 返回键
		iv_sanjiao = (ImageView) view.findViewById(R.id.iv_sanjiao);// 三角
		iv_sanjiao.setVisibility(View.GONE);
		zan_list = (ListView) findViewById(R.id.zan_list);// 列表
		back.setOnClickListener(this);
		ll_me_zan = (LinearLayout) findViewById(R.id.ll_me_zan);// 我的赞
		ll_me_cai = (LinearLayout) findViewById(R.id.ll_me_cai);// 我的踩
		tv_text_zan = (TextView) findViewById(R.id.tv_text_zan);// “赞”
		tv_text_cai = (TextView) findViewById(R.id.tv_text_cai);// “踩”
		iv_zan_sanjiao = (ImageView) findViewById(R.id.iv_zan_sanjiao);// 三角
		iv_black_sanjiao = (ImageView) findViewById(R.id.iv_black_sanjiao);// 三角
		view_red_line = findViewById(R.id.view_red_line);// 赞下划线
		view_defult_line = findViewById(R.id.view_defult_line);// 踩下划线
		ll_me_zan.setOnClickListener(this);
		ll_me_cai.setOnClickListener(this);

		// 加载失败
		tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		// Tapping the error text retries the all-praise load, which runs the network check again.
		tv_net_error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initLoading();
			}
		});
	}

	/**
	 * 监听事件
	 */
	public void onClick(View v) {
		// One listener serves the back button, both tabs and the six popup items. A popup item can
		// only be clicked after setDataList or setTreadList has created popupWindow, so the
		// dismiss calls have a window to close. Criticism filters restyle the criticism tab as
		// active and the praise tab as inactive, while praise filters change only the praise label
		// and arrow.
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.all_cai:// 全部的踩
			TreadData();
			tv_text_cai.setText("全部的踩");
			popupWindow.dismiss();
			view_defult_line.setBackgroundColor(Color.RED);// 默认“踩”布局字体颜色变红
			iv_black_sanjiao.setImageResource(R.drawable.hong_sanxia);
			tv_text_cai.setTextColor(Color.RED);
			view_red_line.setBackgroundColor(Color.WHITE);
			iv_zan_sanjiao.setImageResource(R.drawable.hui_san);
			tv_text_zan.setTextColor(Color.BLACK);
			break;
		case R.id.me_cai:// 发出的踩
			getSendTread();
			tv_text_cai.setText("发出的踩");
			popupWindow.dismiss();
			view_defult_line.setBackgroundColor(Color.RED);// 默认“踩”布局字体颜色变红
			iv_black_sanjiao.setImageResource(R.drawable.hong_sanxia);
			tv_text_cai.setTextColor(Color.RED);// 默认“踩”布局字体颜色变红
			view_red_line.setBackgroundColor(Color.WHITE);
			iv_zan_sanjiao.setImageResource(R.drawable.hui_san);
			tv_text_zan.setTextColor(Color.BLACK);
			break;
		case R.id.receive_cai:// 收到的踩
			getObtainTread();
			tv_text_cai.setText("收到的踩");
			popupWindow.dismiss();
			view_defult_line.setBackgroundColor(Color.RED);// 默认“踩”布局字体颜色变红
			iv_black_sanjiao.setImageResource(R.drawable.hong_sanxia);
			tv_text_cai.setTextColor(Color.RED);// 默认“踩”布局字体颜色变红
			view_red_line.setBackgroundColor(Color.WHITE);
			iv_zan_sanjiao.setImageResource(R.drawable.hui_san);
			tv_text_zan.setTextColor(Color.BLACK);
			break;
		case R.id.all_zan:// 全部的赞
			iv_zan_sanjiao.setImageResource(R.drawable.hui_san);// 灰色三角
			tv_text_zan.setText("全部的赞");
			iv_zan_sanjiao.setImageResource(R.drawable.hong_sanxia);// 三角形向下
			popupWindow.dismiss();
			// "All praise" goes through initLoading, so it gets the connectivity check and the
			// retry text, unlike the sent and received loads.
			initLoading();// 调用全部赞数据
			break;
		case R.id.me_zan:// 发出的赞
			iv_zan_sanjiao.setImageResource(R.drawable.hui_san);// 灰色三角
			tv_text_zan.setText("发出的赞");
			iv_zan_sanjiao.setImageResource(R.drawable.hong_sanxia);// 三角形向下
			popupWindow.dismiss();
			getSendPraise();
			break;
		case R.id.receive_zan:// 收到的赞
			iv_zan_sanjiao.setImageResource(R.drawable.hui_san);// 灰色三角
			tv_text_zan.setText("收到的赞");
			iv_zan_sanjiao.setImageResource(R.drawable.hong_sanxia);// 三角形向下
			popupWindow.dismiss();
			getObtainPraise();
			break;
		case R.id.ll_me_zan:// 我的赞
			// The popup opens and the all-praise request starts together, so the list is reloaded
			// before any filter is picked; the criticism label is reset to its default.
			setDataList();
			initLoading();// 调用全部赞数据
			view_red_line.setBackgroundColor(Color.RED);// 默认“赞”布局字体颜色变红
			iv_zan_sanjiao.setImageResource(R.drawable.hong_sanshang);// 三角形向上
			tv_text_zan.setTextColor(Color.RED);// 默认“赞”布局字体颜色变红
			view_defult_line.setBackgroundColor(Color.WHITE);
			iv_black_sanjiao.setImageResource(R.drawable.hui_san);
			tv_text_cai.setTextColor(Color.BLACK);
			tv_text_cai.setText("全部的踩");
			break;
		case R.id.ll_me_cai:// 我的踩
			// Mirror of the praise tab: the criticism popup opens, all criticisms load, and the
			// praise label goes back to "全部的赞".
			setTreadList();
			TreadData();
			view_red_line.setBackgroundColor(Color.WHITE);
			iv_zan_sanjiao.setImageResource(R.drawable.hui_san);
			tv_text_zan.setTextColor(Color.BLACK);
			view_defult_line.setBackgroundColor(Color.RED);// 默认“踩”布局字体颜色变红
			iv_black_sanjiao.setImageResource(R.drawable.hong_sanshang);// 三角形向上
			tv_text_cai.setTextColor(Color.RED);// 默认“踩”布局字体颜色变红
			tv_text_zan.setText("全部的赞");
			break;
		}
	}

	/**
	 * 收到的赞
	 */
	private void getObtainPraise() {
		// Only the first page is requested, since lasttime is fixed at "0".
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(me_zan.this)); // token
		params.put("imei", Config.getDeviceId(me_zan.this)); // 设备号
		params.put("platform", platform); // 平台
		params.put("lasttime", "0");

		// On failure only a toast is shown; tv_net_error stays hidden, unlike the all-praise load.
		HttpRestClient.post("http://api.example/note/praise/in", params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						obtainParseString(responseString);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 解析收到的赞的结果
	 * 
	 * @param response
	 */
	private void obtainParseString(String response) {

		// Any exception, such as malformed JSON or a missing "result" key, is only printed, and
		// the list stays as it was.
		try {
			// The JSONObject is used only to read the result code; the typed list comes from the
			// FastJsonTools parse of the same string.
			JSONObject object = new JSONObject(response);
			zanBean = FastJsonTools.parseObject(response, ZanBean.class);
			int result = object.getInt("result");
			// Any result other than 1 leaves the list and its visibility untouched.
			if (1 == result) {
				List<ZanBean.DataBean.PraisesBean> listZanIn = zanBean
						.getData().getPraises();
				// An empty or missing list only hides the ListView; the adapter keeps its old rows
				// for the next time it is shown.
				if (listZanIn == null || listZanIn.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					// With no adapter yet, or after parseString set listZan to null, the parsed
					// list becomes the backing list of a new adapter. Otherwise it is copied into
					// the existing list. For example, 10 all-praise rows followed by 3 received
					// rows leaves listZan with 3 rows.
					if (adapter == null || listZan == null) {
						listZan = listZanIn;
						adapter = new ZanAdapter(me_zan.this, listZan);
					} else {
						listZan.clear();// 清空列表
						listZan.addAll(listZanIn);
						adapter.notifyDataSetChanged();
					}
					// setAdapter runs in both branches, because the ListView may currently hold
					// the criticism adapter.
					zan_list.setAdapter(adapter);
					zan_list.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发出的赞
	 */
	private void getSendPraise() {
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(me_zan.this)); // token
		params.put("imei", Config.getDeviceId(me_zan.this)); // 设备号
		params.put("platform", platform); // 平台
		params.put("lasttime", "0");

		HttpRestClient.post("http://api.example/note/praise/out", params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Sent praise is handled by sendParseString.
						sendParseString(responseString);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 解析发出的赞数据结果
	 * @param response
	 */
	private void sendParseString(String response) {

		// Same handling as obtainParseString, including the rule on reusing the adapter and list,
		// but for the sent-praise response.
		try {
			JSONObject object = new JSONObject(response);
			zanBean = FastJsonTools.parseObject(response, ZanBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				List<ZanBean.DataBean.PraisesBean> listZanOut = zanBean
						.getData().getPraises();
				if (listZanOut == null || listZanOut.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					// Shares listZan and adapter with the received and all-praise views, so
					// switching filters overwrites the rows of the previous filter.
					if (adapter == null || listZan == null) {
						listZan = listZanOut;
						adapter = new ZanAdapter(me_zan.this, listZan);
					} else {
						listZan.clear();// 清空列表
						listZan.addAll(listZanOut);
						adapter.notifyDataSetChanged();
					}
					zan_list.setAdapter(adapter);
					zan_list.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全部的赞
	 */
	private void initData() {
		// First page of all praise; this is the only praise load whose failure shows tv_net_error
		// for a retry.
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(me_zan.this)); // token
		params.put("imei", Config.getDeviceId(me_zan.this)); // 设备号
		params.put("platform", platform); // 平台
		params.put("lasttime", "0");

		HttpRestClient.post("http://api.example/note/praise/all", params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						parseString(responseString);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						tv_net_error.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * The exit animation is set right after finish so that it applies to this activity's closing
	 * transition.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * 加载网络数据
	 */
	private void initLoading() {
		// When offline, no request is sent; a long toast and the tappable error text are shown
		// instead.
		if (Config.checkNetwork(me_zan.this)) { // 网络已经连接

			tv_net_error.setVisibility(View.GONE);
			initData();
		} else {
			Toast.makeText(me_zan.this, "请连接网络", Toast.LENGTH_LONG).show();
			tv_net_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析全部赞的结果
	 * 
	 * @param response
	 */
	private void parseString(String response) {
		// Unlike the sent and received parsers, this always builds a new ZanAdapter over the
		// freshly parsed list and records the paging cursor.
		try {
			JSONObject object = new JSONObject(response);
			zanBean = FastJsonTools.parseObject(response, ZanBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				// Assigned even when the new list is empty or null; a null listZan makes the next
				// sent or received parse build a fresh adapter.
				listZan = zanBean.getData().getPraises();
				if (listZan == null || listZan.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					adapter = new ZanAdapter(me_zan.this, listZan);
					zan_list.setAdapter(adapter);
					zan_list.setVisibility(View.VISIBLE);
					// Cursor is the dateline of the last row; with 20 rows it is taken from index
					// 19.
					lasttime = listZan.get(listZan.size() - 1).getDateline();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载更多
	 */
	private void initMore(String lasttime) {
		// Requests the next all-praise page after the given cursor; the lasttime parameter hides
		// the field of the same name.
		loadProgressBar.setVisibility(View.VISIBLE);// loading
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(me_zan.this)); // token
		params.put("imei", Config.getDeviceId(me_zan.this)); // 设备号
		params.put("platform", platform); // 平台
		params.put("lasttime", lasttime);
		HttpRestClient.post("http://api.example/note/praise/all", params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						parseStringMore(responseString);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}

					// onFinish runs after both success and failure, so the loading footer is
					// always hidden again; a failure is otherwise silent.
					public void onFinish() {
						super.onFinish();
						loadProgressBar.setVisibility(View.GONE);// loading
					}
				});
	}

	/**
	 * 解析加载更多的数据结果
	 * 
	 * @param response
	 */
	private void parseStringMore(String response) {
		// Appends to listZan and refreshes the existing adapter, so parseString must already have
		// created both.
		try {
			JSONObject object = new JSONObject(response);
			zanBean = FastJsonTools.parseObject(response, ZanBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				List<ZanBean.DataBean.PraisesBean> listMore = zanBean.getData()
						.getPraises();
				// An empty page leaves lasttime unchanged, so asking again sends the same cursor.
				if (listMore != null && listMore.size() != 0) {
					listZan.addAll(listMore);
					adapter.notifyDataSetChanged();
					lasttime = listZan.get(listZan.size() - 1).getDateline();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts dp to pixels with the display density, adding 0.5 so the cast rounds to nearest.
	 * For example, 60 dp at density 1.5 gives 90.5, then 90; at density 2.0 it gives 120.5, then
	 * 120.
	 */
	private int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 设置我的赞
	 */
	private void setDataList() {

		// Each tap builds a new PopupWindow and stores it in the shared field; its three items
		// route back to this activity's onClick.
		iv_zan_sanjiao.setImageResource(R.drawable.hong_sanshang);// 三角形向上
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.me_zan_popuwindow, null); // 载入布局
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(contentView);
		TextView all_zan = (TextView) contentView
				.findViewById(R.id.all_zan);// 全部赞
		TextView me_zan = (TextView) contentView.findViewById(R.id.me_zan);// 发出的赞
		TextView receive_zan = (TextView) contentView
				.findViewById(R.id.receive_zan);// 收到的赞
		all_zan.setOnClickListener(this);
		me_zan.setOnClickListener(this);
		receive_zan.setOnClickListener(this);
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景，不然会出现无法点出去
		popupWindow.setOutsideTouchable(true); // 设置可以被外部点击消失

		// The x offset is measured from the praise tab's left edge; with a width of 1080 px and
		// density 3, it is 540 − 180 = 360 px.
		popupX = width / 2 - dip2px(60);

		popupWindow.showAsDropDown(ll_me_zan, popupX, 0);
	}

	/**
	 * 设置踩数据
	 */
	private void setTreadList() {
		// Same construction as setDataList, but with the criticism menu anchored under the
		// criticism tab.
		iv_black_sanjiao.setImageResource(R.drawable.hong_sanshang);// 三角形向上
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.me_cai_popuwindow, null); // 载入布局
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(contentView);
		TextView all_cai = (TextView) contentView
				.findViewById(R.id.all_cai);// 全部踩
		TextView me_cai = (TextView) contentView
				.findViewById(R.id.me_cai);// 发出的踩
		TextView receive_cai = (TextView) contentView
				.findViewById(R.id.receive_cai);// 收到的踩
		all_cai.setOnClickListener(this);
		me_cai.setOnClickListener(this);
		receive_cai.setOnClickListener(this);
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景，不然会出现无法点出去
		popupWindow.setOutsideTouchable(true); // 设置可以被外部点击消失

		// With a width of 1080 px and density 3, this is 540 − 720 = −180 px, so the popup starts
		// left of the tab's left edge.
		popupX = width / 2 - dip2px(240);

		popupWindow.showAsDropDown(ll_me_cai, popupX, 0);
	}

	/**
	 * 全部的踩
	 */
	private void TreadData() {
		// First page of all criticisms; a failure is ignored, with no toast and no error text.
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(me_zan.this)); // token
		params.put("imei", Config.getDeviceId(me_zan.this)); // 设备号
		params.put("platform", platform); // 平台
		params.put("lasttime", "0");

		HttpRestClient.post("http://api.example/note/criticize/all", params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						parseTreadString(responseString);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}

					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 解析全部踩的结果
	 * @param response
	 */
	private void parseTreadString(String response) {
		// Mirrors parseString: a new CriticizeAdapter is built over the parsed list each time.
		// Because lasttime is the same field the praise list uses, whichever "all" list was parsed
		// last sets the cursor.
		try {
			JSONObject object = new JSONObject(response);
			criticizeBean = FastJsonTools.parseObject(response, CriticizeBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				listCriticizes = criticizeBean.getData().getCriticizes();
				if (listCriticizes == null || listCriticizes.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					criticizeAdapter = new CriticizeAdapter(me_zan.this, listCriticizes);
					zan_list.setAdapter(criticizeAdapter);
					zan_list.setVisibility(View.VISIBLE);
					lasttime = listCriticizes.get(listCriticizes.size() - 1).getDateline();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 收到的踩
	 */
	private void getObtainTread() {
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(me_zan.this)); // token
		params.put("imei", Config.getDeviceId(me_zan.this)); // 设备号
		params.put("platform", platform); // 平台
		params.put("lasttime", "0");

		// Received criticisms; a failure shows only a toast.
		HttpRestClient.post("http://api.example/note/criticize/in", params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						obtainTreadString(responseString);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	/**
	 * 解析收到踩的结果
	 * @param response
	 */
	private void obtainTreadString(String response) {
		// Same reuse rule as the praise parsers: the first time, the parsed list backs a new
		// adapter, and after that rows are cleared and copied into listCriticizes.
		try {
			JSONObject object = new JSONObject(response);
			criticizeBean = FastJsonTools.parseObject(response, CriticizeBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				List<CriticizeBean.DataBean.CriticizesBean> listCriticizesIn = criticizeBean.getData().getCriticizes();
				if (listCriticizesIn == null || listCriticizesIn.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					if (criticizeAdapter == null || listCriticizes == null) {
						listCriticizes = listCriticizesIn;
						criticizeAdapter = new CriticizeAdapter(me_zan.this, listCriticizes);
					} else {
						listCriticizes.clear();// 清空列表
						listCriticizes.addAll(listCriticizesIn);
						criticizeAdapter.notifyDataSetChanged();
					}
					// Reattaching is needed because the ListView may currently show the praise
					// adapter.
					zan_list.setAdapter(criticizeAdapter);
					zan_list.setVisibility(View.VISIBLE);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发出的踩
	 */
	private void getSendTread() {
		// Sent criticisms, again only the first page; the response is handled by obtainSendString.
		RequestParams params = new RequestParams();
		params.put("token", user.getToken(me_zan.this)); // token
		params.put("imei", Config.getDeviceId(me_zan.this)); // 设备号
		params.put("platform", platform); // 平台
		params.put("lasttime", "0");

		HttpRestClient.post("http://api.example/note/criticize/out", params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						obtainSendString(responseString);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	/**
	 * 解析发出的踩的结果
	 * @param response
	 */
	private void obtainSendString(String response) {
		// Shares listCriticizes and criticizeAdapter with the received and all-criticism views, so
		// choosing this filter replaces their rows in place.
		try {
			JSONObject object = new JSONObject(response);
			criticizeBean = FastJsonTools.parseObject(response, CriticizeBean.class);
			int result = object.getInt("result");
			if (1 == result) {
				List<CriticizeBean.DataBean.CriticizesBean> listCriticizesOut = criticizeBean.getData().getCriticizes();
				if (listCriticizesOut == null || listCriticizesOut.size() == 0) {
					zan_list.setVisibility(View.GONE);
				} else {
					if (criticizeAdapter == null || listCriticizes == null) {
						listCriticizes = listCriticizesOut;
						criticizeAdapter = new CriticizeAdapter(me_zan.this, listCriticizes);
					} else {
						listCriticizes.clear();// 清空列表
						listCriticizes.addAll(listCriticizesOut);
						criticizeAdapter.notifyDataSetChanged();
					}
					zan_list.setAdapter(criticizeAdapter);
					zan_list.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
