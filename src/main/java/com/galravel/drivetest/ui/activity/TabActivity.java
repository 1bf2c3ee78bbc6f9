/*
 * Builds the main screen as a FragmentTabHost with two tabs. Each TabItem pairs a fragment class
 * with a title resource and an icon selector. setupTabs turns each item into a tab indicator and a
 * fragment tab. The back key is caught so that two presses within two seconds close the app.
 */
package com.galravel.drivetest.ui.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galravel.drivetest.App;
import com.galravel.drivetest.R;
import com.galravel.drivetest.ui.BaseActivity;
import com.galravel.drivetest.ui.FragmentTabHost;
import com.galravel.drivetest.ui.TabItem;
import com.galravel.drivetest.ui.fragment.CourseFragment;
import com.galravel.drivetest.ui.fragment.TrafficLawFragment;
import com.galravel.drivetest.util.StatusBarHelper;

import java.util.ArrayList;

/**
 * TabHost 实现主页框架
 */
public class TabActivity extends BaseActivity {
	Context context;

	private LayoutInflater inflater;

	FragmentTabHost tabHost;

	/**
	 * Holds the tab descriptions in the order the tabs are shown.
	 */
	private ArrayList<TabItem> tabItems = new ArrayList<>(3);

	//最后一次 back 按钮按下时间
	private long lastBackPressTime = 0;

	@Override
	protected void initContext() {
		this.context = this;
	}

	@Override
	protected void initView() {
		StatusBarHelper.init(this);
		StatusBarHelper.setColor(this, getResources().getColor(R.color.head_bar_not_selected_color));
		StatusBarHelper.setLightMode(this, true);
		setupTabs();
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tab_layout;
	}

	private View createTabView(TabItem tabItem) {
		// Depends on inflater, which setupTabs assigns before its loop calls this method.
		View v = inflater.inflate(R.layout.tab_indicator, null);
		ImageView imageView = v.findViewById(R.id.tab_img);
		TextView tv = v.findViewById(R.id.tab_txt);
		imageView.setBackgroundResource(tabItem.getIconRes());
		tv.setText(tabItem.getTitleRes());
		return v;
	}

	private void setupTabs() {
		TabItem tabItem1 = new TabItem(CourseFragment.class, R.string.main_course_one, R.drawable.selector_main_course_one);
		TabItem tabItem4 = new TabItem(TrafficLawFragment.class, R.string.main_course_four, R.drawable.selector_main_course_four);

		tabItems.add(tabItem1);
		tabItems.add(tabItem4);

		tabHost = findViewById(R.id.tabhost);
		// setup must come before any addTab call, because it links the host to the fragment
		// manager and its content container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);
		inflater = LayoutInflater.from(this);
		for (TabItem tabItem : tabItems) {
			// The tag is the title resource id as a string, so tabs with distinct titles get
			// distinct tags.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(tabItem.getTitleRes()));
			tabSpec.setIndicator(createTabView(tabItem));
			tabHost.addTab(tabSpec, tabItem.getFragmentClass(), null);
		}
		tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.tabHost = null;
	}

	/**
	 * 捕获返回键，按2次退出程序，2秒内 按 back 按钮则关闭 Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// lastBackPressTime starts at 0, so the first press always shows the toast. Example:
			// press at t=0 shows the toast, and a press at t=1500 ms exits; a press at t=2500 ms
			// shows the toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				if (App.getInstance() != null) {
					Toast.makeText(App.getInstance(), getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
				}
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();

				System.exit(0);
			}
			// Returning true consumes the back key, so the default back handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
