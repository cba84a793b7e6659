/*
 * Binds notes to rows showing the author's avatar and name, post time, place, like and comment
 * counts, an optional title and a grid of the note's pictures. Each bind builds a fresh picture
 * adapter for the row's grid and hides the grid's container when the note has no pictures. Tapping
 * the row body opens HotPageContent for that note.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caltadex.track.HotPageContent;
import com.caltadex.track.R;
import com.caltadex.track.entity.topicContentbean;
import com.caltadex.track.view.CircleImageView;
import com.caltadex.track.view.MyGradView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题内容adapter
 */
public class TopicContentListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, which getCount reports as zero rows.
     */
    private List<topicContentbean.DataBean.NotesBean> lists;
    /**
     * Holds only the pictures of the row bound last; every getView call overwrites it.
     */
    private List<topicContentbean.DataBean.NotesBean.PicsBean> lists_pics;
    private LayoutInflater inflate;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Likewise replaced on each bind, so each row's grid keeps its own adapter instance.
     */
    private TopicContentImageAdapter topicImageAdapter;

    public TopicContentListAdapter(Context context, List<topicContentbean.DataBean.NotesBean> lists) {
        this.context = context;
        this.lists = lists;
        inflate = LayoutInflater.from(context);
        // name_icon shows while an avatar loads, on error and for an empty url; images are cached
        // in memory and on disk, downsampled by powers of two and decoded as RGB_565.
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
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Exceptions during binding are printed and the view is returned as far as it got.
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.topic_content_list, null);
                holder.head = (CircleImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.zan = (TextView) convertView.findViewById(R.id.zan);
                holder.didian = (TextView) convertView.findViewById(R.id.didian);
                holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.gridview = (MyGradView) convertView.findViewById(R.id.gridview);
                holder.hot_page = (LinearLayout) convertView.findViewById(R.id.hot_page);
                holder.PicGridview = (LinearLayout) convertView.findViewById(R.id.PicGridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (lists != null && lists.size() > 0) {
                String notetitle = lists.get(position).getNotetitle();
                // A null or empty title hides the title view; the explicit VISIBLE in the else
                // matters because a recycled row may have hidden it.
                if (notetitle == null || notetitle.equals("")) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(lists.get(position).getNotetitle());
                }
                // A note without a user shows an empty name; one without an address shows an empty
                // place.
                holder.name.setText(lists.get(position).getUser() == null ? "" : lists.get(position).getUser().getUsername());
                holder.time.setText(lists.get(position).getGmdate());
                holder.didian.setText(lists.get(position).getAddress() == null ? "" : lists.get(position).getAddress().getSite());
                holder.zan.setText(lists.get(position).getPraisenum());
                holder.pinglun.setText(lists.get(position).getCommentnum());
                // No user and an empty avatar url both end in "" being passed to the loader, which
                // then shows the name_icon placeholder.
                String url = lists.get(position).getUser() == null ? null : lists.get(position).getUser().getAvatar();
                if (url != null && !url.equals("")) {
                    imageLoader.getInstance().displayImage(url, holder.head, options);
                } else {
                    imageLoader.getInstance().displayImage("", holder.head, options);
                }
                holder.zan.setText(lists.get(position).getPraisenum());
                holder.pinglun.setText(lists.get(position).getCommentnum());

                lists_pics = lists.get(position).getPics();
                // A null picture list is swapped for an empty one so the grid adapter always gets
                // a list.
                topicImageAdapter = new TopicContentImageAdapter(context, lists_pics == null ? new ArrayList<topicContentbean.DataBean.NotesBean.PicsBean>() : lists_pics);
                holder.gridview.setAdapter(topicImageAdapter);

                // The container is hidden rather than the grid, so a note without pictures takes
                // no space for them.
                if (lists_pics == null || lists_pics.size() == 0) {
                    holder.PicGridview.setVisibility(View.GONE);
                } else {
                    holder.PicGridview.setVisibility(View.VISIBLE);
                }
            }

            // Set on every bind so a recycled row opens the note it now shows, not the one it
            // showed before.
            holder.hot_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HotPageContent.class);
                    // Passes the note id, the extra "tyep" set to 1, and the row position under
                    // "positions".
                    intent.putExtra("noteid", lists.get(position).getNoteid());
                    intent.putExtra("tyep", 1);
                    intent.putExtra("positions", position);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Cached child views for one row, stored in the row's tag on first inflation.
     */
    class ViewHolder {
        private CircleImageView head;
        private TextView name;
        private TextView time;
        private TextView zan;
        private TextView didian, title;
        private TextView pinglun;
        private MyGradView gridview;
        private LinearLayout hot_page, PicGridview;
    }

}
