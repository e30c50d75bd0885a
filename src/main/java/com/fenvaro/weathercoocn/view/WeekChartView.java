/*
 * Draws a weekly temperature chart with one column per day, stacked upward from a date and weekday
 * to a weather icon, the low, a white capsule whose length spans low to high, and the high.
 * initView turns the daily entries into parallel per-day arrays and finds the week's lowest low
 * and highest high. These are in Celsius, or converted to Fahrenheit when the stored "Temperature"
 * preference is false. onMeasure fixes the bottom baseline and the total width, and onSizeChanged
 * turns the height left over after fixed rows into pixels per degree. onDraw relies on both of
 * those having run first.
 */
package com.fenvaro.weathercoocn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import yong.desk.weather.R;

public class WeekChartView extends View {
    /**
     * Baseline of the date row, set to the measured height in onMeasure; every other row is placed
     * upward from it.
     */
    private int YPoint = 0;
    /**
     * Left inset of each column: half the width of "WED" in the weekday paint.
     */
    private int XPoint = 0;

    /**
     * End-cap radius of the temperature capsule, scaled by the display factor.
     */
    private int radius = (int) (8 * SystemUtil.scale);
    /**
     * date, icons, minData, maxData and week are parallel arrays indexed by day, all sized to the
     * list in initView.
     */
    private String[] date;
    private int[] icons;
    private String[] minData;
    private String[] maxData;
    private String[] week;

    /**
     * Gap unit between rows in unscaled pixels; onSizeChanged reserves nine of them.
     */
    private int line_height = 10;
    /**
     * Week-wide extremes in the display unit; the capsules are measured from tem_min.
     */
    private int tem_min = 0, tem_max = 0;

    private Paint textPaint = null, weakPaint = null, temPaint = null, linePaint = null;
    private Bitmap bm;
    private Paint bmPaint = null;

    /**
     * Pixels per degree, derived in onSizeChanged.
     */
    private double scale;
    /**
     * Width of one day column; the view is this times the number of days.
     */
    private int measureWidth = 0;

    private boolean isC = true;

    public WeekChartView(Context context, List<DailyEntity> dailys) {
        super(context);
        initView(dailys);
    }

