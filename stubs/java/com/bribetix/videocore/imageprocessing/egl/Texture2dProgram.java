package com.bribetix.videocore.imageprocessing.egl;

/**
 * Plain stand-in for the TTT RTC SDK's external-texture shader program (a renderer: no GL here). It creates no
 * texture (0) and draws nothing.
 */
public class Texture2dProgram {
    public int createTextureObject() {
        return 0;
    }

    public void draw(float[] mvpMatrix, int offset, float[] texMatrix, int textureId) {
    }

    public void release() {
    }
}
