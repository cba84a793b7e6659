// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
