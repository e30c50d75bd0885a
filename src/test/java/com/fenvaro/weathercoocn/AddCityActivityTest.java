/*
 * Drives AddCityActivity under Robolectric through three ways of adding a city: search results,
 * the hot-city grid and the location button. The helpers open, search and tap each idle the main
 * looper for a second, so posted work finishes before the assertions. Each test checks the saved
 * database rows, SystemUtil.cities and the preference keys CurrentCityID, HasLocation,
 * LocationCityName and LocationCityID. It also checks whether the screen started MainActivity or
 * set a result code and finished. The address lookup for a location fix is replaced by the
 * AddressOfFix shadow, but only in the test that declares it.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import yong.desk.weather.R;

/** Adding a city by search, from the hot-city grid and by location. */
@RunWith(RobolectricTestRunner.class)
public class AddCityActivityTest {

    @Before
    public void setUp() {
        // Drops the app's static helpers and fields, so nothing from an earlier test's application
        // leaks into this one.
        AppHost.reset();
    }

    @Test
    public void searchSavesFirstCityOpensMainAndLaterOneReturns100() {
        // With no city saved yet, choosing one starts MainActivity with isInit false and finishes
        // this screen.
        AddCityActivity first = open();
        search(first, "大连");
        tap(first, R.id.cities, 0);
        CityEntity saved = DBHelper.newInstance(first).queryCitys().get(0);
        assertEquals("大连", saved.getCountyName());
        assertEquals(saved.getId(), SystemUtil.cities.get(0).getId());
        assertEquals(saved.getId(), prefs().getInt("CurrentCityID", -1));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isInit", true));
        assertTrue(first.isFinishing());

        // A second opening, with one city already saved, takes the other path. It sets result code
        // 100, starts nothing and finishes.
        AddCityActivity later = open();
        search(later, "桐庐");
        tap(later, R.id.cities, 0);
        assertEquals(2, SystemUtil.cities.size());
        // The newly added city, second in SystemUtil.cities, becomes the current one.
        assertEquals(SystemUtil.cities.get(1).getId(), prefs().getInt("CurrentCityID", -1));
        assertEquals(100, shadowOf(later).getResultCode());
        assertNull(shadowOf(later).getNextStartedActivity());
        assertTrue(later.isFinishing());
    }

    @Test
    public void hotCityIsSavedAndShowsCheckIcon() {
        AddCityActivity first = open();
        tap(first, R.id.hotCitys, 1);
        assertEquals("上海", DBHelper.newInstance(first).queryCitys().get(0).getCityName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A fresh opening marks the already saved hot city, position 1, with the check icon and
        // leaves position 0 unmarked.
        AdapterView<?> grid = open().findViewById(R.id.hotCitys);
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.iconYes).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iconYes).getVisibility());
    }

    @Test
    public void addedCityAndUnknownNameAreRefused() {
        // With 北京 already saved, tapping hot position 0 must be refused with the add_city_is_add
        // toast.
        AppHost.addCity("北京");
        AddCityActivity activity = open();
        tap(activity, R.id.hotCitys, 0);
        assertEquals(text(R.string.add_city_is_add), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBHelper.newInstance(activity).queryCitys().size());
        // A refused city adds no row and leaves the screen open.
        assertFalse(activity.isFinishing());

        search(activity, "伦敦");
        assertEquals(text(R.string.add_no_city), ShadowToast.getTextOfLatestToast());
        // A name with no catalogue match shows add_no_city and leaves the result grid empty.
        assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.cities)).getCount());

        // After a search with no match, the location button and the hot grid still work.
        activity.findViewById(R.id.location).performClick();
        AppHost.idle(1);
        tap(activity, R.id.hotCitys, 1);
        assertEquals("上海", DBHelper.newInstance(activity).queryCitys().get(1).getCityName());
        // Because a city existed before this screen opened, the later hot-city save sets result
        // 100 rather than starting MainActivity.
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(shadows = AddressOfFix.class)
    public void locateSavesLocationCity() {
        // The fix carries no coordinates. AddressOfFix answers any coordinates with the address
        // list set just below.
        fix(new Location(LocationManager.NETWORK_PROVIDER));
        Address address = new Address(Locale.CHINA);
        address.setLocality("大连市");
        address.setAdminArea("辽宁省");
        // The assertions below expect locality 大连市 to be saved under city name 大连 and recorded as
        // both the location city and the current city.
        AddressOfFix.addresses = Collections.singletonList(address);
        AddCityActivity activity = open();
        activity.findViewById(R.id.location).performClick();
        AppHost.idle(1);
        CityEntity saved = DBHelper.newInstance(activity).queryCitys().get(0);
        assertEquals("大连", saved.getCityName());
        assertTrue(prefs().getBoolean("HasLocation", false));
        assertEquals("大连", prefs().getString("LocationCityName", ""));
        assertEquals(saved.getId(), prefs().getInt("LocationCityID", -1));
        assertEquals(saved.getId(), prefs().getInt("CurrentCityID", -1));

        // Located again while already added, then a hot city: that one is no location city.
        AddCityActivity again = open();
        again.findViewById(R.id.location).performClick();
        AppHost.idle(1);
        assertEquals(text(R.string.add_city_is_add), ShadowToast.getTextOfLatestToast());
        tap(again, R.id.hotCitys, 1);
        assertEquals(2, DBHelper.newInstance(again).queryCitys().size());
        // The hot city added afterwards leaves both location keys pointing at 大连.
        assertEquals("大连", prefs().getString("LocationCityName", ""));
        assertEquals(saved.getId(), prefs().getInt("LocationCityID", -1));
    }

    @Test
    public void locateWithoutFixOrNetworkGivesToasts() {
        AddCityActivity activity = open();
        activity.findViewById(R.id.location).performClick();
        AppHost.idle(1);
        // This test sets no last known location, so the button reports add_location_fail.
        assertEquals(text(R.string.add_location_fail), ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same button reports add_no_network instead, and no city or
        // location flag is saved.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.findViewById(R.id.location).performClick();
        AppHost.idle(1);
        assertEquals(text(R.string.add_no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("HasLocation", false));
        assertTrue(SystemUtil.cities.isEmpty());
    }

    /** The address service for the fix: Robolectric's own keeps its answers per Geocoder. */
    @Implements(Geocoder.class)
    public static class AddressOfFix {
        /**
         * Static, so every Geocoder the activity creates returns the same list. It must be set
         * before the button is pressed.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private static AddCityActivity open() {
        // setup runs the lifecycle through to resumed. The idle then lets posted work run before
        // the test looks at the views.
        AddCityActivity activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        AppHost.idle(1);
        return activity;
    }

    private static void search(AddCityActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.cityName)).setText(name);
        activity.findViewById(R.id.searchCity).performClick();
        AppHost.idle(1);
    }

    private static void tap(AddCityActivity activity, int list, int position) {
        // Goes through the grid's item-click listener, as a user's tap would.
        shadowOf((AdapterView<?>) activity.findViewById(list)).performItemClick(position);
        AppHost.idle(1);
    }

    private static void fix(Location location) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider gets a fix, matching the provider the test's Location was
        // built with.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static SharedPreferences prefs() {
        // The app's own preferences, so the keys read here are the ones the activity writes.
        return PreferenceUtil.getInstance();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
