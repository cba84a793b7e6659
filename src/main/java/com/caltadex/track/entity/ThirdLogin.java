/*
 * Keeps third-party login details as strings in the private SharedPreferences file "Third", one
 * key per field. Each getter reads the stored value afresh and caches it in the matching field;
 * each setter writes the preference first and then the field. Keys never written read back as
 * empty strings, so getters can be called before any setter.
 */
package com.caltadex.track.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class ThirdLogin {
	/**
	 * Preference keys for the five fields; renaming one leaves values already saved under the old
	 * key unread.
	 */
	private String uniqueid_name = "uniqueid";
	private String username_name = "username";
	private String from_name = "from";
	private String imei_name = "imei";
	private String avatar_name = "avatar";

	private String uniqueid;
	private String username;
	private String from;
	private String imei;
	private String avatar;

	private String loadOption(Context context, String flag) {
		SharedPreferences share = context.getSharedPreferences("Third",
				Context.MODE_PRIVATE);
		// The empty-string default means a missing key and a stored empty value look the same to
		// callers.
		String option = share.getString(flag, "");
		return option;
	}

	private void saveOption(Context context, String option, String flag) {
		SharedPreferences share = context.getSharedPreferences("Third",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(flag, option);
		// commit writes synchronously; its boolean result is not checked, so a failed write still
		// updates the in-memory field.
		editor.commit();
	}

	public String getUniqueid(Context context) {
		uniqueid = loadOption(context, uniqueid_name);
		return uniqueid;
	}

	public String getUsername(Context context) {
		username = loadOption(context, username_name);
		return username;
	}

	public String getFrom(Context context) {
		from = loadOption(context, from_name);
		return from;
	}

	public String getImei(Context context) {
		imei = loadOption(context, imei_name);
		return imei;
	}

	public String getAvatar(Context context) {
		avatar = loadOption(context, avatar_name);
		return avatar;
	}

	public void setUniqueid(Context context, String uniqueid) {
		saveOption(context, uniqueid, uniqueid_name);
		this.uniqueid = uniqueid;
	}

	public void setUsername(Context context, String username) {
		saveOption(context, username, username_name);
		this.username = username;
	}

	public void setFrom(Context context, String from) {
		saveOption(context, from, from_name);
		this.from = from;
	}

	public void setImei(Context context, String imei) {
		saveOption(context, imei, imei_name);
		this.imei = imei;
	}

	public void setAvatar(Context context, String avatar) {
		saveOption(context, avatar, avatar_name);
		this.avatar = avatar;
	}

}
