/*
 * Shows a RainChartView built from a list of daily entries inside the layout's LinearLayout. The
 * list comes from newInstance or notificaDataChange, and onActivityCreated draws the chart only
 * when the list has at least one entry.
 */
package com.fenvaro.weathercoocn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.view.RainChartView;

import java.util.List;

import yong.desk.weather.R;

public class WindRightFragment extends Fragment {

    private LinearLayout linearLayout = null;
    private List<DailyEntity> dailys = null;

    public static WindRightFragment newInstance(List<DailyEntity> _dailys) {
        WindRightFragment fragment = new WindRightFragment();
        fragment.dailys = _dailys;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View windRightView = inflater.inflate(R.layout.wind_right_layout, null);
        linearLayout = (LinearLayout)windRightView.findViewById(R.id.linear);
        return windRightView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dailys!=null&&dailys.size()>0) {
            // The chart is built with the application context, not with the activity's.
            RainChartView rainChartView = new RainChartView(WeaApplication.appContext, dailys);
            linearLayout.addView(rainChartView);
        }
    }
    
    /**
     * Stores the new list and appends a chart for it after any views the container already holds;
     * linearLayout is set in onCreateView, so this needs the view to exist.
     */
    public void notificaDataChange(List<DailyEntity> _dailys){
        dailys = _dailys;
        RainChartView rainChartView = new RainChartView(WeaApplication.appContext, dailys);
        linearLayout.addView(rainChartView);
    }
    
}
