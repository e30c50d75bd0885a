/*
 * Sets up shared state at app start: keeps the application Context in a static field, initialises
 * SystemUtil with it, then copies an API key from the manifest meta-data into
 * SystemUtil.weatherKey, which RefreshWeatherService passes to TPWeatherManager.
 */
package com.fenvaro.weathercoocn.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenvaro.weathercoocn.util.SystemUtil;

public class WeaApplication extends Application{
    public static Context appContext = null;
    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        SystemUtil.initData(appContext);
        ApplicationInfo appInfo = null;
        try{
            appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {}
        SystemUtil.weatherKey = appInfo.metaData.getString("api.zhixin.key");
    }

}
