/*
 * Fills the horizontal scroller with one view per adapter item, built by the adapter and added in
 * order to the shared inner LinearLayout row.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.caltadex.track.adapter.ExploredHorizontalScrllViewAdapter;

/**
 * 已探索大洲的横向画廊
 */
public class ExploredHorizontalScrollView extends HorizontalScrollView {

    public ExploredHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDatas(ExploredHorizontalScrllViewAdapter adapter) {
        // The helper empties the row first, so calling initDatas again replaces the items instead
        // of adding copies.
        LinearLayout container = MyHorizontalScrollView.container(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }
}
