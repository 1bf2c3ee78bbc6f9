/*
 * Shows the driving-test home screen, with one A, B and C category section each and a tab pair
 * that switches between subject "k1" and subject "k4". Each category has a random-practice button
 * and a collapsible list of chapter buttons. Every button launches SubjectActivity through
 * openSubject. The two mutable fields categoryCode and subjectCode are the shared state: the tabs
 * and section buttons write them, and the launch handlers read them at click time. bindViews needs
 * initData to have run first, because it builds chapter buttons from context and the topic arrays
 * that initData sets.
 */
package com.galravel.drivetest.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galravel.drivetest.App;
import com.galravel.drivetest.R;
import com.galravel.drivetest.util.StatusBarHelper;
import com.galravel.drivetest.ui.BaseActivity;
import com.galravel.drivetest.ui.widget.ChapterButton;

public class MainActivity extends BaseActivity {
    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the first press is
     * always far enough from it to show the hint rather than exit.
     */
    private long lastBackPressTime = 0;

    private Context context;

    /**
     * Each category section pairs a random button with a test button, and the test button toggles
     * the LinearLayout of chapter buttons below it.
     */
    private View cRandomButton;
    private View bRandomButton;
    private View aRandomButton;

    private View cTestButton;
    private LinearLayout cTestList;
    private View bTestButton;
    private LinearLayout bTestList;
    private View aTestButton;
    private LinearLayout aTestList;

    private View k1Button;
    private View k4Button;
    private TextView titleText;
    private TextView k1Text;
    private TextView k4Text;

    /**
     * Chapter titles per category and subject. Array order is the order of the buttons that
     * fillTopicButtons adds.
     */
    private String[] aTopicsK1;
    private String[] bTopicsK1;
    private String[] cTopicsK1;
    private String[] aTopicsK4;
    private String[] bTopicsK4;
    private String[] cTopicsK4;

    /**
     * Either "k1" or "k4", set by the two tabs. It is passed as the "subject" extra.
     */
    private String subjectCode = "k1";

    /**
     * Category "A", "B" or "C" sent as the "type" extra. It is updated when a section's list is
     * opened or its random button is tapped, and it keeps its value when a list is closed.
     */
    private String categoryCode = "C";
    private String defaultChapter = "道路交通安全法律、法规和规章";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected void initData() {
        // fillTopicButtons builds its ChapterButtons from this context, so it must be set before
        // bindViews runs.
        context = this;

        StatusBarHelper.init(this);
        StatusBarHelper.setColor(this, getResources().getColor(R.color.title_bg_color));
        StatusBarHelper.setLightMode(this, true);

        aTopicsK1 = new String[5];
        aTopicsK1[0] = "安全行车、文明驾驶基础知识";
        aTopicsK1[1] = "客车专用知识";
        aTopicsK1[2] = "机动车驾驶操作相关基础知识";
        aTopicsK1[3] = "道路交通信号";
        aTopicsK1[4] = "道路交通安全法律、法规和规章";

        bTopicsK1 = new String[5];
        bTopicsK1[0] = "安全行车、文明驾驶基础知识";
        bTopicsK1[1] = "机动车驾驶操作相关基础知识";
        bTopicsK1[2] = "货车专用知识";
        bTopicsK1[3] = "道路交通信号";
        bTopicsK1[4] = "道路交通安全法律、法规和规章";

        cTopicsK1 = new String[4];
        cTopicsK1[0] = "安全行车、文明驾驶基础知识";
        cTopicsK1[1] = "机动车驾驶操作相关基础知识";
        cTopicsK1[2] = "道路交通信号";
        cTopicsK1[3] = "道路交通安全法律、法规和规章";

        aTopicsK4 = new String[7];
        aTopicsK4[0] = "交通事故救护及常见危化品处置常识";
        aTopicsK4[1] = "安全行车常识";
        aTopicsK4[2] = "常见交通标志、标线和交警手势信号辨识";
        aTopicsK4[3] = "恶劣气候和复杂道路条件下驾驶常识";
        aTopicsK4[4] = "紧急情况下避险常识";
        aTopicsK4[5] = "违法行为综合判断与案例分析";
        aTopicsK4[6] = "驾驶职业道德和文明驾驶常识";

        bTopicsK4 = new String[7];
        bTopicsK4[0] = "交通事故救护及常见危化品处置常识";
        bTopicsK4[1] = "安全行车常识";
        bTopicsK4[2] = "常见交通标志、标线和交警手势信号辨识";
        bTopicsK4[3] = "恶劣气候和复杂道路条件下驾驶常识";
        bTopicsK4[4] = "紧急情况下避险常识";
        bTopicsK4[5] = "违法行为综合判断与案例分析";
        bTopicsK4[6] = "驾驶职业道德和文明驾驶常识";

        // Same as the A and B k4 lists except for the first entry.
        cTopicsK4 = new String[7];
        cTopicsK4[0] = "北京地方题库";
        cTopicsK4[1] = "安全行车常识";
        cTopicsK4[2] = "常见交通标志、标线和交警手势信号辨识";
        cTopicsK4[3] = "恶劣气候和复杂道路条件下驾驶常识";
        cTopicsK4[4] = "紧急情况下避险常识";
        cTopicsK4[5] = "违法行为综合判断与案例分析";
        cTopicsK4[6] = "驾驶职业道德和文明驾驶常识";

    }

