/*
 * Fills a bitmap from the bottom up as a short animation. setBitmap supplies the image and its
 * size, and setProgress sets the fill level in percent. Each onDraw reveals a taller bottom slice
 * and posts a 10 ms message that raises waveTick and redraws, until waveTick passes 9.
 */
package com.fenvaro.weathercoocn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenvaro.weathercoocn.util.SystemUtil;

public class WaterView extends LinearLayout {

	Bitmap bitmap = null;
	int width = -1, height = -1;
	int waveTick;
	float waveScale;
	float progress = 0.0f;

	public WaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int _progress) {
		// Values of zero or below are ignored and keep the previous progress. waveScale = progress
		// / 10, so ten ticks reach the full percentage.
		if (_progress > 0) {
			progress = _progress;
			waveScale = progress / 10;
		}
	}

	public void setBitmap(int id) {
		bitmap = BitmapFactory.decodeResource(getResources(), id);
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (width > 0 && height > 0) {
			if (bitmap == null || progress <= 0) {
				return;
			}
			// Top of the visible slice. For example, with progress 60, height 200 and density 2,
			// the last tick (10) gives top = 200 + 2 − 0.6 × 200 = 82.
			int top = height + (int) (1 * SystemUtil.density)
					- (int) (waveScale * waveTick / 100.0
							* height);
			canvas.save();
			canvas.clipRect(0, top, width, height);
			canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
			canvas.restore();

			if (waveTick <= 9)
				mHandler.sendEmptyMessageDelayed(1, 10);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			waveTick++;
			invalidate();
		}
	};
}
