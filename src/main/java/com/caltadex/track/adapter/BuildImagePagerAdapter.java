/*
 * Shows a pager of full-size photos, one GestureImageView per page, counting pages from Bimp.bmp
 * and decoding each page's file from Bimp.path at the same position. Each image is downsampled to
 * the screen size before decoding, and tapping any page toggles the title bar passed in.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltadex.track.photo.Bimp;
import com.caltadex.track.view.scaleview.GestureImageView;

/**
 * 大图查看，点击图片切换标题栏的显示
 */
public class BuildImagePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Overwritten by each instantiateItem call, so these fields refer only to the most recently
	 * built page.
	 */
	private GestureImageView big_pic;
	private LinearLayout shanchu_title;
	private Bitmap big_bitmap;
	public BuildImagePagerAdapter(Context context,LinearLayout shanchu_title){
		this.context = context;
		this.shanchu_title = shanchu_title;
	}
	
	@Override
	public int getCount() {
		return Bimp.bmp.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		big_pic = new GestureImageView(context);
		// With no photos the page is added empty and Bimp.path is not read.
		if(getCount()!=0){
			big_bitmap = decodeSampled(Bimp.path.get(position));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			big_pic.setLayoutParams(params);
			big_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// decodeFile returns null when the file cannot be decoded, and the view is then left
			// without an image.
			if (big_bitmap != null) {
				big_pic.setImageBitmap(big_bitmap);
			}
		}
		container.addView(big_pic, 0);
		big_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than GONE, including INVISIBLE, hides the bar.
				if(shanchu_title.getVisibility()==View.GONE){
					shanchu_title.setVisibility(View.VISIBLE);
				}else{
					shanchu_title.setVisibility(View.GONE);
				}
			}
		});
		return big_pic;
	}
	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int reqWidth = context.getResources().getDisplayMetrics().widthPixels;
		int reqHeight = context.getResources().getDisplayMetrics().heightPixels;
		int sample = 1;
		// Doubles the sample until both scaled sides fit the screen: a 4000x3000 photo on a
		// 1080x1920 screen stops at 4, giving 1000x750. A failed bounds read leaves the sizes at
		// -1, so the sample stays 1.
		while (options.outWidth / sample > reqWidth || options.outHeight / sample > reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged makes the
		// pager destroy and rebuild all pages from the current Bimp lists.
		return POSITION_NONE;
	}
}
