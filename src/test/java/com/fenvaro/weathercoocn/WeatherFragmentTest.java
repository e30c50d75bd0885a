/*
 * Drives the main screen under Robolectric to check the weather page of each city. It covers a
 * first open that fetches weather for the current city only, pages filled from stored rows, the
 * minus sign in Celsius and Fahrenheit, the rules for pull-to-refresh, and the five-day, ten-day
 * and week-chart tabs of the forecast block. Every test seeds cities, preferences or stored
 * weather, then opens MainActivity through MainScreen.open. It then polls with AppHost.waitUntil
 * until a page shows the expected temperature, because loading finishes later on the looper. Tests
 * change the preferences and the rows reached through db() directly to set up a case, and the app
 * then reads those changes.
 */
package com.fenvaro.weathercoocn;

import static com.fenvaro.weathercoocn.MainScreen.db;
import static com.fenvaro.weathercoocn.MainScreen.page;
import static com.fenvaro.weathercoocn.MainScreen.refreshedAgo;
import static com.fenvaro.weathercoocn.MainScreen.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.view.WeaScrollView;
import com.fenvaro.weathercoocn.view.WeekChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import yong.desk.weather.R;

/** A city's weather page, pulling it to refresh, and its forecast block. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

    /**
     * One hour in milliseconds, used to date a city's last refresh back from now. One hour should
     * fall inside the two-hour window the test names describe, and three hours outside it.
     */
    private static final long HOUR = 3600000L;

    /**
     * Runs before every test; the tests that fetch weather rely on the server started here.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.startServer();
    }

    /**
     * Two cities are added and the first is saved as CurrentCityID. Only that city is expected to
     * fetch, storing ten daily rows plus three air rows and a suggestion row for its first day.
     * The other city's page shows the no-data text. On that empty page a tap on the clothing item
     * must start nothing, and the chart tab must still bring in its week layout.
     */
    @Test
    public void currentCityFetchesAndStoresOthersShowNoData() throws Exception {
        CityEntity shanghai = AppHost.addCity("上海");
        AppHost.addCity("北京");
        PreferenceUtil.getInstance().edit().putInt("CurrentCityID", shanghai.getId()).commit();
        MainActivity main = MainScreen.open();
        // Waits for the fetched value because the fetch completes later; asserting straight after
        // open would race it.
        AppHost.waitUntil(() -> "15".equals(text(main, "上海", R.id.temperature)));
        assertEquals("小雨", text(main, "上海", R.id.home_weatherDesc));
        List<DailyEntity> days = db().queryDaily(shanghai.getId());
        assertEquals(10, days.size());
        assertEquals(3, db().queryAllAir(shanghai.getId(), days.get(0).getId()).size());
        assertEquals("夹衣类", db().querySug(shanghai.getId(), days.get(0).getId()).getDress_brief());
        assertEquals(main.getString(R.string.main_no_data), text(main, "北京", R.id.loading));
        View none = page(main, "北京").getView();
        none.findViewById(R.id.homeCloth).performClick();
        // A null next activity shows that the clothing tap on a page with no data opened nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        none.findViewById(R.id.forecast_right_radiobtn).performClick();
        // Idles so the switch queued by the click can take effect before the week layout is looked
        // up.
        AppHost.idle(1);
        assertNotNull(none.findViewById(R.id.weak_linear));
    }

    /**
     * The city is seeded with saved weather, so every value here must come from the database on
     * opening, with no pull. The values checked are the current reading, the min-max range, wind
     * level and direction on two lines, the PM value and its rating, speed, pressure, tomorrow's
     * text, the sun time and the clothing text.
     */
    @Test
    public void storedWeatherShowsOnOpening() throws Exception {
        stored("北京");
        MainActivity main = MainScreen.open();
        AppHost.waitUntil(() -> "6".equals(text(main, "北京", R.id.temperature)));
        assertEquals("晴", text(main, "北京", R.id.home_weatherDesc));
        assertEquals("-2°~9°", text(main, "北京", R.id.tem_min_max));
        assertEquals("3级\n西北风", text(main, "北京", R.id.windTxt));
        // Only the start of the PM text is fixed; whatever follows the line break is not checked.
        assertTrue(text(main, "北京", R.id.pmTxt).startsWith("48.0\n"));
        assertEquals("良", text(main, "北京", R.id.pmDescription));
        assertEquals("14.4km/h", text(main, "北京", R.id.wind_speed));
        assertEquals("1021.0mbar", text(main, "北京", R.id.qiya));
        assertEquals("多云", text(main, "北京", R.id.tomoWeatherDesc));
        assertEquals("06:31 AM", text(main, "北京", R.id.mainSunTime));
        assertTrue(text(main, "北京", R.id.homeCloth).endsWith("薄冬衣"));
    }

    /**
     * The same stored city is opened twice. In Celsius the shown 7 is below zero, so the separate
     * negative view is visible. In Fahrenheit, -7 °C is 19.4 °F and shows as 19, which is above
     * zero, so the negative view is gone.
     */
    @Test
    public void minusShowsOnlyForAShownValueBelowZero() throws Exception {
        stored("沈阳");
        MainActivity celsius = MainScreen.open();
        AppHost.waitUntil(() -> "7".equals(text(celsius, "沈阳", R.id.temperature)));
        assertEquals(View.VISIBLE, page(celsius, "沈阳").getView().findViewById(R.id.negative).getVisibility());

        // Temperature set to false selects Fahrenheit. A new activity is opened so the pages read
        // the preference again.
        PreferenceUtil.getInstance().edit().putBoolean("Temperature", false).commit();
        MainActivity fahrenheit = MainScreen.open();
        AppHost.waitUntil(() -> "19".equals(text(fahrenheit, "沈阳", R.id.temperature)));
        assertEquals(View.GONE, page(fahrenheit, "沈阳").getView().findViewById(R.id.negative).getVisibility());
        // The forecast maximum follows the same unit switch.
        assertEquals("24°", text(fahrenheit, "沈阳", R.id.forecast_maxTem));
    }

    /**
     * There are three cases in one activity. 北京, refreshed an hour ago, ignores a pull. 苏州 has no
     * stored weather, and a pull on it must end in the failure toast. Then, with 北京's refresh
     * three hours old and no active network, a pull must show the no-network toast.
     */
    @Test
    public void pullSkipsWithinTwoHoursAndReportsFailureAndNoNetwork() throws Exception {
        AppHost.addCity("苏州");
        CityEntity beijing = stored("北京");
        refreshedAgo(beijing, HOUR);
        MainActivity main = MainScreen.open();
        AppHost.waitUntil(() -> "6".equals(text(main, "北京", R.id.temperature)));
        // The last refresh time is kept under the key cityID:<id>. Reading it here lets the test
        // prove that a skipped pull leaves it unchanged.
        long refreshed = PreferenceUtil.getInstance().getLong("cityID:" + beijing.getId(), 0);

        pull(main, "北京");
        AppHost.idle(2);
        assertEquals(refreshed, PreferenceUtil.getInstance().getLong("cityID:" + beijing.getId(), 0));
        // A false getIsRefrersh means the scroll view left its refreshing state even though no
        // fetch ran.
        assertFalse(((WeaScrollView) page(main, "北京").getView().findViewById(R.id.scrollView)).getIsRefrersh());

        pull(main, "苏州");
        AppHost.waitUntil(() -> main.getString(R.string.main_refresh_fail).equals(ShadowToast.getTextOfLatestToast()));

        refreshedAgo(beijing, 3 * HOUR);
        // A null active network makes the connectivity check fail before any fetch can start.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(main, "北京");
        AppHost.idle(1);
        assertEquals(main.getString(R.string.main_no_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Today's stored row is set to 30 degrees, and the last refresh is three hours back. A pull on
     * the same date must rewrite that row in place, keeping its id and ten rows in all. Once every
     * row is moved to an old date, a pull must replace all rows with new ones for today.
     */
    @Test
    public void pullOnTheSameDayUpdatesTodayOnANewDayReplacesAll() throws Exception {
        CityEntity beijing = stored("北京");
        int today = db().queryDaily(beijing.getId()).get(0).getId();
        // A sunrise after the sunset makes it night at any hour.
        db().getWritableDatabase().execSQL("update daily set tempC = ?, sunrise = ?, sunset = ? where id = ?",
                new Object[] {30, "11:59 PM", "12:00 AM", today});
        // Three hours back puts the last refresh outside the skip window, so the coming pull
        // fetches.
        refreshedAgo(beijing, 3 * HOUR);
        MainActivity main = MainScreen.open();
        AppHost.waitUntil(() -> "30".equals(text(main, "北京", R.id.temperature)));
        assertEquals(R.drawable.icon_weather06, headIcon(main, "北京"));

        pull(main, "北京");
        AppHost.waitUntil(() -> "6".equals(text(main, "北京", R.id.temperature)));
        assertEquals(R.drawable.icon_weather06, headIcon(main, "北京"));
        List<DailyEntity> days = db().queryDaily(beijing.getId());
        assertEquals(10, days.size());
        // An unchanged id shows the row was updated rather than deleted and inserted again.
        assertEquals(today, days.get(0).getId());
        assertEquals(6, days.get(0).getTempC());

        // Moving every row of the city to a past date makes the stored weather belong to another
        // day, which the next pull must handle by replacing all of it.
        db().getWritableDatabase().execSQL("update daily set date = ?, tempC = ? where cityID = ?",
                new Object[] {"2000-01-01", 30, beijing.getId()});
        refreshedAgo(beijing, 3 * HOUR);
        pull(main, "北京");
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // queryDate must give today's date in yyyy-MM-dd once the replacement rows are stored, so
        // the test polls on it.
        AppHost.waitUntil(() -> date.equals(db().queryDate(beijing.getId())));
        days = db().queryDaily(beijing.getId());
        assertEquals(10, days.size());
        // A larger id than the old first row shows the rows were inserted anew.
        assertTrue(days.get(0).getId() > today);
        assertEquals(6, days.get(0).getTempC());
    }

    /**
     * 上海 is cut to three daily rows while 北京 keeps ten. 北京's list starts at five rows, grows to
     * ten on ten_day and drops back to five on five_day. The right tab shows a WeekChartView
     * inside weak_linear, and the left tab removes that layout and shows the list again.
     */
    @Test
    public void forecastListsFiveOrTenDaysAndTheWeekChartTab() throws Exception {
        CityEntity shanghai = stored("上海");
        // Deletes the rows whose id is above the third returned row's id, leaving three days for
        // 上海.
        db().getWritableDatabase().execSQL("delete from daily where cityID = ? and id > ?",
                new Object[] {shanghai.getId(), db().queryDaily(shanghai.getId()).get(2).getId()});
        stored("北京");
        MainActivity main = MainScreen.open();
        AppHost.waitUntil(() -> "6".equals(text(main, "北京", R.id.temperature)));
        AppHost.waitUntil(() -> "15".equals(text(main, "上海", R.id.temperature)));
        View page = page(main, "北京").getView();
        ListView days = (ListView) page.findViewById(R.id.dayList);
        // getChildCount counts the rows laid out, so five shows that the short list is the
        // default.
        assertEquals(5, days.getChildCount());
        page.findViewById(R.id.ten_day).performClick();
        AppHost.idle(1);
        assertEquals(10, days.getChildCount());
        page.findViewById(R.id.five_day).performClick();
        AppHost.idle(1);
        assertEquals(5, days.getChildCount());

        page.findViewById(R.id.forecast_right_radiobtn).performClick();
        AppHost.idle(1);
        ViewGroup week = (ViewGroup) page.findViewById(R.id.weak_linear);
        assertTrue(week.getChildAt(0) instanceof WeekChartView && week.isShown());
        page.findViewById(R.id.forecast_left_radiobtn).performClick();
        AppHost.idle(1);
        // A null lookup shows the week layout was taken off the page, not just hidden.
        assertNull(page.findViewById(R.id.weak_linear));
        assertTrue(page.findViewById(R.id.dayList).isShown());

        // A short list left on five days comes back on five days from the chart tab.
        View three = page(main, "上海").getView();
        three.findViewById(R.id.forecast_right_radiobtn).performClick();
        AppHost.idle(1);
        three.findViewById(R.id.forecast_left_radiobtn).performClick();
        AppHost.idle(1);
        // The check reads the ten_day label's colour rather than the row count, because three days
        // give three rows on either choice.
        assertEquals(main.getResources().getColor(R.color.gray), ((TextView) three.findViewById(R.id.ten_day)).getCurrentTextColor());

        // The chart and the wind list keep their days when the system builds them again.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both fragments are built by newInstance from 上海's three rows and are added under tags,
        // so they can be found again after the rebuild.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ForecastRightFragment.newInstance(db().queryDaily(shanghai.getId())), "week")
                .add(android.R.id.content, WindLeftFragment.newInstance(db().queryDaily(shanghai.getId())), "wind").commit();
        // recreate destroys and rebuilds the activity, so the fragments must restore their days
        // from saved state.
        host.recreate();
        AppHost.idle(1);
        FragmentManager restored = host.get().getSupportFragmentManager();
        assertTrue(((ViewGroup) restored.findFragmentByTag("week").getView().findViewById(R.id.weak_linear)).getChildAt(0) instanceof WeekChartView);
        // Three entries match the three daily rows left for 上海.
        assertEquals(3, ((ListView) restored.findFragmentByTag("wind").getView().findViewById(R.id.windList)).getCount());

        // A fling up the page rests where it settles, past the forecast threshold.
        WeaScrollView scroll = (WeaScrollView) page.findViewById(R.id.scrollView);
        // Sixty frames of 16 ms, 960 ms in all, let any earlier scroll motion finish before the
        // fling.
        frames(scroll, 60);
        scroll.scrollTo(0, 100);
        long now = SystemClock.uptimeMillis();
        // The finger goes from y 600 to 400 within 30 ms, dragging the content up 200 px quickly,
        // and then lifts.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        frames(scroll, 60);
        // The threshold is six eighths of SystemUtil.viewHeight, and the integer division runs
        // first: a height of 1000 gives 125 * 6 = 750. The scroll position is the failure message.
        assertTrue(String.valueOf(scroll.getScrollY()), scroll.getScrollY() > SystemUtil.viewHeight / 8 * 6);
    }

    /** Runs `count` screen frames of 16 ms, each moving the scroll view as its draw does. */
    private static void frames(View scroll, int count) {
        // Each pass moves the main looper clock on by 16 ms, then calls computeScroll as a real
        // draw would, so the scroller's animation steps forward under Robolectric.
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroll.computeScroll();
        }
    }

    /** Drags the page's scroll view down and lets go, as a user pulls to refresh. */
    private static void pull(MainActivity main, String city) {
        // Down at y 100, a move to 900 after 50 ms, then up at 900: an 800 px drag toward the
        // bottom that pulls the content down from the top.
        View scroll = page(main, city).getView().findViewById(R.id.scrollView);
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 900, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /**
     * Gives the resource id that the head icon's background drawable was created from, so tests
     * compare icons by id.
     */
    private static int headIcon(MainActivity main, String city) {
        return shadowOf(page(main, city).getView().findViewById(R.id.home_head_icon).getBackground()).getCreatedFromResId();
    }

    /**
     * Finds the named city's page and reads the given view's text through MainScreen.text.
     */
    private static String text(MainActivity main, String city, int id) {
        return MainScreen.text(page(main, city).getView(), id);
    }
}
