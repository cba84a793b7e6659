/*
 * Binds AddressBean entries to a RecyclerView as a timeline grouped by title. An entry whose title
 * differs from the previous entry's is a TYPE_TITLE row that shows the date header block, and
 * following entries with the same title are TYPE_CONTENT rows with that block hidden. Both types
 * share one layout and one holder. Tapping a row tagged "未标注" opens AddEventActivity, and one
 * tagged "已标注" opens AnnotatedActivity, each receiving the entry's place, time and coordinates as
 * extras.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.R;
import com.caltadex.track.activity.AddEventActivity;
import com.caltadex.track.activity.AnnotatedActivity;
import com.caltadex.track.entity.AddressBean;

import java.util.List;

public class AddressRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AddressBean> list;
    /**
     * View type codes returned by getItemViewType and checked in onBindViewHolder.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    private final LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AddressRecyclerAdapter(Context context, List<AddressBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout; passing the parent with false takes its layout
        // params without attaching the view.
        View view = layoutInflater.inflate(R.layout.tagadreess_adapter, viewGroup, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;

        // A title row sets the header text from getTitle in addition to the fields both types
        // share.
        if (getItemViewType(position) == TYPE_TITLE) {
            // Holders are recycled across both types, so the header block is shown here and hidden
            // explicitly in the content branch.
            contentViewHolder.ll_calendar.setVisibility(View.VISIBLE);
            contentViewHolder.tv_date.setText(list.get(position).getTitle());
            contentViewHolder.tv_time.setText(list.get(position).getTime());
            // A null or empty address shows a prompt text instead.
            if (list.get(position).getAddress() != null && !list.get(position).getAddress().equals("")) {
                contentViewHolder.tv_adress.setText(list.get(position).getAddress());
            } else {
                contentViewHolder.tv_adress.setText("未知地点，请在事件中添加");
            }

            contentViewHolder.tv_minutes.setText(list.get(position).getHour());
            // Only the exact tag "未标注" is coloured green; any other tag is red.
            if (list.get(position).getTag().equals("未标注")) {
                contentViewHolder.tv_tag.setText(list.get(position).getTag());
                contentViewHolder.tv_tag.setTextColor(context.getResources().getColor(R.color.tag_green));
            } else {
                contentViewHolder.tv_tag.setText(list.get(position).getTag());
                contentViewHolder.tv_tag.setTextColor(context.getResources().getColor(R.color.tag_red));
            }

        } else if (getItemViewType(position) == TYPE_CONTENT) {
            // Content rows hide the header so consecutive entries of one title appear under a
            // single date.
            contentViewHolder.rl_click.setVisibility(View.VISIBLE);
            contentViewHolder.ll_calendar.setVisibility(View.GONE);
            contentViewHolder.tv_time.setText(list.get(position).getTime());
            if (list.get(position).getAddress() != null && !list.get(position).getAddress().equals("")) {
                contentViewHolder.tv_adress.setText(list.get(position).getAddress());
            } else {
                contentViewHolder.tv_adress.setText("未知地点，请在事件中添加");
            }
            contentViewHolder.tv_minutes.setText(list.get(position).getHour());
            if (list.get(position).getTag().equals("未标注")) {
                contentViewHolder.tv_tag.setText(list.get(position).getTag());
                contentViewHolder.tv_tag.setTextColor(context.getResources().getColor(R.color.tag_green));
            } else {
                contentViewHolder.tv_tag.setText(list.get(position).getTag());
                contentViewHolder.tv_tag.setTextColor(context.getResources().getColor(R.color.tag_red));
            }
        }


        // The click handler captures the bind-time position and reads the bean again when tapped.
        contentViewHolder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the tag text; a tag matching neither string does nothing on tap.
                if (list.get(position).getTag().equals("未标注")) {
                    Intent intent = new Intent(context, AddEventActivity.class);
                    intent.putExtra("address", list.get(position).getAddress());
                    intent.putExtra("latitude", list.get(position).getLatitude());
                    intent.putExtra("longitude", list.get(position).getLongitude());
                    intent.putExtra("data", list.get(position).getTime());
                    // This path sends the id as the string "-1" and times as 0, while the other
                    // path passes the bean's own id.
                    intent.putExtra("id", "-1");
                    intent.putExtra("time", list.get(position).getHour());
                    intent.putExtra("date", list.get(position).getTitle());
                    intent.putExtra("timestamp", list.get(position).getTimestamp());
                    intent.putExtra("times", 0);
                    intent.putExtra("staytime",list.get(position).getStaytime());
                    context.startActivity(intent);

                } else if (list.get(position).getTag().equals("已标注")) {
                    Intent anIntent = new Intent(context, AnnotatedActivity.class);
                    anIntent.putExtra("latitude", list.get(position).getLatitude());
                    anIntent.putExtra("longitude", list.get(position).getLongitude());
                    anIntent.putExtra("address", list.get(position).getAddress());
                    anIntent.putExtra("time", list.get(position).getHour());
                    anIntent.putExtra("id", list.get(position).getId());
                    anIntent.putExtra("timestamp", list.get(position).getTimestamp());
                    context.startActivity(anIntent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Compares each entry's title with the previous one: titles [A, A, B] give TITLE, CONTENT,
     * TITLE. Position 0 is always a title. A title repeated later, after other titles, starts a
     * new header, so equal titles must sit next to each other in the list.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_TITLE;
        AddressBean alertBean = null;
        if (position > 0) {
            alertBean = list.get(position - 1);
        }
        AddressBean nowBean = list.get(position);
        if (alertBean != null && nowBean.getTitle().equals(alertBean.getTitle())) {
            type = TYPE_CONTENT;
        }
        return type;
    }



    /**
     * Caches the row's views once per holder; the ids exist in the shared layout for both types.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_adress, tv_minutes, tv_tag, tv_date;
        RelativeLayout rl_click;
        LinearLayout ll_calendar;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_adress = (TextView) itemView.findViewById(R.id.tv_adress);
            tv_minutes = (TextView) itemView.findViewById(R.id.tv_minutes);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            rl_click = (RelativeLayout) itemView.findViewById(R.id.rl_click);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            ll_calendar = (LinearLayout) itemView.findViewById(R.id.ll_calendar);

        }
    }


}
