package com.fenvaro.weathercoocn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.Suggestion;
import com.fenvaro.weathercoocn.service.RefreshWeatherService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.util.WeatherData;
import com.thinkpage.server.WeatherServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part that Android does and Robolectric leaves out: the weather server stand-in on
 * this machine and opening the screen an activity started.
 */
public class AppHost {

    /** Starts the weather server stand-in and points the weather client at it. */
    public static void startServer() throws Exception {
        System.setProperty("weather.server", WeatherServer.start());
    }

    /** Opens the activity that `from` started last, with the window focus a phone gives. */
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
        controller.windowFocusChanged(true);
        idle(2);
        return controller.get();
    }

    /** Lets the main looper run for the given seconds. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Drops what the app keeps in static fields, which would outlive one test's application. */
    public static void reset() {
        DBHelper.realse();
        PreferenceUtil.destory();
        SystemUtil.viewHeight = 0;
        SystemUtil.titleBarHeight = 0;
        // WeatherData keeps the AlarmManager of the first application that used it.
        ReflectionHelpers.setStaticField(WeatherData.class, "weatherData", null);
    }

    /** Saves the catalogue city whose county and city name are `name` and makes it current. */
    public static CityEntity addCity(String name) {
        Application app = RuntimeEnvironment.getApplication();
        CityEntity city = DBHelper.queryCity(DBHelper.openCitysData(app), name, name);
        city.setId((int) DBHelper.newInstance(app).insertCity(city));
        SystemUtil.cities.add(city);
        PreferenceUtil.getInstance().edit().putInt("CurrentCityID", city.getId()).commit();
        return city;
    }

    /** Fetches and stores the whole report of the city at `position` through RefreshWeatherService. */
    public static void fetchWeather(int position) throws Exception {
        RefreshWeatherService service = Robolectric.buildService(RefreshWeatherService.class).create().get();
        final boolean[] done = {false};
        service.setRefreshListener(new RefreshWeatherService.OnRefreshListener() {
            public void refreshAllComplete(List<DailyEntity> dailys, Suggestion suggestion, List<Air> airs) {
                done[0] = true;
            }

            public void refreshTodayComplete(DailyEntity daily) {
                done[0] = true;
            }

            public void refreshFail(String errorString) {
                throw new AssertionError(errorString);
            }
        });
        service.startRefresh(position, -99);
        waitUntil(() -> done[0]);
    }

    /** Idles the main looper until `condition` holds, while worker threads run; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
