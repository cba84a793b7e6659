/*
 * Shows the about screen with a version line, and closes on the title's back button.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.utils.AppUtils;

/**
 * 关于 (layout setting_about): shows the app's version, opened from the settings.
 */
public class Setting_aboutAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		findViewById(R.id.setting_title).findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView version = (TextView) findViewById(R.id.setting_verson_num);
		// The label string and AppUtils' version name are joined by a single space.
		version.setText(getString(R.string.version) + " " + AppUtils.getVersionName(this));
	}
}
