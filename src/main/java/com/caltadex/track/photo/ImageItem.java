/*
 * Describes one photo by id, thumbnail and image paths, with a selection flag.
 */
package com.caltadex.track.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
