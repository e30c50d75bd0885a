/*
 * Posts the weather notification, either through the drawer or by calling
 * WeatherData.showNotification, and reads it back from Robolectric's shadow notification manager.
 * Each test starts from AppHost.reset with 北京's weather stored and refreshed just now. The small
 * and big RemoteViews are inflated into a FrameLayout so their text and the resource behind each
 * image can be compared. Between posts the tests change the "Temperature" preference, the air
 * table's pm25 and the city's "cityID:" refresh time to drive each rule.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.util.WeatherData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yong.desk.weather.R;

/** The weather notification, posted and cancelled from the drawer, and the rules of its views. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        MainScreen.stored("北京");
    }

    @Test
    public void drawerTurnsNotificationOffAndOn() throws Exception {
        Activity main = MainScreen.launch();
        // Launching posts notification id 0 without any drawer action.
        assertNotNull(notifications().getNotification(0));
        main.findViewById(R.id.norification).performClick();
        // Tapping the notification entry in the drawer cancels it.
        assertNull(notifications().getNotification(0));
        main.findViewById(R.id.switchButton).performClick();
        Notification notification = notifications().getNotification(0);
        // The reposted notification is marked ongoing.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View small = apply(notification.contentView);
        assertEquals("北京", text(small, R.id.notify_city));
        assertEquals("6°", text(small, R.id.tem));
        // The expected icon comes from SystemUtil itself, with codes 0 and 1 and these daylight
        // bounds.
        assertEquals(SystemUtil.getWeatherIcon(0, 1, "06:31 AM", "06:16 PM"), image(small, R.id.weatherIcon));
        assertEquals("良", text(small, R.id.pmDesc));
        assertEquals(R.drawable.prompt_button_bg01, image(small, R.id.pmBg));
        // The refresh time was stored as now, so the text is 刚刚更新.
        assertEquals("刚刚更新", text(small, R.id.refreshInfo));
        View big = apply(notification.bigContentView);
        assertEquals("北京", text(big, R.id.notify_city));
        assertEquals("6°", text(big, R.id.notify_tem));
        assertEquals("多云", text(big, R.id.notifyToDesc));
        assertEquals("0°/11°", text(big, R.id.notifyMinMax));

        // With only today stored the small view still posts.
        DBHelper.newInstance(main).getWritableDatabase().execSQL("delete from daily where id > (select min(id) from daily)");
        assertEquals("6°", text(apply(post().contentView), R.id.tem));
    }

    @Test
    public void fahrenheitConvertsTheCurrentTemperature() {
        PreferenceUtil.getInstance().edit().putBoolean("Temperature", false).commit();
        Notification notification = post();
        // 6°C gives 42.8°F, shown as 42.
        assertEquals("42°", text(apply(notification.contentView), R.id.tem));
        View big = apply(notification.bigContentView);
        assertEquals("42°", text(big, R.id.notify_tem));
        // -2 gives 28.4 and 9 gives 48.2, shown as 28 and 48.
        assertEquals("28°", text(big, R.id.notify_today_min));
        assertEquals("48°", text(big, R.id.notify_today_max));
        // 0 and 11 give 32 and 51.8, shown as 32 and 51; every value drops its fraction.
        assertEquals("32°/51°", text(big, R.id.notifyMinMax));
    }

    @Test
    public void pmBandImageIsClosedAtItsUpperEnd() {
        double[] pm25 = {50, 50.5, 100, 150, 200, 300, 500};
        int[] images = {R.drawable.prompt_button_bg01, R.drawable.prompt_button_bg02, R.drawable.prompt_button_bg02,
                R.drawable.prompt_button_bg03, R.drawable.prompt_button_bg04, R.drawable.prompt_button_bg05,
                R.drawable.prompt_button_bg06};
        for (int i = 0; i < pm25.length; i++) {
            // Sets pm25 on every air row; only 北京's is stored.
            DBHelper.newInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("update air set pm25 = ?", new Object[]{pm25[i]});
            Notification notification = post();
            // 50 maps to bg01 and 50.5 to bg02, so each band includes its upper end, in both
            // views.
            assertEquals("pm25 " + pm25[i], images[i], image(apply(notification.contentView), R.id.pmBg));
            assertEquals("pm25 " + pm25[i], images[i], image(apply(notification.bigContentView), R.id.pmBg));
        }
    }

    @Test
    public void updatedAgoShowsTheLargestWholeUnit() {
        long minute = 60 * 1000L;
        // Each gap is a little over one unit: a day plus a minute, 61 minutes, 61 seconds and 30
        // seconds. Each is shown in its largest whole unit, and under a minute reads as just
        // updated.
        long[] ago = {24 * 60 * minute + minute, 60 * minute + minute, minute + 1000, 30 * 1000};
        String[] shown = {"1天前更新", "1小时前更新", "1分钟前更新", "刚刚更新"};
        String key = "cityID:" + SystemUtil.cities.get(0).getId();
        for (int i = 0; i < ago.length; i++) {
            PreferenceUtil.getInstance().edit().putLong(key, System.currentTimeMillis() - ago[i]).commit();
            Notification notification = post();
            assertEquals(shown[i], text(apply(notification.contentView), R.id.refreshInfo));
            assertEquals(shown[i], text(apply(notification.bigContentView), R.id.notify_info));
        }
    }

    private static Notification post() {
        // Reposts directly and returns the notification now held under id 0.
        WeatherData.getInstance().showNotification(0, null);
        return notifications().getNotification(0);
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static View apply(RemoteViews views) {
        Context context = RuntimeEnvironment.getApplication();
        return views.apply(context, new FrameLayout(context));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        // getCreatedFromResId gives the drawable resource the image was set from, so images
        // compare as R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
