/*
 * Shows the sport suggestion screen. It fills the rating and detail text from the launching
 * intent, then bounces a ball with a pulsing shadow. It appends the coo text matching the rating
 * to both coo views, using fields that BaseSuggest's initView and initData set up.
 */
package com.fenvaro.weathercoocn;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.weathercoocn.util.SystemUtil;

import yong.desk.weather.R;

public class SportSuggest extends BaseSuggest {
	private ImageView sportBall = null;
	private ImageView sportShadow = null;
	private TextView sportText = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sug_sport);
		initView();
		initData();
	}
	@Override
	public void initView() {
		super.initView();
		sportBall = (ImageView) findViewById(R.id.sportBall);
		sportShadow = (ImageView) findViewById(R.id.sportShadow);
		sportText = (TextView) findViewById(R.id.sportText);
	}
	@Override
	public void initData() {
		super.initData();
		String sportBrief = getIntent().getStringExtra("sportBrief");
		sportText.setText(sportBrief);
		suggestDetail.setText(getIntent().getStringExtra("sportDetail"));
		// Drops the ball from 50 density-scaled pixels above its current Y back down to it. At a
		// density of 2 that is 100 px.
		TranslateAnimation translate = new TranslateAnimation(0,0,sportBall.getY()-50*SystemUtil.density,sportBall.getY());
		translate.setDuration(1000);
		// A repeat count of 5 plays the one-second bounce six times in total.
		translate.setRepeatCount(5);
		translate.setInterpolator(new BounceInterpolator());
		sportBall.startAnimation(translate);
		Animation scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ball_shadow);
		// The shadow animation uses the same bounce timing as the ball so the two stay in step.
		scale.setInterpolator(new BounceInterpolator());
		sportShadow.startAnimation(scale);
		// The five brief ratings map, in order, to cooTexts[0] through cooTexts[4]. A brief
		// matching none of them leaves both coo texts unchanged.
		String[] cooTexts=getResources().getStringArray(R.array.sportCoo);
		if (sportBrief.equals("非常适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[0]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[0]);
		} else if (sportBrief.equals("适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[1]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[1]);
		} else if (sportBrief.equals("比较适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[2]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[2]);
		} else if (sportBrief.equals("不太适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[3]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[3]);
		} else if (sportBrief.equals("不适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[4]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[4]);
		}
	}
	
	
}
