/*
 * Scroll container with a pull-down header. While the content is at the top, dragging changes the
 * HeaderView's visible height at half the finger distance; releasing past the full height starts a
 * refresh. A Scroller then animates either the header height or the scroll offset, selected by
 * mScrollBack. After a release, a handler polls the offset every 50 ms; when it settles, it snaps
 * to 0 or to three quarters of SystemUtil.viewHeight and reports to the fragment's handler.
 * setHeader and setHandler must be called before touches or scrolling reach the view.
 */
package com.fenvaro.weathercoocn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.fenvaro.weathercoocn.WeatherFragment;
import com.fenvaro.weathercoocn.util.SystemUtil;

import yong.desk.weather.R;

/**
 *
 *         性质： 滚动视图类： 作用：继承自ScrollView 实现手势式的滚动视图
 */

public class WeaScrollView extends ScrollView implements AbsListView.OnScrollListener {
    /**
     * Divides finger movement before it is applied to the header, so a 40 px drag changes the
     * height by 20 px.
     */
    private static final float OFFSET_RADIO = 2f;
    /**
     * These values serve as both mScrollBack modes and mHandler message codes. Mode 0 animates the
     * header height, mode 1 animates the scroll offset and mode 2 lets computeScroll apply
     * nothing.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_DURATION = 400;
    private static final int STOP_REFRESH = 2;
    /**
     * -1 marks that no gesture is in progress; the first event of a gesture records its y
     * position.
     */
    private float lastY = -1;

    /**
     * Receives WeatherFragment's WINDOW_INIT, HEAD_IS_SHOW, HEAD_IS_HIDDEN and SCROLLING. It must
     * be set before the first scroll, because onScrollChanged posts to it without a null check.
     */
    public Handler sendHandler = null;
    private Scroller mScroller; // used for scroll back
    private AbsListView.OnScrollListener mScrollListener; // user's scroll listener
    private HeaderView mHeader;
    private RelativeLayout mHeaderContent;
    /**
     * Full header height read from the header layout in setHeader. Visible heights at or above it
     * count as fully pulled.
     */
    private int mHeaderHeight;
    private int mScrollBack = STOP_REFRESH;
    private IXScrollViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading;
    boolean flag = true;
    /**
     * Registers this view as its own scroll listener, so the forwarding methods below pass calls
     * to whatever listener is set later by setOnScrollListener.
     */
    private void initView(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        setOnScrollListener(this);
    }

    private boolean isInit = false;

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean getIsInit() {
        return isInit;
    }

    public boolean getIsRefrersh() {
        return mPullRefreshing;
    }

    public void setHeader(HeaderView xHeaderView) {
        mHeader = xHeaderView;
        mHeaderContent = (RelativeLayout) mHeader
                .findViewById(R.id.header_content);
        // Takes the height from the layout parameters rather than from measurement, so it must be
        // a fixed size for the pull thresholds to work.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
    }

    public void setHandler(Handler _sendHandler) {
        sendHandler = _sendHandler;
    }

    /**
     * Shows the whole header in STATE_REFRESHING without calling the listener's onRefresh.
     */
    public void autoPullRefresh() {
        mPullRefreshing = true;
        mHeader.setState(HeaderView.STATE_REFRESHING);
        mHeader.setVisibleHeight(mHeaderHeight, "autoPullRefresh");
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            mHeaderContent.setVisibility(INVISIBLE);
        } else {
            mHeaderContent.setVisibility(VISIBLE);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    /**
     * Marks the header complete and clears the refresh flag. After 100 ms the STOP_REFRESH message
     * calls resetHeaderHeight, which, now that refreshing is false, animates the header down to 0.
     */
    public void stopRefresh() {
        mHeader.setState(HeaderView.STATE_COMPLETE);
        if (mPullLoading) {
            mPullLoading = false;
        }
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
        }

        if (mPullLoading) {
            mPullLoading = false;
        }
        mHandler.sendEmptyMessageDelayed(STOP_REFRESH, 100);
    }

    public void stopLoadMore() {
    }

    public void setIXScrollViewListener(IXScrollViewListener l) {
        mListener = l;
    }

