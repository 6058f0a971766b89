package com.hankkin.library.widget.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the hankkin base library's copy of GrenderG Toasty (not served by any registry): info toasts, white
 * text on the colour that Config applies.
 */
public class Toasty {
    private static int infoColor = Color.parseColor("#3F51B5");

    public static Toast info(Context context, CharSequence message) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(infoColor);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(text);
        return toast;
    }

    public static class Config {
        private int infoColor = Toasty.infoColor;

        public static Config getInstance() {
            return new Config();
        }

        public Config setInfoColor(int infoColor) {
            this.infoColor = infoColor;
            return this;
        }

        public void apply(Context context) {
            Toasty.infoColor = infoColor;
        }
    }
}
