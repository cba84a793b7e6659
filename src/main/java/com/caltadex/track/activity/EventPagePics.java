/*
 * Shows a full-screen, swipeable set of images whose paths and starting index come from the
 * launching intent. onCreate reads those extras, initViews binds the widgets and setInfo fills the
 * position counter, loads the starting image into the zoomable view and attaches the pager
 * adapter. As the user swipes, onPageSelected keeps the position field and the counter texts in
 * step. Any scroll hides the title strip, which is also handed to the adapter.
 */
package com.caltadex.track.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.adapter.EventPageAdapter;
import com.caltadex.track.photo.Bimp;
import com.caltadex.track.view.scaleview.GestureImageView;

import java.io.IOException;
import java.util.ArrayList;

public class EventPagePics extends Activity implements OnPageChangeListener{

	private Bitmap big_bitmap;
	private GestureImageView big_pic;
	private LinearLayout shanchu_title;
	private TextView weizhi;
	private TextView zongshu;
	private ViewPager viewPager;
	private int position;
	private ArrayList<String> list;
	private EventPageAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen and no-title are both set before setContentView, because window features have
		// to be requested before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.build_mood_pic);
		// The index is zero-based and is used directly as a list index in setInfo, so a caller has
		// to supply both extras.
		position = getIntent().getIntExtra("position", -1);
		list = getIntent().getStringArrayListExtra("list");
		initViews();
		setInfo();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		shanchu_title = (LinearLayout) findViewById(R.id.shanchu_title);
		LinearLayout delete = (LinearLayout) findViewById(R.id.delete);
		delete.setVisibility(View.GONE);
		findViewById(R.id.xianshi_title).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		big_pic = (GestureImageView) findViewById(R.id.image_pager);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		weizhi = (TextView) findViewById(R.id.tupian_weizhi);
		zongshu = (TextView) findViewById(R.id.tupian_zongshu);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(this);
	}

	private void setInfo() {
		// The counter is one-based. For example, index 2 in a list of 5 shows "3" and "5".
		weizhi.setText((position+1)+"");
		zongshu.setText(list.size()+"");
		try {
			// If the read fails, big_bitmap stays null and the check below leaves the view's image
			// unchanged.
			big_bitmap = Bimp.revitionImageSize(list.get(position));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (big_bitmap != null) {
			big_pic.setImageBitmap(big_bitmap);
		}
		pagerAdapter = new EventPageAdapter(EventPagePics.this, shanchu_title, list);
		viewPager.setAdapter(pagerAdapter);
		// The start page is selected only after the adapter is set, so the pager opens on the
		// requested image.
		viewPager.setCurrentItem(position);	
	}
		
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
		
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		weizhi.setText((position+1)+"");
		zongshu.setText(list.size()+"");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		shanchu_title.setVisibility(View.GONE);
	}
}
