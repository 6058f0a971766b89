/*
 * Stand-in for LitePal (org.litepal.LitePalApplication), which no registry serves: the Application the app's MyApp
 * extends; it gives LitePal its Context.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    static Context context;

    public LitePalApplication() {
        context = this;
    }
}
