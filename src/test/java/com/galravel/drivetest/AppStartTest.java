/*
 * Start-up check run under Robolectric, while the StubServer rule points ApiConfig.baseUrl at a
 * local server. It checks that the application object is the one App.getInstance() returns. It
 * also checks that the three activities go through setup(), that is create, start and resume,
 * without throwing.
 */
package com.galravel.drivetest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.galravel.drivetest.ui.activity.MainActivity;
import com.galravel.drivetest.ui.activity.SubjectActivity;
import com.galravel.drivetest.ui.activity.TabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void appAndEveryScreenStart() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNotNull(Robolectric.buildActivity(TabActivity.class).setup().get());
        // The practice screen gets the same four string extras that MainActivityTest expects the
        // home screen to send, with num "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class)
                .putExtra("type", "C").putExtra("subject", "k1").putExtra("chapter", "道路交通信号").putExtra("num", "1");
        assertNotNull(Robolectric.buildActivity(SubjectActivity.class, intent).setup().get());
    }
}
