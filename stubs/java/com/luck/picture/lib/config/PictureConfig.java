/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureConfig), which no registry serves: the
 * constants the app uses.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code the app passes to forResult and checks in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;
    /** selectionMode: several items may be picked. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
