/*
 * Static helpers acting on the window of the given activity: init prepares the window so that a
 * colour set later is drawn, setColor sets that colour, and setLightMode switches the single flag
 * that selects dark icons. init should run before setColor.
 */
package com.galravel.drivetest.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window.
 */
public class StatusBarHelper {

    /**
     * Lets the window draw the status bar's background, so that setColor takes effect.
     */
    public static void init(Activity activity) {
        Window window = activity.getWindow();
        // A status bar colour has no effect while the translucent flag is set, so that flag is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Light mode draws the status bar's icons dark, for a light bar colour.
     */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // The current flags are read and only the light-bar bit is changed, so other system UI
        // flags stay as they were.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
