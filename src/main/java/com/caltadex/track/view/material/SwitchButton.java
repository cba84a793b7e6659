/*
 * Draws the switch entirely in onDraw from three colours read once from XML, without calling
 * super.onDraw, so the button's text and compound drawables are not painted. CompoundButton keeps
 * the checked state and toggles it on click, and setClickable makes taps reach that toggle.
 */
package com.caltadex.track.view.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.caltadex.track.R;

/**
 * On/off switch: a rounded track in onColor or offColor with the thumb at the checked side. A tap
 * toggles it and calls the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int onColor, offColor, thumbColor;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		onColor = a.getColor(R.styleable.SwitchButton_onColor, Color.parseColor("#41A5F0"));
		offColor = a.getColor(R.styleable.SwitchButton_offColor, Color.parseColor("#CCCCCC"));
		thumbColor = a.getColor(R.styleable.SwitchButton_thumbColor, Color.WHITE);
		a.recycle();
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, which rounds the track ends; the thumb sits r in from the checked
		// end with radius 0.8r. In a 100x40 view the thumb centre is at x 20 when off and x 80
		// when on, radius 16.
		float r = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(isChecked() ? onColor : offColor);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(thumbColor);
		canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r * 0.8f, paint);
	}
}
