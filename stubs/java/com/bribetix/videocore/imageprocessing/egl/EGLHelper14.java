package com.bribetix.videocore.imageprocessing.egl;

import android.opengl.EGLSurface;

/**
 * Plain stand-in for the TTT RTC SDK's EGL14 context helper (a renderer: no EGL display here). It creates no
 * surface (null) and draws nothing.
 */
public class EGLHelper14 {
    public void eglInit(int flags) {
    }

    public EGLSurface createOffscreenSurface() {
        return null;
    }

    public void makeCurrent(EGLSurface surface) {
    }

    public void swapBuffers(EGLSurface surface) {
    }

    public void releaseSurface(EGLSurface surface) {
    }

    public void release() {
    }
}
