/*
 * Exposes view.MyListView under this package, adding only the constructor that layout inflation
 * calls.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的 ListView (评论的回复列表)，同 view.MyListView。
 */
public class MyListView extends com.caltadex.track.view.MyListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
