/*
 * Lists continents, each row showing an asset image, the title, a progress bar and a visited/total
 * count built from the places gone to and not gone to. Rows reuse views through a ViewHolder kept
 * in the row's tag.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.caltadex.track.R;
import com.caltadex.track.entity.Zhou;

import java.util.List;

/**
 * 世界周游adapter
 */
public class WorldAdapter extends BaseAdapter {
    /**
     * Held by reference; getContinents hands out this same list.
     */
    private List<Zhou> continents;
    private LayoutInflater inflate;

    private ImageLoader imageLoader;

    public List<Zhou> getContinents() {
        return continents;
    }

    public WorldAdapter(Context context, List<Zhou> continents) {
        this.continents = continents;
        this.inflate = LayoutInflater.from(context);
        // The shared singleton loader serves every row.
        this.imageLoader = ImageLoader.getInstance();
        new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zhongguo)
                .showImageOnFail(R.drawable.zhongguo)
                .showImageForEmptyUri(R.drawable.zhongguo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return this.continents.size();
    }

    @Override
    public Object getItem(int position) {
        return this.continents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Zhou continent = this.continents.get(position);
        ViewHolder holder;
        if(convertView==null){
            convertView = inflate.inflate(R.layout.world_item, null);
            holder = new ViewHolder();
            holder.zhou_img = (ImageView) convertView.findViewById(R.id.zhou_img);
            holder.zhou_name = (TextView) convertView.findViewById(R.id.zhou_name);
            holder.zhou_num = (TextView) convertView.findViewById(R.id.zhou_num);
            holder.zhou_progress = (ProgressBar) convertView.findViewById(R.id.zhou_progress);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap(continent.getImgbig()),holder.zhou_img);
        int size1 = continent.getPlaceGone().size();
        int size2 = continent.getPlaceNotGone().size();
        int size = size1+size2;
        holder.zhou_name.setText(continent.getTitle());
        // Percent of places visited. Example: 3 gone and 9 not gone give 3 / 12 * 100 = 25.0. With
        // no places at all, 0.0 / 0 is NaN.
        double zhou_w = size1*1.0/size*100;
        // The cast truncates: 2 of 3 gives 66.66… and a progress of 66, and NaN becomes 0.
        holder.zhou_progress.setProgress((int) zhou_w);
        // Renders the visited count in red before "/total", e.g. "3/12" with the 3 colored.
        Spanned text1 =Html.fromHtml("<font color=#D80000>"+size1+"</font>/"+size);
        holder.zhou_num.setText(text1);
        return convertView;
    }

    class ViewHolder{
        ImageView zhou_img;
        TextView zhou_name;
        TextView zhou_num;
        ProgressBar  zhou_progress;
    }
}
