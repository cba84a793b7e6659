/*
 * Formats distances and speeds as display strings with Chinese unit suffixes.
 */
package com.caltadex.track.utils;

public class DataFormatter {
    public static String distanceFormatter(long distance) {
        String result;
        if ( distance < 1000) {
            result = distance + "米";
        } else {
            // Example: 1500 becomes "1.5公里". The decimal separator follows the default locale.
            result = String.format("%.1f", distance * 0.001) + "公里";
        }
        return result;
    }

    public static String speedFormatter(double speed) {
        // The factor 3.6 converts metres per second to kilometres per hour; for example, 2.5
        // becomes "9.0".
        return String.format("%.1f", speed * 3.6) + "公里/小时";
    }

}
