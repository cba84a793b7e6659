/*
 * Shows one recorded trip on a map and lets the user share it. onCreate reads the Trip from the
 * intent and takes its first and last Place as start and end. Once the map reports it has loaded,
 * the camera is fitted to the bounding box of all places, start and end markers are added and the
 * route is drawn as a polyline. setInfo fills the summary panel with distance, duration, times,
 * average speed and addresses, reverse-geocoding and storing any address that is empty. Sharing
 * runs from the title-bar button, through a map screenshot, to onMapScreenShot, which combines
 * that screenshot with a bitmap of the info panel and hands it to the share window.
 */
package com.caltadex.track;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Trip;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.DistanceCalculator;
import com.caltadex.track.utils.FontUtils;
import com.caltadex.track.utils.GeoDecoder;
import com.caltadex.track.utils.ScreenUtils;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.MyGradView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the title-bar back and right buttons, and as the receiver of
 * the screenshot that getMapScreenShot requests.
 */
public class Trail_lineAct extends Activity implements View.OnClickListener, AMap.OnMapScreenShotListener {

	/**
	 * dangqianye holds the current page number as text; click() parses it back to an int on every
	 * press.
	 */
	private TextView dangqianye, zongyeshu;
	private TextView titleName;
	private MapView map_view;
	private LinearLayout lay, back;
	private TextView address_qi, address_zhong, time_qi, time_zhong,
			heng_zonglucheng, heng_sudu, tripInterval;
	private Trip trip;
	private List<Place> places;
	private View view;
	/**
	 * Both are set once in setIntenData from the first and last element of places; a one-place
	 * trip makes them the same object.
	 */
	private Place startPlace;
	private Place endPlace;
	/**
	 * Upper bound that click() clamps the page number to.
	 */
	private int zongshu;
	private MyGradView gridview;
	private CircleImageView acting_head;
	private TextView acting_name;
	/**
	 * Replaced in onCreate by the stored uid; "-1" is the value that init treats as logged out.
	 */
	private String uid = "-1";
	
	private String text = "秀一秀我的足迹地图";
	/**
	 * title and summary are the texts passed with the screenshot to shareWindow.share.
	 */
	private String summary = "秀一秀我的足迹地图";
	private String wapurl = "http://www.footprint.example";
	private String title = "足迹地图";

