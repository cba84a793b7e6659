/*
 * Application class: the LitePal base class sets up on super.onCreate, then the image loader gets
 * its default configuration.
 */
package com.caltadex.track;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePalApplication;

/**
 * 应用入口：LitePal 数据库与图片加载器的初始化。
 */
public class TrackApplication extends LitePalApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
