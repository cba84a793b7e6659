/*
 * Turns a device check's result into map-activity actions: a true flag logs out with a
 * forced-offline toast, while false or a failed request goes on to the phone-binding prompt.
 */
package com.caltadex.track;

import android.widget.Toast;

import com.caltadex.track.utils.DataRequestUtils;

class CheckDeviceCallback implements DataRequestUtils.CheckDeviceHandler{
	final FogMapActy activity;
	CheckDeviceCallback(FogMapActy activity){
		this.activity = activity;
	}
	@Override
	public void onCheckSuccess(boolean isCheckFail) {
		if(isCheckFail)
		{
			activity.quit();
			Toast.makeText(activity,"您的账号已在另一台设备上登录，您已被迫下线",Toast.LENGTH_LONG).show();
		}else{//继续检测是否绑定手机号
			activity.showBindingIfNeeded();
		}
	}
	
	@Override
	public void onCheckFailure(Throwable t){
		activity.showBindingIfNeeded();
	}
}
