/*
 * Sets up an off-screen OpenGL ES 2 rendering environment through the EGL10 API. eglInit must run
 * first: it gets the default display, picks the first config that matches the bit sizes stored by
 * config, creates a pbuffer surface of the given size, then creates a context that may share
 * objects with another context. Window surfaces added later through createDrawSurface share that
 * display, config and context; makeCurrent binds a surface and swapBuffer presents it. destroy
 * unbinds everything, frees all surfaces and the context, terminates the display and resets the
 * fields so the object can be initialised again.
 */
package com.bribetix.videocore.imageprocessing.egl;

import android.opengl.EGL14;

import com.bribetix.utils.PviewLog;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL 环境辅助类：
 * <p>
 * 初始化时获取 EGLDisplay，选择符合配置的 EGLConfig，创建 PBuffer 离屏 EGLSurface 与 OpenGL ES 2 上下文（可共享上下文）。
 * <p>
 * 另外可通过 createDrawSurface 创建额外的 Window Surface，用 makeCurrent / swapBuffer 绑定与提交。
 */
public class EGLHelper {

    /**
     * 上下文属性键 ------> OpenGL ES 客户端版本
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * Surface kind selectors passed to createSurface, where any value other than SURFACE_PIM or
     * SURFACE_WINDOW falls through to the pbuffer path.
     */
    private static final int SURFACE_PBUFFER = 1;
    private static final int SURFACE_PIM = 2;
    private static final int SURFACE_WINDOW = 3;

    private static final String TAG = "EGLHelper";
    /**
     *  EGL10 是EGL 上级定义类
     */
    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;
    private EGLConfig mEglConfig;
    /**
     * Begins as EGL_NO_SURFACE and is set back to it by destroy, so it never refers to a surface
     * that has already been freed.
     */
    private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
    private EGLContext mEglContext;
    /**
     * Stays EGL_NO_CONTEXT unless eglInit receives a context, in which case the new context shares
     * textures and buffers with it.
     */
    private EGLContext mShareContext = EGL10.EGL_NO_CONTEXT;

    /**
     * 配置可以配置红色缓冲区的位数
     */
    private int red = 8;
    /**
     * 配置可以配置绿色缓冲区的位数
     */
    private int green = 8;
    /**
     * 配置可以配置蓝色缓冲区的位数,默认8位
     */
    private int blue = 8;
    /**
     * 配置可以要配置的α缓冲区的位数,默认8位
     */
    private int alpha = 8;
    /**
     * 配置可以配置的深度缓冲区位数
     */
    private int depth = 16;
    /**
     * 配置可渲染类型掩码，默认 4 (EGL_OPENGL_ES2_BIT)
     */
    private int renderType = EGL14.EGL_OPENGL_ES2_BIT;

    /**
     * Window surfaces created by createDrawSurface; the list is built in eglInit and set back to
     * null by destroy, so it is null before init and after teardown.
     */
    private List<EGLSurface> mExtraEglSurfaces;

    public List<EGLSurface> getmExtraEglSurfaces() {
        return mExtraEglSurfaces;
    }

    /**
     * Does nothing before eglInit or after destroy because the list is null then; the width and
     * height go into an attribute list that createSurface ignores for window surfaces, which take
     * their size from the native surface object.
     */
    public void createDrawSurface(Object surface, int width, int height) {
        if (mExtraEglSurfaces == null) {
            return;
        }

        EGLSurface eglSurface = createSurface(SURFACE_WINDOW, surface, new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE});
        mExtraEglSurfaces.add(eglSurface);

