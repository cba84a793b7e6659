// Stand-in for the AMap location SDK (a device service that is not rebuilt here), written for
// this project: a fix taken from Android's LocationManager, with the members the app calls.
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix. Error code 0 means a valid fix.
 */
public class AMapLocation extends Location {

    private int errorCode;

    private String address = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String toStr() {
        return "errorCode=" + errorCode + "#latitude=" + getLatitude() + "#longitude=" + getLongitude()
                + "#accuracy=" + getAccuracy() + "#speed=" + getSpeed() + "#time=" + getTime()
                + "#provider=" + getProvider();
    }
}
