/*
 * Shows a grid of thumbnails loaded from the app's assets, one per path in the list. One item can
 * be marked as selected. setSeclection only records the index, so the marker moves when rows are
 * next bound, for example after the caller invokes notifyDataSetChanged. Views are reused through
 * a holder stored as the row's tag.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.R;

import java.util.List;

public class EventAdapter extends BaseAdapter {
	private List<String> eventList;
	private final LayoutInflater inflater;
	private Context context;
	/**
	 * -1 matches no position, because positions start at 0, so at first nothing is marked.
	 */
	private int clickTemp = -1;//标识选择的Item
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	 
	
	public EventAdapter(Context context, List<String> eventList)
	{
	    this.eventList = eventList;
	    this.context = context;
		inflater=LayoutInflater.from(context);
		//图片使用通用加载器
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.name_icon)
				.showImageOnFail(R.drawable.name_icon)
				.showImageForEmptyUri(R.drawable.name_icon)
				.cacheInMemory(true)  
                .cacheOnDisk(true)  
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)  
                .bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return eventList.size();
	}
	/**
	 * Stores the selected index without redrawing. Any out-of-range value simply marks no row.
	 */
	public void setSeclection(int position){  
		clickTemp = position;  
	}
	

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    final viewHolder holder;
	    
	    if(convertView == null){
			holder=new viewHolder();
			convertView=inflater.inflate(R.layout.event_img_item,null);
			holder.iv_event=(ImageView) convertView.findViewById(R.id.iv_event);//略缩图
			holder.choess=(ImageView) convertView.findViewById(R.id.choess);//选择预览图片
		   		
			convertView.setTag(holder);
	    }else
	    {
			holder=(viewHolder) convertView.getTag();
	    }
	    
		final String event=eventList.get(position);;
		
		// Both branches load the same image; only the marker differs. For example, with clickTemp
		// set to 2, row 2 shows choess and every other row hides it. GONE must be set explicitly
		// because a recycled row may still have the marker visible.
		if (clickTemp==position) {

			// ASSETS.wrap turns the plain path into an asset URI, so the loader reads the file
			// from the app's assets folder.
			imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap(eventList.get(position)), holder.iv_event, options);
			holder.choess.setVisibility(View.VISIBLE);
		}else{
			imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap(eventList.get(position)), holder.iv_event, options);
			holder.choess.setVisibility(View.GONE);
		}

	
	    return convertView;
	}
	 class viewHolder {
		ImageView iv_event;//略缩图
		ImageView choess;//选择预览图片
	}
}
