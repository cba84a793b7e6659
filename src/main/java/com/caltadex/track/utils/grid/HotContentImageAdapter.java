/*
 * Binds a list of picture entries to image rows, giving each row a height that keeps the picture's
 * stored width-to-height ratio at the width passed to the constructor. The constructor also
 * collects every entry's big-picture URL into list_bigpic. getView reuses rows through a
 * ViewHolder kept in the view tag, sizes the ImageView, then loads the URL asynchronously through
 * the shared ImageLoader with options built once. Tapping a row starts ImageDetails with the whole
 * URL list and the tapped position.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.ImageDetails;
import com.caltadex.track.R;
import com.caltadex.track.entity.hotepage_content_bean;

import java.util.ArrayList;
import java.util.List;

public class HotContentImageAdapter extends BaseAdapter {

    private Context context;
    private List<hotepage_content_bean.NewsData.pics> list_pics;
    private LayoutInflater inflate;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Filled once in the constructor in list_pics order, so the position sent on a click indexes
     * the same picture here; later changes to list_pics do not reach this list.
     */
    private ArrayList<String> list_bigpic = new ArrayList<String>();//热点大图
    /**
     * Width every row is laid out at; it is the numerator when getView rescales a picture's
     * height.
     */
    private int with;

    public HotContentImageAdapter(Context context, List<hotepage_content_bean.NewsData.pics> list, int with) {
        this.context = context;
        this.list_pics = list;
        inflate = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.with = with;
        // Shared by all rows: jiazai_bg stands in on failure or an empty URI, and bitmaps are
        // cached in memory and on disk, downsampled by powers of two and decoded as RGB_565 (two
        // bytes per pixel, no alpha).
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.jiazai_bg)
                .showImageForEmptyUri(R.drawable.jiazai_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The list must not be null, since it is iterated here.
        for (hotepage_content_bean.NewsData.pics pic : list) {
            list_bigpic.add(pic.getBigpic());
        }
    }

    @Override
    public int getCount() {
        return list_pics.size();
    }

    @Override
    public Object getItem(int position) {
        return list_pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            convertView = inflate.inflate(R.layout.hotpage_listview_item,null);
            holder = new ViewHolder();
            holder.zhou_img1 = (ImageView)convertView.findViewById(R.id.zhou_img1);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        if (list_pics != null){
            String bigPicUrl = list_pics.get(position).getBigpic();

            int bigPicHeight = list_pics.get(position).getHeight();
            int bigPicWidth = list_pics.get(position).getWidth();

            // scale the height so the picture keeps its aspect ratio at the given width
            if (bigPicWidth > with){
                // A 2160x1440 picture at with = 1080 gets height 1080 * 1440 / 2160 = 720;
                // multiplying first matters, because 1440 / 2160 alone truncates to 0.
                ViewGroup.LayoutParams para = holder.zhou_img1.getLayoutParams();
                int completeHeight = with * bigPicHeight / bigPicWidth;
                para.height = completeHeight;
                holder.zhou_img1.setLayoutParams(para);
                // A null or empty URL is passed on as well, and the loader then shows jiazai_bg
                // because of showImageForEmptyUri.
                if (bigPicUrl != null && !bigPicUrl.equals("")){
                    imageLoader.getInstance().displayImage(bigPicUrl, holder.zhou_img1, options);
                } else {
                    imageLoader.getInstance().displayImage(bigPicUrl, holder.zhou_img1, options);
                }
            } else {
                // Pictures no wider than with fill the parent's width, and their height is scaled
                // the same way, e.g. 540x360 at with = 1080 gives 720.
                ViewGroup.LayoutParams paraTwo = holder.zhou_img1.getLayoutParams();
                paraTwo.width=  ViewGroup.LayoutParams.MATCH_PARENT;
                // A width of zero or less would divide by zero, so the view then sizes itself from
                // its content.
                paraTwo.height = bigPicWidth > 0 ? with * bigPicHeight / bigPicWidth
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.zhou_img1.setLayoutParams(paraTwo);
                if (bigPicUrl != null && !bigPicUrl.equals("")){
                    imageLoader.getInstance().displayImage(bigPicUrl, holder.zhou_img1, options);
                } else {
                    imageLoader.getInstance().displayImage(bigPicUrl, holder.zhou_img1, options);
                }
            }
            // 点图片看大图
            holder.zhou_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener replaces the old one on every bind, and the final position
                    // makes it open the viewer at the row it was last bound for.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("bigpic", list_bigpic);
                    context.startActivity(new Intent(context, ImageDetails.class)
                            .putExtra("position", position).putExtras(bundle));
                }
            });
        }
        return convertView;
    }

    class ViewHolder{
        ImageView zhou_img1;
        TextView zhou_num;
    }
}
