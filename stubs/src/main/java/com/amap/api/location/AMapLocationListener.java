// Stand-in for the AMap location SDK (a device service that is not rebuilt here), written for
// this project.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
