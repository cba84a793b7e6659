/*
 * Decaying fling step: each update turns the current velocity into a move over the elapsed time
 * and shrinks the velocity by factor. It reports the move to the listener, and on the last step it
 * also reports completion.
 */
package com.caltadex.track.view.scaleview;

/**
 * @Description: 图片滑动惯性动作
 */
public class FlingAnimation implements Animation {

    private FlingAnimationListener listener;

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10.0f;

    @Override
    public boolean update(GestureImageView view, long deltaTime) {
        // Velocities are per second. Example: a velocity of 1000 over 16 ms moves 16 and leaves
        // 950. Decay is per call rather than per second, so with factor 0.95 and threshold 10 a
        // fling of 1000 stops on the 90th call.
        float deltaTimeSec = deltaTime / 1000f;
        float directionX = deltaTimeSec * velocityX;
        float directionY = deltaTimeSec * velocityY;

        velocityX *= factor;
        velocityY *= factor;

        // The animation continues while either axis stays above threshold. A purely horizontal
        // fling therefore runs until its horizontal velocity decays.
        boolean animating = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(directionX, directionY);

            if (!animating)
                listener.onComplete();
        }

        return animating;
    }


    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }


    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }


    public void setFactor(float factor) {
        this.factor = factor;
    }


    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
