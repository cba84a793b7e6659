/*
 * Grid adapter for visited provinces. Each cell takes one Address, looks up a drawable by its
 * province name in the Constants name-to-resource map, and shows that picture above the name. The
 * list is read directly on every call, so changes appear after notifyDataSetChanged, and item ids
 * are simply positions.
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
import com.caltadex.track.entity.Address;
import com.caltadex.track.utils.Constants;

import java.util.List;

/**
 * 去过的省份网格：每格显示省份图片和名称。
 */
public class AccomplishGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<Address> addresses;

    public AccomplishGridViewAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; inflating with the parent but attachToRoot false lets the
        // grid itself add the view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.accomplish_china_grideview_item, parent, false);
        }
        String province = addresses.get(position).getProvince();
        Integer picture = Constants.getProvinceLocalName_ResourceIDMap().get(province);
        // A name missing from the map clears the image, otherwise a recycled cell would keep the
        // previous province's picture.
        if (picture != null) {
            ((ImageView) convertView.findViewById(R.id.iv_province_photo)).setImageResource(picture);
        } else {
            ((ImageView) convertView.findViewById(R.id.iv_province_photo)).setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.tv_province_name)).setText(province);
        return convertView;
    }
}
