// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code. A marker on a map. click() and clickInfoWindow() are
// the user's taps: they reach the map's listeners.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Marker {

    private final AMap map;

    private final List<Marker> markers;

    private final MarkerOptions options;

    private LatLng position;

    private float anchorU = 0.5f;

    private float anchorV = 1f;

    private float rotateAngle;

    private boolean infoWindowShown;

    public Marker(AMap map, List<Marker> markers, MarkerOptions options) {
        this.map = map;
        this.markers = markers;
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        markers.remove(this);
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    /** Share of the icon's width left of the position. */
    public float getAnchorU() {
        return anchorU;
    }

    /** Share of the icon's height above the position. */
    public float getAnchorV() {
        return anchorV;
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        if (markers.remove(this)) {
            markers.add(this);
        }
    }

    /** Shows this marker's info window; the map shows one at a time. */
    public void showInfoWindow() {
        for (Marker other : markers) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** A tap on the marker: what the map's marker click listener answers (false without one). */
    public boolean click() {
        AMap.OnMarkerClickListener listener = map.getOnMarkerClickListener();
        return listener != null && listener.onMarkerClick(this);
    }

    /** A tap on the info window, which only a shown window takes. */
    public void clickInfoWindow() {
        AMap.OnInfoWindowClickListener listener = map.getOnInfoWindowClickListener();
        if (infoWindowShown && listener != null) {
            listener.onInfoWindowClick(this);
        }
    }
}
