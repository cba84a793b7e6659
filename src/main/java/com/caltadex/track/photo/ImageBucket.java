/*
 * Holds one photo album: its name, its ImageItem list and a separate count.
 */
package com.caltadex.track.photo;

import java.util.List;

/**
 * 封装相册里的照片
 */
public class ImageBucket {
    public int count = 0;
    public List<ImageItem> imageList;
    public String bucketName;
}
