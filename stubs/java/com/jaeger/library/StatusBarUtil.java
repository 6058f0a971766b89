package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Stand-in for jaeger's StatusBarUtil (not served by any registry): light status-bar icons on a dark bar. */
public class StatusBarUtil {
    public static void setDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
