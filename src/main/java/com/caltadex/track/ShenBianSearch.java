/*
 * Shows a map centered on the latitude and longitude passed in the launching Intent, and lists
 * points of interest near that spot from a web geocoder request. It also runs keyword place
 * searches within the Intent's "city". Both requests go through HttpUtil and turn each JSON entry
 * into a title/address map. Each posts its list to handler as message 100, which adds a
 * placeholder row when the list is empty and sets a new SimpleAdapter on the list. Tapping a real
 * row finishes with RESULT_OK and that row's title as the "location" extra. initViews must run
 * before showList and setInfo, because both use aMap and the list view.
 */
package com.caltadex.track;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.HttpUtil;
import com.caltadex.track.utils.StringUtils;
import com.caltadex.track.view.EditTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenBianSearch extends FragmentActivity {

	private EditTextView searchEditText;
	private ListView country_lvcountry;
	private AMap aMap;
	private double longitude;
	private double latitude;
	private LatLng latLng;
	private Marker marker;
	private Intent intent;
	/**
	 * Holds the last search text the user submitted.
	 */
	private String keyWord = "";
	/**
	 * showList completes this URL with "latitude,longitude", the key parameter and get_poi=1.
	 */
	private String poi_url_location = "http://apis.map.qq.com/ws/geocoder/v1/?location="; //+纬度,经度&key=APPKEY&get_poi=1 返回周边POI列表
	private String url_key = "&key=";
	/**
	 * showSearchList completes this URL with "(city,0)", the key and the encoded keyword.
	 */
	private String search_url_boundary = "http://apis.map.qq.com/ws/place/v1/search?boundary=region";  //(城市,0)&keyword=关键词
	private String search_url_keyword = "&keyword=";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shenbian_search);
		intent = getIntent();
		// Missing extras default to 0, which would center the map at 0,0.
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
		initViews();
		country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> listview, View view, int itemPosition, long itemID) {

				// text1 holds the title column. Any row but the "无搜索结果" placeholder returns its title.
				if ("无搜索结果".equals(((TextView) view.findViewById(R.id.text1)).getText().toString())) {
					return;
				}
				Intent intent = new Intent();
				// Only the title column is returned. The address in text2 is not included in the
				// result.
				intent.putExtra("location", ((TextView)view.findViewById(R.id.text1)).getText());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The nearby request completes asynchronously through handler. setInfo then builds latLng
		// before calling dingwei, which needs it.
		showList();
		setInfo();
	}

	private void initViews() {
		View view = findViewById(R.id.search_setting_title);
		TextView titleName = (TextView) view.findViewById(R.id.title);
		titleName.setText("我在这里");
		view.findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEditText = (EditTextView)findViewById(R.id.search_edit);
		// aMap is null when the activity is first created, so the map is fetched once from the
		// fragment and set to zoom level 12 with the zoom buttons hidden.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(12));


		}
		// Re-centers on the coordinate from the Intent rather than a new position, because dingwei
		// always uses the fixed latLng.
		findViewById(R.id.dangqian_near).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dingwei();
			}
		});

		country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);

	}



	/**
	 * Created together with the activity, so it runs on the main thread's looper. The adapter is
	 * therefore always replaced on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every sender uses what 100 with a List payload. Other messages are ignored.
			if (msg.what == 100 && msg.obj instanceof List) {
				List<Map<String, String>> listString = (List<Map<String, String>>) msg.obj;
				// The placeholder is added to the same list object that is passed as msg.obj. An
				// empty result therefore shows one "无搜索结果" row with a blank address.
				if (listString.size() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", "无搜索结果");
					map.put("address", "");
					listString.add(map);
				}
				SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(), (List<Map<String, String>>)msg.obj, R.layout.shenbian_loction_item, new String[]{"title","address"}, new int[]{R.id.text1, R.id.text2});
				country_lvcountry.setAdapter(aAdapter);
			}
			// Returning false lets Handler.handleMessage run as well. That method does nothing in
			// a plain Handler.
			return false;
		}
	});


	private void setInfo() {
		latLng = new LatLng(latitude, longitude);
		dingwei();
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these four keyboard actions counts as a submit and is consumed by
				// returning true. Other actions fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
					if (imm.isActive()) {   
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);   
						//隐藏软键盘   
					}
					keyWord = searchEditText.getText().toString();
					// Null or empty text sends no request, so the current list stays as it is.
					if (!StringUtils.isNullOrEmpty(keyWord)) {
						showSearchList(keyWord);
					}
					return true;
				}
				return false;
			}
		});
	}



	/**
	 * Moves the camera to latLng. It creates the marker on the first call and only moves it
	 * afterwards, so at most one marker exists.
	 */
	private void dingwei() {
		CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
		aMap.moveCamera(update);
		if (marker == null ) {
			// An angle of 0 leaves the icon unrotated.
			addMarkerToMap(latitude,longitude,0);
		}
		else{
			marker.setPosition(latLng);
		}
	}


	/**
	 * 添加当前位置标记到地图上
	 * @param lat
	 * @param lng
	 * @param angle
	 */
	private void addMarkerToMap(double lat, double lng, float angle) {

		marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dangqian)))
				.position(new LatLng(lat, lng)).draggable(false));
		// Draws this marker above any other markers.
		marker.setToTop();
		// Anchoring at 0.5,0.5 centers the icon on the coordinate.
		marker.setAnchor(0.5f,0.5f);
		marker.setRotateAngle(angle);//旋转多少度
	}

	private void showList() {
		if (Config.checkNetwork(ShenBianSearch.this)) {
			// The location parameter puts latitude before longitude, for example "31.2,121.4".
			HttpUtil.get(poi_url_location+latitude+","+longitude+url_key + "YOUR_QQ_MAP_KEY" + "&get_poi=1", new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String content = new String(bytes);
					try {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.getInt("status");
						// A non-zero status sends no message, so the list keeps its old content.
						if (status == 0) {
							// Nearby results are read from result.pois. An entry without a title
							// or address makes getString throw, and the catch block then shows the
							// placeholder.
							JSONArray pois = jsonObject.getJSONObject("result").getJSONArray("pois");
							List<Map<String, String>> listString =  new ArrayList<Map<String, String>>();
							for (int ii = 0; ii < pois.length(); ii++) {
								JSONObject object = pois.getJSONObject(ii);
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", object.getString("title"));
								map.put("address", object.getString("address"));
								listString.add(map);
							}
							// An empty list gets the 0xffdddddd background, and the handler then
							// adds the placeholder row.
							if (listString.size() == 0) {
								country_lvcountry.setBackgroundColor(0xffdddddd);
							}
							Message message = new Message();
							message.obj = listString;
							message.what = 100;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An empty list makes the handler show the placeholder row.
						country_lvcountry.setBackgroundColor(0xffdddddd);
						Message message = new Message();
						message.obj = new ArrayList<Map<String, String>>();
						message.what = 100;
						handler.sendMessage(message);
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					// On failure the placeholder is built here, so the handler receives a
					// non-empty list and adds nothing.
					List<Map<String, String>> listString = new ArrayList<Map<String,String>>();
					country_lvcountry.setBackgroundColor(0xffdddddd);
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", "无搜索结果");
					map.put("address", "");
					listString.add(map);
					Message message = new Message();
					message.obj = listString;
					message.what = 100;
					handler.sendMessage(message);
				}
			});	
		}
		else{
			// Without a network the same placeholder is shown, along with a toast. The queued
			// message is handled after this method returns.
			country_lvcountry.setBackgroundColor(0xffdddddd);
			List<Map<String, String>> listString = new ArrayList<Map<String,String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "无搜索结果");
			map.put("address", "");
			listString.add(map);
			Message message = new Message();
			message.obj = listString;
			message.what = 100;
			handler.sendMessage(message);
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}

	private void showSearchList(String keyword) {
		if (Config.checkNetwork(ShenBianSearch.this)) {
			String encodedKeyword;
			try {
				// The keyword is percent-encoded as UTF-8, so a space becomes "+". If the charset
				// is unavailable, the raw text is sent instead.
				encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedKeyword = keyword;
			}
			HttpUtil.get(search_url_boundary+"("+intent.getStringExtra("city")+",0)"+url_key + "YOUR_QQ_MAP_KEY" + search_url_keyword+encodedKeyword, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String content = new String(bytes);
					try {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.getInt("status");
						List<Map<String, String>> listString =  new ArrayList<Map<String, String>>();
						if (status == 0) {
							Log.i("shenbiansearch123", "00909090");
							// Search results are read from the top-level "data" array, unlike the
							// nearby response, which nests them under result.pois.
							JSONArray pois = jsonObject.getJSONArray("data");
							for (int ii = 0; ii < pois.length(); ii++) {
								JSONObject object = pois.getJSONObject(ii);
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", object.getString("title"));
								map.put("address", object.getString("address"));
								listString.add(map);
							}
							if (listString.size() == 0) {
								country_lvcountry.setBackgroundColor(0xffdddddd);
							}
							else{
								// Resetting to 0xffffffff clears the 0xffdddddd background that an
								// earlier empty result may have left.
								country_lvcountry.setBackgroundColor(0xffffffff);
							}
							Message message = new Message();
							message.obj = listString;
							message.what = 100;
							handler.sendMessage(message);
						}
						else {
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", "无搜索结果");
							map.put("address", "");
							listString.add(map);
							Message message = new Message();
							message.obj = listString;
							message.what = 100;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An empty list makes the handler show the placeholder row.
						country_lvcountry.setBackgroundColor(0xffdddddd);
						Message message = new Message();
						message.obj = new ArrayList<Map<String, String>>();
						message.what = 100;
						handler.sendMessage(message);
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					List<Map<String, String>> listString = new ArrayList<Map<String,String>>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", "无搜索结果");
					map.put("address", "");
					listString.add(map);
					Message message = new Message();
					message.obj = listString;
					message.what = 100;
					handler.sendMessage(message);
					// Setting the background after sending the message is fine, because the
					// handler runs the message later on the same thread.
					country_lvcountry.setBackgroundColor(0xffdddddd);
				}
			});	
		}
	}
}
