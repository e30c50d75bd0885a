/*
 * Shows one of two decoded bitmaps, chosen by a boolean, and flips that boolean on each touch
 * release. setBitmap should come first: until then onMeasure falls back to View's default size and
 * onDraw draws nothing. A touch-up goes through performClick. It flips the flag and schedules a
 * redraw, then passes the new state to the listener, then runs the normal click handling.
 */
package com.fenvaro.weathercoocn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn from two images. A tap flips the state and tells the listener.
 */
public class SwitchButton extends View {

	private Bitmap onBitmap = null, offBitmap = null;
	private boolean isShow = false;
	private OnChangedListener listener = null;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(int onResId, int offResId) {
		onBitmap = BitmapFactory.decodeResource(getResources(), onResId);
		offBitmap = BitmapFactory.decodeResource(getResources(), offResId);
		// May be called off the UI thread, so the view is laid out and drawn again through post.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
		postInvalidate();
	}

	public void setIsShow(boolean _isShow) {
		isShow = _isShow;
		// postInvalidate lets this be called from any thread, not only the UI thread.
		postInvalidate();
	}

	public boolean isShow() {
		return isShow;
	}

	public void setOnchangeListener(OnChangedListener _listener) {
		listener = _listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (onBitmap == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The size comes from the on image alone. Both images are then drawn unscaled at the
			// top-left corner.
			setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = isShow ? onBitmap : offBitmap;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Every event is consumed, so the view keeps receiving the whole gesture. Only ACTION_UP
		// toggles, so a cancelled gesture changes nothing.
		return true;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so OnChanged gets the new value. For example,
		// a tap while off calls OnChanged(true).
		setIsShow(!isShow);
		if (listener != null) {
			listener.OnChanged(isShow);
		}
		return super.performClick();
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
