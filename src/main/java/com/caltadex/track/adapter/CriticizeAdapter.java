/*
 * Binds a list of comment entries to list rows, one row per entry. Each row shows the commenter's
 * avatar, name and time, the comment text, the topic name wrapped in hashes, and the note that was
 * commented on together with that note's author. Rows are inflated once, and their child views are
 * cached in a holder stored as the view's tag, so recycled rows skip the lookups. Tapping a row's
 * topic area opens TopicHotActivity for that entry's topic. The caller's list is kept by reference
 * and read again on every call.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.activity.TopicHotActivity;
import com.caltadex.track.entity.CriticizeBean;
import com.caltadex.track.view.CircleImageView;

import java.util.List;

public class CriticizeAdapter extends BaseAdapter {
	private List<CriticizeBean.DataBean.CriticizesBean> listCriticizes;
	private LayoutInflater inflate;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public CriticizeAdapter(Context context,List<CriticizeBean.DataBean.CriticizesBean> listCriticizes){
		this.context=context;
		this.listCriticizes=listCriticizes;
		inflate=LayoutInflater.from(context);
		//图片使用通用加载器
		imageLoader = ImageLoader.getInstance();
		// Shows name_icon while loading, on failure and for an empty URI. Images are cached in
		// memory and on disk, downscaled by powers of two, and decoded as RGB_565 to use less
		// memory per pixel.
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
		return listCriticizes.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listCriticizes.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row. The layout is then inflated without a
		// parent, and each child is looked up once.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflate.inflate(R.layout.zan_list_item, null);
			holder.iv_zan_head=(CircleImageView) convertView.findViewById(R.id.iv_zan_head);
			holder.tv_zan_name=(TextView) convertView.findViewById(R.id.tv_zan_name);
			holder.tv_zan_time=(TextView) convertView.findViewById(R.id.tv_zan_time);
			holder.tv_coment=(TextView) convertView.findViewById(R.id.tv_coment);
			holder.post_title=(TextView) convertView.findViewById(R.id.post_title);
			holder.ll_tiezi=(LinearLayout) convertView.findViewById(R.id.ll_tiezi);
			holder.tv_name_ohter=(TextView) convertView.findViewById(R.id.tv_name_ohter);
			holder.ll_pl_me=(LinearLayout) convertView.findViewById(R.id.ll_pl_me);
			holder.tv_context=(TextView) convertView.findViewById(R.id.tv_context);
			holder.topic_name=(TextView) convertView.findViewById(R.id.topic_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		//加载网络图片
		String url=listCriticizes.get(position).getUser().getAvatar();
		// Both branches call the loader. An empty URI shows the placeholder instead of leaving a
		// recycled row showing the previous entry's avatar.
		if (url!=null && !url.equals("")) {			
			ImageLoader.getInstance().displayImage(url, holder.iv_zan_head,options);
		}else{
			ImageLoader.getInstance().displayImage("", holder.iv_zan_head,options);
		}
		holder.topic_name.setText("话题:   ");
		holder.tv_zan_time.setText(listCriticizes.get(position).getGmdate());//时间
		holder.tv_zan_name.setText(listCriticizes.get(position).getUser().getUsername());//发布者的名字
		holder.tv_zan_name.getPaint().setFakeBoldText(true);
		// Each entry must have a non-null user, topic and note, or binding throws
		// NullPointerException.
		holder.post_title.setText("#"+listCriticizes.get(position).getTopic().getTopic()+"#");//话题名称
		holder.tv_coment.setText(listCriticizes.get(position).getContent());//评论或回复消息
		holder.tv_name_ohter.setText(listCriticizes.get(position).getNote().getNoteuser());//被回复或评论的人
		holder.tv_context.setText(listCriticizes.get(position).getNote().getTitle());//被回复或评论的内容
		holder.ll_pl_me.setVisibility(View.VISIBLE);
		// A new listener is attached on every bind, capturing this position. A recycled row
		// therefore opens the topic of the entry it now shows.
		holder.ll_tiezi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,TopicHotActivity.class);
				intent.putExtra("topicid", listCriticizes.get(position).getTopic().getTopicid());
				// The topic id and its page address go along as extras named "topicid" and
				// "h5url".
				intent.putExtra("h5url", listCriticizes.get(position).getTopic().getH5url());
				
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's child views so getView does not search for them again when a row is reused.
	 */
	class ViewHolder{
	CircleImageView iv_zan_head;//头像
	TextView tv_zan_name;//名字
	TextView tv_zan_time;//时间
	TextView tv_coment;//评论或点赞
	TextView post_title;//话题
	LinearLayout ll_tiezi;//点击跳转到话题详情
	TextView tv_name_ohter;//被评论和回复的人
	LinearLayout ll_pl_me;//评论我的中部布局
	TextView tv_context;//被评论和回复的内容
	TextView topic_name;//话题文字
	}
}
