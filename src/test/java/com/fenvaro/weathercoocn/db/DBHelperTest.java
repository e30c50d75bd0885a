/*
 * Runs Robolectric tests of DBHelper on the test Application. Before each test the app host is
 * reset and a DBHelper comes from newInstance. Rows go in through the private helpers, and
 * insertDaily hands back the stored day, whose id links that city's air and suggestion rows. The
 * tests then check what the query methods return.
 */
package com.fenvaro.weathercoocn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenvaro.weathercoocn.AppHost;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.Suggestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The rules of the saved-weather database and the catalogue search. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private DBHelper db;

    @Before
    public void setUp() {
        AppHost.reset();
        // The reset runs first, so this helper is built after it, and every test then works
        // through its own db.
        db = DBHelper.newInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void catalogueSearchWithNoMatchGivesNull() {
        Application app = RuntimeEnvironment.getApplication();
        // queryCity is expected to give null when the catalogue has no match, not an empty result.
        assertNull(DBHelper.queryCity(DBHelper.openCitysData(app), "伦敦"));
    }

    @Test
    public void deleteOldDataRemovesTheCityRowsOfAllThreeTables() {
        // City 1 has a day with air and suggestion linked to it, city 2 a day and a suggestion,
        // and city 3 a day and air. City 4 has air and a suggestion with daily id 0 and no day at
        // all. City 5 has a day and air but is never deleted, so its air must survive.
        int full = insertDaily(1).getId();
        insertAir(1, full);
        insertSuggestion(1, full);
        insertSuggestion(2, insertDaily(2).getId());
        insertAir(3, insertDaily(3).getId());
        insertAir(4, 0);
        insertSuggestion(4, 0);
        insertAir(5, insertDaily(5).getId());

        db.deleteOldData(1);
        db.deleteOldData(2);
        db.deleteOldData(3);
        db.deleteOldData(4);

        assertEquals(0, db.queryDaily(1).size());
        assertNull(db.queryCityPollution(1));
        // querySug is still expected to give an object once the rows are gone, only with its dress
        // brief null.
        assertNull(db.querySug(1, full).getDress_brief());
        // A city stored without air or suggestion rows loses its days too.
        assertEquals(0, db.queryDaily(2).size());
        assertEquals(0, db.queryDaily(3).size());
        assertNull(db.queryCityPollution(3));
        // City 4's air is expected to be gone even though it had no day, so deleting goes by city
        // id rather than through a day.
        assertNull(db.queryCityPollution(4));
        assertNotNull(db.queryCityPollution(5));
    }

    @Test
    public void nextCityIDIsNextElsePreviousElseItself() {
        // insertCity returns the row id as a long, and the test casts it to int for
        // queryNextCityID and deleteCity.
        int first = (int) db.insertCity(new CityEntity());
        int second = (int) db.insertCity(new CityEntity());
        // With two cities, the first gives the second. The last one falls back to the previous
        // city, and once it is the only city left it gives its own id.
        assertEquals(second, db.queryNextCityID(first));
        assertEquals(first, db.queryNextCityID(second));
        db.deleteCity(first);
        assertEquals(second, db.queryNextCityID(second));
    }

    @Test
    public void updateTodayKeepsDateRangeAndSunTimes() {
        DailyEntity today = insertDaily(1);
        today.setTempC(30);
        today.setWeatherDesc("雷阵雨");
        today.setDate("2001-01-01");
        today.setMaxtempC(40);
        today.setMintempC(-10);
        today.setSunrise("04:00");
        today.setSunset("21:00");
        // Every field is changed, but only temperature and description are expected to be written.
        // Date, high and low, and sun times keep insertDaily's 2016-05-01, 25 and 15, and 05:10
        // and 19:05.
        db.updateToday(today);

        DailyEntity stored = db.queryDaily(1).get(0);
        assertEquals(30, stored.getTempC());
        assertEquals("雷阵雨", stored.getWeatherDesc());
        assertEquals("2016-05-01", stored.getDate());
        assertEquals(25, stored.getMaxtempC());
        assertEquals(15, stored.getMintempC());
        assertEquals("05:10", stored.getSunrise());
        assertEquals("19:05", stored.getSunset());
    }

    @Test
    public void widgetWeatherCarriesNightCode() {
        insertDaily(1);
        // 31 is the night code that insertDaily set with setWeatherCode2, and it is expected back
        // unchanged.
        assertEquals(31, db.queryWidgetWeather(1).getWeatherCode2());
    }

    private void insertAir(int cityID, int dailyID) {
        Air air = new Air();
        air.setCityID(cityID);
        // The daily id is passed apart from the entity, and callers give 0 where no day was
        // inserted for the city.
        db.insertAir(Collections.singletonList(air), dailyID);
    }

    private void insertSuggestion(int cityID, int dailyID) {
        Suggestion sug = new Suggestion();
        sug.setCityID(cityID);
        sug.setDress_brief("热");
        // Every stored suggestion has a non-null dress brief, so a null brief later shows that the
        // row was deleted.
        db.insertSuggestion(sug, dailyID);
    }

    private DailyEntity insertDaily(int cityID) {
        DailyEntity daily = new DailyEntity();
        daily.setCityID(cityID);
        daily.setDate("2016-05-01");
        daily.setTempC(20);
        daily.setWeatherDesc("晴");
        daily.setWeatherCode2(31);
        daily.setMaxtempC(25);
        daily.setMintempC(15);
        daily.setSunrise("05:10");
        daily.setSunset("19:05");
        // The day is taken from the returned list because that object supplies the id that the air
        // and suggestion rows are linked to.
        List<DailyEntity> days = db.insertDaily(Collections.singletonList(daily));
        return days.get(0);
    }
}
