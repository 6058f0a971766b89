/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType), which no registry serves: the
 * media kind "image" for openGallery and the PNG suffix for imageFormat.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
