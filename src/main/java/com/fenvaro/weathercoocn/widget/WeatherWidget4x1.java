/*
 * Draws the 4x1 home-screen weather widget: a clock, the date and weekday, and the weather for the
 * city saved under "CurrentCityID". onUpdate starts UpdateWidgetService and calls updateWidget.
 * updateWidget picks the full or no-data layout, lets updateWeather fill the date and the weather
 * from the database and updateTime fill the clock, then sends one RemoteViews to every 4x1
 * instance. The static fields are shared by all calls and filled lazily. Tapping the city name
 * broadcasts "com.widget1.changecity"; onReceive then moves to the next stored city, saves it,
 * redraws this widget and has WeatherWidget4x2 redraw too.
 */
package com.fenvaro.weathercoocn.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.fenvaro.weathercoocn.WelcomeActivity;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.service.UpdateWidgetService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import yong.desk.weather.R;

/**
 * 实现天气的4*1
 */
public class WeatherWidget4x1 extends AppWidgetProvider {
	/**
	 * Shared by every method; each reader calls setToNow first, so its fields hold the time of the
	 * current call.
	 */
	private static Time TIME_WIDGET = new Time();
	/**
	 * Weekday labels indexed by Time.weekDay, which runs from 0 for Sunday to 6, so the array
	 * needs seven entries.
	 */
	public static String[] week = null;
	/**
	 * Opened by whichever method first needs it and closed in onDisabled.
	 */
	public static DBHelper db = null;
	public static DailyEntity daily = null;
	public static CityEntity cityEntity = null;
	/**
	 * -1 means no city is chosen. updateWidget reloads it from preferences, and onReceive moves it
	 * to the next city.
	 */
	public static int cityID = -1;

	/**
	 * Handles the system's periodic and first-placement updates. It warms the lazy statics, starts
	 * the service and redraws every instance at once.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (db == null) {
			db = DBHelper.newInstance(context);
		}

		if (week == null) {
			week = context.getResources().getStringArray(R.array.widget_week);
		}
		// This runs on every update; repeated startService calls reach the running service instead
		// of creating a second one.
		context.startService(new Intent(context, UpdateWidgetService.class));
		updateWidget(context, appWidgetManager);
	}

	public static void updateWidget(Context context,AppWidgetManager appWidgetManager) {
		// A missing key gives -1, which selects the no-data layout below.
		cityID = PreferenceUtil.getInstance().getInt("CurrentCityID", -1);
		TIME_WIDGET.setToNow();
		RemoteViews views = null;
		if (cityID != -1) {
			views = getWeatherViews(context);
			updateWeather(views, context, cityID);
		} else {
			views = getWeatherViewsNoData(context);
		}
		// The clock is filled for both layouts, because widget_hour and widget_minute exist in
		// each of them.
		updateTime(views, context);

		int[] appids = appWidgetManager
				.getAppWidgetIds(new ComponentName(context,
						WeatherWidget4x1.class));
		// One RemoteViews replaces the content of every 4x1 instance, so all of them show the same
		// city and time.
		appWidgetManager.updateAppWidget(appids, views);
	}

	/**
	 * The no-data layout only offers two taps: addCity opens the app, and the clock digits open
	 * the system date settings.
	 */
	public static RemoteViews getWeatherViewsNoData(Context context) {
		RemoteViews remoteViews = null;
		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_4x1_nodata);
			Intent intent = new Intent(context, WelcomeActivity.class);
			PendingIntent pend = PendingIntent.getActivity(context, 0, intent,0);
			remoteViews.setOnClickPendingIntent(R.id.addCity, pend);

			Intent dateIntent = new Intent(Settings.ACTION_DATE_SETTINGS);

