/*
 * Opens SetUpActivity, from MainActivity's drawer or on its own, and clicks its rows. Each row
 * opens a popup list, and pick clicks one entry in that list. The test then checks the stored
 * preference, the alarm and the value label that value reads from the row. One test hands the
 * result back to MainActivity to see a page redrawn in the new unit.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.service.UpdateWeatherService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.WeatherData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import yong.desk.weather.R;

/** The settings screen stores the units and schedules or cancels the background update. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void drawerSettingsSwitchToFahrenheitAndScheduleUpdates() throws Exception {
        // Only 北京 gets weather and a refresh time; 郑州 is only saved, so the main screen holds two
        // cities.
        MainScreen.stored("北京");
        AppHost.addCity("郑州");
        MainActivity main = (MainActivity) MainScreen.launch();
        main.findViewById(R.id.home_setup).performClick();
        // Keeps the intent MainActivity started for a result, so the result can be delivered back
        // to it later.
        Intent settings = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity setup = ready(AppHost.openNext(main));
        // One click sets "Temperature" false, meaning Fahrenheit; the default read here is true.
        setup.findViewById(R.id.temFormat).performClick();
        assertFalse(PreferenceUtil.getInstance().getBoolean("Temperature", true));
        setup.findViewById(R.id.updateTime).performClick();
        // Entry 0 of the update list is the three-hour interval, 3 × 3600 × 1000 ms.
        pick(0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(3 * 3600 * 1000L, alarm.interval);
        assertEquals(UpdateWeatherService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("每3小时", value(setup, R.id.updateTime));
        setup.findViewById(R.id.back).performClick();
        // Back sets result code 200 and finishes; MainActivity reacts to that code below.
        assertEquals(200, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
        shadowOf(main).receiveResult(settings, 200, null);
        AppHost.idle(1);
        // 北京's 6°C in Fahrenheit: 6 × 9 / 5 + 32 = 42.8, shown as 42.
        assertEquals("42", MainScreen.text(MainScreen.page(main, "北京").getView(), R.id.temperature));
    }

    @Test
    public void updateOffCancelsTheAlarm() throws Exception {
        Activity setup = ready(Robolectric.buildActivity(SetUpActivity.class).setup().get());
        setup.findViewById(R.id.updateTime).performClick();
        pick(2);
        // Entry 2 is every 12 hours.
        assertEquals(12 * 3600 * 1000L, alarms().peekNextScheduledAlarm().interval);
        // The process restarts before the user turns updates off.
        ReflectionHelpers.setStaticField(WeatherData.class, "weatherData", null);
        setup.findViewById(R.id.updateTime).performClick();
        pick(3);
        // Entry 3 turns updates off and cancels the alarm set above, even with the WeatherData
        // singleton cleared.
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals("不自动更新", value(setup, R.id.updateTime));
    }

    @Test
    public void dateFormatsShowTodayAsSamples() throws Exception {
        Activity setup = ready(Robolectric.buildActivity(SetUpActivity.class).setup().get());
        setup.findViewById(R.id.dateFormat).performClick();
        // Entry 1 of the date-format list.
        ListView list = pick(1);
        String[] formats = {"yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy"};
        for (int i = 0; i < formats.length; i++) {
            // Each entry shows today's date in its pattern as a sample, so the expected text is
            // built from the same pattern and today.
            assertEquals(new SimpleDateFormat(formats[i], Locale.US).format(new Date()),
                    ((TextView) list.getChildAt(i).findViewById(R.id.itemName)).getText().toString());
        }
        // Entry 1 is stored as DateFormat 2; the default read here is 1.
        assertEquals(2, PreferenceUtil.getInstance().getInt("DateFormat", 1));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), value(setup, R.id.dateFormat));
    }

    /** The switch and the value labels are filled as the screen opens. */
    private static Activity ready(Activity setup) {
        // After reset no interval is stored, so the update row opens reading as off.
        assertEquals("不自动更新", value(setup, R.id.updateTime));
        return setup;
    }

    private static ListView pick(int row) {
        // Takes the list from the most recent popup the app showed, so pick must follow the click
        // that opens it.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.setup_content);
        // Idles first so the list lays out its rows; getChildAt returns null for a row not yet
        // laid out.
        AppHost.idle(1);
        list.performItemClick(list.getChildAt(row), row, row);
        // Lets the click's handlers run before the caller asserts.
        AppHost.idle(1);
        return list;
    }

    private static String value(Activity setup, int row) {
        // The value label is the third child (index 2) of the row's RelativeLayout.
        return ((TextView) ((RelativeLayout) setup.findViewById(row)).getChildAt(2)).getText().toString();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }
}