	public static String path = "";
	public static String info = "";
	private AMap aMap;
	public static String icon_url="file:///android_asset/share_icon.png";
	private CustomDialog dialog;
	/**
	 * Holds whichever marker was added last, which after addTwoMark is the end marker.
	 */
	Marker marker;
	private ImageView suofang;
	/**
	 * A copy of the toggle button's layout params whose gravity suofangOnclick changes and
	 * reapplies.
	 */
	private FrameLayout.LayoutParams params;
	private ShareWindow shareWindow;
	private LinearLayout right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trail_moving);
		dialog = new CustomDialog(Trail_lineAct.this, 220, 160,
				R.layout.dialog, R.style.MyDialogStyle);
		((TextView) dialog.findViewById(R.id.message)).setText("正在上传");
		uid = Config.getInstance().getUid(this);
		// Runs before initAmap because the map-loaded callback reads places, startPlace and
		// endPlace.
		setIntenData();
		initAmap(savedInstanceState);
		ShareSDK.initSDK(Trail_lineAct.this);
		// Runs before setInfo, which writes into the text views found here.
		init();
		setInfo();
	}

	private void setIntenData() {
		// The intent must carry a Trip with at least one place; with an empty list, get(0) throws
		// here and onCreate does not catch it.
		trip = (Trip) getIntent().getSerializableExtra("trip");
		places = this.trip.getPlaces();
		startPlace = places.get(0);
		endPlace = places.get(places.size() - 1);
	}

	/**
	 * Hides or shows the info panel and moves the toggle icon to bottom-right when the panel is
	 * hidden, or to right-center when it is shown.
	 */
	public void suofangOnclick(View v) {
		if (lay.getVisibility() == View.VISIBLE) {
			lay.setVisibility(View.GONE);
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			suofang.setLayoutParams(params);
		} else {
			lay.setVisibility(View.VISIBLE);
			params.gravity = Gravity.RIGHT | Gravity.CENTER;
			suofang.setLayoutParams(params);
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.trail_qianjin:
			// Throws NumberFormatException if the text is not an integer; otherwise steps forward
			// one page, for example 3 becomes 4, clamped to 3 when zongshu is 3.
			int currentPage = Integer.parseInt(dangqianye.getText().toString());
			currentPage++;
			if (currentPage > zongshu) {
				currentPage = zongshu;
			}
			dangqianye.setText(currentPage + "");
			break;
		}
	}

	private void initAmap(Bundle savedInstanceState) {

		if (aMap == null) {
			map_view = (MapView) findViewById(R.id.map);
			// The MapView must get the saved state in onCreate so that it can restore itself.
			map_view.onCreate(savedInstanceState);
			aMap = map_view.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			// Fitting waits for the map to load because getPadding reads map_view.getHeight(),
			// which is zero before layout.
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

				@Override
				public void onMapLoaded() {
					initMapCenter();
					addTwoMark();
					addPolyline();
				}
			});
		}
	}

	private void initMapCenter() {

		LatLngBounds mapCenterArea = getLatLngBoundsFromData(places);

		List<Integer> pxOption = getPadding();
		// pxOption holds [height, width, padding]; the camera takes width, then height.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapCenterArea,
				pxOption.get(1), pxOption.get(0), pxOption.get(2)));
		// Steps out one zoom level after the exact fit, leaving room around the track since
		// getPadding supplies zero padding.
		aMap.moveCamera(CameraUpdateFactory.zoomOut());
	}

	/**
	 * Returns [visible height, screen width, padding]. Example: a 1080-wide screen, a 1700-high
	 * map and a 150-high title bar give [1550, 1080, 0]; the visible height excludes the title bar
	 * that covers the map.
	 */
	private List<Integer> getPadding() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;// 屏幕宽度
		int y = size.y;
		int padding = 0;// pix
		int heightInVisibleMap = map_view.getHeight() - view.getHeight();
		List<Integer> pxOption = new ArrayList<Integer>();
		pxOption.add(heightInVisibleMap);
		pxOption.add(width);
		pxOption.add(padding);
		return pxOption;
	}

	private void addPolyline() {
		// 绘制轨迹实线
		PolylineOptions polylineOptions = new PolylineOptions();
		// Points are added in list order, so the line follows the recorded sequence.
		for (Place place : places) {
			polylineOptions
					.add(new LatLng(place.getLatitude(), place.getLongitude()));
		}

		polylineOptions.width(10.0f);
		polylineOptions.color(Color.parseColor("#3FABEE"));
		aMap.addPolyline(polylineOptions);
	}

	private void addTwoMark() {
		addMarkerToMap(startPlace.getLatitude(), startPlace.getLongitude(),
				true);
		addMarkerToMap(endPlace.getLatitude(), endPlace.getLongitude(), false);
	}

	private void addMarkerToMap(double latitude, double longitude,
			boolean startOrEnd) {
		BitmapDescriptor locationBp = null;
		if (startOrEnd)
			locationBp = BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.startmark));
		else
			locationBp = BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.endmark));
		// Icons are drawn centred on the coordinate because of the 0.5/0.5 anchor set below;
		// setToTop keeps the markers above the polyline.
		marker = aMap.addMarker((new MarkerOptions()).icon(locationBp)
				.position(new LatLng(latitude, longitude)).draggable(false));
		marker.setToTop();
		marker.setAnchor(0.5f, 0.5f);
	}

	private void init() {
		try {
			view = this.findViewById(R.id.setting_title);
			// lay is found here in the title bar and then reassigned below from an activity-wide
			// lookup; the later value is what suofangOnclick toggles and onMapScreenShot renders.
			lay = (LinearLayout) view.findViewById(R.id.lay);
			back = (LinearLayout) view.findViewById(R.id.back);
			titleName = (TextView) view.findViewById(R.id.title);
			suofang = (ImageView) findViewById(R.id.suofang);
			// A copy is made so that the gravity changes take effect only through setLayoutParams.
			params = new FrameLayout.LayoutParams(suofang.getLayoutParams());
			zongyeshu = (TextView) findViewById(R.id.trail_zongyeshu);
			dangqianye = (TextView) findViewById(R.id.trail_dangqianye);
			// 标题
			titleName.setText("");
			right = (LinearLayout) view.findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
			right.setOnClickListener(this);

			lay = (LinearLayout) findViewById(R.id.lay);
			acting_head = (CircleImageView) findViewById(R.id.acting_head);
			acting_name = (TextView) findViewById(R.id.acting_name);
			User user = User.getInstance();
			// The logged-out branch uses a local placeholder image; otherwise the avatar is loaded
			// asynchronously by the image loader.
			if (Config.getInstance().getUid(this).equals("-1")) {
				acting_name.setText("未登录");
				acting_head.setImageResource(R.drawable.name);
			} else {
				acting_name.setText(user.getName(this));
				// 显示图片
				ImageLoader.getInstance().displayImage(user.getAvatar(this),
						acting_head);
				acting_head.setBorderWidth(5);
				acting_head.setBorderColor(getResources().getColor(R.color.white));
			}
			time_qi = (TextView) findViewById(R.id.time_qi);
			time_zhong = (TextView) findViewById(R.id.time_zhong);
			address_qi = (TextView) findViewById(R.id.address_qi);
			address_zhong = (TextView) findViewById(R.id.address_zhong);
			heng_zonglucheng = (TextView) findViewById(R.id.heng_zonglucheng);
			tripInterval = (TextView) findViewById(R.id.trip_interval);
			heng_sudu = (TextView) findViewById(R.id.heng_sudu);
			gridview = (MyGradView) findViewById(R.id.gridview);

			heng_zonglucheng.setTypeface(FontUtils.getTypeface(
					this, "fonts/HELVETICAEXTOBLNORMAL.TTF"));
			heng_sudu.setTypeface(FontUtils.getTypeface(
					this, "fonts/HELVETICAEXTOBLNORMAL.TTF"));
			tripInterval.setTypeface(FontUtils.getTypeface(
					this, "fonts/HELVETICAEXTOBLNORMAL.TTF"));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private void setInfo() {
		try {
			heng_zonglucheng.setText(DistanceCalculator.formatDistance(trip
					.getDistance()));
			tripInterval.setText(DateUtils.getTime((long) trip.getInvertal()));
			time_qi.setText(DateUtils.getFormatHourTime((long) trip.getStartTime()));
			time_zhong
					.setText(DateUtils.getFormatHourTime((long) trip.getEndTime()));
			// Average speed is distance divided by interval, times 3.6. Example: 1800 over 600
			// gives 3 × 3.6 = 10.8, shown as "10.8km/h". A zero or negative interval yields 0
			// instead of dividing.
			double speed = trip.getInvertal() > 0 ? trip.getDistance() / trip.getInvertal() * 3.6 : 0;
			String setSpeed = String.format("%.1f", speed);
			setSpeed += "km/h";
			heng_sudu.setText(setSpeed);
			handleAddress(address_qi, startPlace);
			handleAddress(address_zhong, endPlace);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for both ends despite the parameter name. A stored address is shown directly; otherwise
	 * the placeholder stays while a reverse-geocode runs, and on success the text view, the Place
	 * and the database are all updated. On failure the placeholder is kept.
	 */
	private void handleAddress(final TextView tv_address, final Place startPlace) {
		boolean hadSet = setAddress(tv_address, startPlace.getAddress());
		if (!hadSet) {
			try {
				GeoDecoder.quaryFormatedAddress(startPlace.getLatitude(),
						startPlace.getLongitude(), new GeoDecoder.GeDecoderListener() {

							@Override
							public void onSuccess(String formattedAddress) {
								tv_address.setText(formattedAddress);
                                startPlace.setAddress(formattedAddress);
								DBUtils.updateAddress(startPlace ,formattedAddress );
							}

							@Override
							public void onFailure(Throwable t) {

							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns true only for a non-empty address; for a null or empty address it writes the
	 * unknown-location text and returns false so that the caller geocodes.
	 */
	private boolean setAddress(TextView tv_address, String address) {
		boolean hadSet = false;
		if (!StringUtils.isNullOrEmpty(address)) {
			tv_address.setText(address);
			hadSet = true;
		} else {
			tv_address.setText("未知位置");
		}
		return hadSet;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the upload dialog left open by the share flow when the user returns from a share
		// screen.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		view.setVisibility(View.VISIBLE);
		MobclickAgent.onResume(Trail_lineAct.this);
		// Each activity lifecycle step is forwarded to the MapView, which needs them to manage its
		// rendering.
		map_view.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(Trail_lineAct.this);
		map_view.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map_view.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_view.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Clears the static share state on TrailShareAct before leaving, the same as
			// onBackPressed.
			TrailShareAct.path = "";
			TrailShareAct.info = "";
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.right:
			try {

				// Pressing the window's button shows the upload dialog and requests a screenshot;
				// the result arrives asynchronously in onMapScreenShot.
				shareWindow = new ShareWindow(
						getApplicationContext(),
						new ShareWindow.ShareButtonListener() {

							@Override
							public void shareButtonClick() {
								dialog.show();
								getMapScreenShot();
							}

						});
				shareWindow.showAtLocation((View) findViewById(R.id.map),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示窗口
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			break;

		}

	}

	/**
	 * Scratch extremes written only by getLatLngBoundsFromData.
	 */
	private double lat_max;
	private double lat_min;
	private double lng_max;
	private double lng_min;

	/**
	 * Builds the smallest box holding every place. Example: (30.1, 120.2) and (30.3, 120.0) give
	 * south-west (30.1, 120.0) and north-east (30.3, 120.2). A single place gives a zero-size box.
	 */
	private LatLngBounds getLatLngBoundsFromData(List<Place> places) {
		lat_max = places.get(0).getLatitude();
		lat_min = places.get(0).getLatitude();
		lng_max = places.get(0).getLongitude();
		lng_min = places.get(0).getLongitude();
		for (int i = 0; i < places.size(); i++) {
			if (places.get(i).getLatitude() > lat_max) {
				lat_max = places.get(i).getLatitude();
			}
			if (places.get(i).getLongitude() > lng_max) {
				lng_max = places.get(i).getLongitude();
			}
			if (places.get(i).getLongitude() < lng_min) {
				lng_min = places.get(i).getLongitude();
			}
			if (places.get(i).getLatitude() < lat_min) {
				lat_min = places.get(i).getLatitude();
			}
		}
		LatLngBounds latLngBounds = new LatLngBounds(new LatLng(lat_min,
				lng_min), new LatLng(lat_max, lng_max));
		return latLngBounds;

	}

	@Override
	public void onBackPressed() {
		TrailShareAct.path = "";
		TrailShareAct.info = "";
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		super.onBackPressed();
	}

	public void getMapScreenShot() {
		aMap.getMapScreenShot(this);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {

		SimpleDateFormat simpleformat = new SimpleDateFormat("yyyyMMddHHmmss"); // 日期格式

		// With a null bitmap nothing is shared, and the dialog stays up until onResume or the next
		// share callback dismisses it.
		if (bitmap != null) {
			Bitmap lay_bitmap = ScreenUtils.getViewBitmap(lay);
			// The map screenshot and a rendering of the info panel are merged by
			// ScreenUtils.getSharePic into the single image that is shared.
			Bitmap share_bitmap = ScreenUtils.getSharePic(bitmap, lay_bitmap);
			shareWindow.share(share_bitmap, title, summary,
					new ShareWindow.ShareCallBackListener() {

						@Override
						public void onComplete(int action,
								HashMap<String, Object> output) {
							// Every callback first dismisses the dialog. For action 1, onComplete
							// shows it again along with its toast; action 9 posts its toast
							// through runOnUiThread.
							dialog.dismiss();
							if (action == 1) {
								dialog.show();
								Toast.makeText(Trail_lineAct.this, "授权成功",
										Toast.LENGTH_SHORT).show();
							}
							if (action == 9) {
								Trail_lineAct.this.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(Trail_lineAct.this, "分享成功",
												Toast.LENGTH_SHORT).show();
									}
								});

							}

						}

						@Override
						public void onError(int action, Throwable t) {
							dialog.dismiss();
							if (action == 1) {
								Toast.makeText(Trail_lineAct.this, "授权出错",
										Toast.LENGTH_SHORT).show();
							}
							if (action == 9) {
								Toast.makeText(Trail_lineAct.this, "分享出错",
										Toast.LENGTH_SHORT).show();
							}


						}

						@Override
						public void onCancel(int action) {
							dialog.dismiss();
							if (action == 1) {
								Toast.makeText(Trail_lineAct.this, "授权取消",
										Toast.LENGTH_SHORT).show();
							}
							if (action == 9) {
								Toast.makeText(Trail_lineAct.this, "分享取消",
										Toast.LENGTH_SHORT).show();
							}


						}
					});

		}
	}

}
