/*
 * Binds a feed of posts into list rows. Each row shows the author's name and avatar, the date, the
 * address site, like and comment counts, an optional title and topic banner, and a nested grid of
 * the post's pictures. On every bind the picture grid gets a fresh MyAndNearAdapter built from
 * that post's pictures, and its container is hidden when the post has none. Tapping the row body
 * opens HotPageContent with the post's note id and its list position.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.HotPageContent;
import com.caltadex.track.R;
import com.caltadex.track.entity.MyHotPage;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.MyGradView;

import java.util.ArrayList;
import java.util.List;

public class MyHotPageAdapter extends BaseAdapter {
	private Context context;
	private List<MyHotPage.MyHotPageData> lists;
	
	private LayoutInflater inflate;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private List<MyHotPage.MyHotPageData.PicPage> lists_pic;
	private ArrayList<String> arrayList;

	private MyAndNearAdapter hottop_new;

	public MyHotPageAdapter(Context context,List<MyHotPage.MyHotPageData> lists) {
		this.context = context;
		this.lists = lists;
		inflate = LayoutInflater.from(context);
		// A name icon placeholder is used while loading, on failure, and for a null or empty
		// avatar URL. Images are cached in memory and on disk, downsampled by powers of two, and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.name_icon)
		.showImageOnFail(R.drawable.name_icon)
		.showImageForEmptyUri(R.drawable.name_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片以如何的编码添加到内存
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and the row is returned partly bound.
		try {
			ViewHolder holder = null;
			// Views are found once per inflated row and reused through the tag. This is why every
			// visibility below is set in both branches: a recycled row would otherwise keep the
			// previous post's state.
			if(convertView ==  null){
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.hot_item, null);
				
				holder.head = (CircleImageView) convertView.findViewById(R.id.head);
				holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.zan = (TextView) convertView.findViewById(R.id.zan);
				holder.didian = (TextView) convertView.findViewById(R.id.didian);
				holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.gridview = (MyGradView) convertView.findViewById(R.id.gridview);
				holder.hot_page = (LinearLayout) convertView.findViewById(R.id.hot_page);
				holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
				holder.PicGridview = (LinearLayout) convertView.findViewById(R.id.PicGridview);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's text, avatar and picture grid are filled only when the list has entries.
			if(lists != null && lists.size() > 0){
				// The title is hidden when empty or null.
				if (lists.get(position).getNotetitle() == null
						|| lists.get(position).getNotetitle().equals("")) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(lists.get(position).getNotetitle());
				}
				// The topic banner appears only for a non-empty topic, and its label is set only
				// in that case.
				if (lists.get(position).getTopic() != null
						&& !lists.get(position).getTopic().equals("")) {
					holder.rl_bg.setVisibility(View.VISIBLE);
					holder.tv_group_name.setText(lists.get(position).getTopic());
				} else {
					holder.rl_bg.setVisibility(View.GONE);
				}
				
				// A post without a user shows an empty name. Its avatar URL below becomes null,
				// which the options cover with the placeholder.
				holder.name.setText(lists.get(position).getUser() == null ? ""
						: lists.get(position).getUser().getUsername());
				holder.time.setText(lists.get(position).getGmdate());
				holder.didian.setText(lists.get(position).getAddress() == null ? ""
						: lists.get(position).getAddress().getSite());
				holder.zan.setText(lists.get(position).getPraisenum());
				holder.pinglun.setText(lists.get(position).getCommentnum());
				
				
				// Both branches make the same call, so a null or empty URL is still passed to
				// displayImage and shows the placeholder.
				String url = lists.get(position).getUser() == null ? null
						: lists.get(position).getUser().getAvatar();
				if (url != null && !url.equals("")) {
					imageLoader.getInstance().displayImage(url, holder.head, options);
				} else {
					imageLoader.getInstance().displayImage(url, holder.head, options);
				}
				
				holder.zan.setText(lists.get(position).getPraisenum());
				holder.pinglun.setText(lists.get(position).getCommentnum());
				
				// Both fields are overwritten on each bind and afterwards hold only the most
				// recently bound row's pictures and grid adapter.
				lists_pic = lists.get(position).getPics();
				
				//自定义适配器
				hottop_new = new MyAndNearAdapter(context, lists_pic);
				holder.gridview.setAdapter(hottop_new );
				
				// The whole picture container is hidden for a null or empty list. For example, a
				// post with no pictures gets GONE, and a post with three gets VISIBLE with a
				// three-cell grid.
				if(lists_pic == null || lists_pic.size()==0){
					holder.PicGridview.setVisibility(View.GONE);
				}else{
					holder.PicGridview.setVisibility(View.VISIBLE);
				}
			}
			
			// The click listener is set even when the data block above was skipped. The note id is
			// read from the list at tap time using the captured position, so it reflects whatever
			// entry holds that index then.
			holder.hot_page.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HotPageContent.class);
					intent.putExtra("noteid", lists.get(position).getNoteid());
					intent.putExtra("positions", position);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	
	/**
	 * Being static, the holder keeps no reference to the adapter instance. It stores only the
	 * row's views.
	 */
	static class ViewHolder {
		private LinearLayout hot_page,PicGridview;
		private CircleImageView head;
		private TextView name,time,zan,pinglun,didian,title,distance,tv_group_name;
		private MyGradView gridview;
		private RelativeLayout rl_bg;
		
		
		
	}
}
