/*
 * A small red rounded TextView that attaches itself to a target ViewGroup's top-right corner when
 * constructed; it starts hidden and is shown or hidden by its caller. The tag BadgeView.class
 * marks it, so a later badge on the same target finds and removes it first. Layout params are
 * built for a RelativeLayout, or otherwise as FrameLayout params.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 数字小红点: 挂在目标布局(RelativeLayout 等)的右上角; 同一目标上再建一个时替换旧的
 */
public class BadgeView extends TextView {

    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 4dp in pixels, e.g. 8px at density 2; the corner radius is twice that.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(pad * 2);
        setBackgroundDrawable(background);
        setVisibility(GONE);
        // A target that is not a ViewGroup never gets the badge attached, so show, hide and
        // setBadgeMargin have no visible effect.
        if (target instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target;
            View old = parent.findViewWithTag(BadgeView.class);
            if (old != null) {
                parent.removeView(old);
            }
            setTag(BadgeView.class);
            parent.addView(this, layoutParams(parent, 0, 0));
        }
    }

    private ViewGroup.LayoutParams layoutParams(ViewGroup parent, int horizontal, int vertical) {
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Margins count inward from the right and top edges. For example, (10, 6) puts the
            // badge 10px from the right and 6px down.
            lp.setMargins(0, vertical, horizontal, 0);
            return lp;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        lp.setMargins(0, vertical, horizontal, 0);
        return lp;
    }

    /**
     * 距目标右边、上边的距离(像素)
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        if (target instanceof ViewGroup) {
            setLayoutParams(layoutParams((ViewGroup) target, horizontal, vertical));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
