/*
 * Plain Button subclass created in code, offering only the Context constructor.
 */
package com.galravel.drivetest.ui.widget;

import android.content.Context;
import android.widget.Button;

/**
 * The button of one topic in the home screen's topic lists.
 */
public class ChapterButton extends Button {

    public ChapterButton(Context context) {
        super(context);
    }
}
