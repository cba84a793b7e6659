/*
 * Declares one no-argument callback, countStep, for implementers to be notified through.
 */
package com.caltadex.track.service;

public interface StepCountListener {
    /**
     * 计数回调接口
     */
    public void countStep();
}
