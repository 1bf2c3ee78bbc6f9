/*
 * Base of the app's screens: subclasses supply a layout id and override only the hooks they need,
 * since every hook except getLayoutId is empty here.
 */
package com.galravel.drivetest.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Sets the layout that getLayoutId names, then runs the hooks that the screens override, in the
 * order initContext, initData, initView, bindViews, loadData.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any hook runs, so findViewById calls inside the hooks find
        // their views.
        setContentView(getLayoutId());
        initContext();
        initData();
        initView();
        bindViews();
        loadData();
    }

    protected abstract int getLayoutId();

    protected void initContext() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void bindViews() {
    }

    protected void loadData() {
    }

    protected void onDataCleared() {
    }
}
