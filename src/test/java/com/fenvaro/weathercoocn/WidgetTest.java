/*
 * Exercises the 4x1 and 4x2 home screen widgets through Robolectric's ShadowAppWidgetManager.
 * After a widget is created, the tests start the service the app asked for the way the system
 * would, then read the widget's current views. A tap on the city name must move both widgets and
 * the saved CurrentCityID to the next city. The 4x2 refresh button starts WidgetRefreshService,
 * whose fetch rules are checked against the stored refresh time and SystemUtil.UPDATE_TIME. Static
 * fields on both providers and UPDATE_TIME outlive a test, so setUp and tearDown put them back,
 * and setUp also fixes the clock so date, weekday and hour are predictable.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.service.UpdateWidget2Service;
import com.fenvaro.weathercoocn.service.UpdateWidgetService;
import com.fenvaro.weathercoocn.service.WidgetRefreshService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.widget.WeatherWidget4x1;
import com.fenvaro.weathercoocn.widget.WeatherWidget4x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import yong.desk.weather.R;

/** The 4x1 and 4x2 home screen widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The Robolectric application used to build service intents and to reach the widget manager
     * and alarm service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.startServer();
        // The providers keep the database and row of an earlier test's application.
        WeatherWidget4x1.db = null;
        WeatherWidget4x1.daily = null;
        WeatherWidget4x2.db = null;
        WeatherWidget4x2.daily = null;
        // The widgets read the host's clock (android.text.format.Time): Wednesday 2031-04-09, 08:05.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2031, Calendar.APRIL, 9, 8, 5).getTimeInMillis());
    }

    @After
    public void tearDown() {
        // Puts back the two-hour interval, 7200000 ms, after tests that shorten this static so
        // later tests see the normal rule.
        SystemUtil.UPDATE_TIME = 7200000;
    }

    /**
     * Two cities are fetched in order, and the 4x1 is expected to show 上海, with its date, weekday
     * and time taken from the fixed clock. A tap on the city name must move both widgets and
     * CurrentCityID to 北京.
     */
    @Test
    public void widget4x1ShowsCurrentCityAndTapCyclesBothWidgets() throws Exception {
        CityEntity beijing = AppHost.addCity("北京");
        AppHost.fetchWeather(0);
        AppHost.addCity("上海");
        AppHost.fetchWeather(1);
        // createWidget returns the new widget's id, which getViewFor takes later.
        int small = widgets().createWidget(WeatherWidget4x1.class, R.layout.widget_4x1);
        int large = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
        startNextService();
        View view = widgets().getViewFor(small);
        assertEquals("上海", text(view, R.id.widget_city));
        assertEquals("15°", text(view, R.id.widget_tem));
        assertEquals("小雨", text(view, R.id.widget_desc));
        assertEquals("2031/04/09", text(view, R.id.widget_date));
        assertEquals("星期三", text(view, R.id.widget_week));
        assertEquals("08", text(view, R.id.widget_hour));
        assertEquals("05", text(view, R.id.widget_minute));

        // As a launcher that rebuilds a widget from its last update alone.
        widgets().setAlwaysRecreateViewsDuringUpdate(true);
        view.findViewById(R.id.widget_city).performClick();
        // Runs the main-looper work posted by the click so both widgets are redrawn before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", text(widgets().getViewFor(small), R.id.widget_city));
        assertEquals("2031/04/09", text(widgets().getViewFor(small), R.id.widget_date));
        assertEquals("08", text(widgets().getViewFor(small), R.id.widget_hour));
        assertEquals("6°", text(widgets().getViewFor(small), R.id.widget_tem));
        assertEquals("北京", text(widgets().getViewFor(large), R.id.widget_city));
        // A default of -1 makes a missing CurrentCityID key fail the check.
        assertEquals(beijing.getId(), PreferenceUtil.getInstance().getInt("CurrentCityID", -1));
    }

    /** Mended slip: DateFormat 1 = yyyy/MM/dd (the default), 2 = MM/dd/yyyy, 3 = dd/MM/yyyy. */
    @Test
    public void widgetDateFollowsDateFormat() {
        AppHost.addCity("北京");
        int small = widgets().createWidget(WeatherWidget4x1.class, R.layout.widget_4x1);
        // Index 0 runs with no DateFormat saved and expects the default. Indexes 1 to 3 double as
        // the codes written before each run, so code 2 expects 04/09/2031.
        String[] dates = {"2031/04/09", "2031/04/09", "04/09/2031", "09/04/2031"};
        for (int code = 0; code < dates.length; code++) {
            if (code > 0) {
                PreferenceUtil.getInstance().edit().putInt("DateFormat", code).commit();
            }
            // A new UpdateWidgetService is created and started for each format, so each run
            // redraws the 4x1 with the format just saved.
            Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1);
            // The failure message names the code whose date came out wrong.
            assertEquals("DateFormat " + code, dates[code], text(widgets().getViewFor(small), R.id.widget_date));
        }
    }

    @Test
    public void noCityShowsNoDataLayouts() {
        int small = widgets().createWidget(WeatherWidget4x1.class, R.layout.widget_4x1);
        int large = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
        for (int widget : new int[]{small, large}) {
            assertNotNull(widgets().getViewFor(widget).findViewById(R.id.addCity));
            assertNull(widgets().getViewFor(widget).findViewById(R.id.widget_tem));
        }
        assertEquals("08", text(widgets().getViewFor(small), R.id.widget_hour));
    }

    @Test
    public void widget4x2ClockFlipsToTheTime() {
        AppHost.addCity("北京");
        int large = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
        widgets().setAlwaysRecreateViewsDuringUpdate(true);
        startNextService();
        assertEquals("", text(widgets().getViewFor(large), R.id.widget_minute));
        assertEquals(R.drawable.animation02, image(widgets().getViewFor(large), R.id.widget_minute_icon));

        // The flip completes on work posted to the looper, so the test idles before the second
        // read.
        AppHost.idle(1);
        View view = widgets().getViewFor(large);
        assertEquals("05", text(view, R.id.widget_minute));
        assertEquals(R.drawable.animation01, image(view, R.id.widget_minute_icon));
        assertEquals("08", text(view, R.id.widget_hour));
        assertEquals("2031/04/09", text(view, R.id.widget_date));
        assertEquals("星期三", text(view, R.id.widget_week));
    }

    @Test
    public void widget4x2RefreshFetchesAndStores() throws Exception {
        CityEntity beijing = AppHost.addCity("北京");
        int large = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
        startNextService();
        assertEquals("--", text(widgets().getViewFor(large), R.id.widget_tem));

        widgets().setAlwaysRecreateViewsDuringUpdate(true);
        Service refresh = tapRefresh(large);
        // isStoppedBySelf turns true once the service has called stopSelf, which the test takes as
        // the point when fetching and redrawing are done.
        AppHost.waitUntil(() -> shadowOf(refresh).isStoppedBySelf());
        assertEquals("6°", text(widgets().getViewFor(large), R.id.widget_tem));
        assertEquals("晴", text(widgets().getViewFor(large), R.id.widget_desc));
        assertEquals("北京", text(widgets().getViewFor(large), R.id.widget_city));
        assertEquals("2031/04/09", text(widgets().getViewFor(large), R.id.widget_date));
        assertEquals("08", text(widgets().getViewFor(large), R.id.widget_hour));
        assertEquals(10, db().queryDaily(beijing.getId()).size());

        // A refresh for a city that is no longer saved ends too.
        Intent gone = new Intent(app, WidgetRefreshService.class).putExtra("cityID", beijing.getId() + 1);
        Service stale = Robolectric.buildService(WidgetRefreshService.class, gone).create().startCommand(0, 1).get();
        AppHost.idle(1);
        assertTrue(shadowOf(stale).isStoppedBySelf());
    }

    /** Later the same day only today's row is fetched again; within 2 h of the last refresh nothing is. */
    @Test
    public void widget4x2RefreshUpdatesTodayAndSkipsWithinTwoHours() throws Exception {
        CityEntity beijing = AppHost.addCity("北京");
        AppHost.fetchWeather(0);
        int large = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
        startNextService();
        // Writes 99 to all of the city's daily rows, so a rewrite of today's row shows up as 6
        // again.
        setToday(beijing, 99);
        // Refreshed at midnight, a second counts as the interval so the rule holds at any hour.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        PreferenceUtil.getInstance().edit().putLong("cityID:" + beijing.getId(), midnight.getTimeInMillis()).commit();
        // At 1000 ms, a refresh stored at midnight is older than the interval at any later second
        // of the day.
        SystemUtil.UPDATE_TIME = 1000;
        Service refresh = tapRefresh(large);
        AppHost.waitUntil(() -> shadowOf(refresh).isStoppedBySelf());
        assertEquals("6°", text(widgets().getViewFor(large), R.id.widget_tem));
        // queryWidgetWeather gives the row the widget reads. 6 there shows today's row was
        // rewritten, and ten rows show that nothing was added.
        assertEquals(6, db().queryWidgetWeather(beijing.getId()).getTempC());
        assertEquals(10, db().queryDaily(beijing.getId()).size());

        setToday(beijing, 99);
        // A refresh marked as just now, with the two-hour interval back, falls inside the skip
        // window, so the 99 written above must stay.
        PreferenceUtil.getInstance().edit().putLong("cityID:" + beijing.getId(), System.currentTimeMillis()).commit();
        SystemUtil.UPDATE_TIME = 7200000;
        Service again = tapRefresh(large);
        AppHost.idle(2);
        assertTrue(shadowOf(again).isStoppedBySelf());
        assertEquals(99, db().queryWidgetWeather(beijing.getId()).getTempC());
    }

    @Test
    public void widget4x2TapOnCityCyclesBothWidgets() throws Exception {
        CityEntity beijing = AppHost.addCity("北京");
        AppHost.fetchWeather(0);
        AppHost.addCity("上海");
        AppHost.fetchWeather(1);
        int small = widgets().createWidget(WeatherWidget4x1.class, R.layout.widget_4x1);
        startNextService();
        int large = widgets().createWidget(WeatherWidget4x2.class, R.layout.widget_4x2);
        startNextService();
        assertEquals("上海", text(widgets().getViewFor(large), R.id.widget_city));

        widgets().setAlwaysRecreateViewsDuringUpdate(true);
        widgets().getViewFor(large).findViewById(R.id.widget_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", text(widgets().getViewFor(large), R.id.widget_city));
        assertEquals("6°", text(widgets().getViewFor(large), R.id.widget_tem));
        assertEquals("2031/04/09", text(widgets().getViewFor(large), R.id.widget_date));
        assertEquals("08", text(widgets().getViewFor(large), R.id.widget_hour));
        assertEquals("北京", text(widgets().getViewFor(small), R.id.widget_city));
        assertEquals(beijing.getId(), PreferenceUtil.getInstance().getInt("CurrentCityID", -1));
        // The refresh button now names the new city and its today row.
        widgets().getViewFor(large).findViewById(R.id.widget_refresh).performClick();
        // getNextStartedService gives the intent queued by the refresh click; its cityID and
        // dailyID extras must name 北京 and its first daily row.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(beijing.getId(), refresh.getIntExtra("cityID", -1));
        assertEquals(db().queryDaily(beijing.getId()).get(0).getId(), refresh.getIntExtra("dailyID", -1));
    }

    /** Android restarts a sticky service with a null intent; an alarm at second 59 starts them at second 59. */
    @Test
    public void updateServicesAlarmTheNextMinute() {
        // At 08:05:59 the next minute starts one second later, which is the case the minute alarm
        // must not fall into.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2031, Calendar.APRIL, 9, 8, 5, 59).getTimeInMillis());
        for (Class<? extends Service> cls : Arrays.asList(UpdateWidgetService.class, UpdateWidget2Service.class)) {
            long now = System.currentTimeMillis();
            // onStartCommand is called on the service object itself so the intent can be null.
            Robolectric.buildService(cls).create().get().onStartCommand(null, 0, 1);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            // The alarm's PendingIntent must start the same service class again.
            assertEquals(cls.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // now is read before the start, so an alarm at 08:06:00 fails the check and one at
            // 08:06:59 or later passes.
            assertTrue(alarm.triggerAtTime >= now + 60000);
        }
    }

    /** Taps the 4x2 refresh button and starts the service its PendingIntent names, as Android would. */
    private Service tapRefresh(int widget) {
        widgets().getViewFor(widget).findViewById(R.id.widget_refresh).performClick();
        return startNextService();
    }

    /** Starts the next service the app asked for, as Android would. */
    private Service startNextService() {
        // Builds the service class named by the intent's component, so the intent and its extras
        // reach onStartCommand. A class that cannot be found fails the test as an AssertionError.
        Intent intent = shadowOf(app).getNextStartedService();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Calling create and then startCommand(0, 1) mirrors the system's first start. The
            // Service is returned so tests can check whether it stopped itself.
            return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void setToday(CityEntity city, int tempC) {
        // Sets tempC on all of the city's daily rows, today's included.
        db().getWritableDatabase().execSQL("update daily set tempC = ? where cityID = ?", new Object[]{tempC, city.getId()});
    }

    private static int image(View view, int id) {
        // Gives the resource id the ImageView's drawable was created from, so frames are compared
        // by id.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static DBHelper db() {
        // Returns a DBHelper from newInstance for the current application on each call.
        return DBHelper.newInstance(RuntimeEnvironment.getApplication());
    }

    private ShadowAppWidgetManager widgets() {
        // Shadow of the app's AppWidgetManager, used to create widgets and to read their current
        // views.
        return shadowOf(AppWidgetManager.getInstance(app));
    }
}
