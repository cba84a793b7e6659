/*
 * Holds a latitude/longitude rectangle as two mutable ApproximateLocation corners, upper-left and
 * lower-right. The constructor and setters store the given references directly, without
 * validation.
 */
package com.caltadex.track.location;

/**
 * 是定义经纬度平面上的一个矩形
 * 
 * 那么矩形有左上角点和右下角点确定
 */
public class LocationRectangle {

	private ApproximateLocation mUpperLeft, mLowerRight;

	/**
	 * 使用左上角点和右下角点定义矩形
	 * 
	 * @param upperLeft
	 * @param lowerRight
	 */
	public LocationRectangle(ApproximateLocation upperLeft,
			ApproximateLocation lowerRight) {
		mUpperLeft = upperLeft;
		mLowerRight = lowerRight;
	}

	public ApproximateLocation getUpperLeft() {
		return mUpperLeft;
	}

	public void setUpperLeft(ApproximateLocation upperLeft) {
		mUpperLeft = upperLeft;
	}

	public ApproximateLocation getLowerRight() {
		return mLowerRight;
	}

	public void setLowerRight(ApproximateLocation lowerRight) {
		mLowerRight = lowerRight;
	}
}
