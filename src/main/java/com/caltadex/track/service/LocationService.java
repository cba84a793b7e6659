/*
 * Runs a foreground tracking service that receives AMap fixes every 30 seconds and drives a
 * three-state machine (unknown, standing, moving) kept in status and lastLocation.
 * handleLocationChange routes each valid fix. Standing fixes are buffered until the user clearly
 * leaves, and moving fixes are saved as track points until the user stays near one spot long
 * enough. Each switch closes a trip segment in the database, records the visited country or city
 * and, on Wi-Fi, runs an upload check. Unknown and moving fixes also mark new geohash fog cells
 * and broadcast a map refresh, while a 30-second repeating alarm restarts the location client if
 * it has stopped.
 */
package com.caltadex.track.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import ch.hsr.geohash.GeoHash;
import com.galrifen.test.Test;
import com.jasonbroker.OfflineReverseGeocoding.City;
import com.jasonbroker.OfflineReverseGeocoding.Country;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Position;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DistanceCalculator;
import com.caltadex.track.utils.GeoDecoder;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.NetworkUtil;
import com.caltadex.track.utils.NotificationFactry;
import com.caltadex.track.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service implements AMapLocationListener {
	// 静态变量
	public static final String ACTION_LOCATION = "com.caltadex.service.LOCATION";
	/**
	 * WifiReceiver sets this action when it starts the service; onStartCommand does not branch on
	 * it.
	 */
	public static final String UP_LOAD = "com.caltadex.service.UP_LOAD";
	/**
	 * Seconds since the last saved point after which a moving user counts as stopped; set once by
	 * the static block below.
	 */
	private static int timeIntervalForStop;
	private static final int APPLICATION_ID = 1241241; // 前台通知ID

	// tool
	private AMapLocationClient locationClient = null;
	/**
	 * Collects candidate departure points while standing; filled by handleLocation and emptied
	 * once a departure is decided or rejected.
	 */
	private TripNodeBuffer buffer;
	private AMapLocationClientOption locationOption = null;
	// alarm
	private NotificationManager notificationManager;
	private AlarmManager alarm;
	// last location
	private Place lastLocation = null;
	/**
	 * Seeded by initData, then changed only by the location-handling methods below.
	 */
	private int status = TripStatus.ZCLocationManagerStatusUnknown;

	private static boolean test = false;

	// 30秒定位一次
	private int fetchInterval = 30 * 1000;

	static {
		// 600 seconds (10 minutes) normally, 60 when the test flag is on.
		timeIntervalForStop = test == true ? 60 : 600;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("location service", "location service create");
		initData();
		buffer = new TripNodeBuffer();
		initGPSService();
		startUpdatingLocation();
		initAlarm();
		displayNotification();
	}

	/**
	 * Restores the state from the last stored place so that a restarted service resumes where it
	 * left off: mod 0 means standing and mod -1 means moving. No stored place, or any other mod,
	 * leaves status unknown.
	 */
	private void initData() {
		String uid = User.getInstance().getUid(this);
		lastLocation = DBUtils.findLastPlaceInDB(uid);
		if (lastLocation == null) {
			status = TripStatus.ZCLocationManagerStatusUnknown;
		} else {
			if (lastLocation.getMod() == 0) {
				status = TripStatus.ZCLocationManagerStatusStanding;
			}
			if (lastLocation.getMod() == -1) {
				status = TripStatus.ZCLocationManagerStatusMoving;
			}
		}
	}

	/**
	 * 初始化定位相关代码
	 */
	private void initGPSService() {
		// 初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// GPS-first, high-accuracy mode with the 30-second interval; the client keeps calling
		// onLocationChanged until it is stopped.
		locationOption.setGpsFirst(true);
		locationOption.setInterval(fetchInterval);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(this);

	}

	/**
	 * 开始更新位置信息
	 */
	private void startUpdatingLocation() {
		// The guard lets the alarm watchdog call this on every tick without restarting a running
		// client.
		if (!locationClient.isStarted()) {
			locationClient.startLocation();
		}
	}

	/**
	 * 初始化定时器
	 */
	private void initAlarm() {
		// The alarm first fires 30 seconds from now and then every 30 seconds, waking the device.
		// Its broadcast reaches the receiver registered below through the shared LOCATION action.
		int enterval = 30 * 1000;
		Intent intent = new Intent();
		intent.setAction("LOCATION");
		IntentFilter filter = new IntentFilter();

		PendingIntent pi = PendingIntent.getBroadcast(LocationService.this, 0,
				intent, 0);
		// 获取闹钟管理的实例
		alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		if (alarm != null) {
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + enterval, enterval, pi);
		}
		// 注册监听
		filter.addAction("LOCATION");
		registerReceiver(alarmReceiver, filter);
	}

	/**
	 * 监听器，开始计时，计时器方法调用的位置
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Watchdog tick: location updates are restarted only when the client reports that it
			// is not running.
			if (intent.getAction().equals("LOCATION")) {
				if (locationClient.isStarted()) {
					Log.e("location service",
							"locationClient has been started, function normal, return");
				} else {
					if (locationClient != null) {
						startUpdatingLocation();
					} else {
						displayNotificationWithWords("alarm push location service restarted!");
						initGPSService();
						startUpdatingLocation();
					}
				}

			}
		}
	};

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only error code 0 counts as a fix, but every callback, failed or not, is still appended
		// to the test log.
		if (aMapLocation.getErrorCode() == 0) {
			handleLocationChange(aMapLocation);
			
		}
		Test.writeToFile(aMapLocation.toStr() + "\n");
	}

	private void handleLocationChange(AMapLocation amapLocation) {

		String uid = User.getInstance().getUid(this);
		// A 0,0 coordinate is treated as no fix and dropped before any state changes.
		if (amapLocation.getLatitude() == 0 && amapLocation.getLongitude() == 0) {
			displayNotificationWithWords("lat=0 long=0, return!");
			return;
		}
		// Replaces the fix time with the device clock before the fix becomes a Place.
		amapLocation.setTime(System.currentTimeMillis());
		Place nowLocation = Place.placeWithAMapLocation(amapLocation);

		/**
		 * standing处理事件
		 */
		if (status == TripStatus.ZCLocationManagerStatusStanding) {
			// process nowLocation to buff if need save else insert into db at
			// first time
			buffer.handleLocation(this, lastLocation, nowLocation, status);
			double Interval = nowLocation.getTimestamp()
					- lastLocation.getTimestamp();
			int distance = (int) (DistanceCalculator.get_distance(
					nowLocation.getLongitude(), nowLocation.getLatitude(),
					lastLocation.getLongitude(), lastLocation.getLatitude()));
			// While standing, a fix within 200 m of the standing spot changes nothing beyond what
			// the buffer recorded; only a farther fix goes on to the departure test.
			if (distance < 200) {
				toastText("standing distance:" + distance + " return"
						+ nowLocation.getTimestamp());
				return;
			}
			handleStandingLocationUpdate(nowLocation, lastLocation, uid);

			// 运动事件
		} else {
			// First fix with no history: a speed below 1 starts a stay and anything faster starts
			// a trip. Either way the point is stored, becomes lastLocation and is checked for a
			// new country or city.
			if (status == TripStatus.ZCLocationManagerStatusUnknown) {

				if (amapLocation.getSpeed() < 1) {
					nowLocation.setMod(0);
					DBUtils.appendPlaceLocationDataToDB(nowLocation, uid);
					status = TripStatus.ZCLocationManagerStatusStanding;
					lastLocation = nowLocation;
					toastText("first login standing");
				} else {
					nowLocation.setMod(-1);
					DBUtils.appendPlaceLocationDataToDB(nowLocation, uid);
					status = TripStatus.ZCLocationManagerStatusMoving;
					lastLocation = nowLocation;
				}
				
				handleNewIfArrivedAtNewPlace(nowLocation, uid);

			}
			// Also reached right after the unknown case picks moving. lastLocation then equals
			// nowLocation, so distance and interval are 0 and the point is simply filtered by
			// handleMovingLocationUpdate.
			if (status == TripStatus.ZCLocationManagerStatusMoving) {
				double Interval = (nowLocation.getTimestamp() - lastLocation
						.getTimestamp());
				int distance = (int) (DistanceCalculator.get_distance(
						nowLocation.getLongitude(), nowLocation.getLatitude(),
						lastLocation.getLongitude(), lastLocation.getLatitude()));
				// Fast stop path, with timestamps compared in seconds as in judgeIfNeedStop. For
				// example, 650 s at 120 m from the last saved point, against the 600 s limit, ends
				// the trip at once and skips the fog update.
				if ((distance < 200) && (Interval > timeIntervalForStop)) {
					DBUtils.updateMoveLocationsStatusAndSaveToTripTable(uid);
					status = TripStatus.ZCLocationManagerStatusStanding;
					Test.writeToFile("------开始停留--------");
					displayNotificationWithWords("status changed Standing!");
					handleNewIfArrivedAtNewPlace(nowLocation, uid);
					if (NetworkUtil.isWifiConnected(this)) {
						upload(uid);
					}
					return;

				}
				handleMovingLocationUpdate(nowLocation, uid);
				judgeIfNeedStop(nowLocation, uid);
			}
			// Reached only from the unknown and moving path. The standing path adds fog cells only
			// for buffered points when it decides the user has left.
			boolean result = judgeAndSaveFogPosition(amapLocation, uid);
			if (result) {
				broadToRefresh(amapLocation);
			}
		}

	}

	/**
	 * Decides whether the user has left the standing spot. It needs at least two buffered points,
	 * and both of the latest two must be at least 200 m from the spot. One near point counts as
	 * jitter, so the buffer is dropped and the stay continues.
	 */
	private void handleStandingLocationUpdate(Place nowLocation,
			Place lastLocation, String uid) {
		// 判断所在位置有没有决定性变化,
		int size = buffer.getTempNodes().size();
		if (size >= 2) {
			for (int i = 0; i < 2; i++) {
				Place place = buffer.getTempNodes().get(size - 1 - i);
				int distance = (int) (DistanceCalculator.get_distance(
						place.getLongitude(), place.getLatitude(),
						lastLocation.getLongitude(), lastLocation.getLatitude()));
				if (distance < 200) {
					// 最近两个点中有一个距离停留点小于200米，清空缓存并返回
					buffer.clearNodes();
					return;
				}
			}
			// 准备走出
			Test.writeToFile("开始走出去了！！！");
			// 决定走出时将buff中第一个点判定为出发点，其他点的moving状态一并入库。
			List<Place> buffNodes = buffer.getTempNodes();
			// 当前点多半已在缓存中，已随缓存入库的不再重复保存
			boolean buffered = buffNodes.contains(nowLocation);
			if (buffNodes.size() > 0) {
				displayNotificationWithWords("先添加中间点");
				Test.writeToFile("-------- 可以保存 临时点了 ---------");
				// endTS is the first buffered point's timestamp, so the closed stay ends where the
				// walk-out began rather than at the current fix.
				long endTS = buffNodes.get(0).getTimestamp();
				DBUtils.updateStillLocationsStatusAndSaveToTripTable(uid, endTS);

				for (Place place : buffNodes) {
					place.setMod(-1);
					DBUtils.appendPlaceLocationDataToDB(place, uid);
					judgeAndSaveFogPositionWithPlace(place, uid);

				}
				buffer.clearNodes();

			} else {
				long endTS = (long) (System.currentTimeMillis() * 0.001);
				DBUtils.updateStillLocationsStatusAndSaveToTripTable(uid, endTS);
			}
			// move away, find a start point
			nowLocation.setMod(-1);
			// buffered was computed before the buffered points were saved and the buffer cleared,
			// so this still reflects the original contents and avoids storing nowLocation twice.
			if (!buffered) {
				DBUtils.appendPlaceLocationDataToDB(nowLocation, uid);
			}
			status = TripStatus.ZCLocationManagerStatusMoving;
			// Needs "this." because the parameter of the same name hides the field; the departure
			// point becomes the reference for moving.
			this.lastLocation = nowLocation;

			locationClient.startLocation();
			displayNotificationWithWords("您已经开始行程！");
		}
	}

	/**
	 * Filters a moving fix before it is stored. Accuracy worse than 500 m, or a move under 30 m
	 * from the last saved point, drops the fix without touching lastLocation, so the time since
	 * that point keeps growing for judgeIfNeedStop.
	 */
	private void handleMovingLocationUpdate(Place nowLocation, String uid) {
		// 第一优先级判断： 精度误差
		boolean badAccuracy = (nowLocation.getAccuracy() > 500);
		if (badAccuracy) {
			toastText("bad accuracy return!");
			return;
		}
		double distance = DistanceCalculator.get_distance(
				nowLocation.getLongitude(), nowLocation.getLatitude(),
				lastLocation.getLongitude(), lastLocation.getLatitude());
		if (distance < 30) {
			// 距离过近，处于静止状态或者临时状态
			
			toastText("distance<20 might be u have stopped, waiting time count down, return!");

			return;
		}
		// Only accepted points advance lastLocation, which both the 200 m stop test and the
		// timeout measure from.
		nowLocation.setMod(-1);
		DBUtils.appendPlaceLocationDataToDB(nowLocation, uid);
		lastLocation=nowLocation;
		Log.e("location service", "moving");
		toastText("moving");
	}

	/**
	 * Timeout stop: at least timeIntervalForStop seconds since the last saved point (e.g. saved at
	 * 1,000 s, now 1,600 s, limit 600 s) ends the trip. If that point's accuracy is 400 m or
	 * worse, the stop is postponed to a later fix.
	 */
	private void judgeIfNeedStop(Place nowLocation, String uid) {
		// 判断距离上个点的时间间隔是否过大以断定用户已经停留在一处
		double CurrentTime = System.currentTimeMillis() * 0.001;
		if (!(CurrentTime - lastLocation.getTimestamp() < timeIntervalForStop)) {
			if (status != TripStatus.ZCLocationManagerStatusStanding) {

				if (lastLocation.getAccuracy() >= 400) {
					Toast.makeText(this, "当前坐标精度较低，您可能在地下，将推迟停止时间！",
							Toast.LENGTH_LONG).show();
					Log.e("location service","当前坐标精度较低，您可能在地下，将推迟停止时间！");
				} else {
					DBUtils.updateMoveLocationsStatusAndSaveToTripTable(uid);
					status = TripStatus.ZCLocationManagerStatusStanding;
					Test.writeToFile("------开始停留--------");
					displayNotificationWithWords("status changed Standing!");

					handleNewIfArrivedAtNewPlace(nowLocation, uid);
					if (NetworkUtil.isWifiConnected(this)) {
						upload(uid);
					}
				}
			}
		}
	}

	/**
	 * 离线解析所在国家或城市，并记录到访问记录
	 * 
	 * @param place
	 * @param uid
	 */
	private void handleNewIfArrivedAtNewPlace(Place place, String uid) {
		Country countryInfo;
		City cityInfo;

		// The offline decoder gives a Country, a City or null. Any non-null result that is not a
		// Country is cast to City and stored together with a fixed country label.
		Object object=GeoDecoder.quaryLocationInfoOffline((float)place.getLatitude(), (float)place.getLongitude(), getApplicationContext());
		if(object!=null){
			VisitedHelper helper = new VisitedHelper(this);
			if(object.getClass().equals(Country.class)){
				countryInfo=(Country) object	;
				helper.addVisitToDB(uid,countryInfo.getLocalizedName());
				Log.e("country",countryInfo.getLocalizedName());
				
			}else{
				cityInfo=(City) object	;
				List<String> visits = new ArrayList<String>(2);
				visits.add(cityInfo.getCityName());
				visits.add("中国");
				helper.addVisitsToDB(uid, visits);
				Log.e("city",cityInfo.getCityName());
			}
				
		}
		
		
	}
	
	/**
	 * 刷新的方式为Intent广播
	 * 
	 * @param amapLocation
	 */
	private void broadToRefresh(AMapLocation amapLocation) {
		// Receivers of com.track.REFRESH get the raw fix latitude, longitude and bearing as
		// extras.
		Intent intent = new Intent();
		intent.setAction("com.track.REFRESH");
		intent.putExtra("latitude", amapLocation.getLatitude());
		intent.putExtra("longitude", amapLocation.getLongitude());
		intent.putExtra("bearing", amapLocation.getBearing());
		sendBroadcast(intent);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("location service", "location service start");
		// START_REDELIVER_INTENT makes the system recreate the service after it is killed and hand
		// back the last start Intent; all setup happens in onCreate.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		Test.writeToFile("服务结束");
		// Teardown mirrors onCreate: the location client, the foreground notification, the stored
		// running flag, the watchdog receiver and its alarm.
		locationClient.stopLocation();
		locationClient.onDestroy();
		locationOption = null;
		notificationManager.cancel(APPLICATION_ID);
		stopForeground(false);

		Config.setStatus(this, false);

		unregisterReceiver(alarmReceiver);
		if (alarm != null) {
			// An Intent with the same action and request code 0 matches the PendingIntent from
			// initAlarm, so this cancels the repeating alarm.
			Intent alarmIntent = new Intent();
			alarmIntent.setAction("LOCATION");
			alarm.cancel(PendingIntent.getBroadcast(LocationService.this, 0,
					alarmIntent, 0));
		}

		super.onDestroy();

	}

	/**
	 * 判断是否需要保存迷雾地图的一部分，然后保存
	 * 
	 * @param amapLocation
	 * @return 是否保存,需不需要更新迷雾地图
	 */
	private boolean judgeAndSaveFogPosition(AMapLocation amapLocation, String uid) {
		double latitude = amapLocation.getLatitude();
		double longitude = amapLocation.getLongitude();
		// Eight geohash characters give cells of roughly 38 by 19 metres. A point is stored only
		// when DBUtils.isSameHash does not report this cell, and the return value tells the caller
		// whether a refresh is due.
		int precision = 8;
		String code = GeoHash.geoHashStringWithCharacterPrecision(latitude,
				longitude, precision);
		boolean isSaved = false;
		if (!DBUtils.isSameHash(uid, code)) {
			Position position = new Position();
			position.setUid(uid);
			position.setLatitude(latitude);
			position.setLongitude(longitude);
			position.setHash(code);
			// Seconds since the epoch as a decimal string, e.g. 1,500,250 ms becomes 1500.25.
			String timeStamp = (System.currentTimeMillis() * 0.001) + "";
			position.setTimestamp(timeStamp);
			position.save();
			isSaved = true;
		}
		return isSaved;
	}

	/**
	 * Same fog-cell logic as judgeAndSaveFogPosition, but for a stored Place; used for buffered
	 * departure points.
	 */
	private boolean judgeAndSaveFogPositionWithPlace(Place place, String uid) {
		double latitude = place.getLatitude();
		double longitude = place.getLongitude();
		int precision = 8;
		String code = GeoHash.geoHashStringWithCharacterPrecision(latitude,
				longitude, precision);
		boolean isSaved = false;
		if (!DBUtils.isSameHash(uid, code)) {
			Position position = new Position();
			position.setUid(uid);
			position.setLatitude(latitude);
			position.setLongitude(longitude);
			position.setHash(code);
			String timeStamp = (System.currentTimeMillis() * 0.001) + "";
			position.setTimestamp(timeStamp);
			position.save();
			isSaved = true;
		}
		return isSaved;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new MsgBinder whose getService returns this instance, so clients in the
		// same process call the service directly.
		return new MsgBinder();
	}

	/**
	 * Service中自定义的Binder
	 */
	public class MsgBinder extends Binder {

		public LocationService getService() {
			return LocationService.this;
		}
	}



	// 各种toast，正式使用时不显示
	private void toastText(String text) {
	}

	// 前台notification
	private void displayNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// startForeground with APPLICATION_ID keeps the service in the foreground; onDestroy
		// cancels the same ID.
		Notification notification = NotificationFactry.statusNotification(this, "我的路 正在运行",
				"已经过 " + 100 + "米");
		startForeground(APPLICATION_ID, notification);
	}

	/**
	 * Runs only on Wi-Fi and posts the user id, device id and platform. Only a non-empty JSON
	 * reply whose result is "1" starts NetworkService with its upload action; failures and parse
	 * errors end without a retry.
	 */
	private void upload(String uid) {
		if (NetworkUtil.isWifiConnected(this)) {
			RequestParams params = new RequestParams();
			params.put("userid", uid);
			params.put("imei", Config.getDeviceId(this));
			params.put("platform", "android");
			HttpRestClient.post("https://api.tracker.example/check/device",
					params, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							if (!StringUtils.isNullOrEmpty(responseString)) {
								JSONObject json;
								try {
									json = new JSONObject(responseString);

									String result = json.getString("result");
									if (result.equals("1")) {
										String usermode = json.getJSONObject(
												"data").getString("lastdevice");
										Intent intent = new Intent(
												LocationService.this,
												NetworkService.class);
										intent.setAction("com.caltadex.ACTION_UPLOAD");
										startService(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					});
		}

	}

	private void displayNotificationWithWords(String words) {
	}

}
