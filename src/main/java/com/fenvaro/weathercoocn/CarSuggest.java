/*
 * Shows the car-wash advice screen. It reads a DailyEntity from the "today" intent extra and the
 * "carBrief" and "carDetail" strings, fills the weather, wind, temperature and rain views, and
 * spins the two wheel images in opposite directions for three seconds. A bottom panel slides
 * between cooSuggest's on-screen Y and half the screen height. Tapping cooSuggest toggles the
 * panel, while tapping the shade or pressing back closes it. The three slide paths share isShow,
 * cooSuggestY and panelSlide, and each redraws the panel with the same per-frame height and
 * translation rule. onCreate must run initView before initData, since initData uses every bound
 * view.
 */
package com.fenvaro.weathercoocn;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.view.WaterView;
import com.nineoldandroids.view.ViewHelper;

import yong.desk.weather.R;

/**  洗车指数
 *
 */
public class CarSuggest extends Activity{

    /**
     * The sliding bottom panel. Each slide replaces its layout params and translationY on every
     * frame, and the slides show or hide it.
     */
    private RelativeLayout footLayout;
    private ImageView carLeft = null;         // 车左右边的轮子
    private ImageView carRight = null;
    private ImageView shadowBg = null;
    private ImageView back = null;

    private TextView rainDesc = null;   			   //	天气类型
    private TextView tem = null;            	 	 //	温度
    private TextView windDirection = null;		//	风向
    private TextView windLevel = null;              //	风级
    private TextView carText = null;   	 		 //	洗车简介
    private TextView suggestDetail = null;	    //	详细的洗车指数
    private TextView cooSuggest = null;         //  生活建议
    private TextView cooSuggestCopy = null;         //  生活建议

    /**
     * True while the panel counts as open. Only the end of an opening slide sets it. The shade and
     * back paths clear it as soon as a close starts, but the cooSuggest path clears it only when
     * its slide ends.
     */
    private boolean isShow = false;
    /**
     * The panel's closed position, read from cooSuggest on its first tap. 0 means not read yet, so
     * a view that really sits at y 0 is simply read again on each tap.
     */
    private float cooSuggestY = 0;
    /**
     * The panel's latest slide. Only its end hides the panel or sets isShow, so an earlier slide
     * that ends after a newer one started changes nothing.
     */
    private ValueAnimator panelSlide = null;

