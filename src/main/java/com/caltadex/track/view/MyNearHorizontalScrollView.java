/*
 * A HorizontalScrollView that adds no behaviour; its one constructor is the one layout inflation
 * uses.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 附近图片的横向画廊(个人页只声明了这个类型的字段)
 */
public class MyNearHorizontalScrollView extends HorizontalScrollView {

    public MyNearHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
