package com.fenvaro.weathercoocn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The drawer's grid of saved cities, filled by CitiesAdapter.
 */
public class CitiesListView extends GridView {

	public CitiesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
