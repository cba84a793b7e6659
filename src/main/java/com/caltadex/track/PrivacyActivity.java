/*
 * Shows the terms-of-use layout, and its back button closes the screen.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.view.View;

import com.caltadex.track.baseactivity.BaseActivity;

/**
 * 使用条款 (layout privacy), opened from the settings.
 */
public class PrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		// The back button is looked up inside the setting_title view rather than the whole layout.
		findViewById(R.id.setting_title).findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
