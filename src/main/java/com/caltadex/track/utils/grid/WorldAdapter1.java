/*
 * Shows named pictures in world_item1 rows. Each row's image is set directly from a drawable
 * resource id that the Picture holds as text, and its caption comes from the Picture's name. Rows
 * are recycled by keeping a ViewHolder in the view tag, so the two findViewById lookups run only
 * when a row is first inflated.
 */
package com.caltadex.track.utils.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;

import java.util.List;

public class WorldAdapter1 extends BaseAdapter {

    private Context context;
    private List<Picture> zhou;
    private LayoutInflater inflate;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Keeps the given list itself rather than a copy, so changes to it appear after
     * notifyDataSetChanged; getCount reads its size, so it must not be null.
     */
    public WorldAdapter1(Context context, List<Picture> list) {
        this.context = context;
        this.zhou = list;
        inflate = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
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
        return zhou.size();
    }

    @Override
    public Object getItem(int position) {
        return zhou.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            convertView = inflate.inflate(R.layout.world_item1,null);
            holder = new ViewHolder();
            holder.zhou_img1 = (ImageView)convertView.findViewById(R.id.zhou_img1);
            holder.zhou_name1 = (TextView)convertView.findViewById(R.id.zhou_name1);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        if (zhou != null){
            // the picture's img holds a drawable resource id
            holder.zhou_img1.setImageResource(Integer.parseInt(zhou.get(position).getImg()));
            holder.zhou_name1.setText(zhou.get(position).getName());
        }
        return convertView;
    }

    /**
     * Caches the image and caption views of an inflated row so that binding a recycled row needs
     * no lookups.
     */
    class ViewHolder{
        ImageView zhou_img1;
        TextView zhou_num,zhou_name1;
    }
}