    private WaterView rainProgress = null; 		//	降水概率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches it.
        this.setContentView(R.layout.sug_car);
        // initView has to come first, because initData dereferences every field it binds.
        initView();
        initData();
    }

    public void initView(){

        carLeft = (ImageView) findViewById(R.id.carLeft);
        carRight = (ImageView) findViewById(R.id.carRight);
        rainDesc = (TextView) findViewById(R.id.rainDesc);               				//	天气类型
        tem = (TextView) findViewById(R.id.tem);  			                            //	温度
        windDirection = (TextView) findViewById(R.id.windDirection);	           		//	风向
        windLevel = (TextView) findViewById(R.id.windLevel);
        carText = (TextView) findViewById(R.id.carText);				        			//	洗车简介
        suggestDetail = (TextView) findViewById(R.id.suggestDetail);   				//	详细的洗车指数
        cooSuggest = (TextView) findViewById(R.id.cooSuggest);                         //  生活建议
        shadowBg = (ImageView) findViewById(R.id.shadow_bg);
        back = (ImageView) findViewById(R.id.back);

        rainProgress = (WaterView) findViewById(R.id.rainProgress);  					 //	降水概率
        footLayout = (RelativeLayout) findViewById(R.id.footLayout);
        cooSuggestCopy = (TextView) findViewById(R.id.cooSuggestCopy);
    }

    public void initData(){

        // Turns 0 to 359 degrees about the image centre. 500 ms with a repeat count of 5 gives 6
        // runs, so the wheel spins for 3000 ms and then stops. The linear interpolator keeps the
        // speed even across the repeats.
        RotateAnimation rotateLeft = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateLeft.setDuration(500);
        rotateLeft.setRepeatCount(5);
        rotateLeft.setInterpolator(new LinearInterpolator());

        carLeft.startAnimation(rotateLeft);

        // Toggles the panel. isShow is read here and flipped only in onAnimationEnd, so a second
        // tap before a slide ends starts the same direction again from that direction's start
        // value.
        cooSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reading the Y on the first tap means layout has already run, so getY returns the
                // view's placed position rather than its initial 0.
                if(cooSuggestY == 0){
                    cooSuggestY = cooSuggest.getY();
                }

                ValueAnimator valueAnimator = null;
                if(isShow) {
                    valueAnimator = ValueAnimator.ofFloat(SystemUtil.Screen_Height / 2, cooSuggestY);
                }else{
                    // The shade and panel must be visible before an opening slide, or the slide
                    // would not be seen. Only a closing slide's end hides them again.
                    shadowBg.setVisibility(View.VISIBLE);
                    footLayout.setVisibility(View.VISIBLE);
                    // Opens upward. For example, with a screen height of 1920 and cooSuggestY at
                    // 1500, the value runs from 1500 down to 960 over 500 ms.
                    valueAnimator = ValueAnimator.ofFloat(cooSuggestY,SystemUtil.Screen_Height/2);
                }

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(animation != panelSlide){
                            return;
                        }
                        // isShow still holds the value it had at tap time, so true here means the
                        // slide that just ended was a closing one.
                        if(isShow){
                            isShow = false;
                            shadowBg.setVisibility(View.GONE);
                            footLayout.setVisibility(View.GONE);
                        }else{
                            isShow = true;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        // The height is the screen height minus the value and the translation is
                        // the value, so the panel's bottom stays fixed. For example, 1920 and 960
                        // give a 960-px panel whose top sits 960 px down. Creating new params each
                        // frame also drops any layout rules from the XML.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (SystemUtil.Screen_Height-value));
                        footLayout.setLayoutParams(params);
                        ViewHelper.setTranslationY(footLayout, value);
                    }
                });

                // The slide is recorded before start(), so its end listener can tell whether it is
                // still the latest slide.
                panelSlide = valueAnimator;
                valueAnimator.start();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish() so that the exit uses these slide animations instead
                // of the default transition.
                CarSuggest.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        // The shade closes an open panel. A tap while the panel is closed does nothing.
        shadowBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    // isShow is cleared and the shade hidden at once, so a second shade tap during
                    // the slide finds isShow false and is ignored.
                    isShow =false;
                    shadowBg.setVisibility(View.GONE);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(SystemUtil.Screen_Height / 2, cooSuggestY);
                    valueAnimator.setDuration(500);

                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(animation != panelSlide){
                                return;
                            }
                            // Hides the shade again on the latest slide's end, together with the
                            // panel.
                            shadowBg.setVisibility(View.GONE);
                            footLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (SystemUtil.Screen_Height - value));
                            footLayout.setLayoutParams(params);
                            ViewHelper.setTranslationY(footLayout, value);
                        }
                    });

                    panelSlide = valueAnimator;
                    valueAnimator.start();
                }
            }
        });

        // Mirrors the left wheel with the same 3000 ms timing but rotates to -359, so the two
        // wheels turn in opposite directions.
        RotateAnimation rotateRight = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateRight.setDuration(500);
        rotateRight.setRepeatCount(5);
        rotateRight.setInterpolator(new LinearInterpolator());
        carRight.startAnimation(rotateRight);

        // initData dereferences this entity with no check, so the extra must be present.
        DailyEntity today = (DailyEntity) getIntent().getSerializableExtra("today");

        rainDesc.setText(today.getWeatherDesc());                                               //	天气类型
        windDirection.setText(today.getWinddir16point()+getResources().getString(R.string.wind));            //	风向
        windLevel.setText(String.valueOf(today.getWindScale()));

        // The "Temperature" preference defaults to true, which shows the raw Celsius value. False
        // converts to Fahrenheit and the int cast drops the fraction, so 21 becomes 32 + 37.8 =
        // 69.8, shown as 69.
        if(PreferenceUtil.getInstance().getBoolean("Temperature",true)) {         //	温度
            tem.setText(today.getTempC() + "\u00B0");
        }else{
            tem.setText((int)(32+today.getTempC()*1.8) + "\u00B0");
        }

        carText.setText(getIntent().getStringExtra("carBrief"));        //	 洗车简介

        suggestDetail.setText(getIntent().getStringExtra("carDetail"));                  //	 详细的洗车指数

        // Stays 0 when parsing fails. "40%" becomes 40, while a non-numeric value, an empty one,
        // or a null from getCop (which throws on replace) falls through the catch and leaves 0.
        int cop = 0;
        try{
            cop = Integer.parseInt(today.getCop().replace("%","").trim());               //	 降水概率
        }catch(Exception e){
        }

        // The bitmap and the progress are both set before invalidate() requests a redraw.
        rainProgress.setBitmap(R.drawable.icon_car_on);                 				 //	降水概率
        rainProgress.setProgress(cop);
        rainProgress.invalidate();

        // Both cooSuggest and its copy get the same text: the cooSuggest string resource followed
        // by the "carDetail" extra.
        cooSuggest.setText(getResources().getString(R.string.cooSuggest)+getIntent().getStringExtra("carDetail"));
        cooSuggestCopy.setText(getResources().getString(R.string.cooSuggest)+getIntent().getStringExtra("carDetail"));
    }

    @Override
    public void onBackPressed() {
        if (isShow) {
            isShow = false;
            shadowBg.setVisibility(View.GONE);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(SystemUtil.Screen_Height/2,cooSuggestY);
            valueAnimator.setDuration(500);

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(animation != panelSlide){
                        return;
                    }
                    // Only the panel needs hiding here, because the shade was already hidden when
                    // this close began.
                    footLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (SystemUtil.Screen_Height - value));
                    footLayout.setLayoutParams(params);
                    ViewHelper.setTranslationY(footLayout, value);
                }
            });
            panelSlide = valueAnimator;
            valueAnimator.start();
        } else {
            super.onBackPressed();
        }
    }
}
