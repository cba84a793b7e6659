/*
 * Shows the current user's nickname, phone, level and explored area, read from the User singleton
 * and Config. initView must run before init, because init writes into the views that initView
 * looks up. The back button closes the screen with a right slide.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.User;
import com.caltadex.track.global.Config;

import m.framework.utils.Utils;

public class account_info extends BaseActivity implements View.OnClickListener {
	private LinearLayout back, phone_layout;
	private TextView nickView, phoneView, levelView, areaView;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info);
		initView();
		init();
	}

	private void initView() {
		nickView = (TextView) findViewById(R.id.account_nickname);
		phone_layout = (LinearLayout) findViewById(R.id.ll_phone);
		phoneView = (TextView) findViewById(R.id.account_phone);
		levelView = (TextView) findViewById(R.id.account_level);
		areaView = (TextView) findViewById(R.id.account_area);
		back = (LinearLayout) findViewById(R.id.setting_title).findViewById(
				R.id.back);
		back.setOnClickListener(this);
	}

	private void init() {
		user = User.getInstance();
		nickView.setText(user.getName(this));
		// When the phone is null or empty, the whole row is hidden rather than shown blank.
		if (Utils.isNullOrEmpty(user.getPhone(this))) {
			phone_layout.setVisibility(View.GONE);
		} else {
			phoneView.setText(user.getPhone(this));
		}
		levelView.setText(Config.getLevel(this));
		areaView.setText(Config.getExplorArea(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Applied after finish so the exit uses the right-slide animation.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
}
