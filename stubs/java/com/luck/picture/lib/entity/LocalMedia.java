/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia), which no registry serves: one picked
 * item, as a file path (the system picker makes no cropped or compressed copy).
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }
}
