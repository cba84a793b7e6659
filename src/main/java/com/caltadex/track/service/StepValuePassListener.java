/*
 * Callback contract through which a step counter reports a changed step total.
 */
package com.caltadex.track.service;

public interface StepValuePassListener {

    /**
     * 计步步数发生变化时的回调
     *
     * @param StepCount
     */
    void stepChanged(int StepCount);
}
