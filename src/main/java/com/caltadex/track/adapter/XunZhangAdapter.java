/*
 * Shows medals as rows whose look depends on each medal's completion fraction. A medal that is
 * partly done shows a progress frame, a complete one shows its picture, and one not started shows
 * neither. Each row also prints the fraction as a percentage with one decimal and sets a progress
 * bar to the rounded whole percent.
 */
package com.caltadex.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltadex.track.R;
import com.caltadex.track.entity.AccomplishBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 勋章adapter
 */
public class XunZhangAdapter extends BaseAdapter {
    private Context context;
    private List<AccomplishBean> beans;
    private LayoutInflater inflate;

    public XunZhangAdapter(Context context, List<AccomplishBean> beans) {
        this.context = context;
        this.beans = beans;
        inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return beans == null ? 0 : beans.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.xunzhang_item, null);
            holder.iv_medal_icon = (ImageView) convertView.findViewById(R.id.iv_medal_icon);
            holder.fl_medal_progress = (FrameLayout) convertView.findViewById(R.id.fl_medal_progress);
            holder.tv_accomplish = (TextView) convertView.findViewById(R.id.tv_accomplish);
            holder.tv_accomplish_level = (TextView) convertView.findViewById(R.id.tv_accomplish_level);
            holder.tv_progress_num = (TextView) convertView.findViewById(R.id.tv_progress_num);
            holder.medal_progress = (ProgressBar) convertView.findViewById(R.id.medal_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // percentage is a fraction from 0 to 1. For a value outside that range none of the
        // branches below runs, so a recycled row keeps the visibility from its previous medal.
        holder.tv_accomplish.setText(beans.get(position).title);
        //没有完成的勋章
        if (beans.get(position).percentage > 0 && beans.get(position).percentage < 1) {
            // Strictly between 0 and 1 the progress frame replaces the icon.
            holder.iv_medal_icon.setVisibility(View.GONE);
            holder.fl_medal_progress.setVisibility(View.VISIBLE);
            holder.tv_accomplish.setVisibility(View.VISIBLE);
            //已完成的勋章
        } else if (beans.get(position).percentage == 1) {
            // Only exactly 1 counts as complete, and the picture from picUrl is loaded into the
            // icon.
            ImageLoader.getInstance().displayImage(beans.get(position).picUrl,holder.iv_medal_icon);
            holder.iv_medal_icon.setVisibility(View.VISIBLE);
            holder.fl_medal_progress.setVisibility(View.GONE);
            holder.tv_accomplish.setVisibility(View.VISIBLE);
            //还没有开始的勋章
        } else if (beans.get(position).percentage == 0) {
            // At exactly 0 the icon gets the cover drawable but stays hidden, along with the title
            // and the progress frame.
            holder.iv_medal_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.chengjiu_fengmian));
            holder.iv_medal_icon.setVisibility(View.GONE);
            holder.fl_medal_progress.setVisibility(View.GONE);
            holder.tv_accomplish.setVisibility(View.GONE);
        }
        // Example: 0.456 becomes "45.6%". String.format uses the default locale, so the decimal
        // separator may be a comma.
        holder.tv_progress_num.setText(String.format("%.1f", beans.get(position).percentage * 100) + "%");
        DecimalFormat decimalFormat = new DecimalFormat("##0");
        // "##0" rounds to a whole number with half-even rounding, so 45.6 gives "46" and 12.5
        // gives "12", which Integer.valueOf then parses for the bar.
        holder.medal_progress.setProgress(Integer.valueOf(decimalFormat.format(beans.get(position).percentage * 100)));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_medal_icon;
        FrameLayout fl_medal_progress;
        TextView tv_accomplish;
        TextView tv_accomplish_level;
        TextView tv_progress_num;
        ProgressBar medal_progress;
    }
}
