/*
 * Robolectric tests of TabActivity, whose two tabs each show a fragment in R.id.tabcontent holding
 * a RecyclerView of questions loaded from the StubServer. Helpers look views up inside whichever
 * fragment is shown, so the same ids find the current tab's views. Switching tabs needs
 * executePendingTransactions before shown() sees the new fragment. The tests check the tab labels,
 * the course list, picking a model in the head bar, refresh and failure, and the traffic-law list.
 */
package com.galravel.drivetest.ui.activity;

import static com.galravel.drivetest.StubServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galravel.drivetest.R;
import com.galravel.drivetest.StubServer;
import com.galravel.drivetest.ui.fragment.CourseFragment;
import com.galravel.drivetest.ui.fragment.TrafficLawFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The tall screen makes room for all three rows; a RecyclerView has child views only for rows it
 * has laid out, so a short screen would make the row counts below fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TabActivityTest {
    private static final String LAW_K1_FIRST = "驾驶机动车在道路上遇到这个标志时应怎样做?";
    /**
     * Only question the a1 model gets from the stub data, so after picking a1 the list holds one
     * row.
     */
    private static final String A1 = "A1驾驶证准驾车型是什么?";

    @Rule
    public StubServer stub = new StubServer();

    private TabActivity activity;

    /**
     * A fresh activity, resumed through setup(), is built before every test.
     */
    @Before
    public void open() {
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    /**
     * After setCurrentTab the fragment change is pending, so callers must run
     * executePendingTransactions first or this returns the old fragment.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    /**
     * Both fragments use course_recycler_view, course_head_bar and course_progress_bar, so scoping
     * the lookup to the shown fragment picks the current tab's view.
     */
    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.course_recycler_view);
    }

    /**
     * row is the index among laid-out child views, not an adapter position.
     */
    private String rowText(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Collected into a set because the rows come in random order, so only membership is compared.
     */
    private Set<String> questions() {
        Set<String> questions = new HashSet<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            questions.add(rowText(i, R.id.question_title_view));
        }
        return questions;
    }

    /**
     * Unlike the tap helper in SubjectActivityTest, this does not first check that the bar became
     * visible.
     */
    private void tapAndWait(int id) throws InterruptedException {
        view(id).performClick();
        waitUntil(() -> view(R.id.course_progress_bar).getVisibility() == View.GONE);
    }

    @Test
    public void tabsHoldTheCourseAndTrafficLawLists() {
        TabWidget tabs = activity.tabHost.getTabWidget();
        assertEquals(2, tabs.getTabCount());
        assertEquals("科目一", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tab_txt)).getText().toString());
        assertEquals("科目四", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.tab_txt)).getText().toString());
        // Only presence is checked for the second tab's icon, not which drawable it is.
        assertNotNull(tabs.getChildTabViewAt(1).findViewById(R.id.tab_img).getBackground());
        assertSame(CourseFragment.class, shown().getClass());

        activity.tabHost.setCurrentTab(1);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(TrafficLawFragment.class, shown().getClass());
    }

    @Test
    public void courseListShowsTenRandomQuestionsOfItsChapter() throws InterruptedException {
        assertEquals(View.VISIBLE, view(R.id.course_head_bar).getVisibility());
        // The chapter holds three questions in the stub data, so three rows appear even though up
        // to ten are asked for.
        waitUntil(() -> list().getChildCount() == 3);
        assertEquals(new HashSet<>(Arrays.asList(LAW_K1_FIRST, "驾驶机动车上道路行驶前,应当检查车辆的安全技术性能。",
                "机动车驾驶证有效期满前多长时间内应申请换证?")), questions());
        // The row is found by its title because its position changes from run to run.
        for (int i = 0; i < 3; i++) {
            if (LAW_K1_FIRST.equals(rowText(i, R.id.question_title_view))) {
                assertEquals("A,C", rowText(i, R.id.question_answer_text));
                assertEquals("解析: 这是停车让行标志,须停车确认安全后通过。", rowText(i, R.id.question_explains_text));
            }
        }
    }

    @Test
    public void modelTabHighlightsAloneAndReloadsWithItsCode() throws InterruptedException {
        waitUntil(() -> list().getChildCount() == 3);
        tapAndWait(R.id.model_a1_view);
        // Waiting for one row ensures the a1 answer replaced the three rows of the first load.
        waitUntil(() -> list().getChildCount() == 1);
        assertEquals(A1, rowText(0, R.id.question_title_view));
        // Refresh keeps the a1 selection and reloads with the same code.
        tapAndWait(R.id.course_refresh_view);
        assertEquals(A1, rowText(0, R.id.question_title_view));

        // b2 has no questions: it is highlighted alone, and the a1 rows stay.
        tapAndWait(R.id.model_b2_view);
        assertEquals(A1, rowText(0, R.id.question_title_view));
        // Highlighting is checked on both items: b2 takes the selected colour with white text, a1
        // goes back to the unselected colour with this grey given as an ARGB literal.
        int selected = activity.getResources().getColor(R.color.head_bar_selected_color);
        assertEquals(selected, ((ColorDrawable) view(R.id.model_b2_view).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) view(R.id.model_b2_tv)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.head_bar_not_selected_color),
                ((ColorDrawable) view(R.id.model_a1_view).getBackground()).getColor());
        assertEquals(0xFF4A4A4A, ((TextView) view(R.id.model_a1_tv)).getCurrentTextColor());

        // A failed reload hides the progress bar and keeps the rows.
        stub.server.stop();
        tapAndWait(R.id.course_refresh_view);
        assertEquals(A1, rowText(0, R.id.question_title_view));
    }

    @Test
    public void trafficLawListShowsK4QuestionsWithoutHeadBar() throws InterruptedException {
        activity.tabHost.setCurrentTab(1);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The traffic-law tab hides the model head bar that the course tab shows.
        assertEquals(View.GONE, view(R.id.course_head_bar).getVisibility());
        waitUntil(() -> list().getChildCount() == 3);
        // The three k4 questions of the stub data, compared as a set because their order varies.
        assertEquals(new HashSet<>(Arrays.asList("发生交通事故后,驾驶人应当怎样做?", "饮酒后可以短途驾驶机动车。",
                "驾驶人在高速公路上行驶,车速不得超过每小时多少公里?")), questions());
    }
}
