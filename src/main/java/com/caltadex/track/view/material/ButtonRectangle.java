/*
 * A plain Button subclass that adds no behaviour, made through its one XML constructor.
 */
package com.caltadex.track.view.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 首页的矩形按钮
 */
public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
