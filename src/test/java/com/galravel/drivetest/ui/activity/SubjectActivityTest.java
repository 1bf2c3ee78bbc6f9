/*
 * Robolectric tests that open SubjectActivity against the local StubServer and check what it shows
 * by reading its views by id. Each test starts the activity through open(), which always asks for
 * subject k1, then waits on waitUntil for text or the progress bar to change, because answers
 * reach the views some time after the request. The tests cover paging through a chapter, pages
 * that come back empty or fail, an answer arriving after the activity is destroyed, and random
 * practice.
 */
package com.galravel.drivetest.ui.activity;

import static com.galravel.drivetest.StubServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravel.drivetest.R;
import com.galravel.drivetest.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {
    /**
     * Chapter name sent as the chapter extra; for type C the title must read "小型汽车 - " followed by
     * it.
     */
    private static final String LAW = "道路交通安全法律、法规和规章";
    /**
     * Title of the chapter's first question, checked again to prove a page did not change.
     */
    private static final String FIRST = "驾驶机动车在道路上遇到这个标志时应怎样做?";

    /**
     * A new rule instance wraps each test; tests stop its server field to make later requests
     * fail.
     */
    @Rule
    public StubServer stub = new StubServer();

    private ActivityController<SubjectActivity> controller;
    private SubjectActivity activity;

    /**
     * setup() runs the lifecycle through resume, so the views exist and the first load has begun
     * when this returns.
     */
    private void open(String type, String chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class)
                .putExtra("type", type).putExtra("subject", "k1").putExtra("chapter", chapter).putExtra("num", "1");
        controller = Robolectric.buildActivity(SubjectActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the option rows in child order, so the expected lists below must match order and count
     * exactly.
     */
    private List<String> options() {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.question_selection_view);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            options.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return options;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps the button and waits until the answer has come back. */
    private void tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Checking VISIBLE right after the click proves the bar is shown before the answer;
        // without it a tap that loads nothing would pass the GONE wait at once.
        assertEquals(View.VISIBLE, visibility(R.id.subject_activity_progress_bar));
        waitUntil(() -> visibility(R.id.subject_activity_progress_bar) == View.GONE);
    }

    @Test
    public void chapterPracticePagesThroughTheChapter() throws InterruptedException {
        open("C", LAW);
        assertEquals("小型汽车 - " + LAW, text(R.id.subject_activity_title_text));
        // The counter reads current/total; waiting for "1/3" means the first answer has been
        // applied to all views.
        waitUntil(() -> "1/3".equals(text(R.id.subject_page_num_text)));
        assertEquals(FIRST, text(R.id.question_title_view));
        assertEquals(Arrays.asList("(1) 停车让行", "(2) 减速慢行", "(3) 确认安全后通过", "(4) 加速通过"), options());
        assertEquals("A,C", text(R.id.question_answer_text));
        assertEquals("解析: 这是停车让行标志,须停车确认安全后通过。", text(R.id.question_explains_text));
        ImageView picture = (ImageView) activity.findViewById(R.id.question_image_img);
        // The picture loads apart from the text, so the test polls until the drawable is a bitmap
        // whose pixel (10, 10) equals this opaque ARGB value.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(10, 10) == 0xFFD32F2F);

        // Previous on the first question still shows and hides the bar, yet the counter and title
        // stay on question 1.
        tap(R.id.subject_activity_previous_button);
        assertEquals("1/3", text(R.id.subject_page_num_text));
        assertEquals(FIRST, text(R.id.question_title_view));

        tap(R.id.subject_activity_next_button);
        assertEquals("2/3", text(R.id.subject_page_num_text));
        assertEquals(Arrays.asList("(1) 正确", "(2) 错误"), options());
        tap(R.id.subject_activity_next_button);
        // The expected list has no (3) entry, and comparing the whole list fails if any extra row
        // view is drawn.
        assertEquals(Arrays.asList("(1) 30日", "(2) 60日", "(4) 90日"), options());
        tap(R.id.subject_activity_next_button);
        assertEquals("3/3", text(R.id.subject_page_num_text));
        assertEquals("D", text(R.id.question_answer_text));
    }

    @Test
    public void emptyOrFailedAnswerKeepsTheQuestion() throws InterruptedException {
        open("C", LAW);
        waitUntil(() -> "1/3".equals(text(R.id.subject_page_num_text)));

        // page and progressBar are set directly, so loadPageList runs without a click; the bar is
        // made VISIBLE first so that waiting for GONE means the load finished. Page 9 lies past
        // the three questions, so the answer holds no rows.
        activity.page = 9;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.loadPageList();
        waitUntil(() -> visibility(R.id.subject_activity_progress_bar) == View.GONE);
        assertEquals("1/3", text(R.id.subject_page_num_text));
        assertEquals(FIRST, text(R.id.question_title_view));

        // With the server stopped the next request fails; the tap still waits for the bar to hide,
        // and the first question must stay.
        stub.server.stop();
        tap(R.id.subject_activity_next_button);
        assertEquals(FIRST, text(R.id.question_title_view));
    }

    @Test
    public void answerArrivingAfterTheUserLeftIsDropped() throws InterruptedException {
        open("C", LAW);
        waitUntil(() -> "1/3".equals(text(R.id.subject_page_num_text)));
        // Previous on the first question reloads it, picture and all; the user leaves before it is shown.
        activity.findViewById(R.id.subject_activity_previous_button).performClick();
        // The pause lets the reload get under way before the activity is finished and destroyed.
        Thread.sleep(500);
        activity.finish();
        controller.pause().stop().destroy();
        // Running the main looper for a second delivers any late answer to the destroyed activity;
        // the test passes only if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void randomPracticeLoadsAnotherQuestionOnEachTap() throws InterruptedException {
        // Type B with an empty chapter gives random practice: a different title, and the page
        // counter and chapter switcher are hidden.
        open("B", "");
        assertEquals("中型汽车 - 随机题库", text(R.id.subject_activity_title_text));
        assertEquals(View.GONE, visibility(R.id.subject_page_num_view));
        assertEquals(View.GONE, visibility(R.id.subject_activity_change_view));
        waitUntil(() -> "货车载物不得超过核定载质量。".equals(text(R.id.question_title_view)));

        ((TextView) activity.findViewById(R.id.question_title_view)).setText("");
        tap(R.id.subject_activity_next_random_button);
        assertEquals("货车载物不得超过核定载质量。", text(R.id.question_title_view));
        assertTrue(text(R.id.question_explains_text).startsWith("解析: "));
    }
}
