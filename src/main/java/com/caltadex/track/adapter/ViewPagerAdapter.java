/*
 * Pages over a fixed list of views by reusing TripPagerAdapter, passing null as its first
 * argument.
 */
package com.caltadex.track.adapter;

import android.view.View;

import com.caltadex.track.TripListActivity.TripPagerAdapter;

import java.util.List;

/**
 * 以一组 View 为页面的 PagerAdapter(与 TripPagerAdapter 相同)
 */
public class ViewPagerAdapter extends TripPagerAdapter {

    public ViewPagerAdapter(List<View> views) {
        super(null, views);
    }
}
