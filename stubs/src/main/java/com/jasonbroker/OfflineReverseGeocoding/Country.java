// Stand-in replacement written for this project: point-in-polygon over the app's GeoJSON assets (a country found in countries.json).
package com.jasonbroker.OfflineReverseGeocoding;

/** A country of countries.json. Final: LocationService tells results apart with getClass(). */
public final class Country {
    private final String localizedName;

    Country(String localizedName) {
        this.localizedName = localizedName;
    }

    /** Chinese name of the country, as spelled in Constants, e.g. "美国". */
    public String getLocalizedName() {
        return localizedName;
    }
}
