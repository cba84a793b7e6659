/*
 * Binds a list of nearby notes to list rows. Each row shows the author's avatar and name, the
 * date, the place and distance, like and comment counts, an optional topic badge and title, and a
 * nested grid of the note's pictures. getView inflates near_item only for a fresh row and caches
 * its child views in a ViewHolder tag, then refills those views from the note at the given
 * position. The picture grid gets a new NearImageAdapter on every bind. Tapping the row opens
 * HotPageContent with the note id and the row position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.HotPageContent;
import com.caltadex.track.R;
import com.caltadex.track.entity.NearPage;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.MyGradView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页面
 */
public class NearAdapter extends BaseAdapter{
    /**
     * The displayImage calls below reach the loader through the static ImageLoader.getInstance(),
     * so they do not depend on this field's value.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<NearPage.DataBean.NotesBean> list;
    private Context context;
    private LayoutInflater inflate;
    private List<NearPage.DataBean.NotesBean.PicsBean> lists_pic;
    private String uulWidth;
    private NearImageAdapter nearImageAdapter;
    public NearAdapter(Context context, List<NearPage.DataBean.NotesBean> list) {
        this.context = context;
        this.list = list;
        this.inflate = LayoutInflater.from(context);
        // name_icon is shown while loading, on failure and for a null or empty URI. Bitmaps are
        // cached in memory and on disk, downsampled by powers of two, and decoded as RGB_565 (2
        // bytes per pixel instead of 4) to cut memory.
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
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception during binding is printed and swallowed, so a bad note leaves the row
        // partly filled instead of crashing the list.
        try {
            ViewHolder holder = null;
            // Only a fresh row is inflated and has its views looked up. A recycled row reuses the
            // ViewHolder stored in its tag, so every view must be set again on each bind or it
            // keeps the previous note's data.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.near_item, null);
                holder.head = (CircleImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.zan = (TextView) convertView.findViewById(R.id.zan);
                holder.didian = (TextView) convertView.findViewById(R.id.didian);
                holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.gridview = (MyGradView) convertView.findViewById(R.id.gridview);
                holder.near_page = (LinearLayout) convertView.findViewById(R.id.near_page);

                holder.tv_group_name= (TextView) convertView.findViewById(R.id.tv_group_name);
                holder.PicGridview = (LinearLayout) convertView.findViewById(R.id.PicGridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list != null && list.size() > 0) {
                // A note without a user gives a null avatar URL, which the options turn into
                // name_icon through showImageForEmptyUri.
                final String url = list.get(position).getUser() == null ? null : list.get(position).getUser().getAvatar();
                // Both branches make the same call, and the loader's options handle the null or
                // empty case.
                if (url == null || url.equals("")){
                    imageLoader.getInstance().displayImage(url, holder.head, options);
                }else{
                    imageLoader.getInstance().displayImage(url, holder.head, options);
                }
                // The topic badge is shown only for a non-empty topic. Otherwise it is set to
                // GONE, which also clears it on a recycled row.
                if (list.get(position).getTopic() != null && !list.get(position).getTopic().equals("")) {
                    holder.rl_bg.setVisibility(View.VISIBLE);
                    holder.tv_group_name.setText(list.get(position).getTopic());
                }else{
                    holder.rl_bg.setVisibility(View.GONE);
                }
                // A missing user or address falls back to empty text, so a recycled row does not
                // keep stale values.
                holder.name.setText(list.get(position).getUser() == null ? "" : list.get(position).getUser().getUsername());
                holder.time.setText(list.get(position).getGmdate());
                holder.didian.setText(list.get(position).getAddress() == null ? "" : list.get(position).getAddress().getSite());
                // The title is hidden for a null or empty title and shown again otherwise, because
                // a recycled row may carry either state.
                if (list.get(position).getNotetitle() == null || list.get(position).getNotetitle().equals("")){
                    holder.title.setVisibility(View.GONE);
                }else{
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(list.get(position).getNotetitle());
                }
                holder.zan.setText(list.get(position).getPraisenum());
                // The distance reads as 距离<n>米, so a distance of 350 gives 距离350米. A note with no
                // address gives an empty label.
                holder.distance.setText(list.get(position).getAddress() == null ? "" : "距离"+list.get(position).getAddress().getDistance()+"米");
                holder.pinglun.setText(list.get(position).getCommentnum());
                // lists_pic and uulWidth are fields that are overwritten on each bind, so they
                // hold values from the most recently bound row only.
                lists_pic = list.get(position).getPics();
                if (lists_pic != null && lists_pic.size() > 0){
                    for (int i = 0; i < lists_pic.size(); i++) {
                        // uulWidth is set only when the note has exactly one picture. For any
                        // other count it keeps the value left by an earlier row.
                        if (lists_pic.size() == 1) {
                            uulWidth = lists_pic.get(0).getPic();
                        }
                    }
                }
                // The picture container is hidden when the note has no pictures.
                if (lists_pic == null || lists_pic.size() == 0){
                    holder.PicGridview.setVisibility(View.GONE);
                }else{
                    holder.PicGridview.setVisibility(View.VISIBLE);
                }
                // A new adapter is built on every bind. An empty list is passed when the note has
                // no pictures, so the grid always gets a non-null data set.
                nearImageAdapter = new NearImageAdapter(context,lists_pic == null ? new ArrayList<NearPage.DataBean.NotesBean.PicsBean>() : lists_pic);
                holder.gridview.setAdapter(nearImageAdapter);
            }
            // The listener is attached again on every bind. It reads the note from list when the
            // tap happens, so the id sent belongs to whatever note sits at that position at tap
            // time.
            holder.near_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HotPageContent.class);
                    intent.putExtra("noteid",list.get(position).getNoteid());
                    intent.putExtra("positions",position);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        private CircleImageView head;
        private RelativeLayout rl_bg;//圈子圆角矩形
        private TextView name;
        private TextView time;
        private TextView title;
        private TextView zan;
        private TextView didian;
        private TextView pinglun;
        private LinearLayout PicGridview;


        private TextView distance;
        private MyGradView gridview;
        private LinearLayout near_page;

        private TextView tv_group_name;

    }

}
