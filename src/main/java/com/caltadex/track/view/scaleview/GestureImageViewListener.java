/*
 * Callbacks reporting a touch point, a position and a scale factor.
 */
package com.caltadex.track.view.scaleview;

public interface GestureImageViewListener {
    public abstract void onTouch(float x, float y);

    public abstract void onPosition(float x, float y);

    public abstract void onScale(float scale);
}
