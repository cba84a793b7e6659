/*
 * Shows a list of nearby notes fetched from a server using the device's coordinates, with
 * pull-to-refresh and loading of further pages on scroll. Startup runs initView, then Location()
 * to build a fresh location client and listener, then initLocation() to configure and start a
 * single fix. The listener's callback stores the coordinates, or the last saved Position on
 * failure, and calls initLoading, which posts page 1 through initData and parseString. Scrolling
 * to the footer calls initMore with the next page, and parseStringMore appends the results. The
 * fields page, pageNum, nearList and nearAdapter are shared by these callbacks and kept in step by
 * them.
 */
package com.caltadex.track.frangment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.caltadex.track.R;
import com.caltadex.track.adapter.NearAdapter;
import com.caltadex.track.entity.NearPage;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.FastJsonTools;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.NetworkUtil;
import com.caltadex.track.utils.RefreshView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 附近热门
 */
public class NearFrangment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, RefreshView.RefreshListener {

	private View mView;// 附近热门视图
	private TextView tv_net_error;// 网络异常
	private AMapLocationClient mLocationClient = null;// 声明mlocationClient对象
	private double longitude;// 经度
	private double latitude;// 纬度
	/**
	 * Sent unchanged as the platform parameter with every list request.
	 */
	private String platform = "android";
	private ListView listview;
	private Context context;
	private List<NearPage.DataBean.NotesBean> nearList = null;
	private NearAdapter nearAdapter;
	private NearPage nearPage;
	/**
	 * Total page count reported by the server in the first page's response; it caps how far page
	 * can rise.
	 */
	private int pageNum;
	private RelativeLayout rl_elephant;
	private ImageView iv_elephant;
	private View nextView;

	private static volatile NearFrangment mFragment = null;
	private RefreshView mRefreshView;
	@Override
	public void onDestroy() {
		// Only cleared here; destroying the location client stops any pending fix from calling
		// back into a dead view.
		mFragment = null;
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Location() must run before initLocation(), because initLocation() configures and starts
		// the client that Location() creates.
		mView = inflater.inflate(R.layout.fragment_near, container, false);
		context = getActivity();
		initView();
		Location();
		initLocation();
		// The animated loading image stays visible until the first request finishes or fails, or
		// until initLoading finds no network.
		rl_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setVisibility(View.VISIBLE);
		iv_elephant.setImageResource(R.drawable.dialog_elephant);
		AnimationDrawable drawable = (AnimationDrawable) iv_elephant.getDrawable();
		drawable.start();

		initRefreshView();

		return mView;
	}

	private void initRefreshView() {
		mRefreshView = (RefreshView) mView.findViewById(R.id.near_list_refresh);
		mRefreshView.setRefreshListener(NearFrangment.this);
	}

	private void initView() {
		listview = (ListView) mView.findViewById(R.id.lv_near_list);
		rl_elephant = (RelativeLayout) mView.findViewById(R.id.rl_elephant);
		iv_elephant = (ImageView) mView.findViewById(R.id.iv_elephant);
		listview.setOnScrollListener(this);
		// The footer doubles as the end-of-list marker: it counts as one extra item, which the
		// scroll check relies on.
		nextView = LayoutInflater.from(getActivity()).inflate(R.layout.nextlayout, null);
		loadProgressBar = (LinearLayout) nextView.findViewById(R.id.load_id);
		listview.addFooterView(nextView);
		tv_net_error = (TextView) mView.findViewById(R.id.tv_net_error);
		// Tapping the network-error label repeats the whole locate-then-load sequence as a retry.
		tv_net_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Location();
				initLocation();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	// 滑到末尾加载更多
	private int mLastItem = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the last visible position; e.g. firstVisibleItem 5 and visibleItemCount 6 give
		// 11, meaning items 5 through 10 are on screen.
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * 滚动
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 notes plus the footer, scrolling the footer into view gives mLastItem 11 == size
		// + 1, so loading fires only when scrolling stops there. If the footer was removed,
		// mLastItem can reach at most size, so no further page is requested.
		if (nearList != null && mLastItem == nearList.size() + 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (Config.checkNetwork(getActivity())) {
				// page is raised before the request; once it reaches pageNum, no further pages are
				// requested.
				if (page < pageNum) {
					page++;
					initMore(page);
				}
			} else {
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
			}
		}
	}

	private String lasttime = "0";
	private LinearLayout loadProgressBar;
	private int page = 1;

