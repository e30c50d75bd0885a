/*
 * Animates two sine-curve outlines across a full-width strip. Each frame it advances two phase
 * offsets, rebuilds both paths point by point and invalidates the view. Callers set sizes through
 * initializeWaveSize, and colours through the colour setters followed by initializePainters.
 * Geometry comes from startWave once the view has a width. A runnable posted on the view
 * reschedules itself about every 16 ms until stopWave or a GONE window removes it, and isStop
 * records whether that loop should be running.
 */
package com.fenvaro.weathercoocn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import yong.desk.weather.R;

public class Wave extends View {

    //三种波浪的高度
    private final int WAVE_HEIGHT_LARGE = 32;
    private final int WAVE_HEIGHT_MIDDLE = 8;
    private final int WAVE_HEIGHT_LITTLE = 5;

    //三种波浪的长度系数
    private int mWaveHeight;
    private final float WAVE_LENGTH_MULTIPLE_LARGE = 1.5f;
    private final float WAVE_LENGTH_MULTIPLE_MIDDLE = 1.0f;
    private final float WAVE_LENGTH_MULTIPLE_LITTLE = 0.5f;

    //三种波浪的频率
    private final float WAVE_HZ_FAST = 0.13f;
    private final float WAVE_HZ_NORMAL = 0.05f;
    private final float WAVE_HZ_SLOW = 0.05f;

    //波浪的宽度系数
    private float mWaveMultiple;

    //前景色和背景色
    private int mAboveWaveColor;
    private int mBlowWaveColor;

    //前景色波浪的透明度
    public final int DEFAULT_ABOVE_WAVE_ALPHA = 250;
    //背景色波浪的透明度
    public final int DEFAULT_BLOW_WAVE_ALPHA = 250;

    //波形绘制的间隔X轴
    private final float X_SPACE = 20;
    /**
     * One full period in radians; dividing it by the wave length in startWave gives omega.
     */
    private final double PI2 = 2 * Math.PI;
    private Path mAboveWavePath = new Path();
    private Path mBlowWavePath = new Path();
    private Paint mAboveWavePaint = new Paint();
    private Paint mBlowWavePaint = new Paint();
    /**
     * Phases in radians added inside the sine. mAboveOffset grows by 0.04 per frame and
     * mBlowOffset by mWaveHz, so the two curves drift at different speeds unless mWaveHz is 0.04.
     */
    private float mAboveOffset = 0.0f;
    private float mBlowOffset;
    private double omega;
    /**
     * left, right and bottom are copied from the view's bounds in startWave and used as the start
     * and end points that close each path at the bottom.
     */
    private int left;
    private int right;
    private int bottom;
    private float mWaveLength;
    private float mWaveHz;
    /**
     * Sampling runs to one X_SPACE step past the right edge, so the last segment reaches the edge.
     */
    private float mMaxRight;

    //是否停止
    private boolean isStop = true;

    /**
     * Created lazily and reused, so removeCallbacks can cancel the one pending frame.
     */
    private RefreshProgressRunnable mRefreshProgressRunnable;

