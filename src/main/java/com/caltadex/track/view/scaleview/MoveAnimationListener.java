/*
 * Single callback that receives a move along the x and y axes.
 */
package com.caltadex.track.view.scaleview;

public interface MoveAnimationListener {
    abstract void onMove(float moveX, float moveY);
}
