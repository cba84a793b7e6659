/*
 * Adds single-tap detection to a ViewPager. The detector is built in the constructor but only sees
 * events that the caller feeds into getGestureDetector(). A tap then reports to the listener, if
 * one is set, the page shown at that moment.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 能识别单击的 ViewPager：调用者把触摸事件交给 getGestureDetector()，单击时回调当前页。
 */
public class MyViewPager extends ViewPager {

    public interface onSimpleClickListener {
        void setOnSimpleClickListenr(int position);
    }

    private onSimpleClickListener listener;

    private final GestureDetector gestureDetector;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.setOnSimpleClickListenr(getCurrentItem());
                }
                // Returning true marks the tap as handled by the detector. With no listener set,
                // the tap is ignored.
                return true;
            }
        });
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setOnSimpleClickListener(onSimpleClickListener listener) {
        this.listener = listener;
    }
}
