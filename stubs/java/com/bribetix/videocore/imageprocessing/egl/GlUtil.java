package com.bribetix.videocore.imageprocessing.egl;

/**
 * Plain stand-in for the TTT RTC SDK's GL helpers: the 4x4 identity matrix.
 */
public class GlUtil {
    public static final float[] IDENTITY_MATRIX = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
}
