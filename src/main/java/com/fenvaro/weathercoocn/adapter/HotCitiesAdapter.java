/*
 * Shows a fixed array of city names and puts a check icon on each name already among the saved
 * cities in SystemUtil.cities. Matching is by exact city name, and a matched row is also made
 * non-clickable and non-focusable.
 */
package com.fenvaro.weathercoocn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.util.SystemUtil;

import yong.desk.weather.R;

public class HotCitiesAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    private String[] citys = null;
    /**
     * Match flag for the row being drawn; it is a field, so getView resets it at the start of each
     * call.
     */
    private boolean isExits = false;

    public HotCitiesAdapter(Context context, String[] _citys) {
        layoutInflater = LayoutInflater.from(context);
        citys = _citys;
    }

    @Override
    public int getCount() {
        return citys.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        isExits = false;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.hot_city_item, null);
            viewHolder = new ViewHolder();
            viewHolder.cityName = (TextView) convertView
                    .findViewById(R.id.cityName);
            viewHolder.iconYes = (ImageView) convertView
                    .findViewById(R.id.iconYes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Scans the saved cities for every row drawn and stops at the first match.
        for (CityEntity city : SystemUtil.cities) {
            if (city.getCityName().equals(citys[position])) {
                isExits = true;
                viewHolder.iconYes.setVisibility(View.VISIBLE);
                convertView.setClickable(false);
                convertView.setFocusable(false);
                break;
            }
        }
        // A recycled row can still show the check from another name, so a row without a match
        // hides it explicitly.
        if (!isExits) {
            viewHolder.iconYes.setVisibility(View.INVISIBLE);
        }
        viewHolder.cityName.setText(citys[position]);

        return convertView;
    }

    static class ViewHolder {
        TextView cityName;
        ImageView iconYes;
    }
}
