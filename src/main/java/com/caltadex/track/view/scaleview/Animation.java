package com.caltadex.track.view.scaleview;

/**
 * @Description: 图片显示
 */
public interface Animation {

    /**
     * @param view
     * @param deltaTime
     * @return <code>true</code> if a new position is set and we need to wake up the looper
     */
    public abstract boolean update(GestureImageView view, long deltaTime);
}
