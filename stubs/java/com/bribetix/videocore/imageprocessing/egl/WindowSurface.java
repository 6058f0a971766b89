package com.bribetix.videocore.imageprocessing.egl;

import android.view.Surface;

/**
 * Plain stand-in for the TTT RTC SDK's EGL window surface (a renderer: no EGL here). It draws nothing.
 */
public class WindowSurface {
    public WindowSurface(EGLHelper14 eglCore, Surface surface, boolean releaseSurface) {
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void setPresentationTime(long nsecs) {
    }

    public void release() {
    }
}
