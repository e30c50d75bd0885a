/*
 * Lists candidate locations with a radio-style marker on the selected one, and lets a caller read
 * and set that selection by index. setLocations swaps in a new result list and resets the
 * selection to the first row. getListHeight measures every row so the list can be sized to show
 * all of them.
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

import java.util.ArrayList;
import java.util.List;

import yong.desk.weather.R;

public class LocationsAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    /**
     * Starts as an empty list, so getCount is 0 and clearLacations works before any setLocations
     * call.
     */
    private List<CityEntity> results = null;
    /**
     * Index of the row drawn with the "on" marker; nothing here checks it against the list size.
     */
    private int selectedPosition = 0;

    public LocationsAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.results = new ArrayList<CityEntity>();
    }

    public void setSelected(int position) {
        this.selectedPosition = position;
    }

    public int getSelected() {
        return selectedPosition;
    }

    public void setLocations(List<CityEntity> _locations) {
        this.selectedPosition = 0;
        this.results = _locations;
    }

    /**
     * Builds each row through getView, measures it unconstrained (a spec of 0 is UNSPECIFIED with
     * size 0) and adds its top padding to its measured height: for example, two 60 px rows with 8
     * px top padding give 136 px.
     */
    public int getListHeight() {
        int listViewHeight = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View listItem = getView(i, null, null);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (listItem != null) {
                listItem.measure(0, 0);
                listViewHeight += listItem.getMeasuredHeight()
                        + listItem.getPaddingTop();
            }
        }
        return listViewHeight;

    }

    /**
     * Empties, in place, the list object last passed to setLocations, so a caller holding that
     * list sees it emptied too; selectedPosition is left unchanged.
     */
    public void clearLacations() {
        results.clear();
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.location_item, null);
            viewHolder = new ViewHolder();
            viewHolder.circle = (ImageView) contentView
                    .findViewById(R.id.circle);
            viewHolder.location = (TextView) contentView
                    .findViewById(R.id.location);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        if (position == selectedPosition) {
            viewHolder.circle
                    .setImageResource(R.drawable.intercalate_button09_on);
        } else {
            viewHolder.circle.setImageResource(R.drawable.intercalate_button09);
        }
        // A location with only a city name shows that name; in every other case the label is
        // "county-city".
        if (results.get(position).getCountyName() == null
                && results.get(position).getCityName() != null) {
            viewHolder.location.setText(results.get(position).getCityName());
        } else {
            viewHolder.location.setText(results.get(position).getCountyName()
                    + "-" + results.get(position).getCityName());
        }
        return contentView;
    }

    class ViewHolder {
        TextView location;
        ImageView circle;

    }

}
