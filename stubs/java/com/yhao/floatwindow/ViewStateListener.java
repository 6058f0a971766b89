/*
 * Stand-in for FloatWindow 1.0.9 (com.yhao.floatwindow.ViewStateListener), which no registry serves: told when the
 * floating view is added to or removed from the screen.
 */
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onShow();

    void onHide();
}
