package com.fenvaro.weathercoocn;

import static com.fenvaro.weathercoocn.MainScreen.db;
import static com.fenvaro.weathercoocn.MainScreen.stored;
import static com.fenvaro.weathercoocn.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yong.desk.weather.R;

/** The main screen's drawer: the city grid, share and rate; and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.startServer();
    }

    @Test
    public void drawerGridSwitchesPagesAndDeletesCities() throws Exception {
        stored("北京");
        stored("上海");
        MainActivity main = MainScreen.open();
        GridView grid = (GridView) main.findViewById(R.id.myCities);
        ViewPager pager = (ViewPager) main.findViewById(R.id.WeaViewPager);
        // The header counts saved cities: 城市(2) for two.
        assertEquals("城市(2)", text(main.getWindow().getDecorView(), R.id.citys));
        assertEquals("北京", text(grid.getChildAt(0), R.id.cityName));
        assertEquals("6°", text(grid.getChildAt(0), R.id.tem));
        assertNotNull(grid.getChildAt(0).findViewById(R.id.weatherIcon).getBackground());
        // The pager starts on the second page, 上海, not on the first.
        assertEquals(1, pager.getCurrentItem());
        // Tapping 北京's cell moves the pager to page 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(0, pager.getCurrentItem());

        // cityEdit switches the grid into delete mode, where each cell shows deleteImage.
        main.findViewById(R.id.cityEdit).performClick();
        AppHost.idle(1);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.deleteImage).getVisibility());
        grid.getChildAt(0).findViewById(R.id.deleteImage).performClick();
        AppHost.idle(2);
        // One delete removes the database row, the grid cell and the pager page, and updates the
        // header count.
        assertEquals(1, db().queryCitys().size());
        assertEquals("上海", text(grid.getChildAt(0), R.id.cityName));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("城市(1)", text(main.getWindow().getDecorView(), R.id.citys));

        // Deleting the last city opens AddCityActivity and finishes the main screen.
        grid.getChildAt(0).findViewById(R.id.deleteImage).performClick();
        AppHost.idle(2);
        assertEquals(0, db().queryCitys().size());
        assertEquals(AddCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void citiesAddedOneByOneEachShowTheirOwnWeather() throws Exception {
        stored("天津");
        MainActivity main = MainScreen.open();
        GridView grid = (GridView) main.findViewById(R.id.myCities);
        // Expected temperatures by grid position: 天津 first, then the first three hot cities in
        // order.
        String[] temperatures = {"4°", "6°", "15°", "28°"};
        for (int hot = 0; hot < 3; hot++) {
            int added = hot + 1;
            // The cell just after the last city is the add cell. Clicking its addcityImage starts
            // AddCityActivity.
            cell(grid, added).findViewById(R.id.addcityImage).performClick();
            // peek leaves the intent queued for openNext and keeps a copy to deliver the result
            // against.
            Intent request = shadowOf(main).peekNextStartedActivity();
            Activity add = AppHost.openNext(main);
            shadowOf((AdapterView<?>) add.findViewById(R.id.hotCitys)).performItemClick(hot);
            // Hands the add screen's result code back to the main screen, which must then show the
            // new city's temperature in its cell.
            shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), null);
            AppHost.waitUntil(() -> temperatures[added].equals(text(cell(grid, added), R.id.tem)));
        }
        AppHost.idle(2);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.WeaViewPager)).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(temperatures[i], text(cell(grid, i), R.id.tem));
        }
    }

    @Test
    public void addCellOpensAddCityUpToTheNinthCity() throws Exception {
        // Eight cities in all: 北京 with weather and seven from the catalogue only.
        CityEntity beijing = stored("北京");
        for (String name : new String[] {"上海", "广州", "深圳", "天津", "重庆", "杭州", "南京"}) {
            AppHost.addCity(name);
        }
        // Each addCity made its city current, so this puts 北京 back as current.
        PreferenceUtil.getInstance().edit().putInt("CurrentCityID", beijing.getId()).commit();
        MainActivity main = MainScreen.open();
        GridView grid = (GridView) main.findViewById(R.id.myCities);
        // With eight cities the add cell sits at position 8 and still opens AddCityActivity.
        cell(grid, 8).findViewById(R.id.addcityImage).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCityActivity.class.getName(), add.getComponent().getClassName());

        stored("武汉");
        // After a ninth city is stored, delivering result 100 makes the grid show the add cell at
        // position 9.
        shadowOf(main).receiveResult(add, 100, null);
        AppHost.idle(1);
        cell(grid, 9).findViewById(R.id.addcityImage).performClick();
        // With nine cities the add cell starts nothing and shows the add_limit toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.add_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoredWeather() throws Exception {
        MainActivity main = openBeijing();
        main.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text combines the stored forecast: today's weather and temperatures, tomorrow's with
        // the chance of rain, and the air quality.
        assertEquals("北京今天晴，当前6°，气温-2°/9°；明天多云，气温0°/11°，降水概率10%；空气质量：良。",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketPage() throws Exception {
        MainActivity main = openBeijing();
        main.findViewById(R.id.rate).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // A market: link carrying the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }

    @Test
    public void backWithNoAdShowingEndsTheScreen() throws Exception {
        MainActivity main = openBeijing();
        // With no ad showing, a single back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The grid's cell at `position`, scrolled into view as a user would. */
    private static View cell(GridView grid, int position) {
        grid.setSelection(position);
        AppHost.idle(1);
        // getChildAt counts only visible children, so the first visible position is subtracted.
        // For example, position 9 with first visible 3 gives child 6.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static MainActivity openBeijing() throws Exception {
        stored("北京");
        MainActivity main = MainScreen.open();
        // Waits until 北京's page shows the stored 6 degrees, so share and rate act on a loaded
        // page.
        AppHost.waitUntil(() -> "6".equals(text(MainScreen.page(main, "北京").getView(), R.id.temperature)));
        return main;
    }
}
