/*
 * Lists events as rows, each with a "date title" header and a nested MyGradView of the event's
 * pictures taken from localurl. The change flag switches every row between three columns of with/3
 * and one column at full width. Each bind builds a fresh PicChangeAdapter, so a flag change only
 * shows once the list redraws, for example after notifyDataSetChanged.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.entity.Event;
import com.caltadex.track.view.MyGradView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地点相册：每个事件一行，日期和它的照片（localurl 以“~”分隔）。网格模式每行三张，大图模式一张占满宽度。
 */
public class AddressPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<Event> events;
    /**
     * Full row width handed to PicChangeAdapter; divided by three in grid mode.
     */
    private int with;
    private boolean change = false;

    public AddressPhotoAdapter(Context context, List<Event> events, int with) {
        this.context = context;
        this.events = events;
        this.with = with;
    }

    /** true: 大图浏览；false: 网格浏览 */
    public void setChange(boolean change) {
        this.change = change;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.addressphoto_item, parent, false);
        }
        Event event = events.get(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(event.getDate() + " " + event.getTitle());
        List<String> pics = new ArrayList<String>();
        // Splitting "" would yield one empty path, so a null or empty localurl leaves the list
        // empty and the row shows no pictures.
        if (event.getLocalurl() != null && !event.getLocalurl().equals("")) {
            pics.addAll(Arrays.asList(event.getLocalurl().split("~")));
        }
        MyGradView grid = (MyGradView) convertView.findViewById(R.id.gridview);
        grid.setNumColumns(change ? 1 : 3);
        // For example, with = 1080 gives 360 per picture in grid mode and 1080 in large mode; a
        // new adapter per bind keeps recycled rows from showing the previous event's photos.
        grid.setAdapter(new PicChangeAdapter(context, pics, change ? with : with / 3));
        return convertView;
    }
}
