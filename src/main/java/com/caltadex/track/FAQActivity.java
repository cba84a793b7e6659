package com.caltadex.track;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.caltadex.track.baseactivity.BaseActivity;

/**
 * 常见问题。Opened from the settings, from the fog map's edit button (flag "map") and from a trip
 * card (flag "map_card", request code 2), which gets its own extras back to find the card's row.
 */
public class FAQActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		LinearLayout back = (LinearLayout) findViewById(R.id.setting_title).findViewById(R.id.back);
		back.setOnClickListener(this);
		if ("map_card".equals(getIntent().getStringExtra("flag"))) {
			setResult(RESULT_OK, getIntent());
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
