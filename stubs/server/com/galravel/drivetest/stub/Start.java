/*
 * Waits until no progress bar is shown anywhere in the window, then prints the text of every
 * visible TextView in depth-first order. When no launcher entry's class name ends in the given
 * name, it throws.
 */
package com.galravel.drivetest.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravel.drivetest.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric against the question-bank stand-in and prints the texts that
 * the window shows: mvn -q test -Dtest=Start [-Dactivity=TabActivity]. The activity is one of the
 * manifest's launcher entries (MainActivity by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void start() throws Exception {
        String name = "." + System.getProperty("activity", "MainActivity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.endsWith(name)) {
                Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
                View window = Robolectric.buildActivity(type, launcher).setup().get().getWindow().getDecorView();
                StubServer.waitUntil(() -> {
                    for (View view : views(window)) {
                        if (view instanceof ProgressBar && view.isShown()) {
                            return false;
                        }
                    }
                    return true;
                });
                for (View view : views(window)) {
                    if (view instanceof TextView && view.isShown()) {
                        System.out.println(((TextView) view).getText());
                    }
                }
                return;
            }
        }
        throw new IllegalArgumentException("no launcher activity " + name);
    }

    /** Every view of the tree under view, in drawing order. */
    private static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }
}
