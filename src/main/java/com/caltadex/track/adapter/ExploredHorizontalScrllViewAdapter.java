/*
 * Supplies the cells of a horizontal strip, one per Zhou entry. Each cell shows the entry's asset
 * image, its title, a progress bar with the percentage of places visited, the visited count and
 * the total count. It is a plain class with adapter-style methods rather than a framework adapter,
 * so the hosting view calls getCount and getView itself. Cell views are reused through a holder
 * stored as the tag. setmDatas swaps the list, and the new data appears only once cells are built
 * again.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.R;
import com.caltadex.track.entity.Zhou;

import java.util.List;

public class ExploredHorizontalScrllViewAdapter {
	private LayoutInflater mInflater;
	
	public List<Zhou> getmDatas() {
		return mDatas;
	}


	/**
	 * Replaces the backing list. Cells that are already built keep their old content until getView
	 * runs for them again.
	 */
	public void setmDatas(List<Zhou> mDatas) {
		this.mDatas = mDatas;
	}


	private List<Zhou> mDatas;
	private Context mContext;
	public ExploredHorizontalScrllViewAdapter(Context context,List<Zhou> mDatas){
		mContext = context;
		mInflater=LayoutInflater.from(mContext);
		this.mDatas = mDatas;
	}
	
	
	public int getCount(){
		return mDatas.size();
	}
	
	public Object getItem(int i){
		return mDatas.get(i);
	}
	
	public long getItemId(int i){
		return i;
	}
	
	public View getView(int position,View convertView,ViewGroup parent)
	{
		
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with attachToRoot false applies the parent's layout parameters
			// without adding the cell to it.
			convertView = mInflater.inflate(R.layout.explored_index_gallery_item, parent, false);
			viewHolder.iv_location = (ImageView) convertView.findViewById(R.id.iv_explored_item);
			viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_explored_item);
			viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress_explored_item);
			viewHolder.num_go = (TextView) convertView.findViewById(R.id.jindu_explored_item);
			viewHolder.num_total = (TextView) convertView.findViewById(R.id.total_explored_item);
			// The 10sp text sizes are set once, when the cell is created; recycled cells keep
			// them.
			viewHolder.tv_location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			viewHolder.num_go.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			viewHolder.num_total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// No options are passed here, so the loader's default display options apply.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.ASSETS.wrap(mDatas.get(position).getImg()), viewHolder.iv_location);

		Zhou contient = mDatas.get(position);
		int goneCount = contient.getPlaceGone().size();
		int notGoneCount = contient.getPlaceNotGone().size();
		int total = goneCount + notGoneCount;
		viewHolder.tv_location.setText(contient.getTitle());
		// Example: 3 places visited and 1 not gives total 4, so progress is 3.0 / 4 × 100 = 75.
		// With no places at all, 0.0 / 0 is NaN, and casting NaN to int gives 0.
		double progress = goneCount * 1.0 / (total) * 100;
		viewHolder.mProgress.setProgress((int) progress);
		viewHolder.num_go.setText(goneCount + "");
		viewHolder.num_total.setText(total + "");
		
		return convertView;
	}

	/**
	 * Holds the cell's views: image, title, progress bar, visited count and total count.
	 */
	private class ViewHolder{
		private ImageView iv_location;
		private TextView tv_location;
		private ProgressBar mProgress;
		// 已去过的数量
		private TextView num_go;
		private TextView num_total;

	}
}
