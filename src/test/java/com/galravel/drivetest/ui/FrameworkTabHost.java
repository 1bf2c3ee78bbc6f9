/*
 * Has no code of its own. Its two nested classes are Robolectric shadow declarations without
 * methods, so they intercept no call on TabHost or TabHost.TabSpec.
 */
package com.galravel.drivetest.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's fake TabHost shadows with empty ones, so that the framework's own TabHost
 * code runs: indicators go into the TabWidget and switching tabs shows the other fragment.
 */
public class FrameworkTabHost {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
