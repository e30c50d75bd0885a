/*
 * Draws the 4x2 home-screen widget: a clock, the date and weekday, a location marker, the weather
 * for the saved city, and shortcut icons for sound settings, camera, alarm and refresh.
 * getWeatherViews itself calls updateWeather and fills the clock. So updateWidget, updateTime,
 * refreshWeather and onReceive each start from a fully drawn layout, override a few fields, and
 * then replace the content of every 4x2 instance. The static fields, above all cityID and daily,
 * carry state between these calls; updateTime and refreshWeather take the frame or progress image
 * to show from their caller. Tapping the city name broadcasts "com.widget.changecity"; onReceive
 * then moves to the next city, saves it and redraws the 4x1 widget as well.
 */
package com.fenvaro.weathercoocn.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.weathercoocn.WelcomeActivity;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.service.UpdateWidget2Service;
import com.fenvaro.weathercoocn.service.WidgetRefreshService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import yong.desk.weather.R;

/**
 * 实现天气4*2
 */
public class WeatherWidget4x2 extends AppWidgetProvider {
    /**
     * getWeatherViews reads hour and minute from here right after updateWeather has called
     * setToNow on it.
     */
    private static Time TIME_WIDGET = new Time();
    public static String[] week = null;
    public static DBHelper db = null;
    /**
     * The row last loaded or handed to refreshWeather. Its id is replaced with the id from
     * quertNotifyWeather, and getWeatherViews puts that id into the refresh intent.
     */
    public static DailyEntity daily = null;
    private static CityEntity cityEntity = null;
    /**
     * -1 selects the no-data layout in updateWidget and updateTime. Any other value is the city
     * that getWeatherViews draws and wires to refresh.
     */
    public static int cityID = -1;

