/*
 * Stand-in for FloatWindow 1.0.9 (com.yhao.floatwindow.FloatWindow), which no registry serves: builds the one
 * floating window the app uses (FloatWindow.get()). The window inflates its layout and, while shown, sits on the
 * screen through WindowManager; its filter decides over which activities it may appear. The view is not draggable.
 */
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public final class FloatWindow {

    private static IFloatWindow window;

    private FloatWindow() {
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    /** The window made by the last build(), or null before. */
    public static IFloatWindow get() {
        return window;
    }

    public static final class B {
        final Context context;
        View view;
        int x;
        int y;
        boolean desktopShow = true;
        boolean filterShow;
        List<Class<?>> filterActivities = Arrays.asList();
        ViewStateListener viewStateListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(int layoutId) {
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        /** x = ratio of the screen's width (Screen.width) or height (Screen.height). */
        public B setX(int screenType, float ratio) {
            x = (int) (screenSide(screenType) * ratio);
            return this;
        }

        /** y = ratio of the screen's width (Screen.width) or height (Screen.height). */
        public B setY(int screenType, float ratio) {
            y = (int) (screenSide(screenType) * ratio);
            return this;
        }

        private int screenSide(int screenType) {
            return screenType == Screen.width ? context.getResources().getDisplayMetrics().widthPixels
                    : context.getResources().getDisplayMetrics().heightPixels;
        }

        /** The stand-in's view does not move, so the slide animation has no effect. */
        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        /** Whether the window stays on the screen while no activity of the app is started. */
        public B setDesktopShow(boolean show) {
            desktopShow = show;
            return this;
        }

        /** show true: the window may appear only over these activities; false: anywhere but over them. */
        public B setFilter(boolean show, Class<?>... activities) {
            filterShow = show;
            filterActivities = Arrays.asList(activities);
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public void build() {
            window = new IFloatWindow(this);
        }
    }
}
