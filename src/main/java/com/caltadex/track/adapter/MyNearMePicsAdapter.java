/*
 * Grid adapter for the latest pictures in "my nearby". It shows one image per list entry, loaded
 * with Universal Image Loader from the entry's string form. The raw List may hold any objects, and
 * a null list gives an empty grid.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltadex.track.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人页"我的附近"里最新的图片(图片地址列表)
 */
public class MyNearMePicsAdapter extends BaseAdapter {

    private final Context context;
    private final List pics;

    public MyNearMePicsAdapter(Context context, List pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // Adapter views only request positions below this count, so the unguarded getItem and
        // getView are not reached with a null list.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_mynear_gallery_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image_item);
        // String.valueOf turns a null entry into the text "null" instead of throwing.
        ImageLoader.getInstance().displayImage(String.valueOf(pics.get(position)), image);
        return convertView;
    }
}
