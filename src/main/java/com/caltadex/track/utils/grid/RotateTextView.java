/*
 * Draws a TextView's normal content rotated about the view's centre by an angle taken from the
 * degree XML attribute (0 if absent) or from setDegrees. Only the drawing turns: measuring, layout
 * and touch areas keep the unrotated bounds.
 */
package com.caltadex.track.utils.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caltadex.track.R;

/**
 * 旋转一定角度显示文字的 TextView（XML 属性 degree）。
 */
public class RotateTextView extends TextView {

    private int degrees;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        degrees = a.getInt(R.styleable.RotateTextView_degree, 0);
        a.recycle();
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        // A redraw is needed because the angle is only read in onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving before the rotation and restoring after it means drawing done on this canvas
        // after the view is not rotated.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
