/*
 * A Location subclass that adds no fields or behaviour beyond the provider constructor.
 */
package com.caltadex.track.location;

import android.location.Location;

/**
 * 近似位置: 只用到经纬度的 Location, 用于已探索区域的计算
 */
public class ApproximateLocation extends Location {

	public ApproximateLocation(String provider) {
		super(provider);
	}
}
