package com.fenvaro.weathercoocn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.view.WeekChartView;

import java.io.Serializable;
import java.util.List;

import yong.desk.weather.R;

/**
 * Shows a week chart built from the daily list passed to newInstance, or later to
 * notificaDataChange. The list is kept by reference.
 */
public class ForecastRightFragment extends Fragment{
	
	private LinearLayout weekLinear = null;
	
	private WeekChartView weekChartView = null;
	
	private List<DailyEntity> dailys = null;
	
	/**
	 * The list goes into a field and the arguments Bundle, so a fragment recreated by the system
	 * still gets its chart.
	 */
	public static ForecastRightFragment newInstance(List<DailyEntity> _dailys){
		ForecastRightFragment fragment = new ForecastRightFragment();
		fragment.dailys = _dailys;
		Bundle args = new Bundle();
		args.putSerializable("dailys", (Serializable) _dailys);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forecast_right_layout, null);
		weekLinear = (LinearLayout)view.findViewById(R.id.weak_linear);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(dailys == null){
			dailys = (List<DailyEntity>) getArguments().getSerializable("dailys");
		}
		// With no list, no chart is added and weekChartView stays null.
		if(dailys != null){
			weekChartView = new WeekChartView(getActivity(), dailys);
			weekLinear.addView(weekChartView);
		}
	}
	
	/**
	 * Replaces the chart with a new one built from the given list. weekLinear is set in
	 * onCreateView, so this must run after it.
	 */
	public void notificaDataChange(List<DailyEntity> _dailys){
		dailys = _dailys;
		weekLinear.removeView(weekChartView);
		weekChartView = new WeekChartView(getActivity(), dailys);
		weekLinear.addView(weekChartView);
	}
}
