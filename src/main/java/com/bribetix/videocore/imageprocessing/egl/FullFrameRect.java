package com.bribetix.videocore.imageprocessing.egl;

/**
 * This class essentially represents a viewport-sized sprite that will be rendered with
 * a texture.
 */
public class FullFrameRect {
    private Texture2dProgram mProgram;


    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }


    /**
     * Pass false when the EGL context is already gone, so that only the reference is dropped.
     * Afterwards createTextureObject and drawFrame throw NullPointerException.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /**
     * The identity MVP maps the quad onto the whole viewport. texMatrix only transforms texture
     * coordinates.
     */
    public void drawFrame(int textureId, float[] texMatrix) {
        // Use the identity matrix for MVP.
        mProgram.draw(GlUtil.IDENTITY_MATRIX, 0, texMatrix, textureId);
    }
}
