/*
 * Pages through full-size images given as file paths, each shown in a zoomable GestureImageView.
 * Each page decodes its bitmap through Bimp.revitionImageSize when the pager creates it. Tapping
 * any page toggles the visibility of the shanchu_title bar. getItemPosition reports every page as
 * gone, so notifyDataSetChanged rebuilds all pages after the list changes.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltadex.track.photo.Bimp;
import com.caltadex.track.view.scaleview.GestureImageView;

import java.io.IOException;
import java.util.ArrayList;

public class EventPageAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> list;
	private GestureImageView big_pic;
	private Bitmap big_bitmap;
	private LinearLayout shanchu_title;
	public EventPageAdapter(Context context,LinearLayout shanchu_title,ArrayList<String> list){
		this.context=context;
		this.list=list;
		this.shanchu_title=shanchu_title;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// big_pic and big_bitmap are overwritten on every call, so they hold only the most
		// recently created page.
		big_pic=new GestureImageView(context);
		if (getCount() != 0) {
			big_bitmap=null;
			try {
				// An IOException is only logged. The page is still added, but without an image.
				big_bitmap= Bimp. revitionImageSize(list.get(position));
			} catch (IOException e) {
				e.printStackTrace();
			}
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			big_pic.setLayoutParams(params);
			//图片中心展示效果
			big_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(big_bitmap!=null){
			big_pic.setImageBitmap(big_bitmap);
			}
		}
		// Adding at index 0 places the new page first in the container's child order.
		container.addView(big_pic,0);
		big_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(shanchu_title.getVisibility()==View.GONE){
					shanchu_title.setVisibility(View.VISIBLE);
				}else{
					shanchu_title.setVisibility(View.GONE);
				}
			}
		});
		return big_pic;
	}
	 @Override  
	    public int getItemPosition(Object object)   
	    {  
	        // POSITION_NONE makes the pager destroy and recreate every page on
	        // notifyDataSetChanged. Without it, pages for removed paths would stay on screen.
	        return POSITION_NONE;  
	    }  
	

}
