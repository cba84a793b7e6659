/*
 * Shows the ImageView's picture clipped to the largest circle centred in the view, then strokes an
 * optional ring of borderWidth pixels just inside that circle, white unless border_color says
 * otherwise. The other constructors delegate to the three-argument one, which reads the attributes
 * once. The setters change only paint state or the width and then request a redraw.
 */
package com.caltadex.track.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltadex.track.R;

/**
 * 圆形头像: 图片裁成圆形, 可带一圈边框(border_width, border_color)
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side: a 200x100 view gets radius 50, centred at (100, 50).
        float radius = Math.min(cx, cy);
        // The path is rebuilt on every draw, so it follows the current size.
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // A width of 0, the default, draws no ring.
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so moving the path in by half the width keeps the
            // whole ring inside the circle: radius 50 and width 4 stroke at 48 and cover 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
