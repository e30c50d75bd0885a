/*
 * Lists the saved cities from SystemUtil.cities as tiles, plus one last tile that opens
 * AddCityActivity, and shows each city's temperature and weather icon from the daily entry at the
 * same index. A long press on a city toggles edit mode for the whole list. Deleting a city first
 * removes its database row, then plays an animation. When the animation ends, its handler removes
 * the city and its daily entry, resets the location preferences if they pointed to that city, and
 * tells the activity's handler what to show next. SystemUtil.cities, dailys and count must stay
 * index-aligned for this to work.
 */
package com.fenvaro.weathercoocn.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.weathercoocn.AddCityActivity;
import com.fenvaro.weathercoocn.MainActivity;
import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.WeatherVo;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import java.util.List;

import yong.desk.weather.R;

public class CitiesAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    /**
     * Index of the city whose delete animation is running; the animation listener has no position
     * of its own, so it reads this value when the animation ends.
     */
    private int lastPosition = -1;
    private boolean isEdit = false;
    private Activity mainActivity = null;
    /**
     * One animation is shared by all tiles, so its end handler acts on lastPosition, the tile a
     * delete was last started from.
     */
    private Animation deleteCity = null;
    private Handler handler = null;
    private List<DailyEntity> dailys = null;
    /**
     * City count plus one for the add tile; getCount sets it and the delete handler lowers it, and
     * getView treats position count - 1 and above as the add tile.
     */
    private int count = 1;
    /**
     * Celsius flag, read from the "Temperature" preference (default true) on each getCount call
     * and used by getView.
     */
    private boolean isC;
    /**
     * Set when a delete icon is tapped and cleared only by setIsDeleting; callers read it through
     * isDeleting().
     */
    private boolean isDeleting = false;

    public CitiesAdapter(Activity _activity, Handler _handler,
            List<DailyEntity> _dailys) {

        handler = _handler;
        this.mainActivity = _activity;
        this.dailys = _dailys;
        layoutInflater = LayoutInflater.from(_activity);
        deleteCity = AnimationUtils.loadAnimation(mainActivity,
                R.anim.deletecity);
        deleteCity.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Editor editor = PreferenceUtil.getInstance().edit();
                // The city is removed here rather than on the tap, so its tile stays in the list
                // while the animation plays.
                CityEntity city = SystemUtil.cities.remove(lastPosition);
                // If the removed city was the stored location, the location preferences are reset:
                // HasLocation false, an empty name and ID -1.
                if (PreferenceUtil.getInstance().getString(
                        "LocationCityName", "")
                        .equals(city.getCityName())) {
                    editor.putBoolean("HasLocation", false);
                    editor.putString("LocationCityName", "");
                    editor.putInt("LocationCityID", -1);
                }
                editor.commit();

                // The dailys list can be shorter than the city list, so the removal is skipped
                // when no entry exists at that index.
                if (dailys.size() > lastPosition) {
                    dailys.remove(lastPosition);
                }
                // Keeps count in step with the shorter city list until the next getCount call
                // recomputes it.
                count--;
                CitiesAdapter.this.notifyDataSetChanged();

                // TOADD means no city is left, and CurrentCityID is reset to -1. Otherwise
                // REFRESHCITY carries the removed index in arg1.
                if (SystemUtil.cities.isEmpty()) {
                    editor.putInt("CurrentCityID", -1);
                    editor.commit();
                    handler.sendEmptyMessage(MainActivity.TOADD);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = MainActivity.REFRESHCITY;
                    msg.arg1 = lastPosition;
                    handler.sendMessage(msg);
                }

            }
        });
    }

    public void setDaily(List<DailyEntity> _dailys) {
        this.dailys = _dailys;
    }

    public void setIsEdit(boolean _isEdit) {
        this.isEdit = _isEdit;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    /**
     * Clears the isDeleting flag; no other code here resets it.
     */
    public void setIsDeleting() {
        isDeleting = false;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    @Override
    public int getCount() {
        isC = PreferenceUtil.getInstance().getBoolean("Temperature", true);
        // For example, three saved cities give a count of 4: positions 0 to 2 are cities and 3 is
        // the add tile.
        count = SystemUtil.cities.size() + 1;
        return count;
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
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        View cityView;
        // contentView is not reused here; a new view is inflated for every position, and
        // viewHolder stays null for the add tile.
        if (position >= count - 1) {
            cityView = layoutInflater.inflate(R.layout.addcitybtn, null);
            ImageView addCityImage = (ImageView) cityView
                    .findViewById(R.id.addcityImage);
            addCityImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding is allowed while there are at most eight cities, so the list can
                    // reach nine; with nine or more, the limit message is shown instead.
                    if (SystemUtil.cities.size() > 8) {
                        Toast.makeText(
                                WeaApplication.appContext,
                                WeaApplication.appContext.getResources()
                                        .getString(R.string.add_limit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mainActivity,
                                AddCityActivity.class);
                        // AddCityActivity answers with result code 100, which the activity checks.
                        mainActivity.startActivityForResult(intent, 100);
                        mainActivity.overridePendingTransition(
                                R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            });
        } else {
            cityView = layoutInflater.inflate(R.layout.city_item, null);
            final View view = cityView;
            viewHolder = new ViewHolder();
            viewHolder.cityImage = (ImageView) cityView
                    .findViewById(R.id.cityImage);
            viewHolder.deleteImage = (ImageView) cityView
                    .findViewById(R.id.deleteImage);
            viewHolder.weatherIcon = (ImageView) cityView
                    .findViewById(R.id.weatherIcon);
            viewHolder.cityName = (TextView) cityView
                    .findViewById(R.id.cityName);
            viewHolder.tem = (TextView) cityView.findViewById(R.id.tem);
            // A city without a daily entry at its index shows N/A, and its icon backgrounds are
            // not set.
            if (dailys.size() >= position + 1) {
                DailyEntity daily = dailys.get(position);
                // Celsius shows tempC as is; otherwise it is converted to Fahrenheit.
                if (isC) {
                    viewHolder.tem.setText(daily.getTempC() + "\u00b0");
                } else {
                    // The cast drops the fraction: 21 °C gives 32 + 37.8 = 69.8, shown as 69°.
                    viewHolder.tem.setText((int) (32 + daily.getTempC() * 1.8) + "\u00b0");
                }
                // The icon and the tile color both come from one WeatherVo, built from the entry's
                // two weather codes, its temperature, and its sunrise and sunset times.
                WeatherVo weatherVo = SystemUtil.getCityWeather(dailys.get(
                        position).getWeatherCode(),
                        dailys.get(position).getWeatherCode2(),
                        dailys.get(position).getTempC(),
                        dailys.get(position).getSunrise(),
                        dailys.get(position).getSunset());

                viewHolder.weatherIcon
                        .setBackgroundResource(weatherVo.getWea_icon());
                viewHolder.cityImage
                        .setBackgroundResource(weatherVo.getWea_color());
            } else {
                viewHolder.tem.setText("N/A");
            }
            viewHolder.deleteImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set even when the database delete below fails.
                    isDeleting = true;
                    DBHelper dbHelper = DBHelper
                            .newInstance(WeaApplication.appContext);
                    int id = SystemUtil.cities.get(position).getId();
                    // The database row goes first; the animation starts only if that succeeds, and
                    // the in-memory lists change when the animation ends.
                    if (dbHelper.deleteCity(id)) {
                        if (SystemUtil.cities.get(position) != null) {
                            lastPosition = position;
                            // view is the tile built in this call; it is captured as final so that
                            // the listener can animate it.
                            view.startAnimation(deleteCity);
                        }
                    } else {
                        Toast.makeText(
                                WeaApplication.appContext,
                                WeaApplication.appContext.getResources()
                                        .getString(R.string.main_delete_fail),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });
            viewHolder.cityImage
                    .setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Toggles edit mode for the whole list, and notifyDataSetChanged
                            // rebuilds every tile under the new state; returning false leaves the
                            // long press unconsumed.
                            if (isEdit) {
                                isEdit = false;
                            } else {
                                isEdit = true;
                            }

                            notifyDataSetChanged();
                            return false;
                        }
                    });

            // When the city and county names match, the name is shown once; otherwise the two are
            // joined with no separator.
            if (SystemUtil.cities.get(position).getCityName()
                    .equals(SystemUtil.cities.get(position).getCountyName())) {
                viewHolder.cityName.setText(SystemUtil.cities.get(position)
                        .getCityName());
            } else {
                viewHolder.cityName.setText(SystemUtil.cities.get(position)
                        .getCityName()
                        + SystemUtil.cities.get(position).getCountyName());
            }
            if (isEdit) {
                viewHolder.deleteImage.setVisibility(View.VISIBLE);
            }
        }
        return cityView;
    }

    static class ViewHolder {
        ImageView cityImage;
        ImageView deleteImage;
        ImageView weatherIcon;
        TextView cityName;
        TextView tem;
    }
}
