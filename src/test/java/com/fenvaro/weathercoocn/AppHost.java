package com.fenvaro.weathercoocn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fenvaro.weathercoocn.service.RefreshWeatherService;
import com.thinkpage.server.WeatherServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The host's part that Android does and Robolectric leaves out: the weather server stand-in on
 * this machine, the real binder of RefreshWeatherService, and opening the screen an activity
 * started.
 */
public class AppHost {

    /** Starts the weather server stand-in and points the weather client at it. */
    public static void startServer() throws Exception {
        System.setProperty("weather.server", WeatherServer.start());
    }

    /** Hands bindService the real service's binder, as Android would. */
    public static void bindRefreshService() {
        Application app = RuntimeEnvironment.getApplication();
        RefreshWeatherService service = Robolectric.buildService(RefreshWeatherService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, RefreshWeatherService.class),
                new ComponentName(app, RefreshWeatherService.class), service.onBind(null));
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
}
