/*
 * Draws a weekly wind-strength line chart with one column per day. Each column has a date and
 * weekday at the bottom, and a direction label, direction bitmap and level caption raised in
 * proportion to that day's wind scale. Lines join the bitmaps of consecutive days. The list
 * constructor builds paints, parallel per-day arrays, the week's lowest and highest levels and the
 * caption template. onMeasure sets the baseline and width, onSizeChanged turns leftover height
 * into pixels per level, and onDraw positions every column from those values.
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

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.SystemUtil;

import java.util.List;

import yong.desk.weather.R;

public class WindChartView extends View {
    /**
     * Baseline of the date row, set to the measured height in onMeasure.
     */
    private int YPoint = 0;
    private int XPoint = 0;
    private double scale;
    /**
     * Gap unit between rows, scaled by the display factor.
     */
    private int line_height = (int) (10 * SystemUtil.scale);

    private int measureWidth = 0;

    /**
     * data, date, windDirection, week and directionDesc are parallel arrays indexed by day.
     */
    private int[] data = null;
    private String[] date = null;
    private int[] windDirection = null;
    /**
     * Week-wide lowest and highest integer wind levels; heights are measured from wind_min.
     */
    private int wind_min, wind_max;
    private String[] week = null;
    private String[] directionDesc = null;

    private Paint datePaint = null, weakPaint = null, linePaint = null, directPaint = null;
    private Paint bmPaint = null;

    private Rect rect = null;
    private Bitmap bm = null;

    /**
     * Localized caption template; onDraw substitutes each day's level for "$level".
     */
    private String txt = null;
    private String levelText = null;

    public WindChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindChartView(Context context, List<DailyEntity> dailys) {
        super(context);

        datePaint = new Paint();
        datePaint.setAntiAlias(true);
        datePaint.setTextSize(18 * SystemUtil.scale);
        datePaint.setColor(Color.WHITE);


        weakPaint = new Paint();
        weakPaint.setAntiAlias(true);
        weakPaint.setTextSize(20 * SystemUtil.scale);
        weakPaint.setColor(Color.WHITE);


        directPaint = new Paint();
        directPaint.setAntiAlias(true);
        directPaint.setColor(Color.WHITE);
        directPaint.setTextSize(18 * SystemUtil.scale);


        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4 * SystemUtil.scale);
        linePaint.setColor(Color.WHITE);

        bmPaint = new Paint();

        int size = dailys.size();
        date = new String[size];
        data = new int[size];
        windDirection = new int[size];
        week = new String[size];
        directionDesc = new String[size];
        boolean isZh = WeaApplication.appContext.getResources().getConfiguration().locale.getLanguage().startsWith("zh");

        txt = context.getResources().getString(R.string.wind_speed_txt);

        int min = 0, max = 0;
        for (int i = 0; i < size; i++) {
            // The wind scale is truncated to an int, so 3.7 becomes level 3.
            data[i] = (int) dailys.get(i).getWindScale();
            // The first day seeds min and max so they are not compared against the initial zeros.
            if (i == 0) {
                min = data[0];
                max = data[0];
            } else {
                if (data[i] < min) {
                    min = data[i];
                }
                if (data[i] > max) {
                    max = data[i];
                }
            }
            week[i] = dailys.get(i).getWeek();
            if (isZh) {
                directionDesc[i] = dailys.get(i).getWinddir16point();
            } else {
                directionDesc[i] = dailys.get(i).getWinddir16point();
            }
            // A date a-b-c becomes "b/c"; fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String[] dateParts = dailys.get(i).getDate().split("-");
            date[i] = dateParts[1] + "/" + dateParts[2];
        }
        wind_min = min;
        wind_max = max;

        // Column width fits the text "Level 10" plus 20 scaled pixels.
        measureWidth = (int) (datePaint.measureText("Level 10") + 20 * SystemUtil.scale);

        // Inset is half the width difference between "Wed" and "10/15", truncated, plus a fixed 20
        // pixels.
        XPoint = ((int) (weakPaint.measureText("Wed") - datePaint.measureText("10/15")) / 2 + 10 * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sums the fixed row heights (date, weekday, direction, level caption, four gaps) to find
        // the height left for the level range.
        Rect rect = new Rect();
        datePaint.getTextBounds("10/12", 0, 5, rect);
        int rect_height = rect.height();


        weakPaint.getTextBounds("Wed", 0, "Wed".length(), rect);
        rect_height += rect.height();
        directPaint.getTextBounds("NNN", 0, "NNN".length(), rect);
        rect_height += rect.height();
        datePaint.getTextBounds("Level", 0, "Level".length(), rect);
        rect_height += rect.height();

        // bm is the field set in onDraw, so an icon height is counted only after a bitmap has been
        // decoded.
        if(null!=bm){
            rect_height += bm.getHeight();
        }

        rect_height += line_height * 4;

        rect_height = YPoint - rect_height;

        // Pixels per wind level, computed in floating point. For example, 300 px free over levels
        // 2..6 gives 75 px per level; a week of one level counts as a range of 1.
        scale = (1.0 * rect_height) / (1.0 * Math.max(1, wind_max - wind_min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height becomes the date baseline; width is one column per day.
        YPoint = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth * date.length, YPoint);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Rect is reused for every text measurement in the loop.
        rect = new Rect();
        // These persist across days, so if a bitmap fails to decode, the previous day's size is
        // used in later positions.
        float bm_width =0;
        float bm_height = 0;
        for (int i = 0; i < date.length; i++) {
            datePaint.getTextBounds(date[i], 0, date[i].length(), rect);
            float date_width = rect.width();
            float date_height = rect.height();
            canvas.drawText(date[i], XPoint + measureWidth * i, YPoint, datePaint);


            weakPaint.getTextBounds(week[i], 0, week[i].length(), rect);
            float weak_width = rect.width();
            float weak_height = rect.height();
            canvas.drawText(week[i], XPoint + measureWidth * i + (date_width - weak_width) / 2, YPoint - line_height - date_height, weakPaint);


            // Rise above the lowest level: with wind_min 2, level 5 and scale 40, the group sits
            // 120 px higher.
            float height = (float) ((data[i] - wind_min) * scale);
            directPaint.getTextBounds(directionDesc[i], 0, directionDesc[i].length(), rect);
            float direct_width = rect.width();
            float direct_height = rect.height();
            canvas.drawText(directionDesc[i], XPoint + measureWidth * i + (date_width - direct_width) / 2, YPoint - line_height * 3 - date_height - weak_height - height, directPaint);

            bm = BitmapFactory.decodeResource(getResources(), windDirection[i]);
            if(null!=bm){
                bm_width = bm.getWidth();
                bm_height = bm.getHeight();
                canvas.drawBitmap(bm, XPoint + measureWidth * i + (date_width - bm_width) / 2, YPoint - line_height * 4 - date_height - height - weak_height - direct_height - bm_height / 2, bmPaint);
            }

            // Joins the previous column's centre to this one at the bitmap-midpoint height, so
            // every day after the first connects back to its predecessor.
            if (i > 0) {
                //画线
                float pre_height = (float) ((data[i - 1] - wind_min) * scale);
                canvas.drawLine(XPoint + measureWidth * (i - 1) + date_width / 2, YPoint - line_height * 3 - date_height - pre_height - weak_height - direct_height - bm_height / 2, XPoint + measureWidth * i + (date_width - bm_width) / 2 + (int) bm_width / 2, YPoint - line_height * 3 - date_height - height - weak_height - direct_height - bm_height / 2, linePaint);
            }

            // Each "$level" in the template becomes the day's integer level.
            levelText = txt.replace("$level", "" + data[i]);
            weakPaint.getTextBounds(levelText, 0, levelText.length(), rect);
            float level_width = rect.width();

            // The caption sits above the bitmap and rises with the same height offset as the rest
            // of the group.
            canvas.drawText(levelText, XPoint + measureWidth * i + (date_width - level_width) / 2, YPoint - line_height * 5 - date_height - height - weak_height - direct_height - bm_height / 2, weakPaint);
        }
    }

}
