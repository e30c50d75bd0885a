/*
 * Draws chart views off screen and collects the strings they draw, to check the week chart's
 * Fahrenheit labels and the rain and wind charts on empty or hand-made data. texts measures a
 * chart with free width and an 800 px height, lays it out and draws it on a Canvas subclass that
 * records each drawText call. Texts placed at NaN coordinates are left out, so only labels with a
 * real position count.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.view.RainChartView;
import com.fenvaro.weathercoocn.view.WeekChartView;
import com.fenvaro.weathercoocn.view.WindChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The week chart in Fahrenheit; the rain and wind charts. */
@RunWith(RobolectricTestRunner.class)
public class WeekChartViewTest {

    @Before
    public void setUp() throws Exception {
        // Only reset runs here; the first test starts the server itself, and the second needs
        // none.
        AppHost.reset();
    }

    /**
     * After a fetch for 北京 with Temperature set to false, the chart built from the stored rows
     * must show 28°, 48° and 51°, and neither -2° nor 9°. -2 °C is 28.4 °F and 9 °C is 48.2 °F,
     * which matches the first two.
     */
    @Test
    public void fahrenheitChartDrawsFahrenheitTemperatures() throws Exception {
        AppHost.startServer();
        int cityID = AppHost.addCity("北京").getId();
        AppHost.fetchWeather(0);
        PreferenceUtil.getInstance().edit().putBoolean("Temperature", false).commit();
        Application app = RuntimeEnvironment.getApplication();
        List<String> texts = texts(new WeekChartView(app, DBHelper.newInstance(app).queryDaily(cityID)));
        assertTrue(texts.toString(), texts.contains("28°") && texts.contains("48°") && texts.contains("51°"));
        assertFalse(texts.toString(), texts.contains("-2°") || texts.contains("9°"));
    }

    /**
     * Week and rain charts built from an empty attribute set have no data and must draw no
     * positioned text. Two wind days that share level 3 must still draw the direction and the 3级
     * label.
     */
    @Test
    public void chartsInflateEmptyAndAWindWeekOfOneLevelDraws() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        assertTrue(texts(new WeekChartView(app, attrs)).isEmpty());
        assertTrue(texts(new RainChartView(app, attrs)).isEmpty());
        List<DailyEntity> days = new ArrayList<DailyEntity>();
        for (int i = 1; i <= 2; i++) {
            DailyEntity day = new DailyEntity();
            day.setDate("2016-05-0" + i);
            day.setWeek("周" + i);
            day.setWinddir16point("北");
            day.setWindScale(3);
            days.add(day);
        }
        List<String> texts = texts(new WindChartView(app, days));
        assertTrue(texts.toString(), texts.contains("北") && texts.contains("3级"));
    }

    /** Lays the chart out 800 px high, draws it and gives the texts drawn at a real position. */
    private static List<String> texts(View chart) {
        // The unspecified width lets the chart size itself from its data, and the exact 800 px
        // height gives the vertical scale a fixed span.
        chart.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, chart.getMeasuredWidth(), 800);
        final List<String> texts = new ArrayList<String>();
        // The 10x10 bitmap only gives the canvas a target; drawText is overridden, so nothing is
        // painted and each call's text is recorded instead.
        chart.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!Float.isNaN(x) && !Float.isNaN(y)) {
                    texts.add(text);
                }
            }
        });
        return texts;
    }
}
