/*
 * Detects the soft keyboard by checking, at each measure pass, how much of the screen the layout
 * gives up. Only changes in that state are reported, to one listener.
 */
package com.caltadex.track.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caltadex.track.utils.ScreenUtils;

/**
 * @Description: 监听键盘打开关闭
 */
public class KeyboardLinearLayout extends LinearLayout {
    private OnKeyboardStateChangeListener listener;
    private Context context;
    //标识键盘是否在打开
    private boolean isShowing;

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setListener(OnKeyboardStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The context must be an Activity, since the window's visible frame is read from it; the
        // only constructor takes attributes, so the view comes from XML.
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        //获取屏幕在窗口的可视区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //获取状态栏高度
        int statusBarHeight = rect.top;
        int screenHeight = ScreenUtils.getScreenHeight(context);
        //计算差值
        int diffHeight = screenHeight - statusBarHeight - newHeight;
        // Example: screen 1920, status bar top 60 and height 1860 give 0, so hidden; height 1000
        // gives 860, over 128, so shown. With no listener set, isShowing is not updated.
        if ((listener != null) && isShowing != diffHeight > 128) {
            isShowing = diffHeight > 128;
            listener.onSoftKeyboardShown(diffHeight > 128);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnKeyboardStateChangeListener {
        public void onSoftKeyboardShown(boolean shown);
    }
}
