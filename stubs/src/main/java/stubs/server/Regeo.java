// Stand-in written for this project for the app's own server (and the web APIs it calls); it is not that server's code.
package stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.jasonbroker.OfflineReverseGeocoding.City;
import com.jasonbroker.OfflineReverseGeocoding.Country;
import com.jasonbroker.OfflineReverseGeocoding.GeoJsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Answers {@code GET /v3/geocode/regeo?location=<lng>,<lat>} (the reverse-geocoding web API the
 * app calls) from the app's own GeoJSON assets: {@code china.json} for province and city,
 * {@code countries.json} for the country. Each file is parsed once and parsed again when it changes.
 */
final class Regeo {
    private final File[] files = new File[2];
    private final long[] stamps = new long[2];
    private final GeoJsonParser[] parsers = new GeoJsonParser[2];

    Regeo(File assets) {
        files[0] = new File(assets, "china.json");
        files[1] = new File(assets, "countries.json");
    }

    JSONObject reply(String location) {
        String[] parts = StandInServer.str(location).split(",");
        float lng, lat;
        try {
            lng = Float.parseFloat(parts[0].trim());
            lat = Float.parseFloat(parts[1].trim());
        } catch (RuntimeException e) {
            return answer("0", "INVALID_PARAMS").fluentPut("regeocode", new JSONObject());
        }
        GeoJsonParser china = parser(0);
        GeoJsonParser countries = parser(1);
        City city = china == null ? null : china.geoCodeCityWithCoordinate(lat, lng);
        Country country = countries == null ? null : countries.geoCodeCountryWithCoordinate(lat, lng);

        String countryName = country == null ? "" : StandInServer.str(country.getLocalizedName());
        String provinceName = city == null ? "" : StandInServer.str(city.getProvinceName());
        String cityName = city == null ? "" : StandInServer.str(city.getCityName());
        // Outside the province polygons the country name stands in for the province, so a caller
        // that falls back from city to province still gets a usable name.
        if (provinceName.isEmpty()) {
            provinceName = countryName;
        }
        StringBuilder formatted = new StringBuilder(countryName);
        if (!provinceName.equals(countryName)) {
            formatted.append(provinceName);
        }
        if (!cityName.equals(provinceName)) {
            formatted.append(cityName);
        }

        JSONObject component = new JSONObject(true);
        component.put("country", orEmptyMark(countryName));
        component.put("province", orEmptyMark(provinceName));
        component.put("city", orEmptyMark(cityName));
        JSONObject regeocode = new JSONObject(true);
        regeocode.put("formatted_address", orEmptyMark(formatted.toString()));
        regeocode.put("addressComponent", component);
        return answer("1", "OK").fluentPut("regeocode", regeocode);
    }

    /** The web API marks an empty field with "[]". */
    private static String orEmptyMark(String s) {
        return s.isEmpty() ? "[]" : s;
    }

    private static JSONObject answer(String status, String info) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("info", info);
        o.put("result", status);
        o.put("error", status.equals("1") ? "" : info);
        return o;
    }

    /** The parser of file i, or null while the file is missing or unreadable. */
    private GeoJsonParser parser(int i) {
        File f = files[i];
        long stamp = f.isFile() ? f.lastModified() ^ (f.length() << 20) : 0;
        if (stamp != stamps[i]) {
            parsers[i] = null;
            stamps[i] = stamp;
            if (stamp != 0) {
                try {
                    parsers[i] = new GeoJsonParser(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                } catch (IOException | RuntimeException | LinkageError e) {
                    System.err.println("stand-in regeo: cannot read " + f + ": " + e);
                }
            }
        }
        return parsers[i];
    }
}
