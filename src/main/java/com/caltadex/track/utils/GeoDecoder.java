/*
 * Turns coordinates into place names, either online through a reverse-geocoding web service or
 * offline from GeoJSON files bundled in assets. The two online methods build the same request URL
 * and differ only in which field of the regeocode response they pass to the GeDecoderListener;
 * each of their failure paths goes to onFailure. The offline methods read a whole asset into one
 * string, parse it with GeoJsonParser and return a City or Country. quaryLocationInfoOffline picks
 * between those two based on GeoJsonParser.checkIfInChina.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.util.Log;

import com.jasonbroker.OfflineReverseGeocoding.City;
import com.jasonbroker.OfflineReverseGeocoding.Country;
import com.jasonbroker.OfflineReverseGeocoding.GeoJsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoDecoder {
    /**
     * Looks up the formatted street address for a point; the result arrives only through
     * responseListener.
     */
    public static void quaryFormatedAddress(double latitude, double longitude, final GeDecoderListener responseListener) throws Exception{
        Log.e("geoDecoder", "start");
        // Locale.US keeps a dot as the decimal separator whatever the device locale; e.g. 39.9
        // becomes "39.90000000".
        String latitudeString = String.format(Locale.US, "%.8f", latitude);
        String longitudeString = String.format(Locale.US, "%.8f", longitude);
        // Longitude comes first, so the location parameter reads like "116.40000000,39.90000000";
        // the search radius is 1000.
        String url = "http://restapi.amap.com/v3/geocode/regeo?" +
                "key=YOUR_AMAP_KEY&" +
                "location="+longitudeString+
                ","+latitudeString+
                "&radius=1000&extensions=all&batch=false&roadlevel=1";
        HttpRestClient.get(url, null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                // An empty body is reported as a failure despite the successful HTTP status.
                if (StringUtils.isNullOrEmpty(data)) {
                    responseListener.onFailure(new Throwable("empty response"));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A status of "1" marks a successful lookup; any other value is reported
                        // as "status error".
                        if (jsonObject.getString("status").equals("1")) {
                            String street = jsonObject.getJSONObject("regeocode").getString("formatted_address");
                            // The literal text "[]" for formatted_address, which is what getString
                            // yields for an empty JSON array, is reported as a failure instead of
                            // being passed on.
                            if (street.equals("[]")){
                                responseListener.onFailure(new Throwable("[] error"));
                            }else{
                                Log.e("geoDecoder", street);
                                responseListener.onSuccess(street);
                            }
                        } else {
                            responseListener.onFailure(new Throwable("status error"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseListener.onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode,Header[] headers, String responseString, Throwable throwable) {
                responseListener.onFailure(throwable);
            }
        });
    }

    /**
     * Same request as quaryFormatedAddress, but reports the city from addressComponent, or the
     * province when the city is missing.
     */
    public static void quaryFormatedCity(double latitude, double longitude, final GeDecoderListener responseListener) throws Exception{
        Log.e("geoDecoder", "start");
        String latitudeString = String.format(Locale.US, "%.8f", latitude);
        String longitudeString = String.format(Locale.US, "%.8f", longitude);
        String url = "http://restapi.amap.com/v3/geocode/regeo?" +
                "key=YOUR_AMAP_KEY&" +
                "location="+longitudeString+
                ","+latitudeString+
                "&radius=1000&extensions=all&batch=false&roadlevel=1";
        HttpRestClient.get(url, null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                if (StringUtils.isNullOrEmpty(data)) {
                    responseListener.onFailure(new Throwable("empty response"));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("status").equals("1")) {
                            JSONObject address = jsonObject.getJSONObject("regeocode").getJSONObject("addressComponent");
                            String city = address.getString("city");
                            // An empty city or the literal "[]" falls back to province; the
                            // province value is passed on without the same check.
                            if (StringUtils.isNullOrEmpty(city) || city.equals("[]")){
                                city = address.getString("province");
                            }

                            responseListener.onSuccess(city);
                        } else {
                            responseListener.onFailure(new Throwable("status error"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseListener.onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode,Header[] headers, String responseString, Throwable throwable) {
                responseListener.onFailure(throwable);
            }
        });
    }


    /**
     * Reads and parses the whole china.json asset on every call; nothing is cached between calls.
     */
    public static City quaryCityOffline(float latitude, float longitude, Context context) {
        //从 assets 目录中读取 geojson 文本内容
        String json = getFromAssets("china.json", context);
        GeoJsonParser parser = new GeoJsonParser(json);
        return parser.geoCodeCityWithCoordinate(latitude, longitude);
    }


    /**
     * Same as quaryCityOffline but with countries.json and a Country result.
     */
    public static Country quaryCountryOffline(float latitude, float longitude, Context context) {
        //从 assets 目录中读取 geojson 文本内容
        String json = getFromAssets("countries.json", context);
        GeoJsonParser parser = new GeoJsonParser(json);
        return parser.geoCodeCountryWithCoordinate(latitude, longitude);
    }


    /**
     * Returns the asset's whole text, or null if the asset cannot be opened or read.
     */
    public static String getFromAssets(String fileName, Context context) {
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            // readLine strips line terminators, so lines are joined directly, e.g. lines "{" and
            // "}" yield "{}"; for JSON the lost newlines were only whitespace.
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on both the success and the exception path; bufReader stays
            // null if open() threw, so nothing is closed then.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, which is printed and swallowed.
        return null;
    }

    /**
     * Returns a City for points inside China and a Country elsewhere, so callers must check the
     * runtime type.
     */
    public static Object quaryLocationInfoOffline(float latitude, float longitude, Context context){
        boolean isInChina = GeoJsonParser.checkIfInChina(latitude, longitude);
        if (isInChina){
            return quaryCityOffline(latitude, longitude, context);
        }else{
            return quaryCountryOffline(latitude, longitude, context);
        }
    }


    /**
     * Callback for the online lookups: onSuccess gets the address or city name, and onFailure gets
     * the library error, a JSONException or a Throwable naming the failed check.
     */
    public interface GeDecoderListener{
        public void onSuccess(String name);
        public void onFailure(Throwable error);
    }
}