    /**
     * Warms the lazy statics, starts UpdateWidget2Service and redraws every 4x2 instance.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        TIME_WIDGET.setToNow();

        if (db == null)
            db = DBHelper.newInstance(context);

        if (week == null) {
            week = context.getResources().getStringArray(R.array.widget_week);
        }

        context.startService(new Intent(context, UpdateWidget2Service.class));

        updateWidget(context, appWidgetManager);
    }

    /**
     * Fills the date, weekday and weather, and with a city the clock. A "CurrentCityID" of -1
     * selects the no-data layout, whose clock updateTime fills.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager) {
        // This must be set before getWeatherViews runs, because that method reads the static
        // cityID rather than a parameter.
        cityID = PreferenceUtil.getInstance().getInt("CurrentCityID", -1);
        RemoteViews view;
        if (cityID != -1) {
            view = getWeatherViews(context);
            updateWeather(view, context, cityID);
        } else {
            view = getWeatherNoDataViews(context);
        }
        int[] appids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                WeatherWidget4x2.class));
        appWidgetManager.updateAppWidget(appids, view);
    }

    /**
     * Every call rebuilds the layout and queries the database through updateWeather. Callers that
     * only change the clock or the refresh bar still pay for a full weather reload.
     */
    public static RemoteViews getWeatherViews(Context context) {
        RemoteViews remoteViews = null;
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
            // Each update replaces the whole widget, so the views start with the date, weather and
            // time of cityID; callers then set what they change.
            updateWeather(remoteViews, context, cityID);
            // Ternary zero padding, so 7:03 shows "07" and "03".
            remoteViews.setTextViewText(R.id.widget_hour, (TIME_WIDGET.hour < 10 ? "0" : "") + TIME_WIDGET.hour);
            remoteViews.setTextViewText(R.id.widget_minute, (TIME_WIDGET.minute < 10 ? "0" : "") + TIME_WIDGET.minute);

            Intent soundIntent = new Intent(Settings.ACTION_SOUND_SETTINGS);
            PendingIntent soundPend = PendingIntent.getActivity(context, 0, soundIntent, 0);
            // The sound, camera and alarm icons are wired identically in both layouts, so these
            // shortcuts work even before a city is chosen.
            remoteViews.setOnClickPendingIntent(R.id.voice_icon, soundPend);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PendingIntent cameraPend = PendingIntent.getActivity(context, 0, cameraIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.camera_icon, cameraPend);

            Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
            PendingIntent alarmPend = PendingIntent.getActivity(context, 0, alarmIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.clock_icon, alarmPend);

            // cityID must already hold the current city before this call; daily is its row, loaded
            // above. dailyID is -1 when the city has no weather row.
            Intent refreshIntent = new Intent(context,
                    WidgetRefreshService.class);
            refreshIntent.putExtra("cityID", cityID);
            refreshIntent.putExtra("dailyID", daily == null ? -1 : daily.getId());
            // FLAG_UPDATE_CURRENT replaces the extras of the matching PendingIntent, which uses
            // the same service and request code 0. Without it, the refresh tap would keep the
            // cityID and dailyID from the first time this was built.
            PendingIntent refreshPend = PendingIntent.getService(context, 0, refreshIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, refreshPend);

            // This action differs from the 4x1 widget's, so each provider's onReceive reacts only
            // to taps on its own city label.
            Intent changeCityIntent = new Intent("com.widget.changecity");
            PendingIntent changeCityPend = PendingIntent.getBroadcast(context, 0,
                    changeCityIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_city, changeCityPend);

            Intent dateIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
            PendingIntent datePend = PendingIntent.getActivity(context, 0,
                    dateIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_minute_icon, datePend);
            remoteViews.setOnClickPendingIntent(R.id.widget_hour_icon, datePend);
            remoteViews.setOnClickPendingIntent(R.id.widget_week, datePend);
            // The date settings screen opens from the clock icons, the weekday and the date.
            remoteViews.setOnClickPendingIntent(R.id.widget_date, datePend);

            Intent openAppIntent = new Intent(context, WelcomeActivity.class);
            PendingIntent openAppPend = PendingIntent.getActivity(context, 0,
                    openAppIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_tem, openAppPend);
            remoteViews.setOnClickPendingIntent(R.id.widget_icon, openAppPend);
            remoteViews.setOnClickPendingIntent(R.id.widget_desc, openAppPend);
        }
        return remoteViews;
    }

    /**
     * Has no weather, city or refresh targets; addCity opens the app, and only the clock icons
     * open date settings.
     */
    public static RemoteViews getWeatherNoDataViews(Context context) {
        RemoteViews remoteViews = null;
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_4x2_nodata);

            Intent soundIntent = new Intent(Settings.ACTION_SOUND_SETTINGS);
            PendingIntent soundPend = PendingIntent.getActivity(context, 0, soundIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.voice_icon, soundPend);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PendingIntent cameraPend = PendingIntent.getActivity(context, 0, cameraIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.camera_icon, cameraPend);

            Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
            PendingIntent alarmPend = PendingIntent.getActivity(context, 0, alarmIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.clock_icon, alarmPend);

            Intent openAppIntent = new Intent(context, WelcomeActivity.class);
            PendingIntent openAppPend = PendingIntent.getActivity(context, 0, openAppIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.addCity, openAppPend);

            Intent dateIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
            PendingIntent datePend = PendingIntent.getActivity(context, 0, dateIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_minute_icon, datePend);
            remoteViews.setOnClickPendingIntent(R.id.widget_hour_icon, datePend);

        }
        return remoteViews;
    }

    public static void updateWeather(RemoteViews view, Context context,
                                      int cityID) {
        if (TIME_WIDGET == null) {
            TIME_WIDGET = new Time();
        }
        TIME_WIDGET.setToNow();
        // Time.month is 0-based, so the fifth day of the third month gives year/03/05 for YEAR,
        // 03/05/year for MONTH and 05/03/year otherwise.
        StringBuffer date = new StringBuffer();
        // "DateFormat" defaults to 1, as in the settings. Any value other than the two named formats
        // falls through to day/month/year.
        if (PreferenceUtil.getInstance().getInt("DateFormat", 1) == PreferenceUtil.DATEFORMAT_YEAR) {
            date.append(TIME_WIDGET.year + "/");
            if (TIME_WIDGET.month + 1 < 10) {
                date.append("0");
            }
            date.append(TIME_WIDGET.month + 1 + "/");
            if (TIME_WIDGET.monthDay < 10) {
                date.append("0");
            }
            date.append(TIME_WIDGET.monthDay);
        } else if (PreferenceUtil.getInstance().getInt("DateFormat", 1) == PreferenceUtil.DATEFORMAT_MONTH) {
            if (TIME_WIDGET.month + 1 < 10) {
                date.append("0");
            }
            date.append((TIME_WIDGET.month + 1) + "/");
            if (TIME_WIDGET.monthDay < 10) {
                date.append("0");
            }
            date.append(TIME_WIDGET.monthDay + "/");
            date.append(TIME_WIDGET.year);
        } else {
            if (TIME_WIDGET.monthDay < 10) {
                date.append("0");
            }
            date.append((TIME_WIDGET.monthDay) + "/");
            if (TIME_WIDGET.month + 1 < 10) {
                date.append("0");
            }
            date.append((TIME_WIDGET.month + 1) + "/");
            date.append(TIME_WIDGET.year);
        }
        view.setTextViewText(R.id.widget_date, date.toString());
        if (week == null) {
            week = context.getResources().getStringArray(R.array.widget_week);
        }
        // weekDay runs from 0 for Sunday to 6, so the array needs seven entries.
        view.setTextViewText(R.id.widget_week, week[TIME_WIDGET.weekDay]);
        // The location marker shows only for the city saved as "LocationCityID"; a missing key
        // compares against 0.
        if (cityID == PreferenceUtil.getInstance().getInt("LocationCityID", 0)) {
            view.setViewVisibility(R.id.widget_location, View.VISIBLE);
        } else {
            view.setViewVisibility(R.id.widget_location, View.GONE);
        }

        if (db == null) {
            db = DBHelper.newInstance(context);
        }
        // Overwrites the statics, so any daily set earlier, for example by refreshWeather, is
        // replaced by the stored row on each call.
        daily = db.queryWidgetWeather(cityID);
        cityEntity = db.queryWidgetCity(cityID);

        if (daily != null) {
            // Expects quertNotifyWeather to return at least one row for a city that has weather;
            // an empty list makes get(0) throw. The first row's id becomes the "dailyID" of the
            // refresh intent.
            daily.setId(db.quertNotifyWeather(cityID).get(0).getId());
            view.setTextViewText(
                    R.id.widget_tem,
                    daily.getTempC()
                            + "\u00b0");
            view.setTextViewText(R.id.widget_city,
                    cityEntity.getCountyName());
            view.setImageViewResource(
                    R.id.widget_icon,
                    SystemUtil.getWeatherIcon(
                            daily.getWeatherCode(),daily.getWeatherCode2(),
                            daily.getSunrise(), daily.getSunset()));
            view.setTextViewText(R.id.widget_desc,
                    daily.getWeatherDesc());
        }
    }

    /**
     * frameID is a drawable resource id. show_minute false blanks the minute text. The layout is
     * chosen from the static cityID, so it follows the last updateWidget or city change.
     */
    public static void updateTime(Context context,
            AppWidgetManager appWidgetManager, boolean show_minute, int frameID) {

        // Rebuilds the whole layout, so each clock tick also reloads the weather and rewires every
        // click target before the time fields are overridden.
        RemoteViews remoteViews = null;
        if (cityID != -1) {
            remoteViews = getWeatherViews(context);
        } else {
            remoteViews = getWeatherNoDataViews(context);
        }

        TIME_WIDGET.setToNow();
        StringBuffer time = new StringBuffer();
        // With show_minute false the minute text becomes empty, but the minute icon still gets
        // frameID.
        if (show_minute) {
            if (TIME_WIDGET.minute < 10) {
                time.append("0");
            }
            time.append(TIME_WIDGET.minute);
        }
        remoteViews.setTextViewText(R.id.widget_minute, time.toString());
        remoteViews.setImageViewResource(R.id.widget_minute_icon, frameID);

        time.setLength(0);
        // The hour icon is swapped only on the hour. At 10:00 both icons get frameID, while at
        // 10:01 only the minute icon does. The hour text is blank only when the minute is 0 and
        // show_minute is false.
        if (TIME_WIDGET.minute == 0) {
            if (show_minute) {
                if (TIME_WIDGET.hour < 10) {
                    time.append("0");
                }
                time.append(TIME_WIDGET.hour);
            }
            remoteViews.setTextViewText(R.id.widget_hour, time.toString());
            remoteViews.setImageViewResource(R.id.widget_hour_icon, frameID);
        } else {
            if (TIME_WIDGET.hour < 10) {
                time.append("0");
            }
            time.append(TIME_WIDGET.hour);
            remoteViews.setTextViewText(R.id.widget_hour, time.toString());
        }

        int[] appids = appWidgetManager.getAppWidgetIds(new ComponentName(
                context, WeatherWidget4x2.class));
        // Sends the rebuilt layout to every 4x2 instance, replacing their whole content.
        appWidgetManager.updateAppWidget(appids, remoteViews);
    }

    /**
     * With isFinished false, it shows refresh_bar with the image imageID. With true, it hides the
     * bar and draws the temperature, icon and description from dailyEntity.
     */
    public static void refreshWeather(Context context,
            AppWidgetManager manager, int imageID, boolean isFinished,
            final DailyEntity dailyEntity) {
        // getWeatherViews reloads daily from the database here; the assignment below then replaces
        // it with the caller's row.
        RemoteViews views = getWeatherViews(context);

        if (isFinished) {
            daily = dailyEntity;
            views.setViewVisibility(R.id.refresh_bar, View.INVISIBLE);
            // A null dailyEntity only hides the bar. The weather fields are left as the stored row
            // has them.
            if (dailyEntity != null && daily != null) {
                views.setTextViewText(
                        R.id.widget_tem,
                        dailyEntity.getTempC() + "\u00b0");

                views.setImageViewResource(
                        R.id.widget_icon,
                        SystemUtil.getWeatherIcon(dailyEntity
                                .getWeatherCode(),dailyEntity.getWeatherCode2(),
                                daily.getSunrise(), daily.getSunset()));

                views.setTextViewText(R.id.widget_desc,daily.getWeatherDesc());
            }
        } else {
            views.setViewVisibility(R.id.refresh_bar, View.VISIBLE);
            views.setImageViewResource(R.id.refresh_bar, imageID);
        }
        int[] appids = manager.getAppWidgetIds(new ComponentName(context,
                WeatherWidget4x2.class));
        manager.updateAppWidget(appids, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.widget.changecity".equals(intent.getAction())) {
            if (db == null) {
                db = DBHelper.newInstance(context);
            }
            // An unchanged id, as with a single stored city, makes the tap do nothing.
            int tmpCityID = db.queryNextCityID(cityID);
            if (tmpCityID != cityID) {
                cityID = tmpCityID;
                daily = db.queryWidgetWeather(cityID);
                cityEntity = db.queryWidgetCity(cityID);
                if (daily != null) {
                    // The same non-empty rule as in updateWeather applies: the first
                    // quertNotifyWeather row supplies the id.
                    daily.setId(db.quertNotifyWeather(cityID).get(0).getId());
                    SharedPreferences.Editor editor = PreferenceUtil
                            .getInstance().edit();
                    editor.putInt("CurrentCityID", cityID);
                    // commit writes synchronously before WeatherWidget4x1.updateWidget reads
                    // "CurrentCityID" below.
                    editor.commit();
                    // cityID already holds the new city, so these views and their refresh intent
                    // target it; the lines that follow set the same fields again from the row
                    // loaded here.
                    RemoteViews view = getWeatherViews(context);
                    view.setTextViewText(
                            R.id.widget_tem,
                            daily.getTempC()
                            + "\u00b0");
                    if (cityID == PreferenceUtil.getInstance().getInt("LocationCityID", 0)) {
                        view.setViewVisibility(R.id.widget_location, View.VISIBLE);
                    } else {
                        view.setViewVisibility(R.id.widget_location, View.GONE);
                    }
                    view.setTextViewText(R.id.widget_city,
                            cityEntity.getCountyName());
                    view.setImageViewResource(
                            R.id.widget_icon,
                            SystemUtil.getWeatherIcon(daily.getWeatherCode(),daily.getWeatherCode2(),
                                    daily.getSunrise(),daily.getSunset()));
                    view.setTextViewText(R.id.widget_desc, daily.getWeatherDesc());

                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    int[] appids = manager.getAppWidgetIds(new ComponentName(context,WeatherWidget4x2.class));
                    manager.updateAppWidget(appids, view);
                    // Keeps the 4x1 widget on the city just saved.
                    WeatherWidget4x1.updateWidget(context, manager);
                }
            }
        } else {
            // Standard widget broadcasts go to the base class, which dispatches them to onUpdate
            // and onDisabled.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last 4x2 instance is removed.
        context.stopService(new Intent(context, UpdateWidget2Service.class));
    }
}
