/*
 * Adds nothing beyond the two constructors; the one taking an AttributeSet is the one the layout
 * inflater calls for an XML tag.
 */
package com.galravel.drivetest.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab host of the tab home, as named in its layout.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
