/*
 * Lets the user pick a map style and a black or white map color, and stores the choice through
 * Config as one "style-color" string. onCreate runs init to bind the views and click listeners,
 * then setDuiVisible reads the stored value into map_style and map_color and shows the matching
 * indicator images. Each click on an option swaps its pair of indicators, updates one of the two
 * fields and saves both fields again. Because of this, the fields must be loaded before any click
 * is handled.
 */
package com.caltadex.track;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.global.Config;

public class Setting_mapStyAct extends BaseActivity implements View.OnClickListener{

	private LinearLayout back,setting_mapstyle_biaozhun,setting_mapstyle_weixing,setting_mapstyle_white,setting_mapstyle_black,setting_mapstyle_hunhe;
	private TextView titleName;
	private ImageView setting_mapstyle_biaozhun_xuandui,setting_mapstyle_weixing_xuandui,setting_mapstyle_black_xuandui,setting_mapstyle_white_xuandui,setting_mapstyle_hunhe_xuandui;
	/**
	 * Hold the two halves of the stored setting. Every save writes both, so the half that is not
	 * being changed keeps the value loaded in setDuiVisible.
	 */
	private String map_style,map_color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_style);
		init();
		// Must run after init, because it uses the indicator views that init looks up.
		setDuiVisible();
	}

	public void onResume() {
		super.onResume();
		// The analytics agent is told of resume here and of pause in onPause, which keeps the two
		// calls paired.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		View view = findViewById(R.id.setting_title);
		back = (LinearLayout) view.findViewById(R.id.back);
		titleName = (TextView) view.findViewById(R.id.title);
		titleName.setText(R.string.map_style);
		back.setOnClickListener(this);

		setting_mapstyle_biaozhun = (LinearLayout) findViewById(R.id.setting_mapstyle_normal);
		setting_mapstyle_weixing = (LinearLayout) findViewById(R.id.setting_mapstyle_satellite);
		//设置监听
		setting_mapstyle_biaozhun.setOnClickListener(this);
		setting_mapstyle_weixing.setOnClickListener(this);
		//选对图片
		setting_mapstyle_biaozhun_xuandui = (ImageView) findViewById(R.id.setting_mapstyle_biaozhun_xuandui);
		setting_mapstyle_weixing_xuandui = (ImageView) findViewById(R.id.setting_mapstyle_weixing_xuandui);

		setting_mapstyle_white = (LinearLayout) findViewById(R.id.setting_mapstyle_white);
		setting_mapstyle_black = (LinearLayout) findViewById(R.id.setting_mapstyle_black);
		setting_mapstyle_white.setOnClickListener(this);
		setting_mapstyle_black.setOnClickListener(this);
		setting_mapstyle_black_xuandui = (ImageView) findViewById(R.id.setting_mapstyle_black_xuandui);
		setting_mapstyle_white_xuandui = (ImageView) findViewById(R.id.setting_mapstyle_white_xuandui);
	}

	private void setDuiVisible(){
		// The stored value is split on "-", and it must contain one for index 1 to exist. For
		// example, "2-black" gives style "2" and color "black".
		map_color = Config.getInstance().getMapStyle(this).split("-")[1];
		map_style = Config.getInstance().getMapStyle(this).split("-")[0];
		// The setting_mapstyle_normal row saves "1" and the satellite row saves "2". Any other
		// style value hides both indicators.
		if (map_style.equals("1")) {
			setting_mapstyle_biaozhun_xuandui.setVisibility(View.VISIBLE);
			setting_mapstyle_weixing_xuandui.setVisibility(View.GONE);
		}else if (map_style.equals("2")) {
			setting_mapstyle_biaozhun_xuandui.setVisibility(View.GONE);
			setting_mapstyle_weixing_xuandui.setVisibility(View.VISIBLE);
		}else{
			setting_mapstyle_biaozhun_xuandui.setVisibility(View.GONE);
			setting_mapstyle_weixing_xuandui.setVisibility(View.GONE);
		}

		// Only "black" shows the black indicator. Every other color value, including an unknown
		// one, shows the white indicator.
		if (map_color.equals("black")) {
			setting_mapstyle_black_xuandui.setVisibility(View.VISIBLE);
			setting_mapstyle_white_xuandui.setVisibility(View.GONE);
		}else{
			setting_mapstyle_black_xuandui.setVisibility(View.GONE);
			setting_mapstyle_white_xuandui.setVisibility(View.VISIBLE);

		}
	}
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves with the same slide animation that onBackPressed uses.
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.setting_mapstyle_normal:
			setting_mapstyle_biaozhun_xuandui.setVisibility(View.VISIBLE);
			setting_mapstyle_weixing_xuandui.setVisibility(View.GONE);
			// The current map_color is passed unchanged, so only the style half changes. For
			// example, with color "black" this saves "1" and "black".
			map_style = "1";
			Config.getInstance().setMapStyle(this, map_style,map_color);
			break;
		case R.id.setting_mapstyle_satellite:
			setting_mapstyle_biaozhun_xuandui.setVisibility(View.GONE);
			setting_mapstyle_weixing_xuandui.setVisibility(View.VISIBLE);
			map_style = "2";
			Config.getInstance().setMapStyle(this, map_style,map_color);
			break;
		case R.id.setting_mapstyle_white:
			setting_mapstyle_black_xuandui .setVisibility(View.GONE);
			setting_mapstyle_white_xuandui .setVisibility(View.VISIBLE);
			// The current map_style is passed unchanged, so only the color half of the stored
			// value changes.
			map_color = "white";
			Config.getInstance().setMapStyle(this, map_style,map_color);
			break;
		case R.id.setting_mapstyle_black:
			setting_mapstyle_black_xuandui .setVisibility(View.VISIBLE);
			setting_mapstyle_white_xuandui .setVisibility(View.GONE);
			map_color = "black";
			Config.getInstance().setMapStyle(this, map_style,map_color);
			break;
		}
	}

}
