/*
 * Static lists shared by the photo classes, plus a decoder that reads the file twice. The first
 * read gets only the picture's size; the second decodes it with a power-of-two sample size so
 * neither side exceeds 1000 pixels.
 */
package com.caltadex.track.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 正在编辑的图片。drr: 选中的原图路径；bmp: 按 drr 顺序解码的图；path: 每张图保存的文件，与 bmp 同序
 * （由 FileUtils.saveBitmap 填入）；max: drr 中已解码的张数。
 */
public class Bimp {
    public static int max = 0;
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> drr = new ArrayList<String>();
    public static List<String> path = new ArrayList<String>();

    /** 解码本地图片，长边缩小到 1000 像素以内；文件缺失或不是图片时抛出 IOException */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are decoded, only outWidth and outHeight are filled.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int scale = 1;
        // Doubles the sample size until both sides fit. For example, 3000x2000 tries 1, then 2,
        // then 4 (750x500). A file that is not an image leaves the sizes at -1, so scale stays 1.
        while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
            scale *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }
}
