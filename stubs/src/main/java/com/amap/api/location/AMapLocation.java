// Stand-in for the AMap location SDK (a device service that is not rebuilt here), written for
// this project: a fix taken from Android's LocationManager, with the members the app calls. Its
// country, province and city come from the offline geocoder over the app's GeoJSON assets. It
// knows no districts or streets: both are the finest area it knows (the city, or the country
// abroad), and the address is the province and that area; codes are empty.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jasonbroker.OfflineReverseGeocoding.City;
import com.jasonbroker.OfflineReverseGeocoding.Country;
import com.jasonbroker.OfflineReverseGeocoding.GeoJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A location fix. Error code 0 means a valid fix.
 */
public class AMapLocation extends Location {

    private static final Map<String, GeoJsonParser> PARSERS = new HashMap<>();

    private int errorCode;

    private String address = "";

    /** Reads the assets for the place; null when no place is wanted or it has been looked up. */
    private Context context;

    private String country = "";

    private String province = "";

    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(Location location, Context context) {
        super(location);
        this.context = context;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        lookUp();
        return address;
    }

    /** 1 for a satellite fix, 5 for a network (Wi-Fi) fix. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    public String getCountry() {
        lookUp();
        return country;
    }

    /** Short name of the province, e.g. "广东"; empty outside China. */
    public String getProvince() {
        lookUp();
        return province;
    }

    /** Short name of the city, or of the province where no city is known; empty outside China. */
    public String getCity() {
        lookUp();
        return city;
    }

    public String getDistrict() {
        lookUp();
        return city.isEmpty() ? country : city;
    }

    public String getStreet() {
        return getDistrict();
    }

    public String getStreetNum() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    private void lookUp() {
        if (context == null) {
            return;
        }
        float lat = (float) getLatitude();
        float lng = (float) getLongitude();
        City inChina = parser("china.json").geoCodeCityWithCoordinate(lat, lng);
        if (inChina != null) {
            country = "中国";
            province = inChina.getProvinceName();
            city = inChina.getCityName();
        } else {
            Country place = parser("countries.json").geoCodeCountryWithCoordinate(lat, lng);
            if (place != null) {
                country = place.getLocalizedName();
            }
        }
        address = (province.equals(city) ? "" : province) + (city.isEmpty() ? country : city);
        context = null;
    }

    private GeoJsonParser parser(String asset) {
        synchronized (PARSERS) {
            GeoJsonParser parser = PARSERS.get(asset);
            if (parser == null) {
                parser = new GeoJsonParser(read(asset));
                PARSERS.put(asset, parser);
            }
            return parser;
        }
    }

    private String read(String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public String toStr() {
        return "errorCode=" + errorCode + "#latitude=" + getLatitude() + "#longitude=" + getLongitude()
                + "#accuracy=" + getAccuracy() + "#speed=" + getSpeed() + "#time=" + getTime()
                + "#provider=" + getProvider();
    }
}
