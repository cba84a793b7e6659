/*
 * Builds a dialog whose content is set in the constructor, and whose window is centred and sized
 * from dp values turned into pixels with the screen density.
 */
package com.caltadex.track.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框: 布局在构造时设置(调用者在 show() 之前就 findViewById), 窗口宽高以 dp 计
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        // Without a window, size and gravity are left to the style.
        if (window != null) {
            float density = context.getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams params = window.getAttributes();
            // The cast drops the fraction: 300 dp at density 2.75 gives 825 pixels, 301 dp gives
            // 827.
            params.width = (int) (width * density);
            params.height = (int) (height * density);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
