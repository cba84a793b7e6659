/*
 * Reads the screen size in pixels, renders views to bitmaps, stacks two bitmaps vertically to make
 * share images, and writes a bitmap as JPEG into a cache directory. getSharePic and
 * getShareWorldPic differ only in which bitmap goes on top; both use stack.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕尺寸与分享图片的拼接、保存
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 把一个已布局的 View 画成图片
     */
    public static Bitmap getViewBitmap(View view) {
        // createBitmap rejects a zero width or height, so a view that has not been laid out yields
        // a 1×1 bitmap instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 地图截图在上, 信息栏在下
     */
    public static Bitmap getSharePic(Bitmap map, Bitmap panel) {
        return stack(map, panel);
    }

    /**
     * 标题信息(等级、面积)在上, 地图在下
     */
    public static Bitmap getShareWorldPic(Bitmap map, Bitmap info) {
        return stack(info, map);
    }

    private static Bitmap stack(Bitmap top, Bitmap bottom) {
        int width = Math.max(top.getWidth(), bottom.getWidth());
        // Example: a 1080×1500 map over a 1080×300 panel gives a 1080×1800 result.
        Bitmap out = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The white fill shows in any space the narrower bitmap leaves on the right.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return out;
    }

    /**
     * 保存为 JPEG, 返回文件路径; 失败返回 null
     */
    public static String saveMyBitmap(Context context, Bitmap bitmap, String fileName) {
        // Uses the external cache when it exists and falls back to the internal cache.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 out of 100. An existing file with the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
