// Stand-in for the AMap location SDK (a device service that is not rebuilt here), written for
// this project: it turns the fixes of Android's LocationManager (GPS and network providers) into
// AMapLocations for the listener, with their place from the offline geocoder when asked.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;

    private final LocationManager manager;

    private AMapLocationClientOption option = new AMapLocationClientOption();

    private AMapLocationListener listener;

    private boolean started;

    private final LocationListener relay = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(location, option.isNeedAddress() ? context : null));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        String[] providers = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? new String[]{LocationManager.NETWORK_PROVIDER}
                : option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? new String[]{LocationManager.GPS_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        // A provider the device lacks is skipped without a word, so with none the listener never
        // hears back; the AMap SDK instead hands the listener an AMapLocation whose error code is
        // nonzero when it cannot get a fix.
        for (String provider : providers) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, option.getInterval(), 0, relay, Looper.getMainLooper());
            }
        }
        started = true;
    }

    public void stopLocation() {
        manager.removeUpdates(relay);
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
