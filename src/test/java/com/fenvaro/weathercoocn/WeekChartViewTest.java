package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.view.WeekChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The week chart in Fahrenheit. */
@RunWith(RobolectricTestRunner.class)
public class WeekChartViewTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void fahrenheitChartDrawsFahrenheitTemperatures() throws Exception {
        AppHost.startServer();
        int cityID = AppHost.addCity("北京").getId();
        AppHost.fetchWeather(0);
        PreferenceUtil.getInstance().edit().putBoolean("Temperature", false).commit();
        Application app = RuntimeEnvironment.getApplication();
        WeekChartView chart = new WeekChartView(app, DBHelper.newInstance(app).queryDaily(cityID));
        chart.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, chart.getMeasuredWidth(), 800);
        final List<String> texts = new ArrayList<String>();
        chart.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.toString(), texts.contains("28°") && texts.contains("48°") && texts.contains("51°"));
        assertFalse(texts.toString(), texts.contains("-2°") || texts.contains("9°"));
    }
}
