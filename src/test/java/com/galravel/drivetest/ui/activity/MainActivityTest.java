/*
 * Drives the real MainActivity under Robolectric by clicking its views, then checks what is shown.
 * The checks cover the subject title and label colours, which topic list is open, what each list
 * holds and which practice screen a click starts. Helpers read views by id, and
 * assertOpensPractice inspects the intent Robolectric recorded rather than a running screen. JUnit
 * creates a new test object for each method, so every test gets a fresh activity.
 */
package com.galravel.drivetest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravel.drivetest.R;
import com.galravel.drivetest.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Built when the test object is created; setup() takes it through create, start and resume, so
     * every test begins on the k1 subject.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private LinearLayout list(int id) {
        return (LinearLayout) activity.findViewById(id);
    }

    private String topic(int listId, int index) {
        // Topics are Button children of the list layout, read by position.
        return ((Button) list(listId).getChildAt(index)).getText().toString();
    }

    private int colour(int textId) {
        return ((TextView) activity.findViewById(textId)).getCurrentTextColor();
    }

    /**
     * aTopics, bTopics and cTopics are the child counts of the three lists, and firstCTopic is the
     * text of list C's first button.
     */
    private void assertSubjectTab(String title, int k1Colour, int aTopics, int bTopics, int cTopics, String firstCTopic) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.main_activity_title_text)).getText().toString());
        // The expected colour is resolved from its resource id, since the view reports a colour
        // value.
        assertEquals(activity.getResources().getColor(k1Colour), colour(R.id.main_activity_k1_text));
        assertEquals(aTopics, list(R.id.course_a_test_list).getChildCount());
        assertEquals(bTopics, list(R.id.course_b_test_list).getChildCount());
        assertEquals(cTopics, list(R.id.course_c_test_list).getChildCount());
        assertEquals(firstCTopic, topic(R.id.course_c_test_list, 0));
    }

    private Intent startedIntent() {
        // Returns and consumes the oldest started intent not yet read, or null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpensPractice(Intent intent, String type, String subject, String chapter) {
        assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(subject, intent.getStringExtra("subject"));
        assertEquals(chapter, intent.getStringExtra("chapter"));
        assertEquals("1", intent.getStringExtra("num"));
    }

    @Test
    public void subjectTabsSwitchTitleColoursAndTopics() {
        // Opening state: k1 is selected, and its lists hold 5, 5 and 4 topics.
        assertSubjectTab("科目一", R.color.tab_selected_color, 5, 5, 4, "安全行车、文明驾驶基础知识");

        click(R.id.main_activity_k4_button);
        // After k4 is chosen, the k1 label takes the unselected colour and each list holds 7
        // topics.
        assertSubjectTab("科目四", R.color.tab_not_selected_color, 7, 7, 7, "北京地方题库");
        assertEquals(activity.getResources().getColor(R.color.tab_selected_color), colour(R.id.main_activity_k4_text));

        // Switching back gives the k1 lists again with their original counts and order.
        click(R.id.main_activity_k1_button);
        assertSubjectTab("科目一", R.color.tab_selected_color, 5, 5, 4, "安全行车、文明驾驶基础知识");
        assertEquals("货车专用知识", topic(R.id.course_b_test_list, 2));
    }

    @Test
    public void testButtonsOpenOneListAtATime() {
        // Opening C and then B closes C, so only one list is visible at a time.
        click(R.id.course_c_test_button);
        click(R.id.course_b_test_button);
        assertEquals(View.GONE, list(R.id.course_c_test_list).getVisibility());
        assertEquals(View.VISIBLE, list(R.id.course_b_test_list).getVisibility());
        assertEquals(View.GONE, list(R.id.course_a_test_list).getVisibility());

        // A second click on the open list's button closes it.
        click(R.id.course_b_test_button);
        assertEquals(View.GONE, list(R.id.course_b_test_list).getVisibility());
    }

    @Test
    public void topicOpensChapterPracticeOfItsOwnList() {
        click(R.id.main_activity_k4_button);
        click(R.id.course_c_test_button);
        click(R.id.course_a_test_button);
        // Opening C and then A leaves A as the only open list; its second topic starts practice of
        // type A under k4.
        list(R.id.course_a_test_list).getChildAt(1).performClick();
        assertOpensPractice(startedIntent(), "A", "k4", "安全行车常识");
    }

    @Test
    public void randomButtonClosesListsAndOpensRandomPractice() {
        click(R.id.course_c_test_button);
        // B's random button closes the open list and starts practice of type B with an empty
        // chapter.
        click(R.id.course_b_random_button);
        assertEquals(View.GONE, list(R.id.course_c_test_list).getVisibility());
        assertOpensPractice(startedIntent(), "B", "k1", "");
    }

    @Test
    public void firstBackShowsExitHintOnBothHomes() {
        Activity tabHome = Robolectric.buildActivity(TabActivity.class).setup().get();
        for (Activity home : new Activity[] {activity, tabHome}) {
            // The toast record is cleared for each home screen, so the check reads only the toast
            // from this press.
            ShadowToast.reset();
            // The first back press is consumed: onKeyDown returns true and the activity keeps
            // running, only showing the hint.
            assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(home.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
        }
    }
}
