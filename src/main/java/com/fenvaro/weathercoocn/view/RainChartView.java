/*
 * Draws a row of columns showing daily precipitation chance: each day gets a date, a weekday, a
 * rounded bar whose height follows the percentage, and the percentage text. initView turns the
 * list into parallel arrays and sets up the paints and column width. onMeasure sets the width to
 * one column per day and takes YPoint from the height. onSizeChanged converts the height left over
 * into pixels per percentage point, and onDraw stacks each column upward from YPoint.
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
import com.fenvaro.weathercoocn.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import yong.desk.weather.R;

public class RainChartView extends View {
	/**
	 * YPoint is the baseline of the bottom date row and is set to the measured height; XPoint is a
	 * left margin of half the width of "WED".
	 */
	private int YPoint = 50, XPoint = 0;
	private int radius = (int) (8*SystemUtil.scale);// 小球半径
	private int line_height = (int) (8*SystemUtil.scale);
	private String[] week;// 横坐标
	private String[] date;
	private int[] data;
	/**
	 * Starts at 1, so onSizeChanged never divides by zero, even when every value is 0.
	 */
	private int cop_max = 1;
	private double scale;
	private Paint textPaint = null, weakPaint = null, temPaint = null, linePaint = null;

	public RainChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(new ArrayList<DailyEntity>());
	}

	public RainChartView(Context context, List<DailyEntity> _dailys) {
		super(context);
		initView(_dailys);
	}

	private void initView(List<DailyEntity> _dailys) {
		int length = _dailys.size();
		date = new String[length];
		data = new int[length];
		week = new String[length];
		for (int i = 0; i < length; i++) {
			// Each date needs at least three "-" separated parts; parts 1 and 2 form the label, so
			// "a-b-c" gives "b/c".
			String[] dateParts = _dailys.get(i).getDate().split("-");
			date[i] = dateParts[1] + "/" + dateParts[2];
			week[i] = _dailys.get(i).getWeek();
			String cop;
			// A missing chance counts as 0. A "%" is stripped first, and text that does not parse
			// as an int also becomes 0.
			if (_dailys.get(i).getCop() == null)
				cop = "0";
			else
				cop = _dailys.get(i).getCop().replace("%", "");
			try {
				data[i] = Integer.parseInt(cop);
			} catch (Exception e) {
				data[i] = 0;
			}
			
			if (cop_max < data[i])
				cop_max = data[i];
			
		}
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(20*SystemUtil.scale);

		weakPaint = new Paint();
		weakPaint.setAntiAlias(true);
		weakPaint.setColor(Color.WHITE);
		weakPaint.setTextSize(20*SystemUtil.scale);

		temPaint = new Paint();
		temPaint.setAntiAlias(true);
		temPaint.setColor(Color.WHITE);
		temPaint.setTextSize(20*SystemUtil.scale);
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.line_color));
		
		// Each column is as wide as the text "12/10" plus 40 scaled units.
		measureWidth = (int) (weakPaint.measureText("12/10")+40*SystemUtil.scale);
		XPoint = (int) (weakPaint.measureText("WED")/2);
	}

	private int measureWidth = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is columns × measureWidth, so an empty list measures 0 wide.
		YPoint = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(date.length*measureWidth, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Rect rect;
		rect = new Rect();
		String date = "10/15";
		textPaint.getTextBounds(date, 0, date.length(), rect);
		int rectHeight = rect.height();
		String week = "WED";
		weakPaint.getTextBounds(week, 0, week.length(), rect);
		rectHeight += rect.height();
		String cop = "10%";
		temPaint.getTextBounds(cop, 0, cop.length(), rect);
		rectHeight += rect.height() * 2;
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_weather02);
		if (bm != null) {
			rectHeight += bm.getHeight();
		}
		rectHeight += line_height * 9 + radius * 2;// 小球间隔+小球半径
		scale = (YPoint - rectHeight - 30) / (cop_max * 1.0);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each column, from the bottom up: the date at YPoint, the weekday two line gaps above it,
		// a base circle, a bar of scale × value px with a cap circle, then the percentage text.
		// All of these are centered within the date text's width.
		int length = date.length;
		for (int i = 0; i < length; i++) {
			Rect text_rect = new Rect();
			textPaint.getTextBounds(date[i], 0, date[i].length(), text_rect);
			float text_width = text_rect.width();
			float text_height = text_rect.height();
			canvas.drawText(date[i], XPoint + measureWidth * i, YPoint, textPaint);

			Rect weak_rect = new Rect();
			weakPaint.getTextBounds(week[i], 0, week[i].length(), weak_rect);
			float weak_width = weak_rect.width();
			float weak_height = weak_rect.height();
			canvas.drawText(week[i], XPoint + measureWidth * i +(text_width-weak_width)/2, YPoint - text_height - line_height *2, weakPaint);
			
			// 柱形底部的圆
			canvas.drawCircle(XPoint + measureWidth * i + (text_width - radius * 2)/2+radius, YPoint
					- text_height - line_height * 5- weak_height, radius, linePaint);
			
			// The bar rises from the base circle's center by radius plus scale × data[i]. Since
			// radius equals line_height, the cap circle's center sits on the bar's top edge, which
			// rounds both ends.
			canvas.drawRect(XPoint + measureWidth * i + (text_width - radius * 2)/2, YPoint
					- text_height - line_height * 5- weak_height -radius -(float)(scale*data[i]), XPoint + measureWidth * i + (radius * 2) +(text_width - radius * 2)/2, YPoint
					- text_height - line_height * 5- weak_height, linePaint);
			canvas.drawCircle(XPoint + measureWidth * i + (text_width - radius * 2)/2+radius, YPoint
					- text_height - line_height * 6- weak_height-(float)(scale*data[i]), radius, linePaint);
			float tem_width = temPaint.measureText(data[i] + "%");
			canvas.drawText(data[i]+"%", XPoint + measureWidth * i +(text_width-tem_width)/2,
					YPoint - text_height - line_height * 8- weak_height-radius*2-(float)(scale*data[i]), temPaint);
		}
	}

	/**
	 * Replaces the pixels-per-percent factor with a whole number; the next onSizeChanged
	 * overwrites it.
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}
}
