/*
 * Draws a gauge: a colored ring revealed as a sector starting at 135°, a rotated pointer bitmap
 * and the current value as text. start() must run first, because it loads the pointer and ring
 * bitmaps and sets the owner Handler and the target; until then onDraw returns early. The
 * animation is a loop between onDraw and mHandler: a draw may post a delayed message, and the
 * handler adds a step and invalidates. Color band and completion go back to the owner Handler as
 * messages with what values 1, 2 and 4.
 */
package com.fenvaro.weathercoocn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.weathercoocn.util.SystemUtil;

import java.text.DecimalFormat;

import yong.desk.weather.R;

public class PmView extends View {

	private Bitmap air_circle_scale = null;
	private Bitmap air_circle_pointer = null;
	private Bitmap air_circle_color_ring = null;
	Path path = null;
	RectF rect = null;
	Rect textRect = null;
	int center_X, center_Y, radius;
	Paint paint = null;
	Paint pointer = null;
	String text = "";
	DecimalFormat deFormat = null;
	/**
	 * Degrees taken off the raw 10-per-step angle once the value passes 200; it keeps growing and
	 * only reset() clears it.
	 */
	private float pCount;
	/**
	 * elapsedSteps as of the last draw.
	 */
	private double drawnSteps;

	/**
	 * These two values serve both as status values and as mHandler message codes.
	 */
	private final int readData = 0x2, reset = 0x3;
	private int status = reset;
	/**
	 * True while a restart() run is in progress; the final snap message clears it, and the next
	 * draw then sends what 4 to the owner.
	 */
	private boolean lastCheck = false;
	private Typeface mFace;
	private PaintFlagsDrawFilter pfd;

	public PmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		pointer = new Paint();
		pointer.setAntiAlias(true);

