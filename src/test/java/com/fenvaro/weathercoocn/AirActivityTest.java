/*
 * Checks the air screen reached from the PM tile of the main screen for a stored 天津. setUp stores
 * the city, and the test raises one station's aqi, launches MainActivity, waits for the page's
 * temperature and taps the tile. AppHost.openNext then opens the air screen with window focus.
 * Because the gauge animates, frames draws it repeatedly while advancing the main looper before
 * each group of assertions. The checks cover the station spinner, the quality label and background
 * colour, the six pollutant values and their colours, wrap-around on the arrow buttons, selection
 * through the spinner, and the so2 tip popup.
 */
package com.fenvaro.weathercoocn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import yong.desk.weather.R;

/** The PM tile opens the city's air readings, station by station. */
@RunWith(RobolectricTestRunner.class)
public class AirActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Stores 天津 with its data before each test, so the air table has rows for the update
        // below.
        MainScreen.stored("天津");
    }

    @Test
    public void pmTileShowsStationsGaugeAndPollutants() throws Exception {
        // Raises one station's aqi to 250, giving a reading above 200 for the pointer check
        // further down.
        MainScreen.db().getWritableDatabase().execSQL("update air set aqi = 250 where station = ?", new Object[]{"南开复康路"});
        MainActivity main = (MainActivity) MainScreen.launch();
        // Waits until the page shows the stored temperature 4, so the PM tile has data before it
        // is tapped.
        AppHost.waitUntil(() -> "4".equals(MainScreen.text(MainScreen.page(main, "天津").getView(), R.id.temperature)));
        main.findViewById(R.id.pmLayout).performClick();
        Activity air = AppHost.openNext(main);
        frames(air);
        Spinner stations = (Spinner) air.findViewById(R.id.regionName);
        // Three entries, the first named after the city itself.
        assertEquals(3, stations.getCount());
        assertEquals("天津", stations.getItemAtPosition(0));
        assertEquals("轻度污染", text(air, R.id.airQuality));
        assertEquals(Color.parseColor("#b56200"), background(air));
        // Expected in the same order as ids, each shown with one decimal place.
        String[] values = {"76.0", "122.0", "13.0", "59.0", "1.3", "36.0"};
        int[] ids = {R.id.pm25Text, R.id.pm10Text, R.id.so2Text, R.id.no2Text, R.id.coText, R.id.o3Text};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(air, ids[i]));
        }
        int overLimit = air.getResources().getColor(R.color.air_chaobiao);
        // At this station only pm25, at 76.0, uses the over-limit colour. pm10, at 122.0, does
        // not.
        assertEquals(overLimit, ((TextView) air.findViewById(R.id.pm25Text)).getCurrentTextColor());
        assertNotEquals(overLimit, ((TextView) air.findViewById(R.id.pm10Text)).getCurrentTextColor());

        // Left from position 0 wraps to the last station, position 2.
        air.findViewById(R.id.leftBtn).performClick();
        frames(air);
        assertEquals(2, stations.getSelectedItemPosition());
        assertEquals("80.0", text(air, R.id.pm25Text));
        // Above 200 the finished gauge keeps its pointer when it is drawn again.
        float[] shown = pointer(air);
        frames(air);
        // Zero tolerance: 30 more frames must leave every matrix value unchanged.
        assertArrayEquals(shown, pointer(air), 0);
        // Two presses of right from position 2 wrap through 0 to 1.
        air.findViewById(R.id.rightBtn).performClick();
        air.findViewById(R.id.rightBtn).performClick();
        frames(air);
        assertEquals(1, stations.getSelectedItemPosition());
        assertEquals("良", text(air, R.id.airQuality));
        assertEquals(Color.parseColor("#0d88a7"), background(air));
        // At this 良 station pm25 is drawn in white rather than the over-limit colour.
        assertEquals(air.getResources().getColor(R.color.white), ((TextView) air.findViewById(R.id.pm25Text)).getCurrentTextColor());

        // A station chosen in the spinner after the arrows.
        stations.setSelection(2);
        frames(air);
        assertEquals("80.0", text(air, R.id.pm25Text));

        air.findViewById(R.id.so2Layout).performClick();
        // The so2 tile opens a popup whose content is the so2 tip text, and it makes showBg
        // visible.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(air.getString(R.string.so2_tieshi), ((TextView) tip.getContentView().findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, air.findViewById(R.id.showBg).getVisibility());
    }

    /** Draws the gauge frame by frame, as the screen would, until its animation ends. */
    private static void frames(Activity air) {
        View gauge = air.findViewById(R.id.pmView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Each draw is followed by 5 ms on the main looper, so 30 rounds advance the posted
        // animation steps by 150 ms in all.
        for (int i = 0; i < 30; i++) {
            gauge.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /** The gauge pointer's matrix, as the next draw places it. */
    private static float[] pointer(Activity air) {
        final float[] values = new float[9];
        // A Canvas subclass records the matrix passed to drawBitmap. If there are several such
        // calls, values keeps the last one.
        air.findViewById(R.id.pmView).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                matrix.getValues(values);
            }
        });
        return values;
    }

    private static String text(Activity air, int id) {
        return ((TextView) air.findViewById(id)).getText().toString();
    }

    private static int background(Activity air) {
        // The cast requires airBg's background to be a plain colour drawable.
        return ((ColorDrawable) air.findViewById(R.id.airBg).getBackground()).getColor();
    }
}
