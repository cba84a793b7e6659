// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code.
package com.amap.api.maps;

public class UiSettings {

    private boolean zoomControlsEnabled = true;

    private boolean myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
