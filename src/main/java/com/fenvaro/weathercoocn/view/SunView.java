/*
 * Animates a sun icon climbing an arc and reveals the background bitmap only to the left of the
 * sun. start() sets the sweep and the first position and enables drawing. Each onDraw posts a 30
 * ms message while step ≤ count, and the handler advances the angle and redraws.
 */
package com.fenvaro.weathercoocn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvaro.weathercoocn.util.SystemUtil;

import yong.desk.weather.R;

public class SunView extends ImageView {

	Bitmap background = null, sun = null;
	/**
	 * posY is measured from one background height down the view; perDegree is the angle added per
	 * step.
	 */
	private double posX = 0.00d, posY = 0.00d, perDegree;// 每次改变的度数
	private boolean toStart = false;
	private int step = 1, count = 40;
	float offsetX = 2 * SystemUtil.density, offsetY = 2 * SystemUtil.density;
	double total;

	public SunView(Context context, AttributeSet attrs) {
		super(context, attrs);

		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_progress_bg02);
		sun = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_progress_icon_sun);
	}

	/**
	 * A degree of 70 or more uses 50 steps instead of 40, and perDegree = degree / count, so 40
	 * gives 1° per step. step is not reset here.
	 */
	public void start(float degree) {

		toStart = true;
		if (degree >= 70) {
			count = 50;
		} else if (degree >= 80) {
			degree = 60;
		} else if (degree >= 90) {
			degree = 70;
		} else if (degree >= 100) {
			degree = 80;
		} else if (degree >= 110) {
			degree = 90;
		}
		perDegree = degree / count;
		// Places the sun at 25°. With background height H = 100 and offsets of 2, posX = 100 −
		// 98·0.906 + 2·0.423 ≈ 12 and posY ≈ −39.6, so the sun is drawn at y ≈ 60. At 90° it
		// reaches x ≈ 102, y ≈ 2: an arc of radius about H around (H, H).
		posX = background.getHeight() + (offsetX - background.getHeight())
				* Math.cos(Math.toRadians(25))
				- (offsetY - 0) * Math.sin(-Math.toRadians(25));
		posY = 0
				+ (offsetX - background.getHeight())
				* Math.sin(Math.toRadians(25))
				+ (offsetY - 0) * Math.cos(-Math.toRadians(25));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		{
			super.onDraw(canvas);

			if (background == null || !toStart)
				return;

			canvas.save();
			// Only the part of the background left of the sun's x is shown.
			canvas.clipRect(0, 0, (int) posX, getHeight());
			canvas.drawBitmap(background, (getWidth() - background.getWidth())
					/ 2, 0, null);
			canvas.restore();

			canvas.drawBitmap(sun, (float) posX - sun.getWidth() / 2,
					(float) (background.getHeight() + posY), null);

			// The last handled step is count + 1, so the final angle is perDegree × (count + 1) +
			// 25, e.g. 66° for a degree of 40.
			if (step <= count) {
				handler.sendEmptyMessageDelayed(1, 30);
			}

		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Past 110° the offsets switch, and offsetY becomes negative.
			if (perDegree * step >= 110) {
				offsetX = 1 * SystemUtil.density;
				offsetY = -1 * SystemUtil.density;
			}
			step++;
			posX = background.getHeight() + (offsetX - background.getHeight())
					* Math.cos(Math.toRadians(perDegree * step + 25))
					- (offsetY - 0)
					* Math.sin(-Math.toRadians(perDegree * step + 25));
			posY = 0
					+ (offsetX - background.getHeight())
					* Math.sin(Math.toRadians(perDegree * step + 25))
					+ (offsetY - 0)
					* Math.cos(-Math.toRadians(perDegree * step + 25));

			invalidate();
		};
	};
}
