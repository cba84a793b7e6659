// Stand-in replacement written for this project: point-in-polygon over the app's GeoJSON assets (a place found in china.json).
package com.jasonbroker.OfflineReverseGeocoding;

/** A province or city of china.json: its short name and the short name of its province. */
public class City {
    private final String cityName;
    private final String provinceName;

    City(String cityName, String provinceName) {
        this.cityName = cityName;
        this.provinceName = provinceName;
    }

    /** Short name of the place, e.g. "北京", "广州". */
    public String getCityName() {
        return cityName;
    }

    /** Short name of the province the place belongs to, e.g. "广东" for "广州". */
    public String getProvinceName() {
        return provinceName;
    }
}
