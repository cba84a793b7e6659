package com.caltadex.track.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 文件名: FontUtils.java
 * 说明: 字体库获取工具类
 */
public class FontUtils {


    /**
     * 从 assets 目录加载指定字体
     */
    public static Typeface getTypeface(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }
}
