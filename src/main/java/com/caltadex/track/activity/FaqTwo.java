/*
 * Static help screen that loads its layout, sets the shared title bar's text and closes when the
 * bar's back button is tapped.
 */
package com.caltadex.track.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.baseactivity.BaseActivity;

public class FaqTwo extends BaseActivity implements View.OnClickListener{
	private LinearLayout title_view;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqtow_activity);
		initView();
	}

	private void initView(){
		title_view = (LinearLayout)findViewById(R.id.setting_title);
		// The title and back views are looked up inside the included title bar rather than across
		// the whole screen.
		TextView title_text = (TextView)title_view.findViewById(R.id.title);
		title_text.setText("安卓7.0问题");
		back = (LinearLayout)title_view.findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}
}
