/*
 * Serves a fixed list of prebuilt views to a ViewPager, one page per view. instantiateItem adds
 * the view for a position to the container and returns that same view as the page key,
 * isViewFromObject matches by identity, and destroyItem removes the view again.
 */
package com.caltadex.track.TripListActivity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轨迹浏览器
 */
public class TripPagerAdapter extends PagerAdapter {
    private List<View> dataSourceViews;

    public TripPagerAdapter(Context context, List<View> dataSourceViews) {
        this.dataSourceViews = dataSourceViews;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return dataSourceViews.size();
    }

    /**
     * 将对应位置的view加入容器
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 puts the view first among the container's children.
        container.addView(dataSourceViews.get(position), 0);
        return dataSourceViews.get(position);
    }

    /**
     * 销毁view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(dataSourceViews.get(position));
    }
}
