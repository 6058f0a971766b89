package com.bribetix.videocore.imageprocessing.helper;

import android.content.Context;
import android.view.Surface;

import com.bribetix.videocore.VideoSize;

/**
 * Plain stand-in for the TTT RTC SDK's camera helper (no camera here): no preview size (null), the camera does
 * not open.
 */
public class Camera2Helper {
    public int mOutWidth;
    public int mOutHeight;
    public VideoSize mVideoSize = new VideoSize();

    public VideoSize calcPreviewSize(Context context) {
        return null;
    }

    public void addSurface(Surface surface) {
    }

    public boolean createCamera2(Context context) {
        return false;
    }

    public void releaseCamera() {
    }
}
