/*
 * Lays adapter items side by side in a horizontal scroller, each as wide as the screen divided by
 * visibleCount. It also holds the container helper, which this class and
 * ExploredHorizontalScrollView both call to find or create their single LinearLayout row and empty
 * it before filling.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.caltadex.track.adapter.HorizontalScrollViewAdapter;

/**
 * 勋章横向画廊: 一屏显示 visibleCount 个
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDatas(HorizontalScrollViewAdapter adapter, int visibleCount) {
        LinearLayout container = container(this);
        // Uses the screen width, not this view's width, and treats a visibleCount below 1 as 1: a
        // 1080-pixel screen with 4 visible gives 270-pixel items, and 1081 pixels gives 270 as
        // well.
        int width = getResources().getDisplayMetrics().widthPixels / Math.max(1, visibleCount);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, container);
            container.addView(item, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 第一个子布局(没有就新建一个横向 LinearLayout), 清空后返回
     */
    static LinearLayout container(HorizontalScrollView view) {
        LinearLayout container;
        // Only the first child is looked at, since the row is always kept at index 0.
        if (view.getChildCount() > 0 && view.getChildAt(0) instanceof LinearLayout) {
            container = (LinearLayout) view.getChildAt(0);
        } else {
            container = new LinearLayout(view.getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            view.addView(container);
        }
        // Emptying here makes every fill a full replacement of the old items.
        container.removeAllViews();
        return container;
    }
}
