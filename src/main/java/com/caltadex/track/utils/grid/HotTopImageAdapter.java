/*
 * Backs a grid of note thumbnails. Two parallel lists hold each picture's thumbnail URL and its
 * full-size URL at the same index. getView loads the thumbnail through Universal Image Loader with
 * one placeholder and memory plus disk caching. A tap starts ImageDetails with the whole full-size
 * list and the tapped index. The public constructor fills the lists from PicsBean items; the
 * protected constructor and add let a subclass supply pairs itself.
 */
package com.caltadex.track.utils.grid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.ImageDetails;
import com.caltadex.track.R;
import com.caltadex.track.entity.HotBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表里一条笔记的缩略图；点一张打开 ImageDetails，带全部大图和点中的位置。
 */
public class HotTopImageAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflate;
    private final DisplayImageOptions options;
    private final List<String> pics = new ArrayList<String>();
    /**
     * Must keep the same length and order as pics, because one position indexes both lists.
     */
    private final ArrayList<String> list_bigpic = new ArrayList<String>();

    public HotTopImageAdapter(Context context, List<HotBean.DataBean.NotesBean.PicsBean> list) {
        this(context);
        for (HotBean.DataBean.NotesBean.PicsBean pic : list) {
            add(pic.getPic(), pic.getBigpic());
        }
    }

    protected HotTopImageAdapter(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
        // RGB_565 and power-of-two subsampling reduce memory per thumbnail. The same placeholder
        // covers loading, failure and an empty URI.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.jiazai_bg)
                .showImageOnFail(R.drawable.jiazai_bg)
                .showImageForEmptyUri(R.drawable.jiazai_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    protected void add(String pic, String bigpic) {
        pics.add(pic);
        list_bigpic.add(bigpic);
    }

    @Override
    public int getCount() {
        return pics.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.hopage_gridview_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.zhou_img1);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(pics.get(position), image, options);
        // The listener is set again on every bind, so a recycled view opens the position it now
        // shows.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ImageDetails receives the full-size list under 'bigpic' and the index under
                // 'position'.
                bundle.putStringArrayList("bigpic", list_bigpic);
                context.startActivity(new Intent(context, ImageDetails.class)
                        .putExtra("position", position).putExtras(bundle));
            }
        });
        return convertView;
    }
}
