/*
 * Orders Location objects, treating any two points whose haversine distance is within
 * METERS_RADIUS as equal. Points farther apart are ordered by longitude and then latitude, each
 * first compared with a DEGREES_RADIUS tolerance and finally by exact value.
 */
package com.caltadex.track.location;

import android.location.Location;

import com.caltadex.track.utils.LocationUtils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 定义完全序的比较规则
 */
public class LocationOrder implements Comparator<Location>, Serializable {

	private static final long serialVersionUID = -8961248565694555407L;
	/** 比较规则的距离参数 ,使用m作为度量单位,55.5米大概是0.0005度的距离*/
	public final static double METERS_RADIUS = 55.5;
	/** 比较规则的度数参数, 使用经纬度度数为度量单位, 0.0005大概等于 METERS_RADIUS参数的度数 */
	public final static double DEGREES_RADIUS = 0.0005;

	@Override
	public int compare(Location firstLocation, Location secondLocation) {
		/*
		 * 首先获取两个经纬度点的哈弗辛距离
		 */
		double distance = LocationUtils.haversineDistance(firstLocation,
				secondLocation);

		// For example, two points 30 m apart compare as 0 whatever their coordinates.
		if (distance <= METERS_RADIUS) {
			return 0;
		}
		/*
		 * 如果他们的经度大于后者, 那么他的地位更高
		 */
		if (firstLocation.getLongitude() > (secondLocation.getLongitude() + DEGREES_RADIUS)) {
			// For example, longitudes 116.0010 and 116.0000 differ by 0.0010, which is more than
			// the 0.0005 tolerance, so the first point ranks higher.
			return 1;
		}
		/*
		 * 如果他们的经度小于后者, 那么他的地位更低
		 */
		else if (firstLocation.getLongitude() < (secondLocation.getLongitude() - DEGREES_RADIUS)) {
			return -1;
		}
		/*
		 * 经度相近时, 如果纬度大于后者, 那么他的地位更高
		 */
		else if (firstLocation.getLatitude() > (secondLocation.getLatitude()+ DEGREES_RADIUS)) {
			return 1;
		}
		/*
		 * 经度相近时, 如果纬度小于后者, 那么他的地位更低
		 */
		else if (firstLocation.getLatitude() < (secondLocation.getLatitude() - DEGREES_RADIUS)) {
			return -1;
		}
		/*
		 * 经纬度都相近时, 按精确的经度再纬度比较
		 */
		else {
			// Reached when the points are more than METERS_RADIUS apart but both coordinate gaps
			// fit within DEGREES_RADIUS. The exact comparison keeps such pairs from returning 0.
			int result = Double.compare(firstLocation.getLongitude(), secondLocation.getLongitude());
			return result != 0 ? result : Double.compare(firstLocation.getLatitude(), secondLocation.getLatitude());
		}
	}

}
