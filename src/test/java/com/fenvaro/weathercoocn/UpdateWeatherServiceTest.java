/*
 * Starts UpdateWeatherService in Robolectric against the AppHost server. It polls each city's
 * "cityID:" refresh time in preferences until the background update has stored its results. The
 * first test checks a full store for two cities never fetched. The second sets up refresh times
 * and a changed today row to check which cities are skipped and what a same-day refresh changes.
 * SystemUtil.UPDATE_TIME is a static shared across tests, so tearDown sets it back.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.service.UpdateWeatherService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** The alarm's background update of every saved city. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWeatherServiceTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        // 7200000 ms is two hours; it is restored because the second test lowers it.
        SystemUtil.UPDATE_TIME = 7200000;
    }

    @Test
    public void newDayStoresAllDataForEveryCity() throws Exception {
        CityEntity beijing = AppHost.addCity("北京");
        CityEntity shanghai = AppHost.addCity("上海");
        Robolectric.buildService(UpdateWeatherService.class).create().startCommand(0, 1);
        // The update runs off the test thread, and a refresh time above 0 marks each city as
        // stored.
        AppHost.waitUntil(() -> refreshTime(beijing) > 0 && refreshTime(shanghai) > 0);

        List<DailyEntity> days = db().queryDaily(beijing.getId());
        // Ten days are stored, today first, with 6 as the maximum and -2 as the minimum.
        assertEquals(10, days.size());
        assertEquals(6, days.get(0).getTempC());
        assertEquals(-2, days.get(0).getMintempC());
        assertEquals("薄冬衣", db().querySug(beijing.getId(), days.get(0).getId()).getDress_brief());
        assertNotNull(db().queryCityPollution(beijing.getId()));
        assertEquals(15, db().queryDaily(shanghai.getId()).get(0).getTempC());
    }

    /** Mended slips: a city refreshed lately is skipped, not the end; today's row keeps date and range. */
    @Test
    public void skipsFreshCityAndUpdatesOnlyTodaysConditions() throws Exception {
        CityEntity beijing = AppHost.addCity("北京");
        CityEntity shanghai = AppHost.addCity("上海");
        AppHost.fetchWeather(1);
        // Index 1 is 上海, the second city added; get(0) is its today row.
        int todayID = db().queryDaily(shanghai.getId()).get(0).getId();
        // Changes today's row so the later checks show which columns the refresh overwrote.
        db().getWritableDatabase().execSQL("update daily set tempC = 99, mintempC = -50, date = '2000-01-01' where id = ?",
                new Object[]{todayID});
        // Refreshed at midnight, a second counts as the interval so the rule holds at any hour.
        SystemUtil.UPDATE_TIME = 1000;
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        // 北京 counts as just refreshed and is due to be skipped; 上海, refreshed at midnight, is
        // overdue.
        PreferenceUtil.getInstance().edit().putLong("cityID:" + beijing.getId(), now)
                .putLong("cityID:" + shanghai.getId(), midnight.getTimeInMillis()).commit();

        Robolectric.buildService(UpdateWeatherService.class).create().startCommand(0, 1);
        // 上海's time moving past midnight marks its refresh as stored.
        AppHost.waitUntil(() -> refreshTime(shanghai) > midnight.getTimeInMillis());

        List<DailyEntity> days = db().queryDaily(shanghai.getId());
        assertEquals(10, days.size());
        // The same id shows today's row was updated in place, not replaced.
        assertEquals(todayID, days.get(0).getId());
        // Only the current temperature took the server's 15; the changed minimum and date were
        // kept.
        assertEquals(15, days.get(0).getTempC());
        assertEquals(-50, days.get(0).getMintempC());
        assertEquals("2000-01-01", days.get(0).getDate());
        // 北京 was skipped, with its time unchanged and no rows stored, yet 上海, added after it, was
        // still updated.
        assertEquals(now, refreshTime(beijing));
        assertTrue(db().queryDaily(beijing.getId()).isEmpty());
    }

    private static long refreshTime(CityEntity city) {
        // 0 means the city was never refreshed.
        return PreferenceUtil.getInstance().getLong("cityID:" + city.getId(), 0);
    }

    private static DBHelper db() {
        return DBHelper.newInstance(RuntimeEnvironment.getApplication());
    }
}
