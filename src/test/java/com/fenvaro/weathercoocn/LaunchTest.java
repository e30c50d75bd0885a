package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome screen picks the next screen from the saved cities. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Started for both tests so that fetchWeather in the second has a server to reach.
        AppHost.startServer();
    }

    @Test
    public void firstRunOpensAddCity() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Three seconds of looper time let any delayed start of the next screen run.
        AppHost.idle(3);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AddCityActivity.class.getName(), next.getComponent().getClassName());
        // A null result means nothing was posted under notification id 0.
        assertNull(shadowOf(notifications()).getNotification(0));
    }

    @Test
    public void savedCityPostsNotificationAndOpensMain() throws Exception {
        AppHost.addCity("北京");
        // The city's full report is stored first, so the welcome screen runs with both a saved
        // city and its weather.
        AppHost.fetchWeather(0);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.idle(3);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
