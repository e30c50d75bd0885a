/*
 * Header for a pull-to-refresh list. A layout inflated into this view starts at height 0, and
 * setVisibleHeight grows or shrinks it as the user pulls. setState swaps the status text, stamps
 * the time and spins the arrow while refreshing.
 */
package com.fenvaro.weathercoocn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import yong.desk.weather.R;

public class HeaderView extends LinearLayout {

	private LinearLayout mContainer = null;
	private ImageView mArrowImageView = null;
	private TextView weekText = null;
	private TextView timeText = null;
	
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STATE_COMPLETE = 3;
	
	/**
	 * Starts at -1, which matches none of the four states.
	 */
	public int mState = -1;

	private Animation rotate = null;

	public HeaderView(Context context) {
		super(context);
		initView(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.header_view, null);
		addView(mContainer, lp);

		mArrowImageView = (ImageView) findViewById(R.id.header_arrow);
		weekText = (TextView)findViewById(R.id.header_week_text);
		timeText = (TextView)findViewById(R.id.header_time_text);

		// One linear 1000 ms rotation, started only in the refreshing state and cleared by every
		// other state.
		rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setDuration(1000);
	}

	private boolean mIsFirst;
	public void setState(int state) {
		if(state == mState && mIsFirst){
			mIsFirst = true;
			return ;
		}
		
    	if(state != STATE_REFRESHING){
	    	mArrowImageView.clearAnimation();
    	}
    	
    	switch (state) {
		case STATE_NORMAL:
			weekText.setText(R.string.home_header_refresh_normal);
			break;
		case STATE_READY:
			// The ready text is set only when entering the state, while the time stamp updates on
			// every call.
			if(mState != STATE_READY){
				weekText.setText(R.string.home_header_refresh_ready);
			}
			timeText.setText(getTime());
			break;
		case STATE_REFRESHING:
	    	mArrowImageView.startAnimation(rotate);
			weekText.setText(R.string.home_header_refresh_loading);
			timeText.setText(getTime());
			break;
		case STATE_COMPLETE:
			weekText.setText(R.string.home_header_refresh_complete);
			break;
		default:
			break;
		}
    	mState = state;
	}

	public void setVisibleHeight(int height, String string) {
		// Negative heights clamp to 0, which hides the header.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}
	
	private String getTime(){
		// Formats the current time as month-day hours:minutes, for example "03-05 14:07".
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
