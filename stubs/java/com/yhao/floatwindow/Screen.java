/*
 * Stand-in for FloatWindow 1.0.9 (com.yhao.floatwindow.Screen), which no registry serves: which screen side a
 * setX/setY ratio is taken of.
 */
package com.yhao.floatwindow;

public final class Screen {
    public static final int width = 0;
    public static final int height = 1;

    private Screen() {
    }
}
