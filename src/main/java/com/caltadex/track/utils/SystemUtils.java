/*
 * Tells whether the calling thread runs the main Looper; threads without a Looper give false.
 */
package com.caltadex.track.utils;

import android.os.Looper;

public class SystemUtils {
    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
