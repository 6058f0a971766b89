/*
 * Shows the camera preview in this view and feeds the same frames to a video encoder, doing all GL
 * work on one background HandlerThread. Surface callbacks and the encoder callback only post
 * messages, and LocalHandler runs them in queue order. EGL_INIT sets up the EGL core, an offscreen
 * pbuffer, a SurfaceTexture the camera writes into and the encoder, then starts the EGL_FRAME
 * loop. Each frame is drawn to the pbuffer, to the window surface inside the viewport from
 * calcRenderSize, and to the encoder's input surface. clearResource queues EGL_RELEASE, which
 * tears all of this down and ends the thread.
 */
package com.bribetix.videocore;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bribetix.utils.PviewLog;
import com.bribetix.videocore.imageprocessing.egl.EGLHelper14;
import com.bribetix.videocore.imageprocessing.egl.FullFrameRect;
import com.bribetix.videocore.imageprocessing.egl.Texture2dProgram;
import com.bribetix.videocore.imageprocessing.egl.WindowSurface;
import com.bribetix.videocore.imageprocessing.helper.Camera2Helper;

public class BoxSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = BoxSurfaceView.class.getSimpleName();

    /**
     * Message codes handled by LocalHandler; EGL and GL calls are made only from its thread, so
     * the EGL context is used from one thread.
     */
    private static final int EGL_INIT = 1;
    private static final int EGL_FRAME = 2;
    private static final int EGL_RELEASE = 3;
    private static final int EGL_RELEASE_DISPLAY_SURFACE = 4;
    private static final int EGL_CREATE_DISPLAY_SURFACE = 5;
    private static final int EGL_CREATE_ENCODER_SURFACE = 6;

    /**
     * Filled by getTransformMatrix each frame and reused for the pbuffer, display and encoder
     * draws of that frame.
     */
    private final float[] mTmpMatrix = new float[16];
    private SurfaceHolder mHolder;
    /**
     * Volatile because surfaceDestroyed writes it on the UI thread and EGL_FRAME reads it on the
     * background thread.
     */
    private volatile boolean mSurfaceRelease;
    private Camera2Helper mCamera2Helper;
    private SurfaceTexture mCameraTexture;
    private Surface mCameraSurface;
    private EGLSurface pbufferSurface;
    private EGLHelper14 mEglCore;
    private FullFrameRect mFullFrameBlit;
    private int mTextureId;

    private Context mContext;
    private WindowSurface mDisplaySurface;
    private WindowSurface mEncoderSurface;
    private VideoEncoder mVideoEncoder;
    private int mViewWidth;
    private int mViewHeight;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    /**
     * Set only by EGL_RELEASE; once true, any EGL_FRAME still queued returns without drawing or
     * re-posting, which ends the loop.
     */
    private boolean mDestory;
    /**
     * Inputs of the last calcRenderSize call; mResultSize is recomputed only when one of these six
     * values changes.
     */
    private int mLastViewWidth;
    private int mLastViewHeight;
    private int mLastRawWidth;
    private int mLastRawHeight;
    private int mLastEncWidth;
    private int mLastEncHeight;
    /**
     * Display viewport as {startX, startY, width, height}; it may start below zero or exceed the
     * view so the picture is cropped.
     */
    private int[] mResultSize;

    public BoxSurfaceView(Context context) {
        this(context, null);
    }

    public BoxSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The thread and handler are created here so they exist before any surface callback can
        // post to them.
        mBackgroundThread = new HandlerThread("BoxSurfaceViewBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new LocalHandler(mBackgroundThread.getLooper());
        PviewLog.lp(TAG, "BoxSurfaceView invoked!");
        getHolder().addCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PviewLog.lp(TAG, "onAttachedToWindow invoked! ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PviewLog.lp(TAG, "onDetachedFromWindow invoked! ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PviewLog.lp(TAG, "surfaceCreated invoked! holder : " + holder);
        mSurfaceRelease = false;
        mHolder = holder;
        // Posted in this order so the EGL core exists before the window surface is built; a second
        // INIT is ignored through isInit.
        mBackgroundHandler.sendEmptyMessage(EGL_INIT);
        mBackgroundHandler.sendEmptyMessage(EGL_CREATE_DISPLAY_SURFACE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PviewLog.lp(TAG, "surfaceChanged invoked! width : " + width + " | height : " + height);
        mViewWidth = width;
        mViewHeight = height;
        mHolder = holder;
        // Once a display surface exists this message does nothing, and the new size reaches the
        // frame loop only through mViewWidth and mViewHeight.
        mBackgroundHandler.sendEmptyMessage(EGL_CREATE_DISPLAY_SURFACE);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PviewLog.lp(TAG, "surfaceDestroyed invoked!");
        // Set at once so the next frame skips the display draw even before the queued release
        // message runs.
        mSurfaceRelease = true;
        mBackgroundHandler.sendEmptyMessage(EGL_RELEASE_DISPLAY_SURFACE);
    }

    private class LocalHandler extends Handler {

        /**
         * Frame-rate window state for needDropThisFrame: window start time, frames drawn in the
         * window and the target rate.
         */
        private long last_time;
        private int draw_frame;
        private int real_fps;
        private int last_real_fps;
        private boolean isInit;

        LocalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EGL_INIT:
                    // isInit is set even when the preview size is missing below, so a failed setup
                    // is not retried by a later surfaceCreated.
                    if (isInit) {
                        return;
                    }
                    isInit = true;
                    PviewLog.lp(TAG, "EGL_INIT invoked!");
                    mCamera2Helper = new Camera2Helper();
                    VideoSize videoSize = mCamera2Helper.calcPreviewSize(mContext);
                    // Without a preview size nothing else is created and the frame loop never
                    // starts; EGL_CREATE_DISPLAY_SURFACE then sees a null core and does nothing.
                    if (videoSize == null) {
                        return;
                    }
                    mEglCore = new EGLHelper14();
                    mEglCore.eglInit(1);
                    pbufferSurface = mEglCore.createOffscreenSurface();
                    // The pbuffer is made current so the texture and shader program are created in
                    // this EGL context.
                    mEglCore.makeCurrent(pbufferSurface);
                    mFullFrameBlit = new FullFrameRect(new Texture2dProgram());
                    mTextureId = mFullFrameBlit.createTextureObject();
                    // The camera renders into this SurfaceTexture, which is bound to mTextureId;
                    // its buffer size is set to the computed preview size.
                    mCameraTexture = new SurfaceTexture(mTextureId);
                    mCameraTexture.setDefaultBufferSize(videoSize.mWdith, videoSize.mHeight);
                    mCameraSurface = new Surface(mCameraTexture);
                    mCamera2Helper.addSurface(mCameraSurface);
                    if (mCamera2Helper.createCamera2(getContext())) {
                        PviewLog.lp(TAG, "open camera successfully...");
                    }
                    initEncoder();
                    if (mVideoEncoder != null) {
                        // The encoder width comes from mOutHeight and its height from mOutWidth;
                        // the encoder viewport and calcRenderSize use the same swapped order.
                        int resultWidth = mCamera2Helper.mOutHeight;
                        int resultHeight = mCamera2Helper.mOutWidth;
                        mVideoEncoder.setResolution(resultWidth, resultHeight, 0, 0, resultWidth, resultHeight, resultWidth, resultHeight);
                        mVideoEncoder.start();
                    }
                    // A rate that differs from last_real_fps makes the first needDropThisFrame
                    // call open a new window instead of using last_time of 0.
                    real_fps = MyVideoApi.getInstance().getVideoConfig().videoFrameRate;
                    PviewLog.lp(TAG, "fps : " + real_fps);
                    last_time = 0;
                    mBackgroundHandler.sendEmptyMessage(EGL_FRAME);
                    break;
                case EGL_FRAME:
                    if (mDestory) {
                        return;
                    }
                    // A dropped frame re-posts itself at once, so the loop keeps polling through
                    // the queue until the next time slot while other messages still run in
                    // between.
                    if (needDropThisFrame()) {
                        mBackgroundHandler.sendEmptyMessage(EGL_FRAME);
                        return;
                    }
                    PviewLog.wf(TAG + " - EGL_FRAME invoked ...");
                    mEglCore.makeCurrent(pbufferSurface);
                    // updateTexImage latches the newest camera frame into mTextureId and needs the
                    // pbuffer context current.
                    mCameraTexture.updateTexImage();
                    mCameraTexture.getTransformMatrix(mTmpMatrix);
                    mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                    mEglCore.swapBuffers(pbufferSurface);
                    // On the first frame all cached values are 0, so the viewport is computed once
                    // the camera size is known.
                    if (mLastViewWidth != mViewWidth
                            || mLastViewHeight != mViewHeight
                            || mLastRawWidth != mCamera2Helper.mVideoSize.mWdith
                            || mLastRawHeight != mCamera2Helper.mVideoSize.mHeight
                            || mLastEncWidth != mCamera2Helper.mOutHeight
                            || mLastEncHeight != mCamera2Helper.mOutWidth) {
                        // The last argument is not 160101, so calcRenderSize takes its default
                        // branch, which crops to match the encoder frame.
                        mResultSize = calcRenderSize(mViewWidth, mViewHeight, mCamera2Helper.mVideoSize.mWdith, mCamera2Helper.mVideoSize.mHeight, mCamera2Helper.mOutHeight, mCamera2Helper.mOutWidth, 160102);
                        mLastViewWidth = mViewWidth;
                        mLastViewHeight = mViewHeight;
                        mLastRawWidth = mCamera2Helper.mVideoSize.mWdith;
                        mLastRawHeight = mCamera2Helper.mVideoSize.mHeight;
                        mLastEncWidth = mCamera2Helper.mOutHeight;
                        mLastEncHeight = mCamera2Helper.mOutWidth;
                    }
                    // The display draw is skipped until a window surface exists and while the
                    // view's surface is destroyed.
                    if (mDisplaySurface != null && !mSurfaceRelease) {
                        mDisplaySurface.makeCurrent();
                        GLES20.glViewport(mResultSize[0], mResultSize[1], mResultSize[2], mResultSize[3]);
                        mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                        mDisplaySurface.swapBuffers();
                    }

                    if (mEncoderSurface != null) {
                        mEncoderSurface.makeCurrent();
                        // The encoder always gets the whole frame at output size, with no
                        // letterbox or crop.
                        GLES20.glViewport(0, 0, mCamera2Helper.mOutHeight, mCamera2Helper.mOutWidth);
                        mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                        // The camera frame's timestamp becomes the encoder presentation time, so
                        // encoded timing follows capture timing.
                        mEncoderSurface.setPresentationTime(mCameraTexture.getTimestamp());
                        mEncoderSurface.swapBuffers();
                    }
                    mBackgroundHandler.sendEmptyMessage(EGL_FRAME);
                    break;
                case EGL_RELEASE:
                    PviewLog.lp(TAG, "EGL_RELEASE invoked!...");
                    // Set first so that any EGL_FRAME already queued returns instead of touching
                    // the resources freed below.
                    mDestory = true;
                    // The camera is released before the SurfaceTexture and EGL objects it draws
                    // into.
                    mCamera2Helper.releaseCamera();
                    if (pbufferSurface != null) {
                        mEglCore.releaseSurface(pbufferSurface);
                    }
                    if (mCameraTexture != null) {
                        mCameraTexture.release();
                        mCameraTexture = null;
                    }
                    if (mDisplaySurface != null) {
                        mDisplaySurface.release();
                        mDisplaySurface = null;
                    }
                    if (mEncoderSurface != null) {
                        mEncoderSurface.release();
                        mEncoderSurface = null;
                    }
                    if (mFullFrameBlit != null) {
                        mFullFrameBlit.release(false);
                        mFullFrameBlit = null;
                    }
                    if (mEglCore != null) {
                        mEglCore.release();
                        mEglCore = null;
                    }

                    if (mVideoEncoder != null) {
                        mVideoEncoder.stop();
                        mVideoEncoder = null;
                    }

                    if (mBackgroundThread != null) {
                        // This runs on the background thread itself, which ends once this message
                        // returns; joining it from here would wait forever.
                        mBackgroundThread.quitSafely();
                        try {
                            if (Thread.currentThread() != mBackgroundThread) mBackgroundThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mBackgroundThread = null;
                    }

                    if (mBackgroundHandler != null) {
                        // Drops any still-queued messages such as a pending EGL_FRAME.
                        mBackgroundHandler.removeCallbacksAndMessages(null);
                        mBackgroundHandler = null;
                    }
                    break;
                case EGL_RELEASE_DISPLAY_SURFACE:
                    PviewLog.lp(TAG, "EGL_RELEASE_DISPLAY_SURFACE invoked!...");

                    if (mDisplaySurface != null) {
                        mDisplaySurface.release();
                        mDisplaySurface = null;
                    }
                    break;
                case EGL_CREATE_DISPLAY_SURFACE:
                    PviewLog.lp(TAG, "EGL_CREATE_DISPLAY_SURFACE invoked!...");
                    // mHolder holds whichever holder the last surfaceCreated or surfaceChanged
                    // call stored.
                    Surface surface = mHolder.getSurface();
                    // This ignores repeats from surfaceChanged, a surface that is no longer
                    // valid, and a failed EGL_INIT (no preview size, so no EGL core).
                    if (mEglCore != null && mDisplaySurface == null && surface.isValid()) {
                        mDisplaySurface = new WindowSurface(mEglCore, surface, true);
                    }
                    break;
                case EGL_CREATE_ENCODER_SURFACE:
                    PviewLog.lp(TAG, "EGL_CREATE_ENCODER_SURFACE invoked!...");
                    Surface encoderSurface = (Surface) msg.obj;
                    // A new input surface from the encoder replaces any previous encoder
                    // WindowSurface, which is released first.
                    if (mEncoderSurface != null) {
                        mEncoderSurface.release();
                        mEncoderSurface = null;
                    }
                    mEncoderSurface = new WindowSurface(mEglCore, encoderSurface, true);
                    break;
            }
        }

        // Throttles drawing to the configured frame rate.
        private boolean needDropThisFrame() {
            // A changed target rate starts a new window and draws this frame as frame 1.
            if (last_real_fps != real_fps) {
                last_real_fps = real_fps;
                last_time = System.currentTimeMillis();
                draw_frame = 1;
                return false;
            }
            long cur_time = System.currentTimeMillis();
            long after_start_time = cur_time - last_time;
            // Frame n of the window is due n*1000/fps ms after the window start; at 25 fps frame 3
            // is due after 120 ms, so a call at 100 ms drops and one at 130 ms draws.
            int need_draw_frame = draw_frame * 1000 / real_fps;
            if (after_start_time >= need_draw_frame) {
                draw_frame++;
                // After one second the window restarts from now with frame 1, so a late frame does
                // not cause a burst of catch-up frames.
                if (after_start_time > 1000) {
                    last_real_fps = real_fps;
                    last_time = cur_time;
                    draw_frame = 1;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The encoder is created once; its new-surface callback posts the Surface to the background
     * handler so the WindowSurface is built on the GL thread.
     */
    private void initEncoder() {
        if (mVideoEncoder == null) {
            mVideoEncoder = new VideoEncoder();
            mVideoEncoder.setmVideoEncoderCallBack(new VideoEncoder.VideoEncoderCallBack() {
                @Override
                public void notifySurfaceUpdated(Surface surface) {
                    PviewLog.lp(TAG, "notifySurfaceUpdated invoked! update surface");
                    // Sent as msg.obj and read by EGL_CREATE_ENCODER_SURFACE.
                    Message.obtain(mBackgroundHandler, EGL_CREATE_ENCODER_SURFACE, surface).sendToTarget();
                }
            });
        }
    }

    /**
     * Returns a viewport {startX, startY, width, height} for the view; type 160101 fits the raw
     * frame inside the view, and any other type fills the view, scaled further to match the
     * encoder's crop when an encoder size is known.
     */
    private int[] calcRenderSize(int prevWidth, int prevHeight, int rawWidth, int rawHeight, int encWidth, int encHeight, int type) {
        int[] result = new int[4];
        int tempRenderWidth;
        int tempRenderHeight;
        int startX;
        int startY;
        int renderWidth;
        int renderHeight;
        float preRate = (prevWidth / (float) prevHeight);
        float ampW;
        float ampH;
        // A zero raw dimension falls back to a ratio of 1, and a zero encoder dimension gives a
        // ratio of 0, which selects the plain fill branch below.
        float rawRate = rawWidth == 0 || rawHeight == 0 ? 1.0f : rawWidth / (float) rawHeight;
        float encRate = encWidth == 0 || encHeight == 0 ? 0 : (encWidth / (float) encHeight);
        log(TAG, "prevWidth : " + prevWidth + " | prevHeight : " + prevHeight + " | " + preRate);
        log(TAG, "rawWidth : " + rawWidth + " | rawHeight : " + rawHeight + " | " + rawRate);
        log(TAG, "encWidth : " + encWidth + " | encHeight : " + encHeight + " | " + encRate);
        switch (type) {
            case 160101:
                // Fit case: for a 1000x1000 view and a 1280x720 frame, preRate 1 < 1.778, so the
                // size is 1000x562 with startY 219, which letterboxes top and bottom.
                if (preRate >= rawRate) {
                    renderHeight = prevHeight;
                    renderWidth = (int) (prevHeight * rawRate);
                    startX = (prevWidth - renderWidth) / 2;
                    startY = 0;
                } else {
                    renderWidth = prevWidth;
                    renderHeight = (int) (prevWidth / rawRate);
                    startY = (prevHeight - renderHeight) / 2;
                    startX = 0;
                }
                tempRenderHeight = 0;
                tempRenderWidth = 0;
                break;
            default:
                float ampRate;
                if (encRate != 0) {
                    // Fill case: the frame covers the whole view with one side overflowing; ampW
                    // or ampH records how much the overflowing side exceeds the view's ratio.
                    if (preRate >= rawRate) {
                        renderWidth = prevWidth;
                        renderHeight = (int) (prevWidth / rawRate);
                        ampH = preRate / rawRate;
                        ampW = 1;
                    } else {
                        renderHeight = prevHeight;
                        renderWidth = (int) (prevHeight * rawRate);
                        ampW = rawRate / preRate;
                        ampH = 1;
                    }
                    log(TAG, "ampW : " + ampW + " | ampH : " + ampH);
                    log(TAG, "renderWidth : " + renderWidth + " | renderHeight : " + renderHeight);
                    // ampRate scales the fill by raw over encoder size on the constraining axis,
                    // divided by the overflow; for a 1000x1000 view, a 1280x720 frame and a
                    // 640x360 encoder, the fill is 1777x1000 and ampRate is 720/360/1 = 2.
                    if (preRate >= encRate) {
                        ampRate = rawWidth / (float) encWidth;
                        log(TAG, "preRate >= encRate, ampRate : " + ampRate);
                        ampRate = ampRate / ampW;
                    } else {
                        ampRate = rawHeight / (float) encHeight;
                        log(TAG, "preRate < encRate, ampRate : " + ampRate);
                        ampRate = ampRate / ampH;
                    }
                    log(TAG, "ampRate : " + ampRate);
                    tempRenderWidth = (int) (renderWidth * ampRate);
                    tempRenderHeight = (int) (renderHeight * ampRate);
                    // The scaled size is used only when both sides still cover the view; in the
                    // example above 3554x2000 is used, so startX is -1277 and startY is -500.
                    renderWidth = tempRenderWidth < prevWidth || tempRenderHeight < prevHeight ? renderWidth : tempRenderWidth;
                    renderHeight = tempRenderWidth < prevWidth || tempRenderHeight < prevHeight ? renderHeight : tempRenderHeight;
                    startY = (prevHeight - renderHeight) / 2;
                    startX = (prevWidth - renderWidth) / 2;
                } else {
                    // Fill without an encoder size: for a 1000x1000 view and a 1280x720 frame, the
                    // size is 1777x1000 with startX -388, so the sides are cropped.
                    if (preRate >= rawRate) {
                        renderWidth = prevWidth;
                        renderHeight = (int) (prevWidth / rawRate);
                        startY = (prevHeight - renderHeight) / 2;
                        startX = 0;
                    } else {
                        renderHeight = prevHeight;
                        renderWidth = (int) (prevHeight * rawRate);
                        startX = (prevWidth - renderWidth) / 2;
                        startY = 0;
                    }
                    tempRenderHeight = 0;
                    tempRenderWidth = 0;
                }
                break;
        }

        log(TAG, "tempRenderWidth : " + tempRenderWidth + " | tempRenderHeight : " + tempRenderHeight);
        log(TAG, "startX : " + startX + " | startY : " + startY);
        log(TAG, "renderWidth : " + renderWidth + " | renderHeight : " + renderHeight);
        result[0] = startX;
        result[1] = startY;
        result[2] = renderWidth;
        result[3] = renderHeight;
        return result;
    }

    /**
     * Sends the render-size traces to PviewLog at debug level.
     */
    private void log(String tag, String msg) {
        PviewLog.d(tag, msg);
    }

    /**
     * Only queues teardown; it runs on the background thread after every message already queued.
     */
    public void clearResource() {
        mBackgroundHandler.sendEmptyMessage(EGL_RELEASE);
    }
}
