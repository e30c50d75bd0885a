/*
 * Shows the travel suggestion screen. It starts the plane animation that BaseSuggest supplies,
 * fills the rating and detail text from the intent, and appends the matching coo text to both coo
 * views.
 */
package com.fenvaro.weathercoocn;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import yong.desk.weather.R;

public class TravelSuggest extends BaseSuggest {

	private ImageView travelPlane = null;
	private TextView travelText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sug_travel);
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		travelPlane = (ImageView) findViewById(R.id.travelPlane);
		travelText = (TextView) findViewById(R.id.travelText);
	}
	@Override
	public void initData() {
		super.initData();
		// Starts the plane's movement before the text is filled; getTranslate comes from
		// BaseSuggest.
		travelPlane.startAnimation(getTranslate());
		// A missing extra leaves this null, and the equals checks below then throw.
		String travelBrief = getIntent().getStringExtra("travelBrief");
		travelText.setText(travelBrief);
		suggestDetail.setText(getIntent().getStringExtra("travelDetail"));
		// The five brief ratings map, in order, to cooTexts[0] through cooTexts[4]. Any other
		// brief leaves both coo texts unchanged.
		String[] cooTexts=getResources().getStringArray(R.array.travelCoo);
		if (travelBrief.equals("非常适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[0]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[0]);
		} else if (travelBrief.equals("适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[1]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[1]);
		} else if (travelBrief.equals("比较适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[2]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[2]);
		} else if (travelBrief.equals("不太适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[3]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[3]);
		} else if (travelBrief.equals("不适宜")) {
			cooSuggest.setText(cooSuggestStr+cooTexts[4]);
			cooSuggestCopy.setText(cooSuggestStr+cooTexts[4]);
		}
	}
}