    public Wave(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    public Wave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setAboveWaveColor(int aboveWaveColor) {
        mAboveWaveColor = aboveWaveColor;
    }

    public void setBlowWaveColor(int blowWaveColor) {
        mBlowWaveColor = blowWaveColor;
    }

    public Paint getAboveWavePaint() {
        return mAboveWavePaint;
    }

    public Paint getBlowWavePaint() {
        return mBlowWavePaint;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    /**
     * Each argument is a flag in 1..3 selecting large, middle or little (fast, normal, slow for
     * Hz). Any other flag yields 0 from the lookup methods.
     */
    public void initializeWaveSize(int waveMultiple, int waveHeight, int waveHz) {
        mWaveMultiple = getWaveMultiple(waveMultiple);
        mWaveHeight = getWaveHeight(waveHeight);
        mWaveHz = getWaveHz(waveHz);
        mBlowOffset = waveHeight/2;
        // The sine in calculatePath swings from 0 to 2 * mWaveHeight, so a height of twice the
        // amplitude fits the whole curve. For example, flag 1 gives 32 and a 64 px layout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWaveHeight * 2);
        setLayoutParams(params);
    }

    /**
     * Paint copies the colour at the time of the call, so the colour setters must run before this
     * method for their values to take effect.
     */
    public void initializePainters() {
        this.mAboveWavePaint.setColor(mAboveWaveColor);
        // setAlpha replaces the alpha carried by the colour, so both waves end up at 250 whatever
        // alpha was passed in.
        this.mAboveWavePaint.setAlpha(DEFAULT_ABOVE_WAVE_ALPHA);
        this.mAboveWavePaint.setStyle(Paint.Style.FILL);
        this.mAboveWavePaint.setAntiAlias(true);

        this.mBlowWavePaint.setColor(mBlowWaveColor);
        this.mBlowWavePaint.setAlpha(DEFAULT_BLOW_WAVE_ALPHA);
        this.mBlowWavePaint.setStyle(Paint.Style.FILL);
        this.mBlowWavePaint.setAntiAlias(true);
    }

    /**
     * Turns a 1..3 flag into a fraction of the view width. startWave multiplies it by the width to
     * get the wave length. An unknown flag gives 0.
     */
    private float getWaveMultiple(int flag) {
        float waveMultiple = 0;
        switch (flag) {
            case 1:
                waveMultiple = WAVE_LENGTH_MULTIPLE_LARGE;
                break;
            case 2:
                waveMultiple = WAVE_LENGTH_MULTIPLE_MIDDLE;
                break;
            case 3:
                waveMultiple = WAVE_LENGTH_MULTIPLE_LITTLE;
                break;
        }
        return waveMultiple;
    }

    private int getWaveHeight(int flag) {
        int waveHeight = 0;
        switch (flag) {
            case 1:
                waveHeight = WAVE_HEIGHT_LARGE;
                break;
            case 2:
                waveHeight = WAVE_HEIGHT_MIDDLE;
                break;
            case 3:
                waveHeight = WAVE_HEIGHT_LITTLE;
                break;
        }
        return waveHeight;
    }

    private float getWaveHz(int flag) {
        float waveHz = 0;
        switch (flag) {
            case 1:
                waveHz = WAVE_HZ_FAST;
                break;
            case 2:
                waveHz = WAVE_HZ_NORMAL;
                break;
            case 3:
                waveHz = WAVE_HZ_SLOW;
                break;
        }
        return waveHz;
    }

    /**
     * startWave runs first so omega and bounds exist before the first frame. The pending runnable
     * is removed before posting, which keeps a single refresh chain even when start is called
     * repeatedly.
     */
    public void start() {
        startWave();
        isStop = false;
        removeCallbacks(mRefreshProgressRunnable);
        if(mRefreshProgressRunnable == null)
            mRefreshProgressRunnable = new RefreshProgressRunnable();
        post(mRefreshProgressRunnable);
    }

    /**
     * Only the pending frame is cancelled. The paths keep their last shape and the offsets are
     * kept for a later start.
     */
    public void stopWave() {
        isStop = true;
        removeCallbacks(mRefreshProgressRunnable);
    }

    /**
     * Both paths start at the bottom-left corner, follow the curve at 20 px steps and close at the
     * bottom-right. Only the phase differs between them.
     */
    private void calculatePath() {
        mAboveWavePath.reset();
        mBlowWavePath.reset();

        getWaveOffset();

        float y;
        mAboveWavePath.moveTo(left, bottom);
        for (float x = 0; x <= mMaxRight; x += X_SPACE) {
            // With amplitude 32, a point where the sine is -1 gets y = 0 (top of the strip) and
            // one where it is 1 gets y = 64.
            y = (float) (mWaveHeight * Math.sin(omega * x + mAboveOffset) + mWaveHeight);
            mAboveWavePath.lineTo(x, y);
        }
        mAboveWavePath.lineTo(right, bottom);

        mBlowWavePath.moveTo(left, bottom);
        for (float x = 0; x <= mMaxRight; x += X_SPACE) {
            y = (float) (mWaveHeight * Math.sin(omega * x + mBlowOffset) + mWaveHeight );
            mBlowWavePath.lineTo(x, y);
        }
        mBlowWavePath.lineTo(right, bottom);
    }

    /**
     * Runs on the UI thread via post. Each run recomputes the paths, requests a redraw and reposts
     * itself, so the animation continues until the callbacks are removed.
     */
    private class RefreshProgressRunnable implements Runnable {
        public void run() {
            synchronized (Wave.this) {
                long start = System.currentTimeMillis();
                calculatePath();
                invalidate();
                // Subtracts the work time from a 16 ms frame. A 5 ms calculation waits 11 ms, and
                // a calculation over 16 ms reposts with no delay instead of a negative one.
                long gap = 16 - (System.currentTimeMillis() - start);
                //每16毫秒刷新界面的调用
                postDelayed(this, gap < 0 ? 0 : gap);
            }
        }
    }

    /**
     * GONE cancels the pending frame without changing isStop. Any other visibility reposts the
     * loop if the wave had been started, so the animation resumes when the window returns.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (View.GONE == visibility) {
            removeCallbacks(mRefreshProgressRunnable);
        } else if (!isStop) {
            removeCallbacks(mRefreshProgressRunnable);
            if(mRefreshProgressRunnable == null)
                mRefreshProgressRunnable = new RefreshProgressRunnable();
            post(mRefreshProgressRunnable);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // mWaveLength stays 0 until startWave has seen a non-zero width. Focus therefore retries
        // the geometry and, if the wave is not running yet, starts it.
        if (hasWindowFocus && mWaveLength == 0) {
            startWave();
            if (isStop) {
                start();
            }
        }
    }

    /**
     * Does nothing while the width is 0, which leaves omega and the bounds unset until layout. For
     * a 1080 px width and multiple 1.5, the wave length is 1620 px.
     */
    private void startWave() {
        if (getWidth() != 0) {
            int width = getWidth();
            mWaveLength = width * mWaveMultiple;

            left = getLeft();
            right = getRight();
            bottom = getBottom();

            mMaxRight = right + X_SPACE;
            // omega turns an x coordinate into radians, so one full period spans mWaveLength
            // pixels.
            omega = PI2 / mWaveLength;
        }
    }

    /**
     * Called once per frame from calculatePath, before the points are computed, so each frame
     * shows the curves shifted by one step.
     */
    private void getWaveOffset() {
        if (mBlowOffset > (Float.MAX_VALUE)) {
            mBlowOffset = 0;
        } else {
            mBlowOffset += mWaveHz;
        }

        if (mAboveOffset > Float.MAX_VALUE) {
            mAboveOffset = 0;
        } else {
            mAboveOffset += 0.04f;
        }
    }
}
