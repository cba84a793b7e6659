// Stand-in replacement written for this project: point-in-polygon over the app's GeoJSON assets (china.json, countries.json).
package com.jasonbroker.OfflineReverseGeocoding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GeoJSON FeatureCollection of Polygons and MultiPolygons (holes allowed) and tells which
 * feature holds a point. Each feature has the property {@code name}; features of china.json also
 * have {@code province} (the province's short name; a city feature's name differs from it).
 * When several features hold a point, a city beats a province, then the smaller polygon wins (so an
 * enclave such as the Vatican beats Italy). The assets are heavily simplified, so a country lookup
 * that no polygon holds takes the country whose border is nearest, within {@link #SNAP_DEGREES}
 * (a coastal city cut off by the simplified coastline, a small island).
 */
public class GeoJsonParser {

    /** Name of the asset with the Chinese provinces, used by {@link #checkIfInChina}. */
    private static final String CHINA_ASSET = "china.json";

    /** How far (in degrees) a country lookup may reach to the nearest border when no polygon holds the point. */
    private static final double SNAP_DEGREES = 0.25;

    /**
     * Features of the last china.json text parsed (recognised by the {@code province} property).
     * checkIfInChina is static and takes no text, so it uses this copy; when no parser has seen
     * china.json yet, it loads the asset by itself and keeps it (see {@link #loadChinaAsset()}).
     */
    private static volatile List<Feature> chinaFeatures;

    private final List<Feature> features;

    /** Parses GeoJSON text. Null or malformed text gives a parser that finds nothing. */
    public GeoJsonParser(String geojsonText) {
        features = parse(geojsonText);
        for (Feature f : features) {
            if (f.province != null) {
                chinaFeatures = features;
                break;
            }
        }
    }

    /** The place of china.json holding the point (a city before its province), or null. */
    public City geoCodeCityWithCoordinate(float lat, float lng) {
        Feature f = find(features, lat, lng);
        if (f == null) {
            return null;
        }
        return new City(f.name, f.province != null ? f.province : f.name);
    }

    /** The country of countries.json holding the point, or null. */
    public Country geoCodeCountryWithCoordinate(float lat, float lng) {
        Feature f = find(features, lat, lng);
        if (f == null) {
            f = nearest(features, lat, lng, SNAP_DEGREES);
        }
        return f == null ? null : new Country(f.name);
    }

    /** True when the point lies inside one of China's province-level divisions (china.json). */
    public static boolean checkIfInChina(float lat, float lng) {
        List<Feature> china = chinaFeatures;
        if (china == null) {
            String text = loadChinaAsset();
            if (text == null) {
                return false;
            }
            china = parse(text);
            chinaFeatures = china;
        }
        return find(china, lat, lng) != null;
    }

    /**
     * Reads china.json without a Context: from the class path ("assets/china.json", as packed in an
     * APK), else from the source tree ("src/main/assets/china.json", for a JVM or Robolectric
     * started in the project's root).
     */
    private static String loadChinaAsset() {
        InputStream in = GeoJsonParser.class.getClassLoader().getResourceAsStream("assets/" + CHINA_ASSET);
        try {
            if (in == null) {
                File file = new File("src/main/assets/" + CHINA_ASSET);
                if (!file.isFile()) {
                    return null;
                }
                in = new FileInputStream(file);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    private static Feature find(List<Feature> list, float lat, float lng) {
        Feature best = null;
        double bestArea = 0;
        for (Feature f : list) {
            double area = f.containingArea(lng, lat);
            if (area < 0) {
                continue;
            }
            if (best == null
                    || (f.isCity() && !best.isCity())
                    || (f.isCity() == best.isCity() && area < bestArea)) {
                best = f;
                bestArea = area;
            }
        }
        return best;
    }

    /** The feature with a border nearest to the point, if that border is at most maxDistance away. */
    private static Feature nearest(List<Feature> list, float lat, float lng, double maxDistance) {
        Feature best = null;
        double bestDistance = maxDistance;
        for (Feature f : list) {
            for (double[][] poly : f.polygons) {
                for (double[] ring : poly) {
                    double d = distanceToRing(ring, lng, lat, bestDistance);
                    if (d <= bestDistance) {
                        best = f;
                        bestDistance = d;
                    }
                }
            }
        }
        return best;
    }

    /** Distance from (x, y) to the ring's edges, in degrees (longitude scaled by cos(latitude)). */
    private static double distanceToRing(double[] xy, double x, double y, double limit) {
        double k = Math.cos(Math.toRadians(y));
        double best = Double.MAX_VALUE;
        int n = xy.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double ax = xy[2 * j], ay = xy[2 * j + 1], bx = xy[2 * i], by = xy[2 * i + 1];
            if (Math.min(ay, by) > y + limit || Math.max(ay, by) < y - limit) {
                continue;
            }
            double ux = (bx - ax) * k, uy = by - ay, px = (x - ax) * k, py = y - ay;
            double len = ux * ux + uy * uy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * ux + py * uy) / len));
            double dx = px - t * ux, dy = py - t * uy;
            best = Math.min(best, Math.sqrt(dx * dx + dy * dy));
        }
        return best;
    }

    private static List<Feature> parse(String text) {
        List<Feature> list = new ArrayList<Feature>();
        if (text == null) {
            return list;
        }
        try {
            JSONArray arr = new JSONObject(text).getJSONArray("features");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject feature = arr.getJSONObject(i);
                JSONObject props = feature.optJSONObject("properties");
                JSONObject geometry = feature.optJSONObject("geometry");
                if (props == null || geometry == null || props.optString("name", "").length() == 0) {
                    continue;
                }
                String province = props.optString("province", "");
                Feature f = new Feature(props.getString("name"), province.length() == 0 ? null : province);
                String type = geometry.optString("type");
                JSONArray coords = geometry.getJSONArray("coordinates");
                if ("Polygon".equals(type)) {
                    f.polygons.add(polygon(coords));
                } else if ("MultiPolygon".equals(type)) {
                    for (int j = 0; j < coords.length(); j++) {
                        f.polygons.add(polygon(coords.getJSONArray(j)));
                    }
                }
                if (!f.polygons.isEmpty()) {
                    list.add(f);
                }
            }
        } catch (JSONException e) {
            return new ArrayList<Feature>();
        }
        return list;
    }

    /** A GeoJSON polygon: its rings (outer ring first, then holes) as [x0, y0, x1, y1, ...]. */
    private static double[][] polygon(JSONArray rings) throws JSONException {
        double[][] result = new double[rings.length()][];
        for (int r = 0; r < rings.length(); r++) {
            JSONArray ring = rings.getJSONArray(r);
            double[] xy = new double[ring.length() * 2];
            for (int k = 0; k < ring.length(); k++) {
                JSONArray p = ring.getJSONArray(k);
                xy[2 * k] = p.getDouble(0);
                xy[2 * k + 1] = p.getDouble(1);
            }
            result[r] = xy;
        }
        return result;
    }

    /** Even-odd ray casting; x = longitude, y = latitude. */
    private static boolean inRing(double[] xy, double x, double y) {
        boolean inside = false;
        int n = xy.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = xy[2 * i], yi = xy[2 * i + 1];
            double xj = xy[2 * j], yj = xy[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double ringArea(double[] xy) {
        double a = 0;
        int n = xy.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            a += xy[2 * j] * xy[2 * i + 1] - xy[2 * i] * xy[2 * j + 1];
        }
        return Math.abs(a / 2);
    }

    private static final class Feature {
        final String name;
        final String province;
        final List<double[][]> polygons = new ArrayList<double[][]>();

        Feature(String name, String province) {
            this.name = name;
            this.province = province;
        }

        boolean isCity() {
            return province != null && !province.equals(name);
        }

        /** Area of the outer ring of the polygon holding (x, y), or -1 when none holds it. */
        double containingArea(double x, double y) {
            for (double[][] poly : polygons) {
                if (!inRing(poly[0], x, y)) {
                    continue;
                }
                boolean inHole = false;
                for (int h = 1; h < poly.length && !inHole; h++) {
                    inHole = inRing(poly[h], x, y);
                }
                if (!inHole) {
                    return ringArea(poly[0]);
                }
            }
            return -1;
        }
    }
}
