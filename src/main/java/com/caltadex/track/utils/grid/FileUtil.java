/*
 * Lists the names of regular files in a directory whose extension, compared case-insensitively, is
 * a common image type. A missing or unreadable directory gives an empty array.
 */
package com.caltadex.track.utils.grid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 列出目录中的图片文件名。
 */
public class FileUtil {

    public static String[] getImageNames(String dirPath) {
        List<String> names = new ArrayList<String>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".gif"))) {
                    // Adds the original name, not the lowercased copy used for the test.
                    names.add(file.getName());
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
