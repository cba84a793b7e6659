/*
 * Receives FlingAnimation's per-step moves, then one completion call.
 */
package com.caltadex.track.view.scaleview;

public interface FlingAnimationListener {
    public abstract void onMove(float moveX, float moveY);

    public abstract void onComplete();
}
