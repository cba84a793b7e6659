/*
 * List adapter for system messages. Each row binds one SystemInfoBean's title and summary to text
 * views and loads its picture into the icon with Universal Image Loader. Every field is set on
 * each bind, so a recycled row shows nothing stale. The list is read directly, so changes appear
 * after notifyDataSetChanged.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltadex.track.R;
import com.caltadex.track.entity.SystemInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 系统消息列表: 图片、标题、摘要
 */
public class systemInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<SystemInfoBean> beans;

    public systemInfoAdapter(Context context, List<SystemInfoBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is not checked here.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.system_info_list_item, parent, false);
        }
        SystemInfoBean bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.tvtext)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_summary)).setText(bean.getSummary());
        // A null or failing URL leaves the icon to the loader's configured fallback rather than
        // throwing here.
        ImageLoader.getInstance().displayImage(bean.getPic(), (ImageView) convertView.findViewById(R.id.iv_system_icon));
        return convertView;
    }
}
