/*
 * Lets a ViewPager inside a scrolling parent decide, for each gesture, who owns horizontal drags.
 * The pager claims the touch stream on down. On its first or last page it hands the gesture back
 * to the parent when the finger pulls past that edge. lastX and the two flags carry state across
 * the events of one gesture and are reset on up or cancel.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @Description:全方向viewpager
 */
public class GalleryViewPager extends ViewPager {
    private float lastX;
    private boolean slidingLeft;
    private boolean slidingRight;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int eventAction = ev.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // 告诉父控件，你们不要干涉我，此处为了处理和父环境事件冲突问题
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                // On the first page, a rightward drag with no earlier leftward move lets the
                // parent intercept, and lastX is kept. Example: down at 100 and a move to 120 let
                // the parent take over, while a move to 80 sets slidingRight and keeps the gesture
                // in the pager until up.
                if (getCurrentItem() == 0) {
                    // 第一页
                    if (!slidingRight && lastX <= ev.getX()) {
                        // 保持左右滑动的状态不要变
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        slidingRight = true;
                        lastX = ev.getX();
                        // 禁止父类传递
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                    // 如果已经是末尾了
                    if (!slidingLeft && lastX >= ev.getX()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        slidingLeft = true;
                        lastX = ev.getX();
                        // 禁止父类传递
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            // 当滑动过程结束的时候
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                lastX = ev.getX();
                slidingLeft = false;
                slidingRight = false;
                break;
        }
        super.onTouchEvent(ev);
        return true;// 接受事件，由自己处理
    }
}