    /**
     * Rebuilds the list from scratch: removeAllViews lets a tab switch replace the old buttons
     * instead of appending to them. An empty array leaves the list empty. Each button captures
     * only its own topic; category and subject are read from the fields when it is clicked, so a
     * button always launches with the current selection.
     */
    private void fillTopicButtons(LinearLayout list, final String[] topics)
    {
        list.removeAllViews();
        for (final String topic : topics) {
            ChapterButton button = new ChapterButton(context);
            button.setText(topic);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    openSubject(MainActivity.this.categoryCode, MainActivity.this.subjectCode, topic, "1");
                }
            });
            list.addView(button);
        }

    }

    /**
     * Every value is sent as a String extra, including num, which each caller here passes as "1".
     */
    private void openSubject(String type, String subject, String chapter, String num) {
        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("subject", subject);
        intent.putExtra("chapter", chapter);
        intent.putExtra("num", num);
        startActivity(intent);
    }

    @Override
    protected void bindViews() {
        cRandomButton = findViewById(R.id.course_c_random_button);
        bRandomButton = findViewById(R.id.course_b_random_button);
        aRandomButton = findViewById(R.id.course_a_random_button);
        cTestButton = findViewById(R.id.course_c_test_button);
        cTestList = findViewById(R.id.course_c_test_list);
        bTestButton = findViewById(R.id.course_b_test_button);
        bTestList = findViewById(R.id.course_b_test_list);
        aTestButton = findViewById(R.id.course_a_test_button);
        aTestList = findViewById(R.id.course_a_test_list);
        k1Button = findViewById(R.id.main_activity_k1_button);
        k4Button = findViewById(R.id.main_activity_k4_button);
        titleText = findViewById(R.id.main_activity_title_text);
        k1Text = findViewById(R.id.main_activity_k1_text);
        k4Text = findViewById(R.id.main_activity_k4_text);

        // Each random button collapses all three lists before launching, so no section is open on
        // return. It passes an empty chapter instead of a topic.
        cRandomButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                categoryCode = "C";
                aTestList.setVisibility(View.GONE);
                bTestList.setVisibility(View.GONE);
                cTestList.setVisibility(View.GONE);
                openSubject(categoryCode, subjectCode, "", "1");
            }

        });

        bRandomButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                categoryCode = "B";
                aTestList.setVisibility(View.GONE);
                bTestList.setVisibility(View.GONE);
                cTestList.setVisibility(View.GONE);
                openSubject(categoryCode, subjectCode, "", "1");
            }

        });

        aRandomButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                categoryCode = "A";
                aTestList.setVisibility(View.GONE);
                bTestList.setVisibility(View.GONE);
                cTestList.setVisibility(View.GONE);
                openSubject(categoryCode, subjectCode, "", "1");
            }

        });

        // The lists start with k1 topics to match the initial subjectCode, and start hidden until
        // their test button is tapped.
        fillTopicButtons(cTestList, cTopicsK1);
        fillTopicButtons(bTestList, bTopicsK1);
        fillTopicButtons(aTestList, aTopicsK1);
        cTestList.setVisibility(View.GONE);
        bTestList.setVisibility(View.GONE);
        aTestList.setVisibility(View.GONE);

        // Tapping an open list closes it. Opening one hides the other two, so at most one list is
        // visible at a time, and its category becomes the current one.
        cTestButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (cTestList.getVisibility() == View.VISIBLE)
                    cTestList.setVisibility(View.GONE);
                else {
                    categoryCode = "C";
                    cTestList.setVisibility(View.VISIBLE);
                    bTestList.setVisibility(View.GONE);
                    aTestList.setVisibility(View.GONE);
                }

            }
        });

        bTestButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (bTestList.getVisibility() == View.VISIBLE)
                    bTestList.setVisibility(View.GONE);
                else {
                    categoryCode = "B";
                    bTestList.setVisibility(View.VISIBLE);
                    cTestList.setVisibility(View.GONE);
                    aTestList.setVisibility(View.GONE);
                }
            }
        });

        aTestButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (aTestList.getVisibility() == View.VISIBLE)
                    aTestList.setVisibility(View.GONE);
                else {
                    categoryCode = "A";
                    aTestList.setVisibility(View.VISIBLE);
                    cTestList.setVisibility(View.GONE);
                    bTestList.setVisibility(View.GONE);
                }

            }

        });
        // subjectCode is always "k1" at this point, so this sets up the k1 tab as selected at
        // startup.
        if ("k1".equals(subjectCode)) {
            titleText.setText("科目一");
            k1Text.setTextColor(getResources().getColor(R.color.tab_selected_color));
            k4Text.setTextColor(getResources().getColor(R.color.tab_not_selected_color));
        }

        // Refilling the lists does not change their visibility, so a list that is open stays open
        // and now shows the selected subject's chapters.
        k1Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                subjectCode = "k1";
                titleText.setText("科目一");
                k1Text.setTextColor(getResources().getColor(R.color.tab_selected_color));
                k4Text.setTextColor(getResources().getColor(R.color.tab_not_selected_color));
                fillTopicButtons(cTestList, cTopicsK1);
                fillTopicButtons(bTestList, bTopicsK1);
                fillTopicButtons(aTestList, aTopicsK1);
            }

        });

        k4Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                subjectCode = "k4";
                titleText.setText("科目四");
                k4Text.setTextColor(getResources().getColor(R.color.tab_selected_color));
                k1Text.setTextColor(getResources().getColor(R.color.tab_not_selected_color));
                fillTopicButtons(cTestList, cTopicsK4);
                fillTopicButtons(bTestList, bTopicsK4);
                fillTopicButtons(aTestList, aTopicsK4);
            }

        });
    }

    @Override
    protected void onDataCleared() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN keeps a single press from counting twice. Example: a press at 10000
        // ms with the last at 0 shows the hint and records 10000; a press at 11500 is 1500 ms
        // later, which is not over 2000, so the app exits.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if (System.currentTimeMillis() - lastBackPressTime > 2000){
                if (App.getInstance() != null) {
                    Toast.makeText(App.getInstance(),
                            getString(R.string.exit_app),
                            Toast.LENGTH_SHORT).show();
                }

                lastBackPressTime = System.currentTimeMillis();
            }else{
                finish();
                System.exit(0);
            }
            // The Back press is consumed in both branches, so the default back handling never runs
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
