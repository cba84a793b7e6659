/*
 * Static helpers for images and files: Base64 encoding, reading a whole file, decoding assets,
 * scaling, downloading a picture into the app cache, choosing a photo file location, and loading a
 * bitmap from a local path or from the image loader's disk cache. Most methods signal failure by
 * returning null, or "" for Base64, and print the stack trace instead of throwing. Streams are
 * closed in finally blocks. The download goes through HttpRestClient.target, so the track.server
 * override redirects pictures the same way it redirects API requests.
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片/文件工具
 */
public class ImageUtil {

    /**
     * 字节数组 -> Base64 文本(不换行, 可直接放进 JSON 字符串或表单参数); null 返回 ""
     */
    public static String encodeToBase64(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 读出文件全部字节; 路径为空或读取失败返回 null
     */
    public static byte[] readFile(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sizing the buffer to the file length means a complete read needs no regrowth. The
            // loop still reads until -1, so it copies everything even if the length changes
            // meanwhile.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读出 assets 里的图片; 没有返回 null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // decodeStream returns null when the asset is not a decodable image, so a null result
            // covers both a missing asset and an undecodable one.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 缩放到给定宽高(像素); bitmap 为 null 返回 null
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The final argument turns on filtering, which gives smoother results when the size
        // changes a lot.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 下载网络图片到缓存目录, 返回本地路径(已下载过的直接返回); 失败返回 null。须在子线程调用
     */
    public static String getInternetPicture(String url, Context context) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // Naming the file after the hex hashCode of the URL maps the same URL to the same file.
        // That is what lets the check below skip a repeat download.
        File file = new File(context.getCacheDir(), "pic_" + Integer.toHexString(url.hashCode()) + ".jpg");
        // A zero-length file is treated as absent, so an empty leftover is downloaded again.
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Routing through target keeps the path and query but swaps in the track.server
            // address when that property is set.
            conn = (HttpURLConnection) new URL(HttpRestClient.target(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A non-200 status returns before the output file is opened, so no file is created.
            // The finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing here, before the path is returned, means the bytes are on disk when the
            // caller opens the file. The second close in finally does nothing for these streams.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial file stops a later call from passing the length check and
            // returning a truncated picture.
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 在外部存储的 dirPath 目录下新建一个以时间命名的 jpg 文件(拍照用); 失败返回 null
     */
    public static File createFile(Context context, String dirPath) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = new File(root != null ? root : context.getFilesDir(), dirPath);
        // mkdirs also creates missing parent directories. An existing directory skips the call.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Only a File object is returned. Nothing is created on disk, and the name is the current
        // time in milliseconds.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * 本地路径直接解码; 网络图片只取 ImageLoader 已缓存到磁盘的那份(不在调用线程上联网), 没有返回 null
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // Anything without an http or https prefix is decoded as a file path. decodeFile gives
        // null for a missing or undecodable file.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        ImageLoader loader = ImageLoader.getInstance();
        // The disk cache can only be queried on a configured loader, so an uninitialised loader is
        // reported as a cache miss.
        if (!loader.isInited()) {
            return null;
        }
        // findInCache returns null when this URL has not been saved yet.
        File cached = DiskCacheUtils.findInCache(url, loader.getDiskCache());
        return cached != null ? BitmapFactory.decodeFile(cached.getAbsolutePath()) : null;
    }
}
