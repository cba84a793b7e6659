/*
 * Binds a list of praise records to list rows, each showing the praiser's avatar, name, time and
 * text, plus a tappable block that links to what was praised. getView inflates a row only when
 * none is handed in for reuse, and keeps its looked-up views in a ViewHolder stored as the view's
 * tag, so recycled rows skip the findViewById calls. The record's types string picks the branch.
 * For "group" the block opens HotPageContent with the note id and row position. For "topic" it
 * fills in the note's user and title and opens TopicHotActivity with the topic id and H5 URL.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.caltadex.track.activity.TopicHotActivity;
import com.caltadex.track.entity.ZanBean;
import com.caltadex.track.view.CircleImageView;

import java.util.List;

public class ZanAdapter extends BaseAdapter {


    /**
     * The list is kept by reference, and every getCount and getView call reads it directly, so
     * changes the caller makes to it show up once the list view redraws.
     */
    List<ZanBean.DataBean.PraisesBean> listZan;
    private Context context;
    private LayoutInflater inflate;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ZanAdapter(Context context, List<ZanBean.DataBean.PraisesBean> listZan) {
        this.context = context;
        this.listZan = listZan;
        inflate = LayoutInflater.from(context);
        // 获取到ImageLoader的实例
        imageLoader = ImageLoader.getInstance();
        // Avatar options use the same placeholder drawable while loading, on failure and for an
        // empty URI. Images are cached in memory and on disk, decoded at a power-of-two subsample,
        // and held as RGB_565, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.name_icon)
                .showImageOnFail(R.drawable.name_icon)
                .showImageForEmptyUri(R.drawable.name_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return listZan.size();
    }

    @Override
    public Object getItem(int position) {
        return listZan.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate, look up the views once and
        // stash the holder in the tag. Otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied.
            convertView = inflate.inflate(R.layout.zan_list_item, null);
            holder.iv_zan_head = (CircleImageView) convertView.findViewById(R.id.iv_zan_head);
            holder.tv_zan_name = (TextView) convertView.findViewById(R.id.tv_zan_name);
            holder.tv_zan_time = (TextView) convertView.findViewById(R.id.tv_zan_time);
            holder.tv_coment = (TextView) convertView.findViewById(R.id.tv_coment);
            holder.post_title = (TextView) convertView.findViewById(R.id.post_title);
            holder.ll_tiezi = (LinearLayout) convertView.findViewById(R.id.ll_tiezi);
            holder.tv_name_ohter = (TextView) convertView.findViewById(R.id.tv_name_ohter);
            holder.ll_pl_me = (LinearLayout) convertView.findViewById(R.id.ll_pl_me);
            holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
            holder.topic_name = (TextView) convertView.findViewById(R.id.topic_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Both branches hand the URL to ImageLoader with the same options. When the URL is null or
        // empty, the options' empty-URI drawable becomes the avatar.
        String url = listZan.get(position).getUser().getAvatar();
        if (url != null && !url.equals("")) {
            // 加载头像
            ImageLoader.getInstance().displayImage(url, holder.iv_zan_head, options);
        } else {
            // 加载头像
            ImageLoader.getInstance().displayImage(url, holder.iv_zan_head, options);
        }

        holder.tv_zan_time.setText(listZan.get(position).getGmdate());
        holder.tv_zan_name.setText(listZan.get(position).getUser().getUsername());
        // Fake bold is set on the TextView's paint, so it stays on for whatever text a recycled
        // row shows next.
        holder.tv_zan_name.getPaint().setFakeBoldText(true); //加粗
        holder.tv_coment.setText(listZan.get(position).getContent());
        Log.e("hmz",listZan.get(position).getTopic()+"topic");
        // A "group" record hides ll_pl_me and links the block to the praised note. Visibility is
        // set in both branches because a recycled row may have been bound to the other type.
        if (listZan.get(position).getTypes().equals("group")) {
            holder.topic_name.setText("原帖:   ");
            holder.ll_pl_me.setVisibility(View.GONE);
            // A fresh listener replaces the old one on every bind, so a recycled row never keeps
            // the previous record's target.
            holder.ll_tiezi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HotPageContent.class);
                    intent.putExtra("noteid", listZan.get(position).getNote().getNoteid());
                    // "positions" carries the adapter position, not a field of the note.
                    intent.putExtra("positions", position);
                    context.startActivity(intent);
                }
            });

            holder.post_title.setText(listZan.get(position).getNote().getTitle());
        } else if (listZan.get(position).getTypes().equals("topic")) {
            holder.topic_name.setText("话题:   ");
            holder.tv_name_ohter.setText(listZan.get(position).getNote().getNoteuser());
            holder.tv_context.setText(listZan.get(position).getNote().getTitle());
            holder.ll_pl_me.setVisibility(View.VISIBLE);

            holder.ll_tiezi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent h5Intent = new Intent(context, TopicHotActivity.class);
                    h5Intent.putExtra("topicid",listZan.get(position).getTopic().getTopicid());
                    h5Intent.putExtra("h5url",listZan.get(position).getTopic().getH5url());
                    context.startActivity(h5Intent);
                }
            });

            holder.post_title.setText("#" + listZan.get(position).getTopic().getTopic() + "#");
        }


        return convertView;
    }

    /**
     * Holds one inflated row's views; it is created once per inflation and reused through the view
     * tag.
     */
    class ViewHolder {
        CircleImageView iv_zan_head;
        TextView tv_zan_name, tv_zan_time, tv_coment;
        TextView post_title, tv_context;
        LinearLayout ll_tiezi, ll_pl_me;
        TextView tv_name_ohter;
        TextView topic_name;
    }


}
