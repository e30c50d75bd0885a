package com.fenvaro.weathercoocn;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import yong.desk.weather.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests of the main screen share: storing a city's weather, opening the screen, reading a page. */
class MainScreen {

    /** Saves the catalogue city `name`, makes it current and stores its weather, refreshed now. */
    static CityEntity stored(String name) throws Exception {
        AppHost.startServer();
        CityEntity city = AppHost.addCity(name);
        AppHost.fetchWeather(SystemUtil.cities.size() - 1);
        refreshedAgo(city, 0);
        return city;
    }

    /** Marks the city as refreshed `millis` ago, as the page does after a refresh. */
    static void refreshedAgo(CityEntity city, long millis) {
        PreferenceUtil.getInstance().edit()
                .putLong("cityID:" + city.getId(), System.currentTimeMillis() - millis).commit();
    }

    static DBHelper db() {
        return DBHelper.newInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens MainActivity with the window focus that makes it build its pages. */
    static MainActivity open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        AppHost.idle(1);
        return controller.get();
    }

    /** Opens the app at the welcome screen, which goes on to MainActivity. */
    static Activity launch() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.idle(3);
        return AppHost.openNext(welcome);
    }

    /** The page that shows the city `name`. */
    static WeatherFragment page(MainActivity main, String name) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WeatherFragment && fragment.getView() != null
                    && name.equals(text(fragment.getView(), R.id.cityName))) {
                return (WeatherFragment) fragment;
            }
        }
        throw new AssertionError("no page shows " + name);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
