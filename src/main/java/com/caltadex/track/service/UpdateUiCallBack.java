/*
 * Receives the current step count so the display can be refreshed.
 */
package com.caltadex.track.service;

public interface UpdateUiCallBack {
    void updateUi(int currentStepCount);
}
