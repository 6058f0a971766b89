/*
 * Stand-in for FloatWindow 1.0.9 (com.yhao.floatwindow.IFloatWindow), which no registry serves: the floating window.
 * show()/hide() say whether the app wants it; it is on the screen while wanted and allowed where the app is: over a
 * resumed activity that passes the filter, or with no activity started only if desktop show is on. The activities
 * are followed with ActivityLifecycleCallbacks on the Application.
 */
package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class IFloatWindow implements Application.ActivityLifecycleCallbacks {

    private final FloatWindow.B b;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean wanted;
    private boolean added;
    private Activity resumed;
    private int started;

    IFloatWindow(FloatWindow.B b) {
        this.b = b;
        windowManager = (WindowManager) b.context.getSystemService(android.content.Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = b.x;
        params.y = b.y;
        ((Application) b.context).registerActivityLifecycleCallbacks(this);
    }

    public View getView() {
        return b.view;
    }

    public void show() {
        wanted = true;
        update();
    }

    public void hide() {
        wanted = false;
        update();
    }

    private boolean allowedHere() {
        if (started == 0 || resumed == null) return b.desktopShow;
        if (b.filterActivities.isEmpty()) return true;
        return b.filterShow == b.filterActivities.contains(resumed.getClass());
    }

    private void update() {
        boolean visible = wanted && allowedHere();
        if (visible == added) return;
        if (visible) {
            // FloatWindow asks for the overlay permission before it adds its view; this stub adds
            // the view directly, and WindowManager rejects an overlay window the app has no
            // permission for.
            windowManager.addView(b.view, params);
            if (b.viewStateListener != null) b.viewStateListener.onShow();
        } else {
            windowManager.removeView(b.view);
            if (b.viewStateListener != null) b.viewStateListener.onHide();
        }
        added = visible;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
        update();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        if (activity == resumed) resumed = null;
        update();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
