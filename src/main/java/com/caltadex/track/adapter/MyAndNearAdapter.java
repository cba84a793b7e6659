/*
 * Feeds a grid of picture thumbnails for one post. Each cell loads the picture's small URL, and
 * tapping a cell opens ImageDetails with the tapped index and the full list of large-picture URLs.
 * The large URLs are collected once in the constructor in the same order as the pictures, so the
 * index passed on a tap points at the matching large URL.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.ImageDetails;
import com.caltadex.track.R;
import com.caltadex.track.entity.MyHotPage;

import java.util.ArrayList;
import java.util.List;

public class MyAndNearAdapter extends BaseAdapter {
	
	private Context context;
	private List<MyHotPage.MyHotPageData.PicPage> lists_pic;
	private WindowManager windowmanager;
	private DisplayMetrics dm;
	private int allWidth;
	private int allHeight;
	private ImageLoader imageLoader;
	private LayoutInflater inflate;
	private DisplayImageOptions options;
	private String url;
	 private ArrayList<String> list_bigpic= new ArrayList<String>();
	
	
	public MyAndNearAdapter(Context context,
			List<MyHotPage.MyHotPageData.PicPage> lists_pic) {
		this.context = context;
		this.lists_pic = lists_pic;
		inflate = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.jiazai_bg)
				.showImageOnFail(R.drawable.jiazai_bg)
				.showImageForEmptyUri(R.drawable.jiazai_bg).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码添加到内存
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The large URLs are copied once here. For example, three pictures give a three-entry
		// list, and tapping cell 1 sends position 1 with all three URLs. Entries added to the list
		// later are not copied, and a null list leaves the copy empty.
		if(lists_pic != null){
			for (int i = 0; i < lists_pic.size(); i++) {
				  list_bigpic.add(lists_pic.get(i).getBigpic());
			}
		}
	}


	
	

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return lists_pic == null ? 0 : lists_pic.size();
		 
	}

	@Override
	public Object getItem(int position) {
		return lists_pic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are looked up once per inflated cell and reused through the tag when the grid
		// recycles the cell.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.hopage_gridview_item, null);

			holder = new ViewHolder();
			holder.zhou_img1 = (ImageView) convertView
					.findViewById(R.id.zhou_img1);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置图片的地址


		if (lists_pic != null) {
			String url = lists_pic.get(position).getPic();
			// With a null or empty URL, displayImage is skipped and the image view is left as it
			// was, still showing whatever it last displayed.
			if (url != null && !url.equals("")) {
				imageLoader.getInstance().displayImage(url, holder.zhou_img1,
						options);
				//相框布局，图片按比例缩放，保持图片比例不变形
				holder.zhou_img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
			} 
			//图片的点击事件
			holder.zhou_img1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImageDetails.class);
					intent.putExtra("position",position);
					Bundle bundle=new Bundle();
					bundle.putStringArrayList("bigpic", list_bigpic);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

		return convertView;

	}

	class ViewHolder {
		private ImageView zhou_img1;
		private TextView zhou_num;
		private ImageView pic;

	}
	
}
