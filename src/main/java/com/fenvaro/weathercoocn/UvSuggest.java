/*
 * Shows the UV suggestion screen. It rotates two images with rotations BaseSuggest provides, fills
 * the UV level and detail from the launching intent, and appends the coo text for that level to
 * both coo views.
 */
package com.fenvaro.weathercoocn;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import yong.desk.weather.R;

public class UvSuggest extends BaseSuggest {

	private ImageView uvLeft = null;
	private ImageView uvRight = null;
	private TextView uvText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sug_uv);
		initView();
		initData();
	}
	@Override
	public void initView() {
		super.initView();
		uvLeft = (ImageView) findViewById(R.id.uvLeft);
		uvRight = (ImageView) findViewById(R.id.uvRight);
		uvText = (TextView) findViewById(R.id.uvText);
	}
	@Override
	public void initData() {
		super.initData();
		Animation rotateLeft = getRotateLeft();
		// Each rotation gets a decelerating interpolator so it slows toward its end.
		rotateLeft.setInterpolator(new DecelerateInterpolator());
		Animation rotateRight = getRotateRight();
		rotateRight.setInterpolator(new DecelerateInterpolator());
		uvLeft.startAnimation(rotateLeft);
		uvRight.startAnimation(rotateRight);
		// Must be a non-null extra, because the level comparisons below call equals on it.
		String uvBrief = getIntent().getStringExtra("uvBrief");
		uvText.setText(uvBrief);
		suggestDetail.setText(getIntent().getStringExtra("uvDetail"));
		// The five UV levels map, in order, to cooTexts[0] through cooTexts[4]. An unmatched
		// level leaves both coo texts unchanged.
		String[] cooTexts=getResources().getStringArray(R.array.uvCoo);
		if (uvBrief.equals("最弱")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[0]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[0]);
		} else if (uvBrief.equals("弱")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[1]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[1]);
		} else if (uvBrief.equals("中等")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[2]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[2]);
		} else if (uvBrief.equals("强")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[3]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[3]);
		} else if (uvBrief.equals("很强")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[4]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[4]);
		}
	}
	

}
