/*
 * Shows the image URIs passed in the launching Intent as a full-screen, swipeable pager, starting
 * at the page given by the "position" extra. onCreate reads the extras and builds one set of
 * display options, then init sets up the pager, the two counter labels, the shared loading dialog
 * and a touch listener. That listener claims the gesture from the parent while horizontal movement
 * leads. MyAdapter creates one GestureImageView per URI and loads it through ImageLoader, and
 * onPageSelected keeps the counters in step with the current page. A single tap, a click on an
 * image or the back key closes the activity.
 */
package com.caltadex.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.caltadex.track.baseactivity.BaseActivity;
import com.caltadex.track.entity.hotepage_bean;
import com.caltadex.track.utils.MyViewPager;
import com.caltadex.track.view.CustomDialog;
import com.caltadex.track.view.scaleview.GestureImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDetails extends BaseActivity implements AbsListView.OnScrollListener,
AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener, MyViewPager.onSimpleClickListener {

	/**
	 * Zero-based index of the page to open, from the "position" extra (default 0); the label shows
	 * it as position + 1.
	 */
	private int position;
	private List<hotepage_bean.NewsData.hot.pics> lists;
	private MyViewPager gallery;
	private MyAdapter adapter1;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Image URIs, one per page; the adapter, the counter labels and onPageSelected all read it, so
	 * it must be set before init runs.
	 */
	private ArrayList<String> list_bigpic;
	private TextView tupian_weizhi, tupian_zongshu;
	private String bigpic;
	private ImageView flag1Iv, flag2Iv, flag3Iv, flag4Iv, flag5Iv;

	/**
	 * xDistance and yDistance add up absolute movement since ACTION_DOWN; mLastMotionX/Y are the
	 * reference point each step's difference is measured from.
	 */
	private float xDistance, yDistance, mLastMotionX, mLastMotionY;
	/**
	 * True while horizontal movement leads; ACTION_CANCEL reads it to hand interception back to
	 * the parent.
	 */
	private boolean mIsBeingDragged = true;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagedetails);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);

		Bundle b = intent.getExtras();
		if (b != null) {

			list_bigpic = b.getStringArrayList("bigpic");
		}
		Log.e("1111", "" + list_bigpic.size());

		// Every page load shares these options: memory and disk caching, power-of-two
		// downsampling, and RGB_565, which takes 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.name_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Called after the extras are read, because init uses both list_bigpic and position.
		init();
	}

	private void init() {
		// One dialog is shared by every page's load callbacks and is also dismissed from
		// onKeyDown.
		dialog = new CustomDialog(this, 220, 160,
				R.layout.dialog, R.style.MyDialogStyle);
		TextView tmp = (TextView)dialog.findViewById(R.id.message);
		gallery = (MyViewPager) findViewById(R.id.top_viewpager);
		tupian_weizhi = (TextView) findViewById(R.id.tupian_weizhi);
		tupian_zongshu = (TextView) findViewById(R.id.tupian_zongshu);

		// An empty list still shows "1" as the total; with 5 URIs the label shows "5".
		if (list_bigpic.size()==0) {
			tupian_zongshu.setText("1");
		}else{
		tupian_zongshu.setText("" + list_bigpic.size());
		}
		tupian_weizhi.setText("" + (position + 1));

		adapter1 = new MyAdapter();
		gallery.setAdapter(adapter1);
		// Runs after setAdapter so the pager already has pages to move to; it reads the same extra
		// as position.
		gallery.setCurrentItem(getIntent().getIntExtra("position", 0));
		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Each event goes to the pager's gesture detector first, before the drag
				// bookkeeping below.
				gallery.getGestureDetector().onTouchEvent(ev);
				// 根据相对距离判断是左右拖动还是纵向拖动： xDistance为横向（X轴）拖动距离，yDistance为纵向（y轴）拖动距离
				float curX = ev.getRawX();
				float curY = ev.getRawY();

				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Totals are reset for each new gesture.
					xDistance = yDistance = 0f;
					mLastMotionX = curX;
					mLastMotionY = curY;
					// 继续执行 ACTION_MOVE 的处理
				case MotionEvent.ACTION_MOVE:
					// Example: a move from (100,200) to (130,210) gives xDiff 30 and yDiff 10, so
					// xDistance 30 beats yDistance 10 and the drag counts as horizontal.
					final float xDiff = Math.abs(curX - mLastMotionX);
					final float yDiff = Math.abs(curY - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;

					float distance = xDistance - yDistance;

					// A tie counts as horizontal. On ACTION_DOWN both totals are 0, so every
					// gesture starts out claimed by the pager.
					if (xDistance > yDistance || (Math.abs(xDistance-yDistance)<0.00001f)) {
						// 横向拖动距离不小于纵向拖动距离，设置拖拽标志为true
						mIsBeingDragged = true;
						// 滑动时，记录当前位置，防止纵向滑动多距离以后，横向滑动不灵敏的性。
						mLastMotionX = curX;
						mLastMotionY = curY;
						// 禁止父控件拦截触摸事件
						v.getParent()
								.requestDisallowInterceptTouchEvent(true);
					} else {
						// The reference point is not moved here, so later differences are measured
						// from the last point where horizontal movement led.
						mIsBeingDragged = false;
						// 允许父控件拦截触摸事件
						v.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				  // On cancel, the parent may intercept again if the pager held the lock.
				  if (mIsBeingDragged) {
					  // 允许父控件拦截触摸事件
					  v.getParent().requestDisallowInterceptTouchEvent(false);
				  }
				  break;
				}
				// Returning false leaves the event to the pager's own handling, so paging and zoom
				// still run.
				return false;
			}
		});
		gallery.setOnSimpleClickListener(this);
		gallery.setOnPageChangeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check makes a held back key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog.dismiss();
			finish();
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Each branch sets the same two texts; for example, page 3 shows "4" and the list size as
		// the total. Any exception is only printed.
		try {
			if (arg0 == 0) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());

			} else if (arg0 == 1) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			} else if (arg0 == 2) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			} else if (arg0 == 3) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			} else if (arg0 == 4) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			} else if (arg0 == 5) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			} else if (arg0 == 6) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			} else if (arg0 == 7) {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			} else {
				tupian_weizhi.setText("" + (arg0 + 1));
				tupian_zongshu.setText("" + list_bigpic.size());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count equals the number of URIs; an empty list gives no pages.
			return list_bigpic.size() > 0 ? list_bigpic.size() : 0;

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, because instantiateItem returns the
			// GestureImageView it added.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// The shared imageView field is replaced for each page, and its new value is what
				// this method returns.
				imageView = new GestureImageView(ImageDetails.this);
				ViewGroup.LayoutParams pp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(pp);
				String icoURI = list_bigpic.get(position);
				// The dialog is shown on each progress update and dismissed when a load completes,
				// fails or is cancelled.
				ImageLoader.getInstance().displayImage(icoURI, imageView, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								dialog.dismiss();
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								dialog.dismiss();
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								dialog.dismiss();
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
								dialog.show();
							}
						});

				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				((ViewPager) container).addView(imageView, 0);
				// Tapping a loaded image closes the viewer.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}
	}

	/**
	 * The page view that instantiateItem created most recently.
	 */
	GestureImageView imageView;

	@Override
	public void setOnSimpleClickListenr(int position) {
		finish();
	}
}
