/*
 * Shows a map with a fog tile layer drawn from the fog dots stored for the current uid, with that
 * user's marked events as markers and level, progress and explored-area readouts. onCreate checks
 * the device, builds the map and views, starts the location service when the config allows, and
 * requests message counts. When the map loads, the map style is applied and the fog layer is
 * added. Each onResume recomputes the stats from the dot count, rebuilds the fog layer and
 * markers, and checks GPS. The dot set is cached in latlngs by the tile provider and cleared in
 * onPause. Sharing takes a map screenshot, fetches account figures, draws them onto the image and
 * hands it to the share window.
 */
package com.caltadex.track;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;
import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.activity.AnnotatedActivity;
import com.caltadex.track.activity.SelectLocationActivity;
import com.caltadex.track.entity.Connection;
import com.caltadex.track.entity.Event;
import com.caltadex.track.entity.MessageStatusBean;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.service.LocationService;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DataRequestUtils;
import com.caltadex.track.utils.FontUtils;
import com.caltadex.track.utils.ImageUtil;
import com.caltadex.track.utils.LocationUtils;
import com.caltadex.track.utils.LoginUtils;
import com.caltadex.track.utils.SharePicUtils;
import com.caltadex.track.utils.ShareWindow;
import com.caltadex.track.utils.TestHttpClientUtils;
import com.caltadex.track.utils.TileUtiles;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.wxapi.PhoneBind;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * Acts as the map's own location source: AMap calls activate and deactivate, the location client
 * reports back through onLocationChanged, and valid fixes are forwarded to the map's listener to
 * draw the location dot.
 */
