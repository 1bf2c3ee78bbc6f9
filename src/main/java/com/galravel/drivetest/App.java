/*
 * Application subclass that sets up the Baidu statistics SDK when the process starts and stores
 * the created instance in a static field, so other code can reach it through getInstance.
 */
package com.galravel.drivetest;

import android.app.Application;

import com.baidu.mobstat.StatService;

public class App extends Application
{
    private static App instance;
    private static final String TAG = "App";


    public App()
    {
    }

    // 取得全域物件
    public static App getInstance()
    {
        // Returns null until onCreate has run, because instance is assigned only there.
        return instance;
    }

    @Override
    public void onCreate()
    {
        //百度统计
        StatService.setDebugOn(false);        //调试
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");  //设置APPKEY
        StatService.setStartType(true);       //自定义启动方式
        StatService.autoTrace(this);
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();

        instance = this;

    }
}
