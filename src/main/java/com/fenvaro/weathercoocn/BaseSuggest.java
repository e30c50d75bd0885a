/*
 * Drives a screen that shows today's and tomorrow's weather summary with an expandable suggestion
 * panel. onCreate sets no layout, so a layout with these ids must be set before initView runs.
 * initView must also run before initData, which writes to the views it finds. Tapping cooSuggest
 * animates footLayout between cooSuggest's own Y position and half the screen height, showing a
 * shadow while open. The shadow, a second tap or the back key closes it again, with isShow
 * tracking whether the panel is open. The rotate and translate helpers build animations for
 * callers to start.
 */
package com.fenvaro.weathercoocn;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.nineoldandroids.view.ViewHelper;

import yong.desk.weather.R;

public class BaseSuggest extends Activity{
	private TextView home_weatherDesc = null;
	private ImageView home_head_icon = null; //今日天气图标
	private TextView tem_min_max = null;//今日最高最低气温
	private ImageView tomoWeatherIcon = null;//明日天气图标
	private TextView tomoWeatherDesc = null;//明日描述
	private TextView tomoMinMax = null;//明日最高最低气温
	private ImageView back = null;//返回按钮
	public TextView suggestDetail = null;
	public TextView cooSuggest = null;
	private ImageView shadowBg = null;//详细内容展开时的遮罩
	public TextView cooSuggestCopy = null;
	public DailyEntity today = null;
	public String cooSuggestStr = null;
	private RelativeLayout footLayout;
	/**
	 * True only once an opening animation has finished; every closing path sets it back to false.
	 */
	private boolean isShow = false;
	/**
	 * cooSuggest's Y position, read on the first tap and used as the panel's closed position; 0
	 * means not yet read.
	 */
	private float y = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	public void initView(){
		suggestDetail = (TextView) findViewById(R.id.suggestDetail);
		home_weatherDesc = (TextView) findViewById(R.id.home_weatherDesc);
		home_head_icon = (ImageView) findViewById(R.id.home_head_icon);
		tem_min_max = (TextView) findViewById(R.id.tem_min_max);
		tomoWeatherIcon = (ImageView) findViewById(R.id.tomoWeatherIcon);
		tomoWeatherDesc = (TextView) findViewById(R.id.tomoWeatherDesc);
		tomoMinMax = (TextView) findViewById(R.id.tomoMinMax);
		back = (ImageView) findViewById(R.id.back);
		cooSuggest = (TextView) findViewById(R.id.cooSuggest);
		cooSuggestCopy = (TextView) findViewById(R.id.cooSuggestCopy);
		shadowBg = (ImageView) findViewById(R.id.shadow_bg);
		footLayout = (RelativeLayout) findViewById(R.id.footLayout);
		//点击展开或收起详细内容
		cooSuggest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(y == 0){
					y = cooSuggest.getY();
				}
				ValueAnimator valueAnimator = null;
				// When opening, the shadow and panel are shown before the animation starts; when
				// closing, they are hidden only in onAnimationEnd.
				if(isShow){
					valueAnimator = ValueAnimator.ofFloat(SystemUtil.Screen_Height / 2, y);
				}else{
					shadowBg.setVisibility(View.VISIBLE);
					footLayout.setVisibility(View.VISIBLE);
					valueAnimator = ValueAnimator.ofFloat(y, SystemUtil.Screen_Height / 2);
				}
				valueAnimator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {
						// isShow flips only when the animation ends, so a tap during the 500 ms
						// run still sees the old state.
						if(isShow){
							isShow = false;
							shadowBg.setVisibility(View.GONE);
							footLayout.setVisibility(View.GONE);
						}else{
							isShow = true;
						}
					}
					@Override
					public void onAnimationCancel(Animator animation) {}
				});
				valueAnimator.setDuration(500);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
						// Height is Screen_Height minus the animated value and translationY is the
						// value, so the panel always reaches the bottom edge; e.g. a 1920 px
						// screen at the open value 960 gives a 960 px panel shifted down 960 px.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(SystemUtil.Screen_Height - value));
						footLayout.setLayoutParams(params);
						ViewHelper.setTranslationY(footLayout, value);
					}
				});
				valueAnimator.start();
			}
		});
		//返回按钮关闭页面
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		shadowBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing from the shadow clears isShow and hides the shadow at once, then runs a
				// shorter 300 ms slide back to y.
				if(isShow){
					isShow = false;
					shadowBg.setVisibility(View.GONE);
					ValueAnimator valueAnimator = ValueAnimator.ofFloat(SystemUtil.Screen_Height / 2, y);
					valueAnimator.setDuration(300);
					valueAnimator.addListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {}
						@Override
						public void onAnimationRepeat(Animator animation) {}
						@Override
						public void onAnimationEnd(Animator animation) {
							shadowBg.setVisibility(View.GONE);
							footLayout.setVisibility(View.GONE);
						}
						@Override
						public void onAnimationCancel(Animator animation) {}
					});
					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (Float) animation.getAnimatedValue();
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(SystemUtil.Screen_Height - value));
							footLayout.setLayoutParams(params);
							ViewHelper.setTranslationY(footLayout, value);
						}
					});
					valueAnimator.start();
				}
			}
		});
	}
	public void initData(){
		// Both entities are read from intent extras named "today" and "tomorrow" and are used
		// without a null check.
		today = (DailyEntity) getIntent().getSerializableExtra("today");
		home_weatherDesc.setText(today.getWeatherDesc());
		home_head_icon.setBackgroundResource(SystemUtil.getWeatherIcon(today.getWeatherCode(), today.getWeatherCode2(), null, null));
		tem_min_max.setText(today.getMintempC() + "°~" + today.getMaxtempC() + "°");
		DailyEntity tomo = (DailyEntity) getIntent().getSerializableExtra("tomorrow");
		tomoWeatherDesc.setText(tomo.getWeatherDesc());
		tomoWeatherIcon.setBackgroundResource(SystemUtil.getWeatherIcon(tomo.getWeatherCode(), tomo.getWeatherCode2(), null, null));
		tomoMinMax.setText(tomo.getMintempC() + "°~" + tomo.getMaxtempC() + "°");
		// A "Temperature" preference of true, which is the default, keeps Celsius. Otherwise each
		// value is shown as C * 1.8 + 32 cut down by the int cast, e.g. 21 gives 69.8 and shows
		// 69, and -3 gives 26.6 and shows 26.
		if(PreferenceUtil.getInstance().getBoolean("Temperature", true)){
			tem_min_max.setText(today.getMintempC() + "°~" + today.getMaxtempC() + "°");
			tomoMinMax.setText(tomo.getMintempC() + "°~" + tomo.getMaxtempC() + "°");
		}else{
			tem_min_max.setText((int)(today.getMintempC() * 1.8 + 32) + "°~" + (int)(today.getMaxtempC() * 1.8 + 32) + "°");
			tomoMinMax.setText((int)(tomo.getMintempC() * 1.8 + 32) + "°~" + (int)(tomo.getMaxtempC() * 1.8 + 32) + "°");
		}
		// The suggestion text is only loaded here; initData does not put it into any view.
		cooSuggestStr = getResources().getString(R.string.cooSuggest);
	}
	@Override
	public void onBackPressed() {
		// While the panel is open, back closes it with a 500 ms slide instead of leaving the
		// screen; otherwise back leaves as usual.
		if(isShow){
			isShow = false;
			shadowBg.setVisibility(View.GONE);
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(SystemUtil.Screen_Height / 2,y);
			valueAnimator.setDuration(500);
			valueAnimator.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					footLayout.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(SystemUtil.Screen_Height - value));
					footLayout.setLayoutParams(params);
					ViewHelper.setTranslationY(footLayout, value);
				}
			});
			valueAnimator.start();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * 向左旋转动画（重复5次，每次800毫秒，线性动画，旋转中心在View的正中间）
	 * @return  
	 * RotateAnimation
	 */
	public RotateAnimation getRotateLeft(){
		RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotate.setDuration(800);
		// A repeat count of 5 means one run plus five repeats, six turns in all, about 4.8 s; a
		// positive angle turns clockwise in Android, and each turn ends one degree short of a full
		// circle.
		rotate.setRepeatCount(5);
		rotate.setInterpolator(new LinearInterpolator());
		return rotate;
	}
	/**
	 * 向右旋转动画（重复5次，每次800毫秒，线性动画，旋转中心在View的正中间）
	 * @return  
	 * RotateAnimation
	 */
	public RotateAnimation getRotateRight(){
		// A negative end angle makes the turn counter-clockwise; the timing matches the other
		// rotation.
		RotateAnimation rotate = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotate.setDuration(800);
		rotate.setRepeatCount(5);
		rotate.setInterpolator(new LinearInterpolator());
		return rotate;
	}
	/**
	 * 平移动画（X轴，从0到-(屏幕宽度+200)，重复3次，每次6000毫秒）
	 * @return  
	 * TranslateAnimation
	 */
	public TranslateAnimation getTranslate(){
		// Moves left by the screen width plus 200 px, e.g. 1080 px wide gives -1280 px, so the
		// view ends fully off the left edge; three repeats give four 6 s runs.
		TranslateAnimation trans = new TranslateAnimation(0, -SystemUtil.Screen_Width - 200, 0, 0);
		trans.setRepeatCount(3);
		trans.setDuration(6000);
		return trans;
	}
}
