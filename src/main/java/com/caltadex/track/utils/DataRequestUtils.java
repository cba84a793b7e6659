/*
 * Wraps the app's network calls to a weather service and to the track backend, turning each JSON
 * reply into entities and reporting the outcome through small callback interfaces declared next to
 * each call. A weather request parses the reply into a Weather with a numeric status bucket, then
 * reverse-geocodes the coordinates before reporting success. A day's track download splits the
 * returned points into trips wherever the travel type changes, stores each group of points in the
 * local database and hands back a OneDayModel. Achievement downloads filter the visited-place list
 * against known province and country names and save the matches locally, while the device check
 * and nearby-pictures calls only parse and relay results.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.backend.VisitedHelper;
import com.caltadex.track.entity.Lists;
import com.caltadex.track.entity.OneDayModel;
import com.caltadex.track.entity.Place;
import com.caltadex.track.entity.Trip;
import com.caltadex.track.entity.User;
import com.caltadex.track.entity.Weather;
import com.caltadex.track.global.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and nested callback interfaces; no instance state is kept, so each
 * call builds its own parameters and response handler.
 */
public class DataRequestUtils {

	/**
	 * 从天气接口请求天气数据
	 * 
	 * @param latitude
	 * @param longitude
	 * @param timestamp
	 * @param responseHandler
	 */
	public static void requestWeather(final double latitude,
			final double longitude, final long timestamp,
			final DataResponseHandler responseHandler) {

		// Coordinates are formatted to six decimals, so a latitude of 31.2 is sent as 31.200000,
		// and metric units with Chinese-language descriptions are requested.
		String weatherUrl = "http://api.openweathermap.org/data/2.5/weather?lat="
				+ String.format("%.6f", latitude)
				+ "&lon="
				+ String.format("%.6f", longitude)
				+ "&units=metric&lang=zh_cn&&APPID=YOUR_OPENWEATHERMAP_APPID";

		// Transport failures go straight to onFetchFailure with the throwable the library
		// supplies; only a received body reaches the parsing in onSuccess.
		HttpRestClient.get(weatherUrl, null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				responseHandler.onFetchFailure(arg3);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {

					// A malformed body throws here, and updateWeatherData rethrows its JSON errors
					// as a RuntimeException; both land in the catch below and become
					// onFetchFailure.
					JSONObject data = new JSONObject(arg2);
					final Weather requestWeather = DataRequestUtils
							.updateWeatherData(data);

					// 根据经纬度获取城市位置信息
					GeoDecoder.quaryFormatedCity(latitude, longitude,
							new GeoDecoder.GeDecoderListener() {

								@Override
								public void onSuccess(String address) {
									// Success is reported only after the geocoder returns a city,
									// so the caller receives the Weather with its city already
									// set; a geocoding failure is reported as a failure even
									// though the weather itself parsed.
									requestWeather.setCity(address);

									responseHandler
											.onFetchSuccess(requestWeather);
								}

								@Override
								public void onFailure(Throwable error) {
									responseHandler.onFetchFailure(error);
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
					responseHandler.onFetchFailure(e);
				}
			}
		});
	}

	/**
	 * 更新从接口中获取的天气数据
	 * 
	 * @param data
	 * @return
	 */
	private static Weather updateWeatherData(JSONObject data) {
		// Maps the first entry of the reply's weather array to a status bucket and copies its
		// description and the maximum temperature into a new Weather.
		Weather weather = new Weather();

		try {
			// Only index 0 is read; an empty weather array makes get(0) throw a JSONException,
			// which is rethrown below.
			JSONArray weatherCode = data.getJSONArray("weather");
			JSONObject weatherDict = (JSONObject) weatherCode.get(0);

			// Buckets: 1 clear, 2 rain, 3 thunder, 4 snow, 5 cloud with wind, 6 dust or fog, 7
			// rain and snow mixed, 8 anything else. Matching is exact and case-sensitive, so
			// "Rain" gives 2, "Haze" gives 6, and "Clouds" or "rain" fall through to 8.
			int status = 0;

			String weatherString = weatherDict.getString("main");

			if (weatherString.equals("Clear") == true
					|| weatherString.equals("Fair") == true
					|| weatherString.equals("Mostly Clear") == true
					|| weatherString.equals("Mostly Sunny") == true
					|| weatherString.equals("Sunny") == true
					|| weatherString.equals("Sunny / Wind") == true
					|| weatherString.equals("Sunny Day") == true) {

				status = 1;
			} else if (weatherString.equals("AM Shower") == true
					|| weatherString.equals("Drizzle") == true
					|| weatherString.equals("Few Showers") == true
					|| weatherString.equals("Heavy Rain") == true
					|| weatherString.equals("Heavy Rain lcy") == true
					|| weatherString.equals("Light Drizzle") == true
					|| weatherString.equals("Light Rain") == true
					|| weatherString.equals("Light Rain Shower") == true
					|| weatherString.equals("Light Rain Shower and Windy") == true
					|| weatherString.equals("Hail") == true
					|| weatherString.equals("PM Rain / Wind") == true
					|| weatherString.equals("PM Light Rain") == true
					|| weatherString.equals("PM Showers") == true
					|| weatherString.equals("Rain") == true
					|| weatherString.equals("Rain Shower") == true
					|| weatherString.equals("Rain Shower/ Windy") == true
					|| weatherString.equals("Rain / Wind") == true
					|| weatherString.equals("Scattered Showers") == true
					|| weatherString.equals("Scattered Showers / Wind") == true
					|| weatherString.equals("Scattered Strong Storms") == true
					|| weatherString.equals("Showers") == true
					|| weatherString.equals("Showers Early") == true
					|| weatherString.equals("Showers Late") == true
					|| weatherString.equals("Showers / Wind") == true
					|| weatherString.equals("Showers in the Vicinity") == true
					|| weatherString.equals("Windy Rain") == true) {

				status = 2;
			}

			else if (weatherString.equals("AM T-Storms") == true
					|| weatherString.equals("Heavy T-Storm") == true
					|| weatherString.equals("Isolated T-Storms") == true
					|| weatherString.equals("Light Rain with Thunder") == true
					|| weatherString.equals("Lightening") == true
					|| weatherString.equals("PM T-Storms") == true
					|| weatherString.equals("Scattered T-Storms") == true
					|| weatherString.equals("Thunder") == true
					|| weatherString.equals("Thunder in the Vicinity") == true
					|| weatherString.equals("PM T-Storms") == true
					|| weatherString.equals("T-Storms") == true
					|| weatherString.equals("T-Storms Early") == true
					|| weatherString.equals("T-Storms Late") == true) {

				status = 3;

			}

			else if (weatherString.equals("AM Snow Showers") == true
					|| weatherString.equals("Drifting Snow") == true
					|| weatherString.equals("Few Snow Showers") == true
					|| weatherString.equals("Few Snow Showers / Wind") == true
					|| weatherString.equals("Heavy Snow") == true
					|| weatherString.equals("Light Snow") == true
					|| weatherString.equals("Light Snow Fall") == true
					|| weatherString.equals("Light Snow Grains") == true
					|| weatherString.equals("Light Snow Shower") == true
					|| weatherString.equals("PM Snow Showers") == true
					|| weatherString.equals("Scattered Snow Showers") == true
					|| weatherString.equals("Scattered Snow Showers / Wind") == true
					|| weatherString.equals("Snow") == true
					|| weatherString.equals("Snow and Fog") == true
					|| weatherString.equals("Snow Shower") == true
					|| weatherString.equals("Snowflakes") == true
					|| weatherString.equals("Windy / Snowy") == true) {
				status = 4;
			} else if (weatherString.equals("Cloudy / Wind") == true
					|| weatherString.equals("Mostly Cloudy/ Windy") == true) {
				status = 5;
			} else if (weatherString.equals("Dust") == true
					|| weatherString.equals("Fog") == true
					|| weatherString.equals("Smoke") == true
					|| weatherString.equals("Fog") == true
					|| weatherString.equals("Haze") == true
					|| weatherString.equals("Mist") == true) {
				status = 6;
			} else if (weatherString.equals("Wintry Mix") == true
					|| weatherString.equals("Snow / Rain Icy Mix") == true
					|| weatherString.equals("Rain and Snow") == true
					|| weatherString.equals("Rain / Snow Showers Early") == true
					|| weatherString.equals("Rain / Snow Showers") == true) {
				status = 7;
			} else {
				// Any main value not listed above, including an empty string, ends up in bucket 8.
				status = 8;
			}

			// The whole weather entry is logged at error level on every parse that gets this far.
			Log.e("data req", "weather dict" + weatherDict.toString());

			String weatherDesc = weatherDict.getString("description");
			JSONObject mainDict = data.getJSONObject("main");
			// getInt truncates a fractional temperature, so 21.7 is stored as "21"; only the
			// maximum is written to the Weather.
			final int temp_max = mainDict.getInt("temp_max");
			int temp_min = mainDict.getInt("temp_min");

			weather.setWeather(weatherDesc);
			weather.setTemperature(temp_max + "");
			weather.setStatus(status);
		} catch (JSONException e) {
			e.printStackTrace();
			// Turning the checked exception into an unchecked one lets the caller's catch of
			// Exception report parse errors through onFetchFailure.
			throw new RuntimeException(e);
		}

		return weather;
	}

	/**
	 * Callback for requestWeather; success carries the parsed Weather with its city filled in by
	 * the geocoder.
	 */
	public interface DataResponseHandler {

		public void onFetchSuccess(Weather data);

		public void onFetchFailure(Throwable error);
	}

	// 下载数据
	public static void downloadTodayData(Context context, String uid,
			int intervalDays, final DownloadResponseHandler downloadResponseHandler) {

		// The day is derived from intervalDays by DateUtils; the same string is sent as the date
		// parameter and stamped on the returned model.
		final String date = DateUtils.getDate_yyyy_mm_dd_BeforeToday(intervalDays);

		RequestParams params = new RequestParams();
		// The user id sent is the one Config stores for this context.
		params.put("userid", Config.getInstance().getUid(context));
		params.put("date", date);
		params.put("platform", "android");
		params.put("imei", Config.getDeviceId(context));

		// SyncHttpClient performs the request on the calling thread and runs the handler there
		// before post returns, so this method blocks until the callbacks have run.
		SyncHttpClient client = new SyncHttpClient();

		client.post("http://api.track.example/track/lists", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						// Every success path reports a OneDayModel carrying the requested date; a
						// day without usable data gets a single Trip marked Status_Absence instead
						// of an empty list.
						OneDayModel dayModel = new OneDayModel();
						dayModel.setFormattedTime(date);

						// An empty body or the server's fixed error text is treated as a day
						// without data rather than as a failure.
						if (data == null || StringUtils.isNullOrEmpty(data)
								|| data.equals("无法执行调用，您运行的程序文件不存在！")) {

							List<Trip> tripList = new ArrayList<Trip>();
							Trip trip = new Trip();
							trip.setMod(Trip.Status_Absence);
							tripList.add(trip);
							dayModel.setTripList(tripList);
							downloadResponseHandler.onFetchSuccess(dayModel);

						} else {
							try {
								JSONObject obj = new JSONObject(data);
								// A numeric result of 0 also means no data, and a body that is not
								// valid JSON is likewise reported as an absent day, not a failure.
								int result = (Integer) obj.get("result");
								if (result == 0) {
									List<Trip> tripList = new ArrayList<Trip>();
									Trip trip = new Trip();
									trip.setMod(Trip.Status_Absence);
									tripList.add(trip);
									dayModel.setTripList(tripList);
									downloadResponseHandler
											.onFetchSuccess(dayModel);
									return;
								}
							} catch (JSONException e) {

								List<Trip> tripList = new ArrayList<Trip>();
								Trip trip = new Trip();
								trip.setMod(Trip.Status_Absence);
								tripList.add(trip);
								dayModel.setTripList(tripList);
								downloadResponseHandler.onFetchSuccess(dayModel);
								e.printStackTrace();
								return;

							}

							// The same body is parsed a second time into the typed Lists entity to
							// read the summary and track fields.
							Lists lists = FastJsonTools.parseObject(data,
									Lists.class);
							// A missing data block or an empty tracks list yields the absent-day
							// model.
							if (lists == null || lists.equals("{}")
									|| lists.getResult().equals("0")
									|| lists.getData() == null
									|| lists.getData().equals("[]")
									|| lists.getData().getTracks().size() == 0) {
								List<Trip> tripList = new ArrayList<Trip>(1);
								Trip trip = new Trip();
								trip.setMod(Trip.Status_Absence);
								tripList.add(trip);
								dayModel.setTripList(tripList);
								downloadResponseHandler.onFetchSuccess(dayModel);
							} else {
								// lastMod stays -1 until the first track is read; consecutive
								// tracks with the same type collect in lastPlaces, and a change of
								// type closes the current group into a Trip.
								List<Trip> tripList = new ArrayList<Trip>();

								// 上次模式
								int lastMod = -1;

								// Speed is total distance over total time, so 3000 over 600 gives
								// 5.0; a zero total time gives 0.0 instead of an infinite or NaN
								// value.
								long total_time = DateUtils.formatDate(lists
										.getData().getTotal_time());
								long total_distance = Long.parseLong(lists
										.getData().getDistance());
								dayModel.setTotal_time(total_time);
								dayModel.setTotal_distance(total_distance);
								if (total_time != 0) {
									dayModel.setSpeed(total_distance
											/ (double) total_time);
								} else {
									dayModel.setSpeed(0.0);
								}

								List<Lists.ListsData.Tracks> tracks = lists.getData()
										.getTracks();

								int count = tracks.size();
								// 上次序列
								List<Place> lastPlaces = new ArrayList<Place>(
										count);


								// Numeric fields arrive as strings and are parsed per track;
								// timestamps are parsed as double and cast to long, which drops
								// any fractional part.
								for (int i = 0; i < count; i++) {
									Place place = new Place();
									place.setDistance(Double
											.parseDouble(tracks.get(i)
													.getDistance()));
									place.setLatitude(Double
											.parseDouble(tracks.get(i)
													.getLatitude()));
									place.setLongitude(Double
											.parseDouble(tracks.get(i)
													.getLongitude()));
									place.setAddress(tracks.get(i).getSite());
									double tempTimestamp = Double
											.parseDouble(tracks.get(i)
													.getTimestamp());
									place.setTimestamp((long) tempTimestamp);
									place.setFlag(1);
									place.setMod(Integer.parseInt(tracks.get(i).getType()));

									// For the first track only: if its type is 0, a second Place
									// built from the same track is added before it, so the first
									// group starts with that point twice.
									if (lastMod == -1) {
										lastMod = Integer
												.parseInt(lists.getData()
														.getTracks().get(i)
														.getType());
										if (lastMod == 0) {
											Place p = new Place();
											p.setDistance(Double
													.parseDouble(tracks.get(i)
															.getDistance()));
											p.setLatitude(Double
													.parseDouble(tracks.get(i)
															.getLatitude()));
											p.setLongitude(Double
													.parseDouble(tracks.get(i)
															.getLongitude()));
											p.setAddress(tracks.get(i)
													.getSite());
											double tempTimestamp1 = Double
													.parseDouble(tracks.get(i)
															.getTimestamp());
											p.setTimestamp((long) tempTimestamp1);
											place.setMod(Integer
													.parseInt(tracks.get(i)
															.getType()));
											p.setFlag(1);
											lastPlaces.add(p);
										}
										lastPlaces.add(place);
									} else {
										// Example: types 1,1,2,2,1 close groups at the third and
										// fifth tracks, giving trips [1,1] and [2,2], with [1]
										// added after the loop. Each closed group is also written
										// to the local database, and a fresh list is started so
										// the finished Trip keeps its own points.
										if (lastMod != Integer
												.parseInt(tracks.get(i)
														.getType())) {
											Trip trip = parsePlacesToTrip(lastPlaces);
											tripList.add(trip);
											saveDownloadPlaces(lastPlaces);
											lastPlaces = new ArrayList<Place>(count);
										}
										lastMod = place.getMod();
										lastPlaces.add(place);
										dayModel.setTripList(tripList);
									}
								}
								// The last group is never closed inside the loop, so it is
								// converted and stored here; lastPlaces is non-empty whenever at
								// least one track was read.
								if (lastPlaces.size() > 0) {
									tripList.add(parsePlacesToTrip(lastPlaces));
									saveDownloadPlaces(lastPlaces);
								}
								dayModel.setTripList(tripList);
								downloadResponseHandler.onFetchSuccess(dayModel);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						downloadResponseHandler.onFetchFailure(throwable);
					}


				});
	}

	/**
	 * Callback for downloadTodayData; onFetchSuccess also covers days without data, which arrive
	 * as a single absent Trip.
	 */
	public static interface DownloadResponseHandler {
		public void onFetchSuccess(OneDayModel data);

		public void onFetchFailure(Throwable error);
	}

	/**
	 * 存储从云端下拉的轨迹数据
	 * 
	 * @param places
	 */
	private static void saveDownloadPlaces(final List<Place> places) {
		// Runs inside the download callback, so with the synchronous client the write happens on
		// the thread that called downloadTodayData.
		DBUtils.appendPlacesLocationToDB(places);

	}

	/**
	 * 将下载的轨迹数据还原回轨迹实体
	 * 
	 * @param places
	 * @return
	 */
	private static Trip parsePlacesToTrip(List<Place> places) {
		// Precondition: places is non-empty, which downloadTodayData ensures for every group it
		// passes; an empty list would throw on get(0).
		double interval = 0;
		long length = 0;
		Trip trip = new Trip();


		Place start = places.get(0);
		Place end = places.get(places.size()-1);


		// The interval is the end timestamp minus the start timestamp, so 1000 and 1600 give 600.
		interval = end.getTimestamp() - start.getTimestamp();


		// Sums DistanceCalculator distances between each point and its predecessor; the first pass
		// measures the start point against itself.
		Place last = start;
		for (Place p : places) {
			length += DistanceCalculator.get_distance(last.getLongitude(),
					last.getLatitude(), p.getLongitude(), p.getLatitude());
			last = p;
		}

		// The Trip gets its own list, so later changes to the caller's list do not change the
		// trip's point list.
		List<Place> placesList = new ArrayList<Place>(places);

		trip.setDistance(length);
		trip.setStartAddress(start.getAddress());
		trip.setEndAddress(end.getAddress());
		trip.setStartTime(start.getTimestamp());
		trip.setEndTime(end.getTimestamp());
		trip.setInvertal(interval);
		// Mode and uid come from the first point; downloadTodayData sets no uid on the places it
		// builds.
		trip.setMod(start.getMod());
		trip.setPlaces(placesList);
		trip.setUid(start.getUid());


		return trip;
	}

	/**
	 * Callback for both achievement downloads; onFinish is forwarded from the HTTP library after
	 * the success or failure handling has run.
	 */
	public interface AchievementResponseHandler {

		public void onFetchSuccess();

		public void onFetchFailure(Throwable error);

		public void onFinish();
	}

	/**
	 * 异步， 更新在线足记数据和本地足记数据
	 */
	public static void downloadWorldTravelDataAndMergeLocal(
			final Context context, final String uid, final String token,
			final String imei, String platform,
			final AchievementResponseHandler achievementResponseHandler) {
		// The request identifies the user by token; uid is used only when the parsed visits are
		// written locally.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("imei", imei);
		params.put("platform", platform);

		HttpRestClient.post("http://api.track.example/achievement/lists", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						// An empty body calls neither onFetchSuccess nor onFetchFailure; the
						// handler hears only the onFinish that follows.
						if (StringUtils.isNullOrEmpty(data)) {
						} else {
							JSONObject obj;
							try {
								obj = new JSONObject(data);

								String result = obj.getString("result");
								// A result of "0" is reported as a parse failure; any other value
								// is parsed and saved before onFetchSuccess. JSON errors inside
								// the parse are logged there and not passed on, so onFetchSuccess
								// still follows them.
								if (result.equals("0")) {
									achievementResponseHandler
											.onFetchFailure(new Throwable(
													"数据解析错误"));

								} else {
									DataRequestUtils
											.parseAchievementsRawDataOnlineAndSavetoDb(
													obj, uid, context);
									achievementResponseHandler.onFetchSuccess();
								}

							} catch (JSONException e) {
								achievementResponseHandler
										.onFetchFailure(new Throwable("数据解析错误"));
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable error) {
						achievementResponseHandler.onFetchFailure(error);
					}

					@Override
					public void onFinish() {
						achievementResponseHandler.onFinish();
					}
				});

	}

	/**
	 * 同步, 更新在线足记数据和本地足记数据
	 */
	public static void downloadWorldTravelDataAndMergeLocalSync(
			final Context context, final String uid, final String token,
			final String imei, String platform,
			final AchievementResponseHandler achievementResponseHandler) {
		// Same request and result handling as downloadWorldTravelDataAndMergeLocal, but sent
		// through postBySync with the raw bytes decoded here; here an empty body is reported as a
		// failure.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("imei", imei);
		params.put("platform", platform);

		HttpRestClient.postBySync("http://api.track.example/achievement/lists", params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				achievementResponseHandler.onFinish();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The bytes are decoded with the platform's default charset.
				String data = new String(arg2);
				if (StringUtils.isNullOrEmpty(data)) {
					achievementResponseHandler.onFetchFailure(new Throwable(
							"数据解析错误"));

				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(data);

						String result = obj.getString("result");
						if (result.equals("0")) {
							achievementResponseHandler
							.onFetchFailure(new Throwable("数据解析错误"));
						} else {
							DataRequestUtils
							.parseAchievementsRawDataOnlineAndSavetoDb(
									obj, uid, context);
							achievementResponseHandler.onFetchSuccess();
						}

					} catch (JSONException e) {
						achievementResponseHandler
						.onFetchFailure(new Throwable("数据解析错误"));
						e.printStackTrace();
					}
				}
			}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable error) {

						achievementResponseHandler.onFetchFailure(error);

					}

				});
	}

	/**
	 * 解析网上下载的足迹数据，并将其存储到本地数据库
	 * 
	 * @param obj
	 * @param uid
	 * @param mContext
	 * @return
	 */
	private static List<String> parseAchievementsRawDataOnlineAndSavetoDb(
			JSONObject obj, String uid, Context mContext) {
		// Stays null when the city field is empty or a JSON error occurs before the list is built;
		// otherwise it holds the matched names in input order.
		List<String> currentUserTravelData = null;
		try {
			JSONObject data = obj.getJSONObject("data");

			// 用户轨迹数据
			String usertrips = data.getString("city");

			// The field holds comma-separated names; each one is kept only if it matches a
			// province name exactly or, failing that, a country name, so unknown entries are
			// dropped and repeated entries are kept each time.
			if (usertrips != null && !usertrips.equals("")) {
				String[] visitesArrOnline = usertrips.split(",");

				List<String> provinceList = Arrays
						.asList(Constants.provinceNameArr);
				List<String> countriesList = Arrays
						.asList(Constants.countiesArr);
				int index = 0;
				int visitCount = visitesArrOnline.length;
				int provinceAndCities = provinceList.size();
				currentUserTravelData = new ArrayList<String>(visitCount);

				for (String rawVisite : visitesArrOnline) {
					// index ends at the matched position, or at the list size when nothing
					// matched. Countries are searched when index is at least size minus one, so
					// with 34 provinces a miss (34) or a match at the last position (33) both lead
					// to the country search, while a match at 5 does not.
					index = 0;
					for (String provinceName : provinceList) {
						if (provinceName.equals(rawVisite)) {
							currentUserTravelData.add(rawVisite);
							break;
						}
						++index;
					}
					// 省份中未匹配到（或匹配到最后一个）时再查找国家
					if (index >= (provinceAndCities - 1)) {
						for (String country : countriesList) {
							if (country.equals(rawVisite)) {
								currentUserTravelData.add(rawVisite);
								break;
							}
						}
					}
				}

				// Matched names are written for this uid only when the city field was non-empty;
				// an empty field writes nothing.
				VisitedHelper visitedHelper = new VisitedHelper(mContext);
				visitedHelper.addVisitsToDB(uid, currentUserTravelData);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentUserTravelData;
	}

	/**
	 * 检查设备是否换了
	 * 
	 * @param checkDeviceHandler
	 */
	public static void checkDevice(final Context context,
			final CheckDeviceHandler checkDeviceHandler) {

		// Without a network connection the handler fails at once and no request is sent.
		if (!NetworkUtil.isNetworkConnected(context)) {
			checkDeviceHandler.onCheckFailure(new Throwable("no network"));
			return;
		}

		User user = User.getInstance();
		String imei = Config.getDeviceId(context);
		String userId = user.getUid(context);
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("imei", imei);
		params.put("platform", "android");

		HttpRestClient.post("http://api.track.example/check/device", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {

						if (StringUtils.isNullOrEmpty(data)) {
							checkDeviceHandler.onCheckFailure(new Throwable(
									"返回数据错误"));
						} else {

							try {
								JSONObject jsonobject = new JSONObject(data);
								String result = jsonobject.getString("result");

								// Only result "1" is accepted; the device counts as changed when
								// the server's last device id is non-empty and differs from this
								// device's id, and an empty id counts as unchanged.
								if (result.equals("1")) {
									JSONObject jsonData = jsonobject
											.getJSONObject("data");
									String lastdevice = jsonData
											.getString("lastdevice");
									if (StringUtils.isNullOrEmpty(lastdevice)) {
										checkDeviceHandler.onCheckSuccess(false);
									} else {
										boolean changed = !lastdevice
												.equals(Config
														.getDeviceId(context));
										checkDeviceHandler
												.onCheckSuccess(changed);
									}
								} else {
									checkDeviceHandler.onCheckFailure(new Throwable("返回数据错误"));
								}

							} catch (Exception e) {
								// Any exception here, including a missing data or lastdevice
								// field, is passed to onCheckFailure.
								e.printStackTrace();
								checkDeviceHandler.onCheckFailure(e);
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable error) {
						checkDeviceHandler.onCheckFailure(error);
					}
				});
	}

	/**
	 * Callback for checkDevice; changed is true only when the server reports a different,
	 * non-empty last device.
	 */
	public interface CheckDeviceHandler {

		public void onCheckSuccess(boolean changed);

		public void onCheckFailure(Throwable error);
	}

	/***
	 * 查询我周围的小伙伴们的图片
	 * @param mContext
	 * @param userId
	 * @param token
	 * @param imei
	 * @param handler
	 */

	public static void downLoadMyNearPics(Context mContext, String userId,
			String token, String imei,final DownLoadMyNearPicsHandler handler) {
		// This request sends token, user id and imei but no platform parameter, unlike the other
		// backend calls.
		RequestParams params=new RequestParams();
		params.put("token", token);
		params.put("userid", userId);
		params.put("imei",imei);
		HttpRestClient.post("http://api.track.example/user/detail", params, new TextHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				handler.onFetchFailure(arg3);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseBody) {
				if(StringUtils.isNullOrEmpty(responseBody)){
					handler.onFetchFailure(new Throwable("返回数据错误"));
				}else{
					List<String> picList=new ArrayList<String>();
					try {
						JSONObject object=new JSONObject(responseBody);
						int result = object.getInt("result");
						// On result 1 the pic value of every entry under data.note.pics is
						// collected in order; a missing key or a non-object entry throws
						// JSONException and is reported as a failure.
						if (1==result) {
							JSONArray pics = object.getJSONObject("data").getJSONObject("note").getJSONArray("pics");
							for (int i = 0; i < pics.length(); i++) {
								picList.add((String) pics.getJSONObject(i).get("pic"));
								Log.i("me-pic123", "=====:::"+pics.getJSONObject(i));
							}
							handler.onFetchSuccess(picList);
						}else{
							handler.onFetchFailure(new Throwable("数据解析错误"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.onFetchFailure(e);
					}
				}

			}
		});
	}
	/**
	 * Callback for downLoadMyNearPics; the list holds the picture strings, and this class calls
	 * only onFetchSuccess and onFetchFailure on it.
	 */
	public interface DownLoadMyNearPicsHandler{
		public void onFetchSuccess(List picList);
		public void onFetchFailure(Throwable error);
		public void onFinish();
	}
}