	@Override
	public void onRefresh(RefreshView view) {
		// Resets paging before relocating; the new fix leads to initData, which always asks for
		// page 1 and replaces the list.
		page = 1;
		try {
			boolean isNet = NetworkUtil.isNetworkConnected(getActivity());
			if (isNet) {
				Location();
				initLocation();
			} else {
				// Without a network nothing will call finishRefresh later, so the refresh
				// indicator is closed here.
				mRefreshView.finishRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取经纬度
	 */
	private void Location() {
		// 初始化定位
		AMapLocationListener mLocationListener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				Log.i("pmzpmz", "3333334");
				if (amapLocation != null) {
					// Error code 0 means a usable fix; any other code, or a null result, falls
					// back to the last stored Position before loading anyway.
					if (amapLocation.getErrorCode() == 0) {
						// 定位成功回调信息，设置相关消息
						amapLocation.getLocationType();// 获取当前定位结果来源
						double latitudeL = amapLocation.getLatitude();// 获取纬度
						double longitudeL = amapLocation.getLongitude();// 获取经度
						amapLocation.getAccuracy();// 获取精度信息
						latitude = latitudeL;
						longitude = longitudeL;

						initLoading();
					} else {
						// 定位失败
						getLastPostion();
						initLoading();
					}
				} else {
					getLastPostion();
					initLoading();
				}
			}
		};
		// Destroys the previous client first, because refresh and retry call Location() again and
		// would otherwise leave older clients running.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(context);
		// 设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
	}

	/**
	 * 定位配置
	 */
	private void initLocation() {
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次
		mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	// 检查网络后加载数据
	private void initLoading() {
		if (Config.checkNetwork(getActivity())) {
			tv_net_error.setVisibility(View.GONE);
			initData();

		} else {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
			// The visible error label is the retry path set up in initView.
			tv_net_error.setVisibility(View.VISIBLE);
			rl_elephant.setVisibility(View.GONE);
			iv_elephant.setVisibility(View.GONE);
		}
	}

	public void getLastPostion() {
		Position pos = DataSupport.findLast(Position.class);
		// With no stored Position, the coordinates keep their previous values, which are 0.0
		// before any successful fix.
		if (pos != null) {
			longitude = pos.getLongitude();
			latitude = pos.getLatitude();
		}

	}

	/*
	 * 第一页数据
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		User user = User.getInstance();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("token", user.getToken(getActivity()));
		params.put("imei", Config.getDeviceId(getActivity()));
		params.put("platform", platform);
		// Page 1 is sent as a string here, while initMore sends the page number as an int.
		params.put("page", "1");
		HttpRestClient.post("https://api.footprint.example/note/lists/nearby", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
				rl_elephant.setVisibility(View.GONE);
				iv_elephant.setVisibility(View.GONE);
				mRefreshView.finishRefresh();
			};

			@Override
			public void onFinish() {
				super.onFinish();
				rl_elephant.setVisibility(View.GONE);
				iv_elephant.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				parseString(content);
			}
		});
	}

	/*
	 * 第一页解析json
	 */
	private void parseString(String content) {
		try {
			// The body is parsed twice: the JSONObject supplies the integer result code, and
			// FastJsonTools supplies the typed NearPage.
			JSONObject response = new JSONObject(content);
			nearPage = FastJsonTools.parseObject(content, NearPage.class);
			int result = response.getInt("result");
			if (1 == result) {
				nearList = nearPage.getData().getNotes();
				nearAdapter = new NearAdapter(getActivity(), nearList);
				// An earlier short page may have removed the footer, so it is added back before
				// setAdapter wraps the list with it.
				if (listview.getFooterViewsCount() == 0) {
					listview.addFooterView(nextView);
				}
				listview.setAdapter(nearAdapter);
				// Fewer than 10 notes is treated as the last page: removing the footer also stops
				// onScrollStateChanged from ever matching size + 1.
				if (nearList.size() < 10) {
					listview.removeFooterView(nextView);
					loadProgressBar.setVisibility(View.GONE);
				}

				if (nearList.size() > 0)
				lasttime = nearList.get(nearList.size() - 1).getDateline();
				String sPagenum = nearPage.getData().getPagenum();
				// A non-numeric page count throws here; the catch below still closes the refresh
				// indicator.
				pageNum = Integer.parseInt(sPagenum);
			}
			mRefreshView.finishRefresh();
		} catch (Exception e) {
			e.printStackTrace();
			mRefreshView.finishRefresh();
		}
	}

	// 滑到底部加载更多数据
	private void initMore(int page) {
		// Shows the footer spinner while the request runs; onFinish hides it again.
		loadProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		User user = User.getInstance();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("token", user.getToken(getActivity()));
		params.put("imei", Config.getDeviceId(getActivity()));
		params.put("platform", platform);
		params.put("page", page);
		HttpRestClient.post("https://api.footprint.example/note/lists/nearby", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
				// Steps back the counter raised in onScrollStateChanged, so the next scroll to the
				// bottom retries the same page.
				NearFrangment.this.page--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				rl_elephant.setVisibility(View.GONE);
				iv_elephant.setVisibility(View.GONE);
				// Hides the footer progress after success or failure; onFailure only steps the
				// page counter back.
				loadProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				parseStringMore(content);
			}
		});
	}

	private void parseStringMore(String content) {
		try {
			JSONObject response = new JSONObject(content);
			nearPage = FastJsonTools.parseObject(content, NearPage.class);
			int result = response.getInt("result");
			if (1 == result) {
				List<NearPage.DataBean.NotesBean> listMore = nearPage.getData().getNotes();
				// A null or empty page leaves the list and adapter unchanged.
				if (null == listMore || listMore.size() == 0) {
				} else {
					// Appends to the same list object the adapter was built with, so
					// notifyDataSetChanged is enough to show the new rows.
					nearList.addAll(listMore);
					nearAdapter.notifyDataSetChanged();
					lasttime = nearList.get(nearList.size() - 1).getDateline();
				}
			}
			mRefreshView.finishRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
