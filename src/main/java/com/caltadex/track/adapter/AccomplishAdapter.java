/*
 * Feeds a ListView of achievements. Each AccomplishBean becomes a row with its title, goal text, a
 * percentage label and a progress bar, plus either a medal image or a progress frame. getView
 * inflates accomplish_list_item only when no recycled view is given. It caches the child views in
 * an Accomplish_Item stored as the view's tag, and setData fills them from the bean at that
 * position. setBeans swaps the list without telling the ListView, so notifyDataSetChanged has to
 * follow for the rows to redraw.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.R;
import com.caltadex.track.entity.AccomplishBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * 我的成就界面 成就列表界面 适配器
 * 
 */
public class AccomplishAdapter extends BaseAdapter {
	public List<AccomplishBean> getBeans() {
		return beans;
	}

	private Context context;
	private LayoutInflater inflate;
	private List<AccomplishBean> beans;

	public AccomplishAdapter(Context context, List<AccomplishBean> beans) {
		this.context = context;
		this.beans = beans;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only shows a toast with the flag's text, for example "tagtrue"; no tag or state is changed.
	 */
	public void setTag(Boolean b){
		Toast.makeText(context,"tag"+b, Toast.LENGTH_LONG).show();
	}
	public void setBeans(List<AccomplishBean> beans){
		this.beans=beans;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		Accomplish_Item holder;
		if (convertView == null) {
			// The holder is a View subclass used only as a container for the row's child views.
			holder = new Accomplish_Item(context);
			convertView = inflate.inflate(R.layout.accomplish_list_item, null);
			holder.iv_medal_icon = (ImageView) convertView.findViewById(R.id.iv_medal_icon);
			holder.fl_medal_progress = (FrameLayout)convertView.findViewById(R.id.fl_medal_progress);
			holder.tv_accomplish = (TextView)convertView.findViewById(R.id.tv_accomplish);
			holder.tv_accomplish_level=(TextView)convertView.findViewById(R.id.tv_accomplish_level);
			holder.tv_progress_num = (TextView)convertView.findViewById(R.id.tv_progress_num);
			holder.medal_progress = (ProgressBar) convertView.findViewById(R.id.medal_progress);
			convertView.setTag(holder);
		} else {
			holder = (Accomplish_Item) convertView.getTag();
		}
		setData(holder,position);
		return convertView;
	}

	/**给列表项赋值*/
	private void setData(Accomplish_Item holder,int position) {
		AccomplishBean bean=beans.get(position);
		holder.tv_accomplish.setText(beans.get(position).title);
		holder.tv_accomplish_level.setText(beans.get(position).goal);
		// There are three bands. A percentage from 0.01 up to but not including 1.0 shows the
		// progress frame, for example 0.5. A value of 1.0 or more shows the medal loaded from
		// picUrl. Anything below 0.01, such as 0 or 0.005, shows the unlit cover drawable.
		if(beans.get(position).percentage>=0.01&&beans.get(position).percentage<1.0){
			holder.iv_medal_icon.setVisibility(View.GONE);
			holder.fl_medal_progress.setVisibility(View.VISIBLE);
		}else if(beans.get(position).percentage>=1.0){
			ImageLoader.getInstance().displayImage(beans.get(position).picUrl, holder.iv_medal_icon);
			holder.iv_medal_icon.setVisibility(View.VISIBLE);
			holder.fl_medal_progress.setVisibility(View.GONE);
		}else{//当成就为零时，设置徽章不点亮图片
			holder.iv_medal_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.chengjiu_fengmian));
			holder.iv_medal_icon.setVisibility(View.VISIBLE);
			holder.fl_medal_progress.setVisibility(View.GONE);
		}
		// %.0f rounds half up, so 0.456 gives 45.6, then "46%", and 0.125 gives 12.5, then "13%".
		String progressPercentage=String.format("%.0f",(beans.get(position).percentage*100))+"%";//0.123---to--->"12%"
		holder.tv_progress_num.setText(progressPercentage);
		
		// DecimalFormat rounds half-even by default, so 0.125 gives 12 here while the label above
		// shows 13. A value over 1.0 gives more than 100, which the ProgressBar caps at its
		// maximum.
		DecimalFormat df = new DecimalFormat("##0"); // 0.123:通过格式化占比-----------12
		holder.medal_progress.setProgress(Integer.valueOf(df.format(beans.get(position).percentage*100)));
		// The bean is kept on the holder so code holding the row view can get its data through
		// getBean.
		holder.bean = bean;
	}
	
	public class Accomplish_Item extends View{
		ImageView iv_medal_icon;//奖章 图标
		FrameLayout fl_medal_progress;
		TextView tv_accomplish;//成就（中国、大洲）名称
		TextView tv_accomplish_level;//达成目标
		TextView tv_progress_num;//进度百分比
		ProgressBar medal_progress;//进度條
		AccomplishBean bean;
		public Accomplish_Item(Context context) {
			super(context);
		}
		public AccomplishBean getBean(){
			return bean;
		}
	}
}
