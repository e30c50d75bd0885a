/*
 * Feeds a list with up to a capped number of daily forecast rows, each showing month/day, the week
 * value and the cop value over a patterned background. getCount caps the rows at number (5 unless
 * setCount changes it), and getView reads dailys by position, so the list must hold at least
 * getCount entries whose date is dash separated. getListHeight inflates and measures every row and
 * returns the summed height, which a caller can use to size the list to its content.
 */
package com.fenvaro.weathercoocn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.entity.DailyEntity;

import java.util.List;

import yong.desk.weather.R;

public class WindListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    /**
     * Row cap used by getCount; the list shows the smaller of number and dailys.size().
     */
    private int number = 5;
    /**
     * Scratch array shared across getView calls, holding the pieces of the last date that was
     * split.
     */
    private String date[];

    private List<DailyEntity> dailys = null;

    public WindListAdapter(Context mContext, List<DailyEntity> _dailys){

        this.dailys = _dailys;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setCount(int _number){
        this.number = _number;
    }



    /**
     * Only swaps the backing list; a visible list redraws only after a caller calls
     * notifyDataSetChanged.
     */
    public void setDailys(List<DailyEntity> _dailys){
        this.dailys = _dailys;
    }

    @Override
    public int getCount() {

            // Example: with 7 dailys and number 5 this returns 5, with 3 dailys it returns 3, and
            // a null list gives 0.
            if (dailys == null) {
                return 0;
            }else if(dailys.size() >= number){
                return number;
            }else {
                return dailys.size();
            }

    }

    /**
     * Builds a fresh row for each position through getView with a null convertView, measures it
     * with no size limit in either direction and sums the measured heights, so every call inflates
     * getCount new views.
     */
    public int getListHeight(){
        int totalHeight = 0;
        int len = this.getCount();
        for(int i = 0; i < len; i++){
            View listItem = getView(i, null, null);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight() ;
        }
        return totalHeight;
    }

    @Override
    public Object getItem(int position) {
        return null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.windlist_item, null);

            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.week = (TextView) convertView.findViewById(R.id.week);
            viewHolder.cop = (TextView) convertView.findViewById(R.id.cop);
            viewHolder.itemBg = (LinearLayout) convertView.findViewById(R.id.itemBg);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 1 gets its own background, even positions another, and the remaining odd ones a
        // third: 0→bg02, 1→bg01, 2→bg02, 3→bg03, 4→bg02.
        if(position == 1){
            viewHolder.itemBg.setBackgroundResource(R.drawable.home_list_forecast_bg01);
        }else if(position%2==0){
            viewHolder.itemBg.setBackgroundResource(R.drawable.home_list_forecast_bg02);
        }else{
            viewHolder.itemBg.setBackgroundResource(R.drawable.home_list_forecast_bg03);
        }
        // The date must have at least three dash-separated parts, as the yyyy-MM-dd text the
        // refresh service stores; the split gives year, month and day, and the row shows
        // month/day.
        date = dailys.get(position).getDate().split("-");
        viewHolder.date.setText(date[1] + "/" +date[2]);
        // Concatenating with "" turns the week value into text whatever its type, so setText takes
        // the String overload.
        viewHolder.week.setText(dailys.get(position).getWeek() +"");
        viewHolder.cop.setText(dailys.get(position).getCop());

       return convertView;
    }

    /**
     * Holds the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView date;
        TextView week;
        TextView cop;
        LinearLayout itemBg;
    }

}
