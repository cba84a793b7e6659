// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code. Where the camera looks and how close.
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
