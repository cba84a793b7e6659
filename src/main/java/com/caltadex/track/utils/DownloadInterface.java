/*
 * Callback interface whose single method signals that a download has completed.
 */
package com.caltadex.track.utils;

/**
 * 下载monitor
 */
public interface DownloadInterface {
    public void downloadOver();
}
