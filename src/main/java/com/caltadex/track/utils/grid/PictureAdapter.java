/*
 * Adapts two parallel arrays, titles and file paths, to a grid. Each cell decodes the file at its
 * position into the image and shows the matching title.
 */
package com.caltadex.track.utils.grid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltadex.track.R;

/**
 * 图片网格：每格显示一张本地图片和它的名称。
 */
public class PictureAdapter extends BaseAdapter {

    private String[] titles;
    private String[] imagePaths;
    private Context context;

    public PictureAdapter(String[] titles, String[] imagePaths, Context context) {
        this.titles = titles;
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so imagePaths must be at least as long or getView goes out
        // of range.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching applies the grid's layout parameters
            // to the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.world_item1, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.zhou_img1))
                .setImageBitmap(BitmapFactory.decodeFile(imagePaths[position]));
        ((TextView) convertView.findViewById(R.id.zhou_name1)).setText(titles[position]);
        // Each bind decodes the whole file again. A path that cannot be decoded yields null, which
        // leaves the image empty.
        return convertView;
    }
}
