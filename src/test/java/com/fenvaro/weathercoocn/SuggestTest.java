/*
 * Stores 北京's weather, launches through the welcome screen, then taps each home tile and checks
 * the suggestion page it opens. On each page the brief, the detail and the advice line must match,
 * and the advice is also copied into a second view. Tapping the advice opens a panel. Back or the
 * shadow behind it closes the panel, and only then does back finish the page.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yong.desk.weather.R;

/** The suggestion tiles open their pages with the brief, the detail and the advice. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

    /**
     * The MainActivity reached from the welcome screen, with 北京 as its one city.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        MainScreen.stored("北京");
        main = MainScreen.launch();
    }

    @Test
    public void tilesOpenPagesWithAdviceAndPanel() throws Exception {
        // The arrays below are parallel by tile index.
        int[] tiles = {R.id.homeCloth, R.id.homeUv, R.id.homeTravel, R.id.homeFlu, R.id.homeSport};
        int[] briefViews = {R.id.dressText, R.id.uvText, R.id.travelText, R.id.fluText, R.id.sportText};
        String[] briefs = {"薄冬衣", "中等", "适宜", "易发期", "比较适宜"};
        String[] details = {"天气冷，宜穿薄棉衣、呢子大衣加毛衣等冬装。", "紫外线强度中等，外出宜涂擦SPF15以上的防晒霜，戴遮阳帽。",
                "天气较好，适宜旅游，可尽情感受自然风光。", "昼夜温差较大，较易感冒，请适当增减衣物。", "天气尚可，运动时注意补水或保暖。"};
        // advice and adviceIndex cover tiles 1 to 4 only, hence the i - 1. The clothing tile's
        // advice is built from the day's weather, so it is checked by its parts.
        int[] advice = {R.array.uvCoo, R.array.travelCoo, R.array.fluCoo, R.array.sportCoo};
        int[] adviceIndex = {2, 1, 1, 2};
        Activity page = null;
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            page = AppHost.openNext(main);
            assertEquals(briefs[i], text(page, briefViews[i]));
            assertEquals(details[i], text(page, R.id.suggestDetail));
            String shown = text(page, R.id.cooSuggest);
            if (i == 0) {
                assertTrue(shown, shown.startsWith("建议：") && shown.contains("今天晴，气温6°C，风力3")
                        && shown.endsWith("级，宜穿呢子大衣、厚毛衣等薄冬装。"));
            } else {
                assertEquals("建议：" + page.getResources().getStringArray(advice[i - 1])[adviceIndex[i - 1]], shown);
            }
            // The copy view must hold the same text as the advice.
            assertEquals(shown, text(page, R.id.cooSuggestCopy));
        }
        // page now holds the last page opened, the sport tile's, so the ranges are checked there.
        assertEquals("-2°~9°", text(page, R.id.tem_min_max));
        assertEquals("0°~11°", text(page, R.id.tomoMinMax));
        page.findViewById(R.id.cooSuggest).performClick();
        AppHost.idle(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.footLayout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.shadow_bg).getVisibility());
        // The first back only closes the panel; the page stays open.
        page.onBackPressed();
        AppHost.idle(1);
        assertEquals(View.GONE, page.findViewById(R.id.footLayout).getVisibility());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.back).performClick();
        // The back button finishes the page even though back was just pressed.
        assertTrue(page.isFinishing());
    }

    @Test
    public void carTileOpensWashingPage() throws Exception {
        main.findViewById(R.id.homeCar).performClick();
        Activity car = AppHost.openNext(main);
        assertEquals("较适宜", text(car, R.id.carText));
        assertEquals("未来一天无雨，风力不大，较适宜洗车。", text(car, R.id.suggestDetail));
        assertEquals("建议：未来一天无雨，风力不大，较适宜洗车。", text(car, R.id.cooSuggest));
        assertEquals("6°", text(car, R.id.tem));
        assertEquals("西北风", text(car, R.id.windDirection));
        car.findViewById(R.id.cooSuggest).performClick();
        AppHost.idle(1);
        assertEquals(View.VISIBLE, car.findViewById(R.id.footLayout).getVisibility());
        // Tapping the shadow closes the panel, as back does on the other pages.
        car.findViewById(R.id.shadow_bg).performClick();
        AppHost.idle(1);
        assertEquals(View.GONE, car.findViewById(R.id.footLayout).getVisibility());
        car.onBackPressed();
        // With the panel closed, back finishes the page.
        assertTrue(car.isFinishing());
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
