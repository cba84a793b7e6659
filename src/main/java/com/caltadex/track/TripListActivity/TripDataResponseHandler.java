/*
 * Replaces TrailActivity's trip_list with a downloaded day's trips and ignores failures.
 */
package com.caltadex.track.TripListActivity;

import com.caltadex.track.entity.OneDayModel;
import com.caltadex.track.utils.DataRequestUtils;

/**
 * 将请求返回的轨迹列表直接赋值给trip_list
 * 
 */
class TripDataResponseHandler implements DataRequestUtils.DownloadResponseHandler {
	final TrailActivity activity;

	TripDataResponseHandler(TrailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFetchSuccess(OneDayModel oneDayModel) {
		// Only the list is swapped; no adapter or header is refreshed here.
		activity.trip_list = oneDayModel.getTripList();
	}

	@Override
	public void onFetchFailure(Throwable item) {
	}
}
