/*
 * Receives a scale with its focus point, then a completion call.
 */
package com.caltadex.track.view.scaleview;

public interface ZoomAnimationListener {
    abstract void onZoom(float scale, float focusX, float focusY);

    abstract void onComplete();
}