public class FogMapActy extends Activity implements View.OnClickListener,AMap.OnMapScreenShotListener
                                                    ,LocationSource,AMapLocationListener{
	//navigation view
	private LinearLayout red_total;
	/**
	 * area is only assigned in onResume, so setInfo, which runs from onCreate, sets the text
	 * before any value exists and onResume overwrites it.
	 */
	private String level,distance,area,hour;
	/**
	 * fogColor is set by changeMapStyleIfNeed to 0 for a black style or 255 for a white one, and
	 * passed to TileUtiles.drawTile for each tile; until a style is read it holds the int default
	 * 0.
	 */
	private int percentage,progress,fogColor;
	/**
	 * zoom holds the z of the last tile requested by the fog provider.
	 */
	private int count = 0,zoom;
	private ImageView map_edit,map_share,map_address,map_location;
	//bitmap
	private Bitmap bp = null;
	/**
	 * title and summary are the text handed to shareWindow.share together with the composed
	 * picture.
	 */
	private String url = "",summary = "一起来探索现实中的迷雾世界",
					wapUrl="http://www.trackapp.example",title="迷雾地图";
	//managers
	private CustomDialog dialog;
	private ShareWindow shareWindow;
	//boolean flags
	private boolean isBinding = true;
	private boolean infoshow = false;
	boolean editable = true;
	//uid
	private String uid = "-1";
	//common view
	ProgressBar map_dengji_progress;
	TextView map_dengji_text;
	TextView map_area_area;
	/**
	 * Non-null only while the binding dialog is open; showBindingIfNeeded checks it to avoid
	 * stacking dialogs, and both dialog buttons reset it to null.
	 */
	private AlertDialog phone_bind_dialog;
	private Context context;
	private static final String TAG = FogMapActy.class.getName();
	//auxiliary
	private User user;
	private List<Connection> conn_list = new ArrayList<Connection>();
	//地图相关
	private MapView map_view;
	private AMap aMap;
	TileProvider tileProvider;
	TileOverlay tileOverlay;
	/**
	 * null means "reload from the database": getTile fills it on demand and onPause clears it, so
	 * dots recorded while the screen was hidden show up after the next resume. It is volatile
	 * because getTile reads and writes it.
	 */
	volatile Set<LatLng> latlngs;
	//应用配置相关
	private String mapStyle;
	
	/**
	 * Order matters here: dialog must exist before onResume calls dialog.isShowing, and init must
	 * run before initMessageStatus and onResume because it assigns user, which both of them use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		context = FogMapActy.this;
		//检查当前设备
		checkDevice();
		initAmap(savedInstanceState);
		initView();
		dialog = new CustomDialog(this, 220, 160,R.layout.dialog,
                R.style.MyDialogStyle);
		ShareSDK.initSDK(this);
		init();
		setInfo();
		
		// The response is only written to the log; a failure is ignored.
		TestHttpClientUtils.testRequestByOkhttp(this, User.getInstance().getUid(this), new TestHttpClientUtils.okhttpTestListener() {
			@Override
			public void onSuccess(String response) {
				Log.e("fog",response);
			}
			@Override
			public void onFailure(Throwable throwable) {
			}
		});
		
		// Saves the praise, invite and system message counts and a flag telling whether any of
		// them is non-zero; a failed request leaves the stored values untouched.
		initMessageStatus(user.getToken(context), Config.getDeviceId(this));
		
	}
		
	/* 离线瓦片展示 */
	private void offlineTile(){
		//获取离线地图展示
		if(tileOverlay!=null&&aMap!=null){
			// Both onMapLoaded and onResume call this, so the previous overlay is removed first;
			// otherwise each call would stack another fog layer on the map.
			tileOverlay.remove();
		}
		
		// One fog bitmap is decoded per overlay and captured by the provider, which reuses it for
		// every tile it draws.
		final Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.fog);
		tileProvider = new TileProvider() {
			
			@Override
			public int getTileWidth() {
				return 256;
			}
			
			@Override
			public int getTileHeight() {
				return 256;
			}
			
			@Override
			public Tile getTile(int x, int y, int z) {
				// Corner (x, y+1) gives the south-west point and (x+1, y) the north-east point, so
				// innerBounds spans exactly tile (x, y) at zoom z.
				LatLng southwest = TileUtiles.toLnglat(x, y+1, z);
				LatLng northeast = TileUtiles.toLnglat(x+1,y, z);
				LatLngBounds innerBounds = new LatLngBounds(southwest, northeast);
				
				//查找地图范围内的相关点
				Set<LatLng> dots = latlngs;
				if(dots == null){
					dots = DBUtils.selectAllFogdots(uid);
					latlngs = dots;
				}
				Bitmap tile = TileUtiles.drawTile(bitmap, 256, 256, dots, z, innerBounds, fogColor);
				zoom = z;
				// When drawTile returns null the provider returns null for that tile instead of
				// building a Tile.
				return tile == null ? null : new Tile(tile.getWidth(), tile.getHeight(), TileUtiles.toRawData(tile));
			}
		};
		TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
		// 在地图上添加一个瓦片图层
		tileOverlayOptions.tileProvider(tileProvider);
		// The returned overlay is kept so the next offlineTile call can remove it.
		tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
	}
	
	private void initAmap(Bundle savedInstanceState) {
		// Runs only while aMap is null. The MapView receives the saved state before getMap is
		// called, and onResume, onPause, onSaveInstanceState and onDestroy forward to it the same
		// way.
		if (aMap == null) {
			//获取地图对象
			map_view = (MapView)findViewById(R.id.map);
			//这段代码用于数据进行MapView判断
			map_view.onCreate(savedInstanceState);
			aMap = map_view.getMap();
			//设置是否允许显示缩放按钮，设置为false。
			aMap.getUiSettings().setZoomControlsEnabled(false);
			//设置定位监听
			aMap.setLocationSource(this);
			//设置默认定位按钮是否显示，非必需设置。
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
			aMap.setMyLocationEnabled(true);
			//设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			// The style is applied before offlineTile so fogColor already matches the saved style
			// when the first tiles are drawn.
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					// 如果需要修改地图样式需要在这里
					changeMapStyleIfNeed(aMap);
					//设置初始显得地图视角，指定参数缩放等级为14
					aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
					offlineTile();
				}
				
			});
		}
	}
	
	/**
	 * 更换地图皮肤
	 * @param aMapInstance 地图实体
	 */
	private void changeMapStyleIfNeed(AMap aMapInstance){
		// The style string is read as "<type>-<colour>" and must contain a hyphen. For example
		// "2-white" gives the satellite map and fogColor 255, and "1-black" gives the normal map
		// and fogColor 0. Any other type falls back to normal, and any colour other than black or
		// white leaves fogColor unchanged.
		mapStyle = Config.getInstance().getMapStyle(this);
		int mapType = AMap.MAP_TYPE_NORMAL;
		if("1".equals(mapStyle.split("-")[0])){
			mapType = AMap.MAP_TYPE_NORMAL;
		}else if("2".equals(mapStyle.split("-")[0])){
			mapType = AMap.MAP_TYPE_SATELLITE;
		}else{
			mapType = AMap.MAP_TYPE_NORMAL;
		}
		
		String fogColorStr = mapStyle.split("-")[1];
		if("black".equals(fogColorStr)){
			fogColor = 0;
		}else if("white".equals(fogColorStr)){
			fogColor = 255;
		}
		// setMapType is only called when the type actually differs from the current one.
		if(aMapInstance.getMapType() != mapType){
			aMapInstance.setMapType(mapType);
		}
	}
	
	/**
	 * 针对aMap做数据重新加载
	 * */
	private void reLoadAmap(){
		// Fetches the map again if aMap is null, then re-reads the style, so a style changed
		// elsewhere applies on return to this screen.
		if(aMap == null){
			aMap = map_view.getMap();
		}
		changeMapStyleIfNeed(aMap);
	}

	private void initView() {
		//设置主布局对象
		red_total = (LinearLayout) findViewById(R.id.red_total);
		//设置等级相关控件
		map_dengji_text = (TextView)findViewById(R.id.map_dengji);
		map_dengji_progress = (ProgressBar)findViewById(R.id.map_dengji_progress_test);
		map_area_area = (TextView)findViewById(R.id.map_area_area_test);
		//编辑button相关
		map_edit = (ImageView)findViewById(R.id.map_edit);
		map_share = (ImageView)findViewById(R.id.map_share);
		map_address = (ImageView)findViewById(R.id.map_address);
		map_location = (ImageView)findViewById(R.id.map_location);
		//设置button监听
		map_edit.setOnClickListener(this);
		map_share.setOnClickListener(this);
		map_address.setOnClickListener(this);
		map_location.setOnClickListener(this);
	}
	
	/**
	 * 用户相关控件数据初始化
	 * */
	private void init(){
		// Both branches start the service with true: it always starts in automatic mode, and in
		// manual mode only when Config.getStatus is true.
		user = User.getInstance();
		boolean auto = Config.getInstance().getMode(this);
		uid = Config.getInstance().getUid(this);
		
		if (!auto) {
			if(Config.getStatus(this)){
				this.startLocationService(true);
			}
		}else{//自动定位
			//打开定位
			this.startLocationService(true);
		}
		//设主ui
		map_edit.setImageResource(R.drawable.bubianji);
	}
	
	private void setInfo(){
		// Applies the bundled font to the area readout.
		Typeface typeFace5 = FontUtils.getTypeface(this, "fonts/HELVETICAEXTOBLNORMAL.TTF");
		map_area_area.setTypeface(typeFace5);
		map_area_area.setText(area);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		map_view.onResume();
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		if(mlocationClient!=null&&!mlocationClient.isStarted()){
			mlocationClient.startLocation();
		}
		MobclickAgent.onResume(this);
		//获取用户uid，不等于-1表示已登录
		uid = Config.getInstance().getUid(this);
		// uid is refreshed before initData because the dot count, and therefore level and area, is
		// per user; the Config values initData writes are read back on the next lines.
		initData();
		progress = Config.getLevelPercent(this);
		String level = Config.getLevel(this);
		DecimalFormat decimalFormat = new DecimalFormat("######0.0000");
		// The area string is parsed and formatted to four decimals with at least one integer
		// digit, e.g. "0.5" becomes "0.5000km²".
		area = decimalFormat.format(Double.parseDouble(Config.getExplorArea(this)))+"km²";
		map_dengji_text.setText("等级:"+level);
		//设置进度条当前值
		map_dengji_progress.setProgress(progress);
		map_area_area.setText(area);
		//针对aMap实例做数据重新加载
		reLoadAmap();
		offlineTile();
		//重新覆盖数据点
		for(Marker shown : markers){
			shown.remove();
		}
		markers.clear();
		addMarkerToMap();
		//打开应用先去检测GPS是否开启
		checkGPS();
	}
	
	private void initData(){	
		// Level, explored area and progress percent are all derived from the stored fog-dot count
		// for this uid and written to Config and the user. The area string is normalised by
		// parsing, e.g. "1.50" is stored as "1.5".
		long count = DBUtils.fogDotsCount(uid);
		Config.setLevel(this, ""+LocationUtils.getLevel(count));
		user.setLevel(context,  LocationUtils.getLevel(count));
		Config.explorArea(this, ""+Double.parseDouble(LocationUtils.getArea(count)));
		Config.setLevelPercent(this, LocationUtils.getProgress(count));
	}
	
	private void phoneBindDialog(){
		// The dialog is shown before its child views are looked up and labelled.
		View view = this.getLayoutInflater().inflate(R.layout.phone_bind_finish_dialog, null);
		phone_bind_dialog = new AlertDialog.Builder(this).create();
		//设置view
		phone_bind_dialog.setView(view);
		phone_bind_dialog.show();
		//找到控件进行设置
		TextView title = (TextView)view.findViewById(R.id.phone_bind_tishi);
		title.setText("手机绑定提示");
		TextView content = (TextView)view.findViewById(R.id.phone_bind_xiangqing);
		content.setText("绑定手机号能有效的保证您的数据安全");
		//获取button
		Button confirm = (Button)view.findViewById(R.id.now_hebing);
		confirm.setText("立即绑定");
		Button cancle = (Button)view.findViewById(R.id.no_hebing);
		cancle.setText("暂不需要");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the binding screen needs a network connection; either way the dialog
				// closes and its field is reset, but isBinding stays true so a later
				// showBindingIfNeeded can prompt again.
				if(Config.checkNetwork(FogMapActy.this)){
					Intent intent = new Intent(FogMapActy.this,PhoneBind.class);
					startActivity(intent);
				}else{
					Toast.makeText(FogMapActy.this, getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				}
				//对话框消失
				phone_bind_dialog.dismiss();
				phone_bind_dialog = null;
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining sets isBinding to false, which stops further prompts for this activity
				// instance.
				phone_bind_dialog.dismiss();
				isBinding=false;
				phone_bind_dialog = null;
			}
		});
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_view.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		// The location client is stopped while the screen is hidden, and latlngs is cleared so the
		// fog tiles are rebuilt from the database on the next resume.
		super.onPause();
		map_view.onPause();
		if(mlocationClient!=null&&mlocationClient.isStarted()){
			mlocationClient.stopLocation();
		}
		MobclickAgent.onPause(this);
		latlngs = null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The open binding dialog is dismissed so no dialog stays attached to the destroyed
		// activity.
		ShareSDK.stopSDK(this);
		super.onDestroy();
		map_view.onDestroy();
		if(phone_bind_dialog!=null){
			phone_bind_dialog.dismiss();
		}
	}
	
	/**
	 * OnClickListener's callback
	 * */
	@Override
	public void onClick(View v) {
		// The edit button needs a network connection, Config.getStatus true and editable.
		// getParent() is used for the transition, so this activity is expected to run inside a
		// parent activity.
		switch (v.getId()) {
		case R.id.map_edit:
			if (!Config.checkNetwork(this)) {
				Toast.makeText(this, R.string.nonetwork, Toast.LENGTH_SHORT).show();
			} else {
				if(Config.getStatus(this)&&editable){
					Intent intent_map_edit = new Intent(FogMapActy.this,FAQActivity.class);
					intent_map_edit.putExtra("flag", "map");
					this.startActivity(intent_map_edit);
					getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Toast.makeText(this,  "记录停止，请设置开启定位", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.map_share:
			// Sharing needs a logged-in uid and a network connection. The share button checks
			// login again, shows the progress dialog and requests a screenshot, which continues in
			// onMapScreenShot.
			if (!uid.equals("-1")) {
				if (!Config.checkNetwork(this)) {
					Toast.makeText(this, R.string.nonetwork, Toast.LENGTH_SHORT).show();
				} else {
					shareWindow = new ShareWindow(getApplicationContext(), 
							new ShareWindow.ShareButtonListener() {
										@Override
										public void shareButtonClick() {
											if(!user.getUid(context).equals("-1")){
												TextView message=(TextView) dialog.findViewById(R.id.message);
												message.setText("获取数据");
												// The progress dialog stays up through the
												// screenshot and the account request. The share
												// callbacks or a failed account request dismiss it.
												dialog.show();
												getMapScreenShot();
											}else{
												Toast.makeText(context, "请先登录再分享", Toast.LENGTH_LONG).show();
											}
										}
									});
					//分享窗口显示
					shareWindow.showAtLocation((View) findViewById(R.id.map), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			} else {
				Toast.makeText(getApplicationContext(), "请登录后在进行分享", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.map_address:
			// Adding an event requires a logged-in uid.
			if (!uid.equals("-1")) {
				Intent address_intent = new Intent(this, SelectLocationActivity.class);
				this.startActivity(address_intent);
			} else {
				Toast.makeText(getApplicationContext(), "请登录后在进行事件添加", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.map_location:
			relocate();
			break;
		}
	}
	
	/*截取地图图像生成图片*/
	public void getMapScreenShot(){
		aMap.getMapScreenShot(this);
	}
	
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// The screenshot is kept in a final local so the asynchronous account callback can draw on
		// it.
		final Bitmap innerBitmap = Bitmap.createBitmap(bitmap); 
		User user = User.getInstance();
		String uid = user.getUid(this);
		String imei = Config.getDeviceId(this);
		LoginUtils.getAccountInfo(this, uid, imei, new LoginUtils.getInfoListener() {
					@Override
					public void onSuccess(Map<String,Object> dataMap) {
						int leng;
						//初始化图片和分享需要的内容
						String ranking = (String) dataMap.get("ranking");
						// ranking is expected to contain "%", e.g. "35%" becomes "35" and then
						// percentage 35.
						leng = ranking.indexOf("%");
						ranking = ranking.substring(0, leng);
						String shareLevel = (String) dataMap.get("level");
						// Worked values: area "12.345" gives "12.3", distance "5600" gives "5" and
						// hour "7200" gives "2", because both use integer division.
						String shareArea = String.format("%.1f", Double.parseDouble((String)dataMap.get("area")));
						String shareDistance = ""+Integer.parseInt((String)dataMap.get("distance"))/1000;
						String shareHour = ""+Integer.parseInt((String)dataMap.get("hour"))/3600;
						String[] data = {ranking, shareLevel, shareArea, shareDistance, shareHour};
						int percentage = Integer.valueOf(data[0]);
						final Bitmap bitmap = SharePicUtils.shareMapPicWithCircleData(innerBitmap,percentage,data[1],data[2],data[3],data[4]);
						shareWindow.share(bitmap, title, summary,
							new ShareWindow.ShareCallBackListener() {
										
										@Override
										public void onError(int platform, Throwable arg1) {
											// Every share callback dismisses the progress dialog;
											// only platform values 1 and 9 also show a toast.
											dialog.dismiss();
											if(platform==1){
												Toast.makeText(FogMapActy.this, "授权出错", Toast.LENGTH_SHORT).show();
											}
											if(platform==9){
												Toast.makeText(FogMapActy.this, "分享出错", Toast.LENGTH_SHORT).show();
											}
										}
										
										@Override
										public void onComplete(int platform, HashMap<String, Object> json) {
											dialog.dismiss();
											if(platform==1){
												// After a platform-1 completion the progress dialog
												// is shown again, so it stays up until a later
												// callback or onResume dismisses it.
												dialog.show();
												Toast.makeText(FogMapActy.this, "授权成功", Toast.LENGTH_SHORT).show();
											}
											if(platform==9){
												// The platform-9 success toast is posted to the UI
												// thread.
												FogMapActy.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(FogMapActy.this, "分享成功", Toast.LENGTH_SHORT).show();
													}
												});
											}
										}

								@Override
								public void onCancel(int platform) {
									dialog.dismiss();
									if (platform == 1) {
										Toast.makeText(FogMapActy.this, "授权取消",Toast.LENGTH_SHORT).show();
									}
									if (platform == 9) {
										Toast.makeText(FogMapActy.this, "分享取消",Toast.LENGTH_SHORT).show();
									}
								}
							});
					}
					@Override
					public void onFailure(Throwable throwble) {
						// The failure path is posted to the UI thread before touching the dialog
						// and showing a toast.
						FogMapActy.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(FogMapActy.this, "获取数据失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
		});
	}
	
	/**
	 * 检测GPS是否打开 没有则打开对话框
	 */
	private void checkGPS(){
		// A GPS dialog is only shown when the GPS provider is off; the network toast is checked
		// independently, so both can appear together.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);   
		// 判断GPS模块是否开启
		boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!isGPS){
			Dialog dialog = createGPSDialog();
			dialog.show();
		}
		if(!Config.checkNetwork(this)){
			Toast.makeText(this, R.string.nonetwork, Toast.LENGTH_SHORT).show();
		}
	}
	
	private Dialog createGPSDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the user has to choose between opening location
		// settings and continuing.
		builder.setMessage("在位置设置中打开GPS").setCancelable(false);
		final AlertDialog alert = builder.create();
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "打开", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which) {
				alert.dismiss();
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				alert.dismiss();
			}
		});
		return alert;
	}
	
	/**
	 * 启动定位服务
	 * */
	private void startLocationService(boolean auto){
		// Nothing happens when auto is false; every call in this file passes true.
		if(auto){
			//自动定位状态
			Intent intent = new Intent(this, LocationService.class);
			startService(intent);
		}
	}
	
	//设置定位信息
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	    // Only fixes with error code 0 reach the map. After deactivate clears mListener, late
	    // fixes are dropped.
	    if (mListener != null && amapLocation != null) {
	        if (amapLocation != null
	                && amapLocation.getErrorCode() == 0) {
	            mListener.onLocationChanged(amapLocation);//显示系统自带图标
	        }
	    }
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The client is created and started only once, in high-accuracy mode with a 5000 ms
		// interval. Later calls only replace the listener, and onResume and onPause start and stop
		// the same client.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setInterval(5000);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
		
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The client is stopped, destroyed and set to null, so the next activate builds a fresh
		// one and onResume skips it in the meantime.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	//声明mListener对象，定位监听器
	private LocationSource.OnLocationChangedListener mListener;
	//声明mlocationClient对象，定位客户端
	private AMapLocationClient mlocationClient;
	//声明mLocationOption对象，定位参数
	private AMapLocationClientOption mLocationOption;
	
	private void initMessageStatus(String token, String firstCheckDeviceId){
		LoginUtils.requestMessageStatus(token, firstCheckDeviceId, new LoginUtils.requestMessageStatusListener() {
			@Override
			public void onSuccess(MessageStatusBean messageStatus) {
				if(messageStatus != null){
					Config.saveMessageNum(FogMapActy.this, messageStatus.getPraise(), messageStatus.getInvite(), messageStatus.getSystem());
					if(messageStatus.getPraise() == 0 && messageStatus.getInvite() == 0 && messageStatus.getSystem() == 0){
						Config.saveMessageStatus(FogMapActy.this.context, false);
					}else{
						Config.saveMessageStatus(FogMapActy.this.context, true);
					}
				}
			}
			@Override
			public void onFailure(Throwable throwable) {
				
			}
		});
	}
	
	private void checkDevice(){
		// The check runs asynchronously; CheckDeviceCallback later calls quit or
		// showBindingIfNeeded on this activity.
		DataRequestUtils.checkDevice(this, new CheckDeviceCallback(this));
	}
	
	final void quit(){
		//登录其他设备，退出登录
		User user = User.getInstance();
		String uid = user.getUid(this);
		String imei = Config.getDeviceId(this);
		// The login screen opens only after a successful logout; a failed logout leaves the user
		// on this screen.
		LoginUtils.logout(this, uid, imei,
				new LoginUtils.QuitListener(){
					@Override
					public void onSuccess() {
						Intent intent = new Intent(FogMapActy.this, LoginActivity.class);
						startActivity(intent);
					}
					@Override
					public void onFailure(Throwable throwble) {
					}
					
			});
	}
	
	final void showBindingIfNeeded(){
		// For example, with an empty phone, a logged-in uid, no earlier decline and no dialog
		// open, the dialog is shown; if any one of these conditions fails, nothing happens.
		String phone = User.getInstance().getPhone(this);
		String uid = User.getInstance().getUid(this);
		if(phone.equals("") && isBinding == true 
				&& !uid.equals("-1") && phone_bind_dialog == null){
			phoneBindDialog();
		}
	}
	
	/**
	 * 重定位到当前位置
	 */
	private void relocate(){
		// getMyLocation is null until the first fix arrives, so the user is told to wait instead
		// of the camera moving.
		Location curLoc = aMap.getMyLocation();
		if(curLoc == null)
		{
			Toast.makeText(context, "正在定位中，请稍后", Toast.LENGTH_LONG).show();
			return;
		}
		changeCamera(curLoc);
	}
	
	/**
	 * 根据地理坐标更新摄像机视角
	 * @param curLoc 地理坐标
	 */
	private void changeCamera(Location curLoc){
		// Only the centre changes; the current zoom level is kept.
		CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()));
		aMap.moveCamera(update);
	}
	
	private List<Event> events;
	private Marker marker;
	private List<Marker> markers = new ArrayList<Marker>();
	
	private void addMarkerToMap(){
		// Loads only this uid's events with the given tag; events is also read later by the
		// info-window listener.
		events =DataSupport
				.where("tag=? and uid=?","已标注",uid)
				.find(Event.class);
		List<MarkerOptions> markerlist= new ArrayList<MarkerOptions>();
		if(events.size()!=0){
			for(int i=0;i<events.size();i++){
				double latitude = events.get(i).getLatitude();
				double longitude = events.get(i).getLongitude();
				LatLng latLng = new LatLng(latitude, longitude);
				// Each icon comes from the assets file named after the event's url plus ".png",
				// scaled to 80×80.
				Bitmap bm = ImageUtil.getImageFromAssetsFile(context,events.get(i).getUrl()+".png");
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(latLng);
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.resizeImage(bm, 80, 80)));
				markerOption.draggable(false);
				markerOption.title(events.get(i).getTitle());
				markerlist.add(markerOption);
			}
			for(int i = 0;i<markerlist.size();i++){
				// Markers are appended in the same order as events, which the info-window listener
				// depends on.
				marker = aMap.addMarker(markerlist.get(i));
				// The icon is centred on the event's position.
				marker.setAnchor(0.5f, 0.5f);
				marker.setRotateAngle(0);
				markers.add(marker);
				// These listeners are map-wide, so each loop pass replaces them with equivalent
				// ones; clicking a marker toggles its info window.
				aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
					// marker 对象被点击时回调的接口
					// 返回 true 则表示接口已响应事件，否则返回false
					@Override
					public boolean onMarkerClick(Marker marker) {
						if(marker.isInfoWindowShown()){
							marker.hideInfoWindow();
							infoshow=false;
						}else{
							marker.showInfoWindow();
							infoshow=true;
						}
						return true;
					}
				});
				aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
					
					@Override
					public void onInfoWindowClick(Marker clickedMarker) {
						// markers and events share their order
						eventMaker = events.get(markers.indexOf(clickedMarker));
						Intent intent = new Intent((FogMapActy.this),AnnotatedActivity.class);
						intent.putExtra("latitude", eventMaker.getLatitude());
						intent.putExtra("longitude", eventMaker.getLongitude());
						intent.putExtra("address",eventMaker.getAddress());
						intent.putExtra("time", eventMaker.getHour());
						intent.putExtra("timestamp", eventMaker.getTimestamp());
						startActivity(intent);
					}
				});
				
			}
		}
	}
	
	/**
	 * Holds the event behind the info window clicked most recently; its fields fill the intent
	 * that opens AnnotatedActivity.
	 */
	private Event eventMaker;
}
