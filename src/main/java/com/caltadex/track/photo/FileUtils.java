/*
 * Writes a bitmap as JPEG at quality 90 into a fixed external-storage folder, then records the
 * written path in Bimp.path.
 */
package com.caltadex.track.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存编辑中的图片
 */
public class FileUtils {
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/Mood/Pics/";

    /** 把图片存成 SDPATH/picName.jpg，并把文件路径加到 Bimp.path */
    public static void saveBitmap(Bitmap bm, String picName) throws IOException {
        File dir = new File(SDPATH);
        dir.mkdirs();
        // A repeated picName overwrites the earlier file.
        File f = new File(dir, picName + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Reached only after compress and close succeed, so a failed write adds no path.
        Bimp.path.add(f.getAbsolutePath());
    }
}
