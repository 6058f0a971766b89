package com.bribetix.videocore;

import android.view.Surface;

/**
 * Plain stand-in for the TTT RTC SDK's video encoder (no encoder here): it never offers an input surface.
 */
public class VideoEncoder {
    private VideoEncoderCallBack callBack;

    public void setmVideoEncoderCallBack(VideoEncoderCallBack callBack) {
        this.callBack = callBack;
    }

    public void setResolution(int width, int height, int x, int y, int cropWidth, int cropHeight, int outWidth, int outHeight) {
    }

    public void start() {
    }

    public void stop() {
    }

    public interface VideoEncoderCallBack {
        void notifySurfaceUpdated(Surface surface);
    }
}
