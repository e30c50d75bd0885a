/*
 * Drives BootReceiver and NetworkReceiver directly with their broadcast intents, then checks what
 * they leave in Robolectric's shadow alarm and notification managers. Each test starts from
 * AppHost.reset with the AppHost server running. The stored "UpdateTime" preference decides
 * whether an alarm is set and how often it repeats. assertUpdateEvery reads back the next
 * scheduled alarm's interval and the service its PendingIntent starts.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.broadcastReceiver.BootReceiver;
import com.fenvaro.weathercoocn.broadcastReceiver.NetworkReceiver;
import com.fenvaro.weathercoocn.service.UpdateWeatherService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import yong.desk.weather.R;

/** Boot and network changes schedule the background update; the network also posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.startServer();
    }

    @Test
    public void bootSchedulesUpdatesPerUpdateTime() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With no "UpdateTime" stored, boot schedules no alarm at all.
        assertNull(alarms().getNextScheduledAlarm());

        PreferenceUtil.getInstance().edit().putInt("UpdateTime", 2).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // UpdateTime 2 becomes a six-hour repeat, 6 × 3600000 = 21600000 ms.
        assertUpdateEvery(6);
    }

    @Test
    public void networkPostsNotificationAndSchedulesUpdates() throws Exception {
        AppHost.addCity("北京");
        // Stores weather for the first saved city so the receiver has data to put in the
        // notification.
        AppHost.fetchWeather(0);
        // The broadcast starts the app's process afresh: no city is loaded yet.
        SystemUtil.cities.clear();
        PreferenceUtil.getInstance().edit().putInt("UpdateTime", 1).commit();

        new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        TextView city = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notify_city);
        // The in-memory list was cleared, so this name can only come from what addCity and
        // fetchWeather stored.
        assertEquals("北京", city.getText().toString());
        // UpdateTime 1 gives a three-hour repeat.
        assertUpdateEvery(3);
    }

    private void assertUpdateEvery(int hours) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The interval is in milliseconds, 3600000 per hour.
        assertEquals(hours * 3600000L, alarm.interval);
        // The alarm's PendingIntent must start UpdateWeatherService, read from the intent saved in
        // its shadow.
        assertEquals(UpdateWeatherService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }
}
