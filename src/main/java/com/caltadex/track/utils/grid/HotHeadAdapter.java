/*
 * Shows a row of round avatars for a list of PraiseBean entries, one CircleImageView per position,
 * each loaded asynchronously from the entry's avatar URL through the shared ImageLoader. Rows are
 * recycled through a ViewHolder stored in the view tag, and the options object built in the
 * constructor is reused for every row.
 */
package com.caltadex.track.utils.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.R;
import com.caltadex.track.entity.PraiseBean;
import com.caltadex.track.view.CircleImageView;

import java.util.List;

public class HotHeadAdapter extends BaseAdapter {

    private Context context;
    private List<PraiseBean> list_praise;
    private LayoutInflater inflate;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private CircleImageView zan_head;

    public HotHeadAdapter(Context context, List<PraiseBean> list) {
        this.context = context;
        this.list_praise = list;
        inflate = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // name_icon appears while loading, when loading fails and when the URL is null or empty,
        // so every row shows an icon even without an avatar.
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
        return list_praise.size();
    }

    @Override
    public Object getItem(int position) {
        return list_praise.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            // With a null parent, the root layout_ attributes of head_item are not applied to the
            // inflated view.
            convertView = inflate.inflate(R.layout.head_item,null);
            holder = new ViewHolder();
            holder.head_zan = (CircleImageView)convertView.findViewById(R.id.head_zan);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list_praise != null){
            String url = list_praise.get(position).getAvatar();
            // A null or empty URL is passed on too; the loader then shows name_icon.
            if (url != null && !url.equals("")){
                imageLoader.getInstance().displayImage(url, holder.head_zan, options);
            } else {
                imageLoader.getInstance().displayImage(url, holder.head_zan, options);
            }
        }
        return convertView;
    }

    /**
     * Holds the avatar view found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder{
        CircleImageView head_zan;
    }
}