        PviewLog.d(TAG, "createDrawSurface! target obj : " + eglSurface + " | src obj : " + surface);
    }

    /**
     * 配置参数
     *
     * @param red       配置可以配置红色缓冲区的位数
     * @param green     配置可以配置绿色缓冲区的位数
     * @param blue      配置可以配置蓝色缓冲区的位数
     * @param alpha     配置可以要配置的α缓冲区的位数
     * @param depth     配置可以配置的深度缓冲区位数
     * @param renderType 配置可渲染类型掩码
     */
    public void config(int red, int green, int blue, int alpha, int depth, int renderType) {
        // Only stored here; the values take effect when eglInit builds its attribute list, so this
        // must be called before eglInit.
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.depth = depth;
        this.renderType = renderType;
    }

    /**
     * 初始化离屏 EGL 环境
     * @param sharedEglContext 共享的上下文
     * @param width  Surface 宽
     * @param height Surface 高
     * @return 是否初始化成功
     */
    public boolean eglInit(EGLContext sharedEglContext, int width, int height) {
        // Replaces the list of extra surfaces, so surfaces from an earlier init that was not
        // followed by destroy are no longer tracked.
        this.mShareContext = sharedEglContext;
        mExtraEglSurfaces = new ArrayList<>();
        int[] attribList = new int[]{
                // 像素缓冲区中颜色缓冲区红色位的最小位数,默认为0
                EGL10.EGL_RED_SIZE, red,
                // 像素缓冲区中颜色缓冲区绿色位的最小位数,默认为0
                EGL10.EGL_GREEN_SIZE, green,
                // 像素缓冲区中颜色缓冲区中蓝色位的最小位数,默认为0
                EGL10.EGL_BLUE_SIZE, blue,
                // 最小alpha位数
                EGL10.EGL_ALPHA_SIZE, alpha,
                // 深度缓冲区中的最小位数
                EGL10.EGL_DEPTH_SIZE, depth,
                // 可渲染类型掩码
                EGL10.EGL_RENDERABLE_TYPE, renderType,
                // 列表终止符
                EGL10.EGL_NONE};

        //初始化
        mEgl = (EGL10) EGLContext.getEGL();
        // 获取Opengl绘制显示设备
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            PviewLog.e(TAG, " Get EGLDisplay failed ! No EGLDisplay !");
            return false;
        }
        //数组是给EGL提供的EGL的内部版本（主版本号 和 次版本号）
        int[] versions = new int[2];
        // 初始化EGL 前准备好 EGL Display
        mEgl.eglInitialize(mEglDisplay, versions);

        // 获取符合配置的EGLConfig 数量
        int[] configNum = new int[1];
        // First pass with a null array only asks EGL how many configs match, so that the second
        // pass can size the array exactly.
        mEgl.eglChooseConfig(mEglDisplay, attribList, null, 0, configNum);
        if (configNum[0] == 0) {
            PviewLog.e(TAG, " No EGLConfig support ! ");
            return false;
        }
        // 选择一个符合配置的EGLConfig
        EGLConfig[] configs = new EGLConfig[configNum[0]];
        mEgl.eglChooseConfig(mEglDisplay, attribList, configs, configNum[0], configNum);
        // Takes the first match; EGL sorts matching configs by its own rules, so this may have
        // more colour or depth bits than were requested.
        mEglConfig = configs[0];

        // A size of 1280 by 720, for example, gives the list {EGL_WIDTH, 1280, EGL_HEIGHT, 720,
        // EGL_NONE} for the pbuffer.
        mEglSurface = createSurface(SURFACE_PBUFFER, null, new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE});

        // Only the listed error codes are logged; any other code is silent but still makes the
        // method return false.
        if (mEglSurface == EGL10.EGL_NO_SURFACE) {
            int error = mEgl.eglGetError();
            switch (error) {
                case EGL10.EGL_BAD_ALLOC:
                    PviewLog.e(TAG, "Create EGLSurface failed! error msg EGL_BAD_ALLOC!");
                    break;
                case EGL10.EGL_BAD_ATTRIBUTE:
                    PviewLog.e(TAG, "Create EGLSurface failed! error msg EGL_BAD_ATTRIBUTE!");
                    break;
                case EGL10.EGL_BAD_CONFIG:
                    PviewLog.e(TAG, "Create EGLSurface failed! error msg EGL_BAD_CONFIG!");
                    break;
                case EGL10.EGL_BAD_DISPLAY:
                    PviewLog.e(TAG, "Create EGLSurface failed! error msg EGL_BAD_DISPLAY!");
                    break;
                case EGL10.EGL_BAD_MATCH:
                    PviewLog.e(TAG, "Create EGLSurface failed! error msg EGL_BAD_MATCH!");
                    break;
                case EGL10.EGL_NOT_INITIALIZED:
                    PviewLog.e(TAG, "Create EGLSurface failed! error msg EGL_NOT_INITIALIZED!");
                    break;
            }
            return false;
        }

        // Client version 2 matches the default EGL_OPENGL_ES2_BIT renderable type, so the chosen
        // config can back this context.
        mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, mShareContext, new int[]{
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        });

        if (mEglContext == EGL10.EGL_NO_CONTEXT) {
            int error = mEgl.eglGetError();
            PviewLog.e(TAG, "eglCreateContext failed! error msg " + error + " !");
            // Frees the pbuffer so a failed init does not keep a surface that has no context.
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            return false;
        }

        return true;
    }

    public boolean makeCurrent() {
        // Binds the off-screen pbuffer, for work that needs a current context but no visible
        // output.
        return makeCurrent(mEglSurface);
    }

    public boolean makeCurrent(EGLSurface eglSurface) {
        // The same surface is used for drawing and reading, so pixel reads see what was drawn into
        // it.
        if (!mEgl.eglMakeCurrent(mEglDisplay, eglSurface, eglSurface, mEglContext)) {
            int error = mEgl.eglGetError();
            PviewLog.e(TAG, "makeCurrent def surface failed! target obj : " + eglSurface +
                    " | error : " + error);
            return false;
        }
        return true;
    }

    /**
     * Unbinding comes first so that EGL can free the surfaces and context at once rather than
     * waiting until they are no longer current; a repeated call skips the EGL calls because mEgl
     * is null.
     */
    public void destroy() {
        if (mEgl != null) {
            // 放弃绑定
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            // 销毁 Surface
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            for (EGLSurface extra : mExtraEglSurfaces) {
                mEgl.eglDestroySurface(mEglDisplay, extra);
            }
            // 销毁 Context
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            // 终止 Display
            mEgl.eglTerminate(mEglDisplay);
            mEgl = null;
        }
        // Resets run even without a live EGL so that a later eglInit starts from the no-display,
        // no-surface state.
        mEglDisplay = EGL10.EGL_NO_DISPLAY;
        mEglSurface = EGL10.EGL_NO_SURFACE;
        mShareContext = EGL10.EGL_NO_CONTEXT;
        mEglConfig = null;

        if (mExtraEglSurfaces != null) {
            mExtraEglSurfaces.clear();
            mExtraEglSurfaces = null;
        }
    }

    public void swapBuffer() {
        // After destroy, mEgl is null, so this call does nothing until eglInit runs again.
        if (mEgl != null && mEglSurface != null) {
            // 将 back buffer 的渲染结果提交到 Surface
            mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        }
    }

    /**
     * Presents a surface from createDrawSurface; that surface must have been made current with
     * makeCurrent(EGLSurface) before drawing.
     */
    public void swapBuffer(EGLSurface eglSurface) {
        if (mEgl != null && eglSurface != null) {
            mEgl.eglSwapBuffers(mEglDisplay, eglSurface);
        }
    }

    /**
     * Pbuffer, any unknown type and pixmap get attib_list (a pbuffer's width and height); a window
     * surface gets none.
     */
    private EGLSurface createSurface(int type, Object surface, int[] attib_list) {
        EGLSurface eglSurface;

        // Every path uses the display and config chosen in eglInit, so this must not run before
        // that config is set.
        switch (type) {
            case SURFACE_PIM:
                eglSurface = mEgl.eglCreatePixmapSurface(mEglDisplay, mEglConfig, surface, attib_list);
                break;
            case SURFACE_WINDOW:
                // Window surfaces get a null attribute list, so the caller's width and height have
                // no effect here.
                eglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, null);
                break;
            case SURFACE_PBUFFER:
            default:
                eglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, attib_list);
                break;
        }

        return eglSurface;
    }

}
