/*
 * Implements pull-to-refresh around the last child view. A header inflated at index 0 stays hidden
 * until the user drags down while that child cannot scroll further up. onInterceptTouchEvent
 * records the press position and takes over the gesture. onTouchEvent then updates the header text
 * as the pull grows and, on release past pullDistance, sets refreshing and calls the listener. The
 * refreshing flag blocks new pulls and keeps the header shown until the caller invokes
 * finishRefresh.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltadex.track.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新：包住一个列表，列表在顶部时向下拉过 60dp 再松开，就回调 RefreshListener，
 * 直到调用者 finishRefresh()。拉动时顶部显示提示。
 */
public class RefreshView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(RefreshView view);
    }

    private RefreshListener refreshListener;
    private final View header;
    private final TextView hint;
    private final TextView time;
    private final int pullDistance;
    private final int touchSlop;
    private float downY;
    private boolean refreshing;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
        hint = (TextView) header.findViewById(R.id.refresh_hint);
        time = (TextView) header.findViewById(R.id.refresh_time);
        header.setVisibility(GONE);
        // Index 0 places the header above the content declared in XML. The list stays the last
        // child, which the intercept check inspects.
        addView(header, 0);
        // Converts 60dp to pixels; at density 3 this is 180 px.
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** 刷新结束：收起顶部并记下时间 */
    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        // The time label is only updated here, so it shows the previous refresh the next time the
        // header appears.
        time.setText(getContext().getString(R.string.last_time)
                + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // The down event is never intercepted, so the child still receives it. The position
            // saved here is the reference for measuring the pull.
            return false;
        }
        // 只在列表已到顶部、手指向下拉时接管
        return !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && !getChildAt(getChildCount() - 1).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pull is measured from downY set during interception, because the down event itself
        // usually goes to the child rather than here.
        float pulled = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && pulled > touchSlop) {
                    header.setVisibility(VISIBLE);
                    // Example with a 180 px threshold: a 100 px pull shows the pull-down text, and
                    // 200 px shows the release text.
                    hint.setText(pulled >= pullDistance ? R.string.loosen_refresh : R.string.arrow_down_update);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!refreshing && pulled >= pullDistance && refreshListener != null) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    hint.setText(R.string.refreshing);
                    // The flag is set before the callback, so a listener that calls finishRefresh
                    // synchronously leaves the view correctly reset.
                    refreshListener.onRefresh(this);
                    break;
                }
                // 没拉够：和取消一样收起
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    header.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view once it has
        // taken over.
        return true;
    }
}
