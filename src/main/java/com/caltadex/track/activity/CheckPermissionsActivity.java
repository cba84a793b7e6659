/*
 * On each resume from API 23 on, checks every permission in needPermissions and requests only the
 * denied ones, at most once per activity instance.
 */
package com.caltadex.track.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查并申请应用需要的权限。Subclasses read {@link #needPermissions}; the result arrives in
 * onRequestPermissionsResult.
 */
public class CheckPermissionsActivity extends Activity {

    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * Protected, so a subclass can replace this list before onResume runs.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 there is no runtime check, and requestPermissions exists only from 23.
        if (isNeedCheck && Build.VERSION.SDK_INT >= 23) {
            List<String> denied = new ArrayList<String>();
            for (String permission : needPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (!denied.isEmpty()) {
                // Cleared before the request so that the resume following the permission dialog
                // does not ask again; while nothing is denied, the flag stays set and every resume
                // checks again.
                isNeedCheck = false;
                requestPermissions(denied.toArray(new String[denied.size()]), PERMISSON_REQUESTCODE);
            }
        }
    }
}
