/*
 * Feeds a forecast list with one row per daily entry, capped at a settable row count. Each row
 * shows the date, the weekday, an icon, and the high and low temperatures in the unit chosen in
 * preferences. getListHeight renders and measures every row up front, so a caller can size the
 * list to its full content. getCount refreshes the unit flag that getView then uses.
 */
package com.fenvaro.weathercoocn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import java.util.List;

import yong.desk.weather.R;

public class DayListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    /**
     * Row cap, five by default; after setCount, a caller has to call notifyDataSetChanged for the
     * list to redraw.
     */
    private int number = 5;
    private List<DailyEntity> dailys = null;
    /**
     * Holds the parts of the date last split in getView; each call overwrites it.
     */
    private String[] date = null;
    private boolean isC = true;

    public DayListAdapter(Context mContext, List<DailyEntity> _dailys) {
        layoutInflater = LayoutInflater.from(mContext);
        this.dailys = _dailys;
    }

    public void setCount(int _number) {
        this.number = _number;
    }

    public void setDailys(List<DailyEntity> _dailys) {
        this.dailys = _dailys;
    }

    @Override
    public int getCount() {
        isC = PreferenceUtil.getInstance().getBoolean("Temperature", true);
        // Returns the smaller of the cap and the list size, or 0 when there is no list: 7 entries
        // with a cap of 5 give 5, and 3 entries give 3.
        return dailys == null ? 0 : dailys.size() >= number ? number : dailys
                .size();
    }

    /**
     * Sums the measured heights of all rows, each built by getView with no parent and measured
     * with no size limit; dividers are not included, so a caller adds them.
     */
    public int getListHeight() {
        int listViewHeight = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View listItem = getView(i, null, null);
            listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            listViewHeight += listItem.getMeasuredHeight();
        }
        return listViewHeight;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.daylist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) contentView.findViewById(R.id.date);
            viewHolder.week = (TextView) contentView.findViewById(R.id.week);
            viewHolder.weatherIcon = (ImageView) contentView.findViewById(R.id.forecast_weatherIcon);
            viewHolder.maxTem = (TextView) contentView.findViewById(R.id.forecast_maxTem);
            viewHolder.minTem = (TextView) contentView.findViewById(R.id.forecast_minTem);
            viewHolder.itemBg = (LinearLayout) contentView.findViewById(R.id.itemBg);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        if (isC) {
            viewHolder.maxTem.setText(dailys.get(position).getMaxtempC() + "\u00b0");
            viewHolder.minTem.setText(dailys.get(position).getMintempC() + "\u00b0");
        } else {
            // The cast drops the fraction: a high of 25 °C gives 32 + 45 = 77°, and -3 °C gives
            // 26.6, shown as 26°.
            viewHolder.maxTem.setText((int) (32 + dailys.get(position).getMaxtempC() * 1.8) + "\u00b0");
            viewHolder.minTem.setText((int) (32 + dailys.get(position).getMintempC() * 1.8) + "\u00b0");
        }

        // Position 1 gets its own background and the rest alternate: positions 0, 2 and 4 use
        // bg02, and 3, 5 and 7 use bg03.
        if (position == 1) {
            viewHolder.itemBg.setBackgroundResource(R.drawable.home_list_forecast_bg01);
        } else if (position % 2 == 0) {
            viewHolder.itemBg.setBackgroundResource(R.drawable.home_list_forecast_bg02);
        } else {
            viewHolder.itemBg.setBackgroundResource(R.drawable.home_list_forecast_bg03);
        }
        viewHolder.weatherIcon.setBackgroundResource(SystemUtil.getWeatherIcon(dailys
                .get(position).getWeatherCode(), 0, null, null));

        // The date is split on dashes, and its second and third parts are shown as "second/third",
        // so it needs at least three dash-separated parts.
        date = dailys.get(position).getDate().split("-");
        if (date != null) {
            viewHolder.date.setText(date[1] + "/" + date[2]);
        }
        viewHolder.week.setText(dailys.get(position).getWeek());

        return contentView;
    }

    static class ViewHolder {
        TextView date;
        TextView week;
        ImageView weatherIcon;
        TextView maxTem;
        TextView minTem;
        LinearLayout itemBg;
    }
}
