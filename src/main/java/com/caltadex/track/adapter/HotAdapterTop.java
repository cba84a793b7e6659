/*
 * Feeds a list of notes, one row each. A row shows the author's avatar and name, the time, the
 * place, the praise and comment counts, an optional title, an optional topic label, and a nested
 * grid of the note's pictures built with HotTopImageAdapter. Tapping a row opens HotPageContent
 * with the note's id and the row index. A null list counts as empty. Row views are cached in a
 * static holder stored as the tag. lists_pic and hottop_new are shared fields that are overwritten
 * on each bind.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.HotPageContent;
import com.caltadex.track.R;
import com.caltadex.track.entity.HotBean;
import com.caltadex.track.utils.grid.HotTopImageAdapter;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.MyGradView;

import java.util.ArrayList;
import java.util.List;

public class HotAdapterTop extends BaseAdapter{
	private LayoutInflater inflate;
	private Context context;
	private List<HotBean.DataBean.NotesBean> lists;
	private List<HotBean.DataBean.NotesBean.PicsBean> lists_pic;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Replaced on every getView call, so it refers only to the grid adapter of the most recently
	 * bound row.
	 */
	private HotTopImageAdapter hottop_new;
	//初始化加载图片的设置
	public HotAdapterTop(Context context, List<HotBean.DataBean.NotesBean> lists){
		// The list is kept by reference, and getView reads it on every call.
		this.context=context;
		this.lists=lists;
		inflate=LayoutInflater.from(context);
		//图片使用通用加载器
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

	private WindowManager windowManager;
	private DisplayMetrics dm;

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for any row.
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
		// All of the binding sits in one try. Any exception is only logged, and the view is
		// returned with whatever was bound before it. A null user, address, title or picture list
		// binds as empty.
		try {
			ViewHolder holder;
			// When there is no recycled row, the layout is inflated and all twelve child views are
			// looked up once.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflate.inflate(R.layout.hot_item, null);
			holder.head=(CircleImageView) convertView.findViewById(R.id.head);
					holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.zan=(TextView) convertView.findViewById(R.id.zan);
			holder.didian=(TextView) convertView.findViewById(R.id.didian);
			holder.pinglun=(TextView) convertView.findViewById(R.id.pinglun);

			holder.title=(TextView) convertView.findViewById(R.id.title);
					holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.gridview=(MyGradView) convertView.findViewById(R.id.gridview);
			holder.hot_page=(LinearLayout) convertView.findViewById(R.id.hot_page);
					holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
					holder.PicGridview = (LinearLayout) convertView.findViewById(R.id.PicGridview);
					convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Binding is skipped for a null or empty list, leaving the views exactly as recycled.
			if (lists!=null) {
				if (lists.size()>0) {



			// An empty or null title hides the title view.
			if (lists.get(position).getNotetitle() == null || lists.get(position).getNotetitle().equals("")) {
				// The title view is set visible again in the else branch, because a recycled row
				// may have it hidden.
				holder.title.setVisibility(View.GONE);
			}
			else{
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(lists.get(position).getNotetitle());
			}

					// A null or empty topic hides the whole rl_bg block. Otherwise the topic text
					// goes into tv_group_name.
					if (lists.get(position).getTopic() == null || lists.get(position).getTopic().equals("")) {
						holder.rl_bg.setVisibility(View.GONE);
					} else {
						holder.rl_bg.setVisibility(View.VISIBLE);
						holder.tv_group_name.setText(lists.get(position).getTopic());
					}


			// A null user binds an empty name rather than throwing.
			holder.name.setText(lists.get(position).getUser() == null ? "" : lists.get(position).getUser().getUsername());
					holder.time.setText(lists.get(position).getGmdate());

					// A null address binds an empty place name.
					holder.didian.setText(lists.get(position).getAddress() == null ? "" : lists.get(position).getAddress().getSite());//地点

					holder.zan.setText(lists.get(position).getPraisenum());// 点赞数量
					holder.pinglun.setText(lists.get(position).getCommentnum());// 笔记评论数

			//加载网络图片
					// 加载用户头像
			String url = lists.get(position).getUser() == null ? null : lists.get(position).getUser().getAvatar();
			// Both branches hand the URL to the loader. A null or empty URL shows name_icon
			// through showImageForEmptyUri, which replaces any avatar left on a recycled row.
			if (url != null && !url.equals("")) {
				ImageLoader.getInstance().displayImage(url, holder.head, options);
			} else {
				ImageLoader.getInstance().displayImage(url, holder.head, options);
			}

					// 笔记赞和评论数量
					holder.zan.setText(lists.get(position).getPraisenum());// 点赞数量
					holder.pinglun.setText(lists.get(position).getCommentnum());// 笔记评论数

				//gridview 图片展示
					lists_pic = lists.get(position).getPics();
					// A new grid adapter is built on every bind. A null picture list is replaced
					// by an empty one, so the nested grid always receives a list.
					hottop_new = new HotTopImageAdapter(context, lists_pic == null ? new ArrayList<HotBean.DataBean.NotesBean.PicsBean>() : lists_pic);
					holder.gridview.setAdapter(hottop_new);
					// With no pictures, the PicGridview container is hidden, so no empty grid
					// takes up space in the row.
					if(lists_pic == null || lists_pic.size()==0){
						holder.PicGridview.setVisibility(View.GONE);
					}else{
						holder.PicGridview.setVisibility(View.VISIBLE);
					}
			}}
		// The listener is attached even when binding was skipped. It reads lists when tapped, so
		// it uses whatever note is at this index at that moment.
		holder.hot_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

						Intent intent = new Intent(context, HotPageContent.class);
						intent.putExtra("noteid", lists.get(position).getNoteid());
						// "positions" carries the row index alongside the note id.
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
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder{
	private CircleImageView head;
			private RelativeLayout rl_bg;
	private TextView name;
	private TextView time;
	private TextView zan;
	private TextView didian;
	private TextView pinglun;
	private TextView title;
			private TextView distance;
	private MyGradView gridview;
	private LinearLayout hot_page;
			private TextView tv_group_name;
			private LinearLayout PicGridview;
}
}