			PendingIntent pendingintent = PendingIntent.getActivity(context, 0, dateIntent,0);
			remoteViews.setOnClickPendingIntent(R.id.widget_hour, pendingintent);
			remoteViews.setOnClickPendingIntent(R.id.widget_minute, pendingintent);
		}
		return remoteViews;
	}

	/**
	 * The full layout: the icon, description and temperature open the app, the clock and date open
	 * date settings, and the city name cycles cities.
	 */
	public static RemoteViews getWeatherViews(Context context) {
		RemoteViews remoteViews = null;
		if (remoteViews == null) {
			remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_4x1);

			Intent intent = new Intent(context, WelcomeActivity.class);
			PendingIntent openAppPend = PendingIntent.getActivity(context, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widget_layout_icon, openAppPend);
			remoteViews.setOnClickPendingIntent(R.id.widget_layout_desc, openAppPend);
			remoteViews.setOnClickPendingIntent(R.id.widget_layout_tem, openAppPend);

			Intent hourIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
			PendingIntent pend = PendingIntent.getActivity(context, 0,hourIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widget_hour, pend);
			remoteViews.setOnClickPendingIntent(R.id.widget_minute, pend);
			remoteViews.setOnClickPendingIntent(R.id.widget_layout_date, pend);

			// This broadcast has no target component; onReceive below matches it by its action
			// string.
			Intent changeCityIntent = new Intent("com.widget1.changecity");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, changeCityIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widget_city, pendingIntent);
		}
		return remoteViews;
	}

	/**
	 * Zero-pads both parts, so 9:05 becomes "09" and "05".
	 */
	public static void updateTime(RemoteViews remoteViews,Context context) {

		TIME_WIDGET.setToNow();
		StringBuffer time = new StringBuffer();
		if (TIME_WIDGET.hour < 10) {
			time.append("0");
		}
		time.append(TIME_WIDGET.hour);
		remoteViews.setTextViewText(R.id.widget_hour, time.toString());

		time.setLength(0);
		if (TIME_WIDGET.minute < 10) {
			time.append("0");
		}
		time.append(TIME_WIDGET.minute);
		remoteViews.setTextViewText(R.id.widget_minute, time.toString());
	}

	/**
	 * Always fills the date and weekday. The weather fields are filled only when the database has
	 * a row for cityID, and daily and cityEntity keep what was loaded.
	 */
	public static void updateWeather(RemoteViews remoteViews, Context context, int cityID) {
		TIME_WIDGET.setToNow();
		StringBuffer date = new StringBuffer();

		// "DateFormat" defaults to 1, as in the settings. Any value other than the two named formats
		// falls through to day/month/year.
		if (PreferenceUtil.getInstance().getInt("DateFormat", 1) == PreferenceUtil.DATEFORMAT_YEAR) {
			// Time.month is 0-based, so the fifth day of the third month gives year/03/05 here,
			// 03/05/year in the MONTH branch and 05/03/year otherwise.
			date.append(TIME_WIDGET.year + "/");
			if (TIME_WIDGET.month + 1 < 10) {
				date.append("0");
			}
			date.append((TIME_WIDGET.month + 1) + "/");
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
			date.append(TIME_WIDGET.monthDay + "/");
			if (TIME_WIDGET.month + 1 < 10) {
				date.append("0");
			}
			date.append((TIME_WIDGET.month + 1) + "/");
			date.append(TIME_WIDGET.year);

		}
		if (week == null) {
			week = context.getResources().getStringArray(R.array.widget_week);
		}
		remoteViews.setTextViewText(R.id.widget_date, date.toString());
		remoteViews.setTextViewText(R.id.widget_week,week[TIME_WIDGET.weekDay]);
		if (db == null) {
			db = DBHelper.newInstance(context);
		}
		daily = db.queryWidgetWeather(cityID);
		cityEntity = db.queryWidgetCity(cityID);
		// With no weather row, the temperature, city, icon and description keep whatever the
		// layout itself holds.
		if (daily != null) {
			remoteViews.setTextViewText(R.id.widget_tem,daily.getTempC() + "\u00b0");
			remoteViews.setTextViewText(R.id.widget_city,cityEntity.getCountyName());
			remoteViews.setImageViewResource(R.id.widget_icon,
					SystemUtil.getWeatherIcon(daily.getWeatherCode(),daily.getWeatherCode2(), daily.getSunrise(),daily.getSunset()));
			remoteViews.setTextViewText(R.id.widget_desc,daily.getWeatherDesc());

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.widget1.changecity".equals(intent.getAction())) {
			if (db == null) {
				db = DBHelper.newInstance(context);
			}
			// If the next id equals the current one, as it can with a single stored city, nothing
			// below runs.
			int tmpCityID = db.queryNextCityID(cityID);
			if (tmpCityID != cityID) {
				cityID = tmpCityID;
				daily = db.queryWidgetWeather(cityID);
				cityEntity = db.queryWidgetCity(cityID);
				// The preference and the display change only when the new city has weather;
				// otherwise just the static cityID has moved.
				if (daily != null) {
					SharedPreferences.Editor editor = PreferenceUtil
							.getInstance().edit();
					editor.putInt("CurrentCityID", cityID);
					// commit writes synchronously, and it must finish before
					// WeatherWidget4x2.updateWidget reads "CurrentCityID" below.
					editor.commit();
					RemoteViews view = getWeatherViews(context);
					// The update replaces the whole widget, so it carries the date and clock too.
					updateWeather(view, context, cityID);
					updateTime(view, context);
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
											daily.getSunrise(),
											daily.getSunset()));
					view.setTextViewText(
							R.id.widget_desc,
							daily.getWeatherDesc());

					AppWidgetManager manager = AppWidgetManager
							.getInstance(context);
					int[] appids = manager
							.getAppWidgetIds(new ComponentName(context,
									WeatherWidget4x1.class));
					manager.updateAppWidget(appids, view);
					// Keeps the 4x2 widget on the same city that was just saved.
					WeatherWidget4x2.updateWidget(context, manager);
				}
			}
		} else {
			// All other actions, including the standard widget update and disable broadcasts, go
			// to the base class, which dispatches them to onUpdate and onDisabled.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Runs when the last 4x1 instance is removed. It stops the update service and closes the
		// shared database helper.
		context.stopService(new Intent(context,
				UpdateWidgetService.class));
		if (db != null) {
			db.close();
		}
	}
}
