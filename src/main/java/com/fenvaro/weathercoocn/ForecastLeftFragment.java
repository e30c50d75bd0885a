/*
 * Shows the daily forecast list and switches it between 5 and 10 days, resizing the parent
 * fragment's forecast_content container to match. initData stores the data and measures one step
 * of list height. Each switch then posts FIVE_DAY or TEN_DAY to a Handler, which adds or removes
 * that step only when the adapter's count really changes. The fields outlive a rebuilt view, so
 * onActivityCreated brings back a 10-day state, and onDestroyView puts the container back to its
 * initData height. initData must run after onActivityCreated, because it uses the adapter created
 * there.
 */
package com.fenvaro.weathercoocn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.adapter.DayListAdapter;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.view.MyListView;

import java.util.List;

import yong.desk.weather.R;

public class ForecastLeftFragment extends Fragment implements View.OnClickListener{

    /**
     * These values are both Handler message codes and the adapter counts they set.
     */
    private final int FIVE_DAY = 5;
    private final int TEN_DAY = 10;

    /**
     * The height added or removed when switching between 5 and 10 days: the adapter's list height
     * plus the dividers between rows.
     */
    private int listViewHeight = 0;
    /**
     * contentHeight is the container's current height. rightContentHeight is the baseline from
     * initData, which onDestroyView restores.
     */
    private int contentHeight = 0;
    private int rightContentHeight = 0;

    private MyListView myListView = null;
    private TextView  five_day = null;
    private TextView ten_day = null;

    private DayListAdapter dayListAdapter = null;
    private FrameLayout frameLayout = null;

    private List<DailyEntity> dailys = null;

    private boolean isFirst = true;                         //  第一次没初始化列表

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == FIVE_DAY){
                // The count check keeps repeated taps from subtracting twice. For example, 980
                // with 10 days shown becomes 680, and a second 5-day tap leaves it at 680.
                if(dayListAdapter.getCount() != FIVE_DAY) {

                    contentHeight = contentHeight - listViewHeight;

                    frameLayout.getLayoutParams().height = contentHeight;
                    dayListAdapter.setCount(FIVE_DAY);
                    dayListAdapter.notifyDataSetChanged();
                }
            }else if(msg.what == TEN_DAY){

                if(dayListAdapter.getCount() != TEN_DAY) {
                    contentHeight = contentHeight + listViewHeight;
                    frameLayout.getLayoutParams().height = contentHeight;
                    dayListAdapter.setCount(TEN_DAY);
                    dayListAdapter.notifyDataSetChanged();
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // With a null parent, the layout params on the XML root are not applied to the inflated
        // view.
        View view = inflater.inflate(R.layout.forecast_left_layout,null);

        myListView = (MyListView) view.findViewById(R.id.dayList);
        five_day = (TextView) view.findViewById(R.id.five_day);
        ten_day = (TextView) view.findViewById(R.id.ten_day);
        // The fragment must be a child fragment whose parent view is already created and holds
        // forecast_content. Otherwise this dereferences null.
        frameLayout = (FrameLayout) getParentFragment().getView().findViewById(R.id.forecast_content);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        five_day.setOnClickListener(this);
        ten_day.setOnClickListener(this);

        //  初始化
        dayListAdapter = new DayListAdapter(getActivity(),dailys);
        // After a rebuild, the dailys from the earlier initData call are passed in here again.
        myListView.setAdapter(dayListAdapter);

        // A height above the one from initData means 10 days were showing. One step is subtracted
        // because TEN_DAY adds it back. For example, 980 (680 and a list height of 300) goes to
        // 680, then back to 980.
        if(!isFirst && contentHeight > rightContentHeight) {
            //  恢复10日显示
            five_day.setTextColor(getResources().getColor(R.color.gray));
            ten_day.setTextColor(getResources().getColor(R.color.white));
            contentHeight = contentHeight - listViewHeight;
            myHandler.sendEmptyMessage(TEN_DAY);
        }
    }

    /**
     * 数据赋值
     * @param _daily 每日预报数据
     */
    public void initData(List<DailyEntity> _daily){
        dailys = _daily;
        dayListAdapter.setDailys(dailys);

        // For example, a list height of 300 with 2-px dividers and 5 rows gives 300 + 2 * 4 = 308.
        listViewHeight = dayListAdapter.getListHeight();
        listViewHeight += myListView.getDividerHeight()*(myListView.getCount()-1);

        isFirst = false;

        // The container's current height becomes the baseline for both the current and the restore
        // height.
        contentHeight = frameLayout.getLayoutParams().height;
        rightContentHeight = contentHeight;

        // Values of 0 or below, such as the MATCH_PARENT and WRAP_CONTENT constants, fall back to
        // 340 dp. With a density of 3 that is (int)(1020 + 0.5) = 1020 px.
        if(contentHeight <= 0){
            contentHeight = (int)(340*SystemUtil.density+0.5f);
            rightContentHeight = contentHeight;
        }

        // Writes a fixed pixel height into the params, replacing any match or wrap value.
        frameLayout.getLayoutParams().height = contentHeight;
        dayListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.five_day:
                five_day.setTextColor(getResources().getColor(R.color.white));
                ten_day.setTextColor(getResources().getColor(R.color.gray));
                // The label colours change at once. The resize waits until the Handler processes
                // the queued message.
                myHandler.sendEmptyMessage(FIVE_DAY);
                break;

            case R.id.ten_day:
                five_day.setTextColor(getResources().getColor(R.color.gray));
                ten_day.setTextColor(getResources().getColor(R.color.white));
                myHandler.sendEmptyMessage(TEN_DAY);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Puts the shared container back to the initData height, so it does not keep a 10-day
        // height after this view goes. If initData never ran, the value written is 0.
        frameLayout.getLayoutParams().height = rightContentHeight;
        super.onDestroyView();
    }
}
