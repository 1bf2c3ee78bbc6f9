/*
 * Immutable description of one tab: a fragment class and two resource ids, all fixed at
 * construction.
 */
package com.galravel.drivetest.ui;

/**
 * One tab of the tab home: the fragment it holds, its title string and its icon drawable.
 */
public class TabItem {
    private final Class<?> fragmentClass;
    /**
     * These are resource ids, not text or images, and must be resolved through a Context's
     * resources.
     */
    private final int titleRes;
    private final int iconRes;

    public TabItem(Class<?> fragmentClass, int titleRes, int iconRes) {
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
