/*
 * Each call ignores its argument and returns at once.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which can't be had here: it takes the settings that App makes
 * and records nothing.
 */
public class StatService {

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setStartType(boolean customStart) {
    }

    public static void autoTrace(Context context) {
    }
}
