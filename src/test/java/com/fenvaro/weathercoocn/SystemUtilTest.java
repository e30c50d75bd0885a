/*
 * Calls SystemUtil's static helpers with fixed weather codes and daylight bounds. It checks the
 * time parsing, the day or night choice, the resources picked for each code and the PM band names.
 * The daylight bounds in DAY and NIGHT keep the day or night outcome the same at whatever hour the
 * tests run.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.fenvaro.weathercoocn.entity.WeatherVo;
import com.fenvaro.weathercoocn.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import yong.desk.weather.R;

/** The rules of SystemUtil that the pages, the notification and the widgets rest on. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    /** A day that is all daylight, and a daylight in the half of the day that the clock is not in. */
    private static final String[] DAY = {"12:00 AM", "11:59 PM"}, NIGHT =
            Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? new String[]{"12:30 PM", "11:30 PM"}
                    : new String[]{"12:30 AM", "11:30 AM"};

    @Test
    public void getTimeReadsTwelveAsMidnightAndNoon() {
        // getTime returns seconds since midnight with 12 AM as hour 0: "12:15 AM" gives 15 × 60 =
        // 900.
        assertEquals(15 * 60, SystemUtil.getTime("12:15 AM"));
        // 12 PM stays hour 12, so "12:05 PM" gives 43200 + 300 = 43500.
        assertEquals(12 * 3600 + 5 * 60, SystemUtil.getTime("12:05 PM"));
        assertEquals(3600 + 30 * 60, SystemUtil.getTime("01:30 AM"));
        // Other PM hours add 12: "01:30 PM" gives 13 × 3600 + 1800 = 48600.
        assertEquals(13 * 3600 + 30 * 60, SystemUtil.getTime("01:30 PM"));
    }

    @Test
    public void nightUsesTheNightCode() {
        assertTrue(SystemUtil.getIsSun(DAY[0], DAY[1]));
        assertFalse(SystemUtil.getIsSun(NIGHT[0], NIGHT[1]));
        assertEquals(R.drawable.icon_weather01, SystemUtil.getWeatherIcon(0, 1, DAY[0], DAY[1]));
        // At night the second code decides: (0, 1) gives icon06, the icon code 1 has in daylight.
        assertEquals(R.drawable.icon_weather06, SystemUtil.getWeatherIcon(0, 1, NIGHT[0], NIGHT[1]));
        assertTrue(SystemUtil.getWeatherInfo(0, 1, 0, NIGHT[0], NIGHT[1]).isMoon());
        assertEquals(R.color.night, SystemUtil.getCityWeather(0, 1, 0, NIGHT[0], NIGHT[1]).getWea_color());
        // Cloudy keeps its code at night and only darkens.
        assertEquals(R.color.sunny, SystemUtil.getWeatherInfo(4, 4, 0, DAY[0], DAY[1]).getWea_color());
        assertEquals(R.color.night, SystemUtil.getWeatherInfo(4, 4, 0, NIGHT[0], NIGHT[1]).getWea_color());
        assertEquals(R.color.night, SystemUtil.getCityWeather(4, 4, 0, NIGHT[0], NIGHT[1]).getWea_color());
    }

    /** One code of each group: light layer, colour, icon, then rain, snow, thunder and moon as 1 or 0. */
    @Test
    public void weatherInfoGroups() {
        int[] codes = {0, 1, 4, 5, 6, 9, 10, 11, 21, 26, 30, 32, 37, 38};
        // Rows follow the codes above. Codes 32 and 38 get no light layer (0) and the same colour
        // and icon as code 0, and 37 also has no light layer but the ice colour.
        int[][] expected = {
                {R.drawable.bg01_light, R.color.sunny, R.drawable.icon_weather01, 0, 0, 0, 0},
                {R.drawable.bg04_light, R.color.night, R.drawable.icon_weather06, 0, 0, 0, 1},
                {R.drawable.bg01_light, R.color.sunny, R.drawable.icon_weather11, 0, 0, 0, 0},
                {R.drawable.bg01_light, R.color.sunny, R.drawable.icon_weather02, 0, 0, 0, 0},
                {R.drawable.bg04_light, R.color.night, R.drawable.icon_weather07, 0, 0, 0, 1},
                {R.drawable.bg08_light, R.color.fog, R.drawable.icon_weather11, 0, 0, 0, 0},
                {R.drawable.bg02_light, R.color.rainy, R.drawable.icon_weather16, 1, 0, 0, 0},
                {R.drawable.bg06_light, R.color.rainy, R.drawable.icon_weather20, 1, 0, 1, 0},
                {R.drawable.bg03_light, R.color.snowy, R.drawable.icon_weather21, 0, 1, 0, 0},
                {R.drawable.bg05_light, R.color.rand, R.drawable.icon_weather14, 0, 0, 0, 0},
                {R.drawable.bg08_light, R.color.fog, R.drawable.icon_weather03, 0, 0, 0, 0},
                {0, R.color.sunny, R.drawable.icon_weather01, 0, 0, 0, 0},
                {0, R.color.ice, R.drawable.icon_weather23, 0, 1, 0, 0},
                {0, R.color.sunny, R.drawable.icon_weather01, 0, 0, 0, 0}};
        for (int i = 0; i < codes.length; i++) {
            // Both codes are the same and DAY covers the whole day, so the day code alone decides.
            WeatherVo vo = SystemUtil.getWeatherInfo(codes[i], codes[i], 0, DAY[0], DAY[1]);
            assertArrayEquals("code " + codes[i], expected[i], new int[]{vo.getWea_light(), vo.getWea_color(),
                    vo.getWea_icon(), vo.isRain() ? 1 : 0, vo.isSnow() ? 1 : 0, vo.isThunder() ? 1 : 0, vo.isMoon() ? 1 : 0});
        }
    }

    /** One code of each group: colour, then icon. */
    @Test
    public void cityWeatherGroups() {
        // 11 and 38 are not checked here. Code 21 gets the rainy colour here but the snowy one
        // from getWeatherInfo, with the same icon.
        int[] codes = {0, 1, 4, 5, 6, 9, 10, 21, 26, 30, 32, 37};
        int[][] expected = {
                {R.color.sunny, R.drawable.icon_weather01}, {R.color.night, R.drawable.icon_weather06},
                {R.color.sunny, R.drawable.icon_weather11}, {R.color.sunny, R.drawable.icon_weather02},
                {R.color.night, R.drawable.icon_weather07}, {R.color.fog, R.drawable.icon_weather11},
                {R.color.rainy, R.drawable.icon_weather16}, {R.color.rainy, R.drawable.icon_weather21},
                {R.color.rand, R.drawable.icon_weather14}, {R.color.fog, R.drawable.icon_weather03},
                {R.color.sunny, R.drawable.icon_weather01}, {R.color.ice, R.drawable.icon_weather23}};
        for (int i = 0; i < codes.length; i++) {
            WeatherVo vo = SystemUtil.getCityWeather(codes[i], codes[i], 0, DAY[0], DAY[1]);
            assertArrayEquals("code " + codes[i], expected[i], new int[]{vo.getWea_color(), vo.getWea_icon()});
        }
    }

    @Test
    public void pmLevelBandsCloseAtTheirUpperEnd() {
        // getPmLevel takes the band names from the app's resources.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Values sit on each band edge: 50 is still 优 and 50.5 already 良, so each band includes
        // its upper end. 501 stays in the top band.
        double[] values = {50, 50.5, 100, 150, 200, 300, 500, 501};
        String[] levels = {"优", "良", "良", "轻度污染", "中度污染", "重度污染", "严重污染", "严重污染"};
        for (int i = 0; i < values.length; i++) {
            assertEquals("pm " + values[i], levels[i], SystemUtil.getPmLevel(res, values[i]));
        }
    }
}
