/*
 * Draws weather particles over a screen-high view: falling raindrops or snowflakes, or a fixed
 * field of stars. setIcon picks the mode from the image resource, decodes the bitmaps and seeds
 * positions through setView. In rain and snow modes each onDraw moves every particle and queues
 * another invalidate 100 ms later, so the animation runs as long as drawing continues; the star
 * mode draws once per invalidate. Nothing is drawn until setIsShow(true).
 */
package com.fenvaro.weathercoocn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.weathercoocn.util.SystemUtil;

import java.util.Random;

import yong.desk.weather.R;

public class WeatherView extends View {

    public static final int isRain = R.drawable.bg02_raindrop;
    public static final int bSnow = R.drawable.bg03_snow;
    public static final int mSnow = R.drawable.bg03_snow2;
    public static final int lSnow = R.drawable.bg03_snow3;
    public static final int bStar = R.drawable.bg04_stars;
    public static final int mStar = R.drawable.bg04_stars2;
    public static final int lStar = R.drawable.bg04_stars3;
    /**
     * Aliases of the third snow and star images. setIcon compares against isSnow and lStar, so
     * these images select the snow and star modes.
     */
    public static final int isSnow = lSnow;
    public static final int isStar = lStar;

    /**
     * MAX particles are used in rain and snow modes, and STARMAX in star mode.
     */
    public static final int MAX = 15;
    public static final int STARMAX = 30;
    public static final int MAX_SPEED = 50;
    public static final int MIN_SPEED = 20;

    private int width;
    /**
     * Height comes from SystemUtil.viewHeight rather than from the layout; onMeasure reapplies it.
     */
    private int height = SystemUtil.viewHeight;
    private Bitmap bm = null;
    private Bitmap lBm = null;
    private Bitmap mBm = null;
    private Random random = new Random();
    private Paint paint = new Paint();
    // sized for the star mode, which uses the most entries
    private Rain[] rain = new Rain[STARMAX];

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = SystemUtil.viewHeight;
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;

    }

    /**
     * Needs width above 0, since Random.nextInt throws for a bound of 0. Rain and snow start at y
     * = 0 with speeds 20..49. Stars get speed 0 and a y in the upper two thirds of the height.
     */
    private void setView() {
        if (isRainShow) {
            for (int i = 0; i < MAX; i++)
                rain[i] = new Rain(random.nextInt(width), 0,
                        random.nextInt(MAX_SPEED - MIN_SPEED) + MIN_SPEED);
        } else if (isSnowShow) {
            for (int i = 0; i < MAX; i++)
                rain[i] = new Rain(random.nextInt(width), 0,
                        random.nextInt(MAX_SPEED - MIN_SPEED) + MIN_SPEED);
        } else {
            if (height <= 0)
                height = 480;
            // With the 480 fallback, stars fall within y 0..319.
            int h = height / 3 * 2;
            for (int i = 0; i < STARMAX; i++)
                rain[i] = new Rain(random.nextInt(width), random.nextInt(h), 0);
        }
    }

    private int icon = R.drawable.bg04_star;
    private boolean isShow = false;
    private boolean isRainShow = false;
    private boolean isSnowShow = false;
    private boolean isMoonStar = false;

    /**
     * Modes are chosen by comparing resource ids. An id matching no branch keeps the previous mode
     * flags, but bm is still decoded from it. The two extra star bitmaps are decoded only for the
     * star image.
     */
    public void setIcon(int _icon) {
        icon = _icon;
        if (icon == isRain) {
            isRainShow = true;
            isMoonStar = false;
            isSnowShow = false;
        } else if (icon == isSnow || icon == mSnow || icon == bSnow) {
            isRainShow = false;
            isMoonStar = false;
            isSnowShow = true;
        } else if (icon == lStar) {
            lBm = BitmapFactory.decodeResource(getResources(),
                    mStar);
            mBm = BitmapFactory.decodeResource(getResources(),
                    bStar);
            isRainShow = false;
            isMoonStar = true;
            isSnowShow = false;
        }
        bm = BitmapFactory.decodeResource(getResources(), icon);
        setView();
    }

    public void setIsShow(boolean _isShow) {
        isShow = _isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Any message simply triggers a redraw; onDraw queues message 1 to keep the rain and snow
        // frames coming.
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    /**
     * setIcon must have run first so the array entries used by the current mode exist.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShow && rain.length > 0) {
            if (isRainShow) {
                for (int i = 0; i < MAX; i++) {
                    if (rain[i].y > height) {
                        rain[i].y = 0;
                        rain[i].x = random.nextInt(width);
                    }
                    // Each frame moves a particle by speed - 10, i.e. 10..39 px per 100 ms; speed
                    // 35 moves 25 px. The reset check happens before moving, so a particle is
                    // drawn once past the height before it returns to the top.
                    rain[i].y += rain[i].speed - 10;
                    canvas.drawBitmap(bm, rain[i].x, rain[i].y, paint);
                }
                mHandler.sendEmptyMessageDelayed(1, 100);
            } else if (isSnowShow) {
                for (int i = 0; i < MAX; i++) {
                    if (rain[i].y > height) {
                        rain[i].y = 0;
                        rain[i].x = random.nextInt(width);
                    }
                    rain[i].y += rain[i].speed - 10;
                    canvas.drawBitmap(bm, rain[i].x, rain[i].y, paint);
                }
                mHandler.sendEmptyMessageDelayed(1, 100);
            } else if (isMoonStar) {
                for (int i = 0; i < STARMAX; i++) {
                    // Of the 30 stars, i = 0, 7, 14, 21 and 28 use mBm, i = 5, 10, 15, 20 and 25
                    // use lBm, and the other 20 use bm. The %7 test comes first, so 0 goes to mBm.
                    if (i % 7 == 0) {
                        canvas.drawBitmap(mBm, rain[i].x, rain[i].y, paint);
                    } else if (i % 5 == 0) {
                        canvas.drawBitmap(lBm, rain[i].x, rain[i].y, paint);
                    } else
                        canvas.drawBitmap(bm, rain[i].x, rain[i].y, paint);
                }
            }
        }
    }

    /**
     * Position and speed of one particle. Stars keep speed 0 and are never moved.
     */
    static class Rain {
        int x = 0, y = 0, speed = 0;

        public Rain(int _x, int _y, int _speed) {
            x = _x;
            y = _y;
            speed = _speed;
        }
    }
}
