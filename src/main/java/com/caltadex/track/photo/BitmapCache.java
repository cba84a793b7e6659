/*
 * Forwards decoding to Bimp.revitionImageSize; the context argument is accepted but not kept.
 */
package com.caltadex.track.photo;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 本地图片的解码
 */
public class BitmapCache {

    public BitmapCache(Context context) {
    }

    public Bitmap revitionImageSize(String path) throws IOException {
        return Bimp.revitionImageSize(path);
    }
}