		paint = new Paint();
		paint.setAntiAlias(true);
		mFace = Typeface.createFromAsset(getContext().getAssets(),
				"font/cootff.ttf");
		paint.setTypeface(mFace);
		paint.setColor(Color.parseColor("#4c4c4c"));
		deFormat = new DecimalFormat("0.0");
		matrix = new Matrix();
		textRect = new Rect();
		path = new Path();
		// Value units per step: 300 / 27 ≈ 11.11, so step 27 shows a value of 300.
		stepRatio = (double) total / degree;
		pfd = new PaintFlagsDrawFilter(0, 
						Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Field initializers run before the constructor body, so stepRatio in the constructor already
	 * sees these values.
	 */
	private final int total = 300;
	private final int degree = 27;
	private double stepRatio = 0.00d;

	/**
	 * Converts num to a target in steps, e.g. num 150 gives 150 / 300 * 27 = 13.5. lastCheck is
	 * still false on first use, so the first draw shows step 0 and only sends what 4 to the owner.
	 */
	public void start(double num, Handler handler) {
		paint.setTextSize(31 * SystemUtil.density);
		targetHandler = handler;

		air_circle_pointer = BitmapFactory.decodeResource(getResources(),
				R.drawable.air_circle_pointer);
		air_circle_scale = BitmapFactory.decodeResource(getResources(),
				R.drawable.air_circle_scale);
		air_circle_color_ring = BitmapFactory.decodeResource(getResources(),
				R.drawable.air_circle_color_ring);
		targetDegree = num * 1.0d / total * degree;
		// The arc, clip and text all use the scale bitmap's size: its half width is the radius.
		center_X = air_circle_scale.getWidth() / 2;
		center_Y = air_circle_scale.getHeight() / 2;
		radius = center_X;
		rect = new RectF(0, 0, air_circle_scale.getWidth(),
				air_circle_scale.getHeight());
		invalidate();
	}

	/**
	 * Keeps the current elapsedSteps and pCount and animates toward the new target, one step every
	 * 2 ms through mHandler while lastCheck stays true.
	 */
	public void restart(double num) {
		status = reset;
		lastCheck = true;
		targetDegree = num * 1.0d / total * degree;
		invalidate();
	}

	/**
	 * The null path is rebuilt at the start of the next onDraw.
	 */
	public void reset() {
		status = reset;
		elapsedSteps = 0;
		drawnSteps = 0;
		pCount = 0;
		scale = 0.00f;
		path = null;
		invalidate();
	}

	/**
	 * Ignores the parent's measure specs and sizes the view to the scale bitmap, decoding it here
	 * if start() has not run yet.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (air_circle_scale == null)
			air_circle_scale = BitmapFactory.decodeResource(getResources(),
					R.drawable.air_circle_scale);
		this.setMeasuredDimension(air_circle_scale.getWidth(),
				air_circle_scale.getHeight());
	}

	/**
	 * targetDegree and elapsedSteps count steps, not degrees; num is the value shown as text.
	 */
	private double targetDegree = 0.0d, elapsedSteps = 0.00d, num = 0.0d;
	private double maxFrame = 0.0d;
	/**
	 * Fraction of each 10° step held back: 0 up to a value of 200, 0.5 above 200, 0.75 above 300;
	 * only reset() sets it back to 0.
	 */
	private float scale = 0.0f;
	private Matrix matrix = null;
	private Handler targetHandler = null;
	private Message message = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == reset) {
				if (msg.arg1 > 0) {
					lastCheck = false;
					invalidate();
				} else {
					elapsedSteps++;
					invalidate();
				}
			} else if (msg.what == readData) {
				if (msg.arg1 > 0) {
					lastCheck = false;
					invalidate();
				} else {
					elapsedSteps++;
					invalidate();
				}
			}
		}
	};

	/**
	 * 按当前进度绘制色环、指针和数值，并通过 mHandler 推进动画
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (air_circle_pointer == null || air_circle_scale == null) {
			return;
		}
		if (path == null)
			path = new Path();

		// Picks the color band from the current value elapsedSteps * stepRatio and sends its index
		// 1–6 to the owner in arg1 with what 1. For example, step 10 gives 111.1, which is band 3
		// with color #b56200. Values above 500 match no branch and keep the last color and scale.
		if (status == reset) {
			message = targetHandler.obtainMessage();
			if (elapsedSteps * stepRatio <= 50) {
				paint.setColor(Color.parseColor("#2d9300"));
				message.what = 1;
				message.arg1 = 1;
				targetHandler.sendMessage(message);
			} else if (elapsedSteps * stepRatio <= 100) {
				if (message.arg1 != 2) {
					message.what = 1;
					message.arg1 = 2;
					targetHandler.sendMessage(message);
				}
				paint.setColor(Color.parseColor("#0d88a7"));
			} else if (elapsedSteps * stepRatio <= 150) {
				if (message.arg1 != 3) {
					message.what = 1;
					message.arg1 = 3;
					targetHandler.sendMessage(message);
				}
				paint.setColor(Color.parseColor("#b56200"));
			} else if (elapsedSteps * stepRatio <= 200) {
				if (message.arg1 != 4) {
					message.what = 1;
					message.arg1 = 4;
					targetHandler.sendMessage(message);
				}
				paint.setColor(Color.parseColor("#b32d0a"));
			} else if (elapsedSteps * stepRatio <= 300) {
				if (message.arg1 != 5) {
					message.what = 1;
					message.arg1 = 5;
					targetHandler.sendMessage(message);
				}
				// From step 19 (value 211.1) on, each further step adds 5° instead of 10°.
				scale = 0.50f;
				paint.setColor(Color.parseColor("#981200"));
			} else if (elapsedSteps * stepRatio <= 500) {
				if (message.arg1 != 6) {
					message.what = 1;
					message.arg1 = 6;
					targetHandler.sendMessage(message);
				}
				scale = 0.75f;
				paint.setColor(Color.parseColor("#200034"));
			}
			// pCount grows by the steps taken since the last draw and is subtracted from the angle,
			// so at scale 0.5 each step nets 5 degrees instead of 10 and a redraw adds nothing.
			pCount += 10.0f * scale * (elapsedSteps - drawnSteps);
			num = elapsedSteps * stepRatio;
		} else if (status == readData) {
			message = targetHandler.obtainMessage();
			if (elapsedSteps * stepRatio <= 50) {
				paint.setColor(Color.parseColor("#2d9300"));
				message.what = 1;
				message.arg1 = 1;
				targetHandler.sendMessage(message);
			} else if (elapsedSteps * stepRatio <= 100) {
				if (message.arg1 != 2) {
					message.what = 1;
					message.arg1 = 2;
					targetHandler.sendMessage(message);
				}
				paint.setColor(Color.parseColor("#0d88a7"));
			} else if (elapsedSteps * stepRatio <= 150) {
				if (message.arg1 != 3) {
					message.what = 1;
					message.arg1 = 3;
					targetHandler.sendMessage(message);
				}
				paint.setColor(Color.parseColor("#b56200"));
			} else if (elapsedSteps * stepRatio <= 200) {
				if (message.arg1 != 4) {
					message.what = 1;
					message.arg1 = 4;
					targetHandler.sendMessage(message);
				}
				paint.setColor(Color.parseColor("#b32d0a"));
			} else if (elapsedSteps * stepRatio <= 300) {
				if (message.arg1 != 5) {
					message.what = 1;
					message.arg1 = 5;
					targetHandler.sendMessage(message);
				}
				scale = 0.50f;
				paint.setColor(Color.parseColor("#981200"));
			} else if (elapsedSteps * stepRatio <= 500) {
				if (message.arg1 != 6) {
					message.what = 1;
					message.arg1 = 6;
					targetHandler.sendMessage(message);
				}
				scale = 0.75f;
				paint.setColor(Color.parseColor("#200034"));
			}
			pCount += 10.0f * scale * (elapsedSteps - drawnSteps);
			num = elapsedSteps * stepRatio;
		}
		// Stored after the pCount update, so the next draw only counts steps taken since this one.
		drawnSteps = elapsedSteps;
		// The sector runs from the center to the 135° point (lower left, since y grows down), then
		// to the pointer angle, plus the arc along rect. It is the clip that reveals the ring. For
		// example, step 19 sweeps 190 − 5 = 185°.
		path.moveTo(center_X, center_Y);
		path.lineTo(
				(float) (center_X + (radius) * Math.cos(Math.PI * 3 / 4)),
				(float) (center_Y + (radius) * Math.sin(Math.PI * 3 / 4)));
		path.lineTo(
				(float) (center_X + radius
						* Math.cos((135 + elapsedSteps * 10 - pCount) * Math.PI
								/ 180)),
				(float) (center_Y + radius
						* Math.sin((135 + elapsedSteps * 10 - pCount) * Math.PI
								/ 180)));
		path.close();
		path.addArc(rect, 135, (float) elapsedSteps * 10 - pCount);
		canvas.save();
		canvas.clipPath(path);
		canvas.drawBitmap(air_circle_color_ring, 0, 0, null);
		canvas.restore();
		// The pointer rotates by the same sweep about its own bitmap center and is drawn at 0,0.
		matrix.setRotate((float) elapsedSteps * 10 - pCount,
				air_circle_pointer.getWidth() / 2,
				air_circle_pointer.getHeight() / 2);
		canvas.setDrawFilter(pfd);
		canvas.drawBitmap(air_circle_pointer, matrix, pointer);
		text = deFormat.format(num);
		paint.getTextBounds(text, 0, text.length(), textRect);
		// Centers the text horizontally, with its baseline at radius + 15 px.
		canvas.drawText(text, (radius * 2 - textRect.width()) / 2,
				(radius * 2 + 30) / 2, paint);
		if (status == readData) {
			if (elapsedSteps <= targetDegree - 1) {
				mHandler.sendEmptyMessageDelayed(readData, 2);
			} else if (elapsedSteps <= targetDegree
					&& elapsedSteps + 1 >= targetDegree && lastCheck) {
				elapsedSteps = targetDegree;
				message = mHandler.obtainMessage();
				message.what = readData;
				message.arg1 = 1;
				mHandler.sendMessageDelayed(message, 2);
			} else {
				targetHandler.sendEmptyMessage(2);
			}
		} else if (status == reset) {
			// While a restart run is at least one full step short of the target, it schedules the
			// next step in 2 ms.
			if (elapsedSteps <= targetDegree - 1 && lastCheck) {
				mHandler.sendEmptyMessageDelayed(reset, 2);
			} else {
				// Within one step of the target, elapsedSteps snaps to the fractional target. For
				// example, target 13.5 is reached at step 13, which snaps to 13.5 and draws 150.0.
				// The handler then clears lastCheck, and the following draw sends what 4 to the
				// owner.
				if (elapsedSteps <= targetDegree
						&& elapsedSteps + 1 >= targetDegree && lastCheck) {
					elapsedSteps = targetDegree;
					message = mHandler.obtainMessage();
					message.what = reset;
					message.arg1 = 10;
					mHandler.sendMessageDelayed(message, 2);
				}
				if (!lastCheck) {
					targetHandler.sendEmptyMessage(4);
				}
			}
		}
	}
}
