/*
 * Builds the views of the profile medal gallery without extending an Android adapter class. Each
 * view shows a medal image loaded through Universal Image Loader, its title, a progress bar and a
 * percent label, all from one AccomplishBean. A null list counts as empty.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.entity.AccomplishBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人页勋章画廊的数据: 勋章图、名称与进度(与 ExploredHorizontalScrllViewAdapter 一样由画廊直接调用)
 */
public class HorizontalScrollViewAdapter {

    private final LayoutInflater mInflater;
    private List<AccomplishBean> mDatas;

    public HorizontalScrollViewAdapter(Context context, List<AccomplishBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    /**
     * Only swaps the list; views already built keep their content until the gallery asks for them
     * again.
     */
    public void setmDatas(List<AccomplishBean> mDatas) {
        this.mDatas = mDatas;
    }

    public int getCount() {
        // getItem and getView do not check for null, so they should only be called for positions
        // below this count.
        return mDatas == null ? 0 : mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
        }
        AccomplishBean bean = mDatas.get(position);
        // percentage is a fraction where 1 means earned; it is scaled, capped at 100 and
        // truncated. For example, 0.456 gives 45 and 1.3 gives 100.
        int percent = (int) Math.min(100, bean.percentage * 100);
        ImageLoader.getInstance().displayImage(bean.picUrl, (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image));
        ((TextView) convertView.findViewById(R.id.id_index_gallery_item_text)).setText(bean.title);
        ((ProgressBar) convertView.findViewById(R.id.id_index_gallery_item_progress)).setProgress(percent);
        ((TextView) convertView.findViewById(R.id.id_index_gallery_item_text_progress)).setText(percent + "%");
        return convertView;
    }
}
