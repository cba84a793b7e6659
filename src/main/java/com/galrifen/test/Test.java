/*
 * Test helpers for a location-tracking app build synthetic Place data, append debug lines to text
 * files on external storage, and upload a card's images as Base64. The static isTest flag gates
 * every method except getLines and the AMapLocation overload of writeToFile. The fake-point
 * methods store rows through DBUtils under uid "-1". addFakePointsToPlaceDBfake then runs the
 * trip-saving step for that uid.
 */
package com.galrifen.test;

import android.os.Environment;

import com.amap.api.location.AMapLocation;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.caltadex.track.entity.Card;
import com.caltadex.track.entity.Place;
import com.caltadex.track.global.Config;
import com.caltadex.track.utils.DBUtils;
import com.caltadex.track.utils.DateUtils;
import com.caltadex.track.utils.HttpRestClient;
import com.caltadex.track.utils.ImageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Test {
	private static boolean isTest = true;
	List<Card> cards = null;
	private String TAG = "";
	/**
	 * Builds ten in-memory points along a diagonal line, starting at 39.781512/116.209837; nothing
	 * is written to the database.
	 */
	public static List<Place> getLines(){

		Place place;
		List<Place> places = new ArrayList<Place>();
		double lat = 39.781512;
		double lng = 116.209837;
		for (int i = 0;i<10;i++){
			place = new Place();
			BigDecimal bg1 = new BigDecimal(lat);
			BigDecimal bg2 = new BigDecimal(lng);
			// Rounding mode 4 is BigDecimal.ROUND_HALF_UP. Rounding before each increment trims
			// the floating-point drift that the previous addition left, so the second point is
			// 39.782812/116.211037.
			lat = bg1.setScale(6, 4).doubleValue();
			lng = bg2.setScale(6, 4).doubleValue();
			place.setLatitude(lat);
			place.setLongitude(lng);
			places.add(place);
			lat = lat+0.0013;
			lng = lng+0.0012;
		}
		return places;
	}
	/**
	 * Unlike the String overload, this one is not gated by isTest, so it writes whenever storage
	 * is mounted.
	 */
	public static void writeToFile(AMapLocation location, int section, double distance, int mod) {

		// 存储路径为：sdcard/zuji/data.txt
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = new File(Environment.getExternalStorageDirectory()
					+ "/zuji");
			if (!sdCardDir.exists()) {
				sdCardDir.mkdirs();
			}
			File saveFile = new File(sdCardDir, "data.txt");
			BufferedWriter bw = null;
			try {
				// The true flag opens the file in append mode, so data.txt grows with each call
				// and is never truncated.
				bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(saveFile, true)));
				bw.write("时间:"
						+ DateUtils.getFormatDate()
						+ " "
						+ DateUtils.getFormatTime()
						+ ":" + location.getLatitude()
						+ "/" + location.getLongitude() 
						+"/section:" + section
						+ "/distance:" + distance
						+ "/mode:" + mod
				+ "\n");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// bw stays null when opening the stream threw, so close is skipped in that case.
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Appends one timestamped line to record.txt, only when isTest is set and storage is mounted.
	 */
	public static void writeToFile(String str) {

		// 存储路径为：sdcard/zuji/record.txt
		if (Test.isTest&&Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = new File(Environment.getExternalStorageDirectory()
					+ "/zuji");
			if (!sdCardDir.exists()) {
				sdCardDir.mkdirs();
			}
			File saveFile = new File(sdCardDir, "record.txt");
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(saveFile, true)));
				bw.write("时间:"
						+ DateUtils.getFormatDate()
						+ " "
						+ DateUtils.getFormatTime()
						+ ":" + str
						+ "\n");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	private void test() {
		if (!Test.isTest)return;
		String str = "";
		Card card = cards.get(0);
		Config.debug(TAG, card.getImg());
		// Image paths are stored as one comma-separated string and are read and Base64-encoded one
		// by one.
		String[] imgs = card.getImg().split(",");
		for (int i = 0; i < imgs.length; i++){
			Config.debug(TAG, "img" + i + "= " + imgs[i] + "\n");
			str += ImageUtil.encodeToBase64(ImageUtil.readFile(imgs[i]))+","; 
		}
		// split always yields at least one element, so str always ends with a comma. This strips
		// it: "a,b" becomes "A,B," and then "A,B".
		str = str.substring(0, str.lastIndexOf(","));
		Config.debug(TAG, "pic = "+str);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pic", str);
		HttpRestClient.post("http://api.tracker.example/test/upload_pic", requestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						Config.debug(TAG, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errorResponse, Throwable error) {
						Config.debug(TAG, errorResponse);
					}
				});
	}
	public static void addFakePointsToPlaceDBfake(){
		if (!Test.isTest)return;
		double lat = 39.9;
		double lng = 116;
		// The timestamp is incremented by i*600 each pass rather than set from a fixed base, so
		// the gaps grow: offsets 0, 600, 1800, 3600 seconds and so on.
		double baseTime = 1454256001+86400;
		int interval_1 = 60*10;
		String address = "";
		// tid is the same "-1" uid, so the trip step below processes exactly the points just
		// added.
		String uid="-1";String tid = uid;
		for (int i = 0;i<50;i++){
			Place place = new Place();
				place.setLatitude(lat);
				place.setLongitude(lng);
				place.setMod(-1);
				baseTime = baseTime+i*interval_1;
				place.setTimestamp((long)baseTime);
				place.setDate(DateUtils.getDate_yyyy_MM_dd((long)baseTime));
				place.setAddress(address);
				DBUtils.appendPlaceLocationDataToDB(place, uid);
		}
		DBUtils.updateMoveLocationsStatusAndSaveToTripTable(tid);
	}
	public static void addFakePointsToPlaceDB(){
		if (!Test.isTest)return;
		double lat = 39.9;
		double lng = 116;
		double baseTime = 1454256001;
		int interval = 60*60*24;
		String address = "";
		String uid="-1";
		// Thirty days, one day (86400 s) apart, each with 2 stationary, 10 moving and 2 stationary
		// points. lat and lng are not reset per day, so each day starts where the last ended.
		for (int j = 0;j<30;j++){
			double date = baseTime+j*interval;
			for (int i =0;i<2;i++){
				Place place = new Place();
				place.setLatitude(lat);
				place.setLongitude(lng);
				place.setMod(0);
				// Adds 0 and then 600 seconds, so the two stationary points are ten minutes apart.
				date = date+i*60*10;
				place.setTimestamp((long)date);
				place.setDate(DateUtils.getDate_yyyy_MM_dd((long)date));
				place.setAddress(address);
				DBUtils.appendPlaceLocationDataToDB(place, uid);
			}
			for(int i = 0;i<10;i++){
				// The step grows with i, so one day's ten moving points shift lat and lng by
				// 0+0.001+…+0.009 = 0.045 in total.
				lat = lat+0.001*i;
				lng = lng+0.001*i;
				Place place = new Place();
				place.setLatitude(lat);
				place.setLongitude(lng);
				place.setMod(1);
				// The time offsets accumulate to 0+100+…+900 = 4500 seconds over the moving
				// segment.
				date = date+i*100;
				place.setTimestamp((long)date);
				place.setDate(DateUtils.getDate_yyyy_MM_dd((long)date));
				place.setAddress(address);
				DBUtils.appendPlaceLocationDataToDB(place, uid);
			}
			for (int i =0;i<2;i++){
				Place place = new Place();
				place.setLatitude(lat);
				place.setLongitude(lng);
				place.setMod(0);
				// Adds 0 and then 10 seconds, so the closing stationary pair is ten seconds apart.
				date = date+i*10;
				place.setTimestamp((long)date);
				place.setDate(DateUtils.getDate_yyyy_MM_dd((long)date));
				place.setAddress(address);
				DBUtils.appendPlaceLocationDataToDB(place, uid);
			}
			
		}
	}

}