    /**
     * The new visible height is delta plus the current height minus the scroll offset.
     * STATE_READY means a release would refresh; states are left alone while refreshing.
     */
    public void updateHeaderHeight(float delta) {
        mHeader.setVisibleHeight(((int) delta + mHeader.getVisibleHeight()
                - getScrollY()), "updateHeaderHeight");
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeader.getVisibleHeight() >= mHeaderHeight) {
                mHeader.setState(HeaderView.STATE_READY);
            } else {
                mHeader.setState(HeaderView.STATE_NORMAL);
            }
        }

        // scrollTo sets an absolute offset, so the content moves to y = delta rather than by
        // delta.
        scrollTo(0, (int) delta);
    }

    /**
     * Animates the header from its current height, ending at the full height while refreshing and
     * at 0 otherwise. For example, a 300 px header with 200 px full height scrolls by -100 over
     * 400 ms while refreshing.
     */
    private void resetHeaderHeight() {
        int height = mHeader.getVisibleHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderHeight) {
            finalHeight = mHeaderHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        // The Scroller only computes values; computeScroll applies them as header heights because
        // mScrollBack was set to header mode just above.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void startLoadMore() {
        if (!mPullLoading) {
            mPullLoading = true;
        }
    }

    /**
     * Called on release. At the top, an over-pulled header starts a refresh and then settles. A
     * partly visible, partly clipped header collapses. Otherwise scroll animation is turned off.
     */
    private void resetHeaderOrBottom() {
        // getLocalVisibleRect gives the header's visible part in its own coordinates, so a
        // non-zero top means its upper part is scrolled out of view.
        Rect r = new Rect();
        mHeader.getLocalVisibleRect(r);
        int left = r.left;
        int top = r.top;
        if (isTop()) {
            if (mEnablePullRefresh && (mHeader.getVisibleHeight() > mHeaderHeight)) {
                // The refresh flag is set before resetHeaderHeight runs, so the header settles at
                // full height instead of collapsing.
                mPullRefreshing = true;
                mHeader.setState(HeaderView.STATE_REFRESHING);
                refresh();
            }
            resetHeaderHeight();
        }
        // header partly scrolled out of view: scroll it back to hidden.
        else if (left == 0 && top != 0 && mHeader.getVisibleHeight() > 0
                && mHeader.getVisibleHeight() < mHeaderHeight) {
            mScrollBack = SCROLL_BACK_HEADER;
            int height = mHeader.getVisibleHeight();
            mScroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
        } else {
            mScrollBack = STOP_REFRESH;
        }

    }

    private boolean isTop() { // 是否滑动到最里面
        // Treats a fully pulled header as top too, so dragging keeps resizing the header even
        // after the content has shifted.
        return getScrollY() <= 0 || mHeader.getVisibleHeight() >= mHeaderHeight;
    }

    /**
     * Runs each frame while the Scroller is active. postInvalidate requests the next frame, so the
     * animation keeps advancing until computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                mHeader.setVisibleHeight(mScroller.getCurrY(), "computeScroll");
            }

            if (mScrollBack == SCROLL_BACK_FOOTER) {
                scrollTo(0, mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void refresh() {
        if (mEnablePullRefresh) {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
    }

    /**
     * Scroll offset from the previous poll; equality with the current offset means scrolling has
     * stopped.
     */
    private int lastScrollY;

    /**
     * Snap threshold, three quarters of SystemUtil.viewHeight. Division comes first, so 1001 gives
     * 125 * 6 = 750.
     */
    private int viewHeight;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getY();
        }

        boolean isConsumeEvent = false;// 是否拦截
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getY() - lastY;

                // deltaY is negative when the finger moves up the screen. The last move's
                // direction decides which way the settled content snaps.
                if (deltaY < 0) {
                    isToDown = true;
                } else {
                    isToDown = false;
                }
                // While refreshing, downward drags, and upward drags before isInit is set, return
                // false without reaching ScrollView, so the content does not scroll.
                if ((mPullRefreshing && deltaY > 0) || (!isInit && deltaY <= 0 && mPullRefreshing)) {// 已经是刷新状态
                    return isConsumeEvent;
                } else if (isTop() || mHeader.getVisibleHeight() > 0) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);// deltaY除以2是这里考虑到用户的体验
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Resetting the sentinel makes the next gesture record a fresh starting y.
                lastY = -1;
                resetHeaderOrBottom();
                // With content scrolled and isInit set, message 1 starts polling until the scroll
                // settles. Each check waits 50 ms, longer than a frame, so a fling has moved by
                // then.
                lastScrollY = getScrollY();
                if (lastScrollY > 0 && isInit) {
                    mHandler.sendEmptyMessageDelayed(1, 50);
                }
                break;
        }
        // 如果true则拦截，不分发
        isConsumeEvent = super.onTouchEvent(ev);
        return isConsumeEvent;
    }

    /**
     * Mode in which computeScroll applies the Scroller value as the scroll offset.
     */
    private static final int SCROLL_BACK_FOOTER = 1;
    private boolean isToDown;
    private Message msg = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the last child is checked; reaching the bottom just sets mPullLoading through
        // startLoadMore.
        View view = getChildAt(getChildCount() - 1);
        if (view != null) {
            // the distance from the last child's bottom to this view's bottom; 0 means the
            // bottom is reached
            int distanceToBottom = view.getBottom()
                    - (getHeight() + getScrollY());
            if (distanceToBottom == 0) {
                startLoadMore();
            }
        }
        // Reports every offset within the snap threshold while the header is hidden, passing the
        // offset in arg1, e.g. t = 300 with a 1920 px viewHeight (threshold 1440).
        if (t <= SystemUtil.viewHeight / 8 * 6 && mHeader.getVisibleHeight() <= 0) {
            msg = sendHandler.obtainMessage();
            msg.what = WeatherFragment.SCROLLING;
            msg.arg1 = t;
            sendHandler.sendMessage(msg);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Message STOP_REFRESH collapses the header after stopRefresh. Message 1 is the 50 ms
        // settle poll started on release.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STOP_REFRESH) {
                resetHeaderHeight();
            } else if (msg.what == 1) {
                viewHeight = SystemUtil.viewHeight / 8 * 6;
                // Compares with the offset from 50 ms earlier. If it is unchanged, the scroll has
                // settled and a snap may start.
                if (lastScrollY == getScrollY() && lastScrollY >= 0) {// 代表停止滚动了
                    if (mScrollBack != SCROLL_BACK_HEADER) {
                        // A last move up the screen snaps forward to the threshold over 800 ms
                        // when not already past it. HEAD_IS_HIDDEN is sent either way. Footer mode
                        // lets computeScroll apply the scroll.
                        if (isToDown) {
                            // scroll to forecast
                            if (lastScrollY <= viewHeight) {
                                // 向下滑遥
                                mScroller.startScroll(0, lastScrollY, 0,
                                        viewHeight - lastScrollY, 800);
                            }
                            sendHandler.sendEmptyMessage(WeatherFragment.HEAD_IS_HIDDEN);
                            mScrollBack = SCROLL_BACK_FOOTER;
                        } else {
                            // Within the threshold, it otherwise snaps back to 0 over 800 ms and
                            // sends HEAD_IS_SHOW.
                            if (lastScrollY <= viewHeight
                                    && mScrollBack != SCROLL_BACK_HEADER
                                    && !isToDown) {
                                // scroll to top
                                mScrollBack = SCROLL_BACK_FOOTER;
                                sendHandler.sendEmptyMessage(WeatherFragment.HEAD_IS_SHOW);

                                mScroller.startScroll(0, lastScrollY, 0,
                                        -lastScrollY, 800);
                            }
                        }
                    }
                    // Sent on every settled poll, including when header mode is active and no snap
                    // was started.
                    sendHandler
                            .sendEmptyMessage(WeatherFragment.WINDOW_INIT);
                } else {// 代表正在滚动
                    // A changed offset records the new value and schedules another poll. An equal
                    // offset below 0 ends polling without a message.
                    if (lastScrollY != getScrollY()) {
                        lastScrollY = getScrollY();
                        mHandler.sendEmptyMessageDelayed(1, 50);
                    }
                }
            }
        }
    };

    /**
     * Forwards list scroll callbacks to the listener given to setOnScrollListener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * onRefresh is called when a release finds the header pulled beyond its full height and pull
     * refresh is enabled.
     */
    public interface IXScrollViewListener {
        void onRefresh();
    }

    public WeaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeaScrollView(Context context) {
        super(context);
        initView(context);
    }

    public static interface OnXScrollListener extends AbsListView.OnScrollListener {
        public void onXScrolling(View view);
    }

}