    public WeekChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(new ArrayList<DailyEntity>());
    }

    /**
     * Converts each entry once so onDraw only parses and positions; an empty list gives
     * zero-length arrays and a zero-width view.
     */
    private void initView(List<DailyEntity> dailys) {
        isC = PreferenceUtil.getInstance().getBoolean("Temperature", true);
        int size = dailys.size();
        date = new String[size];
        minData = new String[size];
        maxData = new String[size];
        week = new String[size];
        icons = new int[size];

        int min = 0, max = 0;
        for (int i = 0; i < size; i++) {
            // A date of the form a-b-c becomes "b/c". It needs at least three parts, otherwise
            // indexing dateParts[2] throws ArrayIndexOutOfBoundsException.
            String[] dateParts = dailys.get(i).getDate().split("-");
            date[i] = dateParts[1] + "/" + dateParts[2];
            week[i] = dailys.get(i).getWeek();
            // Fahrenheit is 32 + C × 1.8 truncated toward zero: 21 °C gives 69.8, kept as 69; -3
            // °C gives 26.6, kept as 26.
            if (isC) {
                min = dailys.get(i).getMintempC();
                max = dailys.get(i).getMaxtempC();
            } else {
                min = (int) (32 + dailys.get(i).getMintempC() * 1.8);
                max = (int) (32 + dailys.get(i).getMaxtempC() * 1.8);
            }
            // The first day seeds the extremes so they are not compared against the initial zeros.
            if (i == 0) {
                tem_min = min;
                tem_max = max;
            } else {
                if (min < tem_min) {
                    tem_min = min;
                }
                if (max > tem_max) {
                    tem_max = max;
                }
            }
            // In both modes the stored strings match min and max, so onDraw's parsed values share
            // tem_min's unit.
            if (isC) {
                minData[i] = String.valueOf(dailys.get(i).getMintempC());
                maxData[i] = String.valueOf(dailys.get(i).getMaxtempC());
            } else {
                minData[i] = String.valueOf(min);
                maxData[i] = String.valueOf(max);
            }
            // Stores a drawable resource id; decoding waits until onDraw.
            icons[i] = SystemUtil.getWeatherIcon(dailys.get(i).getWeatherCode(), 0, null, null);
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20 * SystemUtil.scale);

        weakPaint = new Paint();
        weakPaint.setAntiAlias(true);
        weakPaint.setColor(Color.WHITE);
        weakPaint.setTextSize(20 * SystemUtil.scale);


        temPaint = new Paint();
        temPaint.setAntiAlias(true);
        temPaint.setColor(Color.WHITE);
        temPaint.setTextSize(20 * SystemUtil.scale);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);

        bmPaint = new Paint();


        // Column width is the date-sized text "12/10" plus 40 scaled pixels of spacing.
        measureWidth = (int) (weakPaint.measureText("12/10") + 40 * SystemUtil.scale);
        XPoint = (int) weakPaint.measureText("WED") / 2;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height becomes the date baseline; the width comes from the day count, not from the width
        // spec.
        YPoint = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(date.length * measureWidth, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Adds up the fixed heights (date, weekday, two temperature labels, one icon, nine gaps
        // and the two capsule caps), then spreads what remains over the temperature range.
        Rect rect = new Rect();
        textPaint.getTextBounds("10/15", 0, 5, rect);
        int rect_height = rect.height();

        weakPaint.getTextBounds("WED", 0, "WED".length(), rect);
        rect_height += rect.height();
        temPaint.getTextBounds("10°", 0, 3, rect);
        rect_height += rect.height() * 2;

        // Local bitmap decoded only to read an icon height for the reserved space.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_weather02);
        if(null!=bm) {
            rect_height += bm.getHeight();
        }

        rect_height += line_height * 9 + radius * 2;

        // Example: height 600, fixed 200, range 18..30 gives 400 / 12 ≈ 33.3 pixels per degree.
        scale = (YPoint - rect_height) / ((tem_max - tem_min) * 1.0);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = date.length;
        // Each column starts at XPoint + measureWidth × i, and its other rows are centred over the
        // date's text width.
        for (int i = 0; i < size; i++) {
            Rect text_rect = new Rect();
            textPaint.getTextBounds(date[i], 0, date[i].length(), text_rect);
            float text_width = text_rect.width();
            float text_height = text_rect.height();
            canvas.drawText(date[i], XPoint + measureWidth * i, YPoint, textPaint);

            Rect weak_rect = new Rect();
            weakPaint.getTextBounds(week[i], 0, week[i].length(), weak_rect);
            float weak_width = weak_rect.width();
            float weak_height = weak_rect.height();
            canvas.drawText(week[i], XPoint + measureWidth * i + (text_width - weak_width) / 2, YPoint - text_height - line_height, weakPaint);

            // Recycles the previous day's bitmap before decoding the next, so the field holds one
            // decoded icon at a time.
            if(null!=bm){
                bm.recycle();
            }
            bm = BitmapFactory.decodeResource(getResources(), icons[i]);
            if(null!=bm){
                canvas.drawBitmap(bm, XPoint + measureWidth * i + (text_width - bm.getWidth()) / 2, YPoint - text_height - line_height * 2 - bm.getHeight() - weak_height, bmPaint);
            }

            // Low offset and capsule length in pixels: with tem_min 10, low 14, high 22 and scale
            // 10, the capsule starts 40 px up and is 80 px long.
            float height = (float) ((Integer.parseInt(minData[i]) - tem_min) * scale);
            float temRectHeight = (float) ((Integer.parseInt(maxData[i]) - Integer.parseInt(minData[i])) * scale);
            Rect tem_rect = new Rect();
            temPaint.getTextBounds(minData[i], 0, minData[i].length(), tem_rect);
            float tem_width = tem_rect.width();
            float tem_height = tem_rect.height();
            // The rows above the icon are drawn only when it decoded, since their positions
            // subtract its height.
            if(null!=bm){
                canvas.drawText(minData[i] + "°", XPoint + measureWidth * i + (text_width - tem_width) / 2, YPoint - text_height - line_height * 3 - bm.getHeight() - weak_height - height, temPaint);
                // Bottom cap, then the rectangle up to the top cap's centre, then the top cap; the
                // two circles round the rectangle's ends.
                canvas.drawCircle(XPoint + measureWidth * i + (text_width - radius * 2) / 2 + radius, YPoint - text_height - line_height * 5 - bm.getHeight() - weak_height - tem_height - height, radius, linePaint);
                canvas.drawRect(XPoint + measureWidth * i + (text_width - radius * 2) / 2, YPoint - text_height - line_height * 5 - bm.getHeight() - weak_height - tem_height - radius - temRectHeight - height, XPoint + measureWidth * i + (text_width - radius * 2) / 2 + radius * 2, YPoint - text_height - line_height * 5 - bm.getHeight() - weak_height - tem_height - height, linePaint);
                canvas.drawCircle(XPoint + measureWidth * i + (text_width - radius * 2) / 2 + radius, YPoint - text_height - line_height * 5 - bm.getHeight() - weak_height - tem_height - radius - temRectHeight - height, radius, linePaint);
                // The high label is centred by its measured advance width rather than its bounds.
                tem_width = temPaint.measureText(maxData[i]);
                canvas.drawText(maxData[i] + "°", XPoint + measureWidth * i + (text_width - tem_width) / 2, YPoint - text_height - line_height * 6 - bm.getHeight() - weak_height - tem_height - radius * 2 - temRectHeight - height, temPaint);
            }
        }
    }

    /**
     * Overrides pixels per degree until the next onSizeChanged recomputes it.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }
}
