/*
 * Builds and posts the ongoing weather notification for one city, and schedules or cancels the
 * repeating alarm that starts UpdateWeatherService. showNotification reads the on/off preference
 * and picks a city from the given list or SystemUtil.cities. It loads that city's stored days and
 * air data through DBHelper and fills a small RemoteViews layout. On API 16 and up, when a second
 * day is stored, it also fills an expanded layout. The scheduling methods share the AlarmManager
 * kept by the single instance, and bootToUpdateWeather turns the stored interval preference into
 * hours for toUpdateWeatherInTimes.
 */
package com.fenvaro.weathercoocn.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.weathercoocn.SetUpActivity;
import com.fenvaro.weathercoocn.WelcomeActivity;
import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.service.UpdateWeatherService;

import java.util.List;

import yong.desk.weather.R;

/**
 * One instance is created on the first getInstance call and reused, so the alarm fields below
 * persist across calls within a process.
 */
public class WeatherData {
	private static WeatherData weatherData = null;
	private AlarmManager alarmManager = null;
	/**
	 * Holds the last service intent scheduled; cancelling builds its own matching intent rather
	 * than reading this field.
	 */
	private PendingIntent pendingIntent = null;

	private WeatherData() {

	}

	public static WeatherData getInstance() {
		if (weatherData == null) {
			weatherData = new WeatherData();
		}
		return weatherData;
	}

	/**
	 * 显示天气通知栏
	 * 
	 * @param currentItem
	 *            城市在列表中的位置，小于0时取最后一个城市
	 * @param citys
	 *            城市列表，为null时使用SystemUtil.cities
	 */
	@SuppressLint("NewApi")
	public void showNotification(int currentItem, List<CityEntity> citys) {
		String cityName = "";
		NotificationManager mNM = (NotificationManager) WeaApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 获取通知栏开关状态
		boolean is_notification = PreferenceUtil.getInstance().getBoolean(
				"is_notification", true);
		// Switching off removes the notification posted under id 0, the same id that notify uses
		// below.
		if (!is_notification) {
			mNM.cancel(0);
		} else {
			RemoteViews notify_layout = new RemoteViews(
					WeaApplication.appContext.getPackageName(),
					R.layout.notification_view);

			int cityid = -1;
			if (citys == null) {
				citys = SystemUtil.cities;
			}
			// A negative index selects the last city; the list must hold at least one city, since
			// get with an out-of-range index throws.
			if (currentItem < 0) {
				cityid = citys.get(citys.size() - 1).getId();
				cityName = citys.get(citys.size() - 1).getCountyName();
			} else {
				cityid = citys.get(currentItem).getId();
				cityName = citys.get(currentItem).getCountyName();
			}
			List<DailyEntity> dailys = DBHelper
					.newInstance(WeaApplication.appContext).quertNotifyWeather(
							cityid);
			// With no stored days nothing is posted and any earlier notification is left as it
			// was; index 0 is today and index 1, when present, is tomorrow, as the expanded view
			// assumes.
			if (dailys.size() > 0) {
				DailyEntity daily = dailys.get(0);// 今天天气信息
				Air air = DBHelper.newInstance(WeaApplication.appContext)
						.queryPm(cityid, daily.getId());
				notify_layout.setImageViewResource(R.id.weatherIcon, SystemUtil
						.getWeatherIcon(daily.getWeatherCode(),
								daily.getWeatherCode2(), daily.getSunrise(),
								daily.getSunset()));
				if (PreferenceUtil.getInstance().getBoolean(
						"Temperature", true)) {
					notify_layout.setTextViewText(R.id.tem,
							daily.getTempC() + "°");
				} else {
					// The Fahrenheit branch converts and then truncates toward zero: 25 °C gives
					// (int)(32 + 45.0) = 77.
					int temF = (int) (32 + daily.getTempC() * 1.8);
					notify_layout.setTextViewText(R.id.tem, temF + "°");
				}
				// The location marker shows only for the city whose id matches the stored
				// LocationCityID, which defaults to 0.
				if (cityid == PreferenceUtil.getInstance().getInt(
						"LocationCityID", 0)) {
					notify_layout.setViewVisibility(R.id.notify_location,
							View.VISIBLE);
				} else {
					notify_layout.setViewVisibility(R.id.notify_location,
							View.GONE);
				}
				notify_layout.setTextViewText(R.id.weatherDesc,
						daily.getWeatherDesc());
				notify_layout.setTextViewText(R.id.notify_city, cityName);
				// PM2.5 picks one of six backgrounds by band: 120 falls in the 100–150 band and
				// gets bg03, while a value above 500 sets no image at all.
				if (air.getPm25() <= 50) {
					notify_layout.setImageViewResource(R.id.pmBg,
							R.drawable.prompt_button_bg01);
				} else if (air.getPm25() > 50 && air.getPm25() <= 100) {
					notify_layout.setImageViewResource(R.id.pmBg,
							R.drawable.prompt_button_bg02);
				} else if (air.getPm25() > 100 && air.getPm25() <= 150) {
					notify_layout.setImageViewResource(R.id.pmBg,
							R.drawable.prompt_button_bg03);
				} else if (air.getPm25() > 150 && air.getPm25() <= 200) {
					notify_layout.setImageViewResource(R.id.pmBg,
							R.drawable.prompt_button_bg04);
				} else if (air.getPm25() > 200 && air.getPm25() <= 300) {
					notify_layout.setImageViewResource(R.id.pmBg,
							R.drawable.prompt_button_bg05);
				} else if (air.getPm25() > 300 && air.getPm25() <= 500) {
					notify_layout.setImageViewResource(R.id.pmBg,
							R.drawable.prompt_button_bg06);
				}

				// The literal string "null" is treated like a missing value, so the quality text
				// is left unchanged in that case.
				if (air.getQuality() != null
						&& !air.getQuality().equals("null")) {
					notify_layout.setTextViewText(R.id.pmDesc,
							air.getQuality());
				}

				StringBuffer info = new StringBuffer();
				// Refresh times are stored per city under keys such as "cityID:7"; 0 means no time
				// was recorded.
				long refreshTime = PreferenceUtil.getInstance().getLong(
						"cityID:" + cityid, 0);// 上一次刷新的时间
				if (refreshTime == 0) {
					info.append(WeaApplication.appContext.getResources()
							.getString(R.string.update_recently));
				} else {

					long current_time = System.currentTimeMillis();
					long deltaT = current_time - refreshTime;
					Resources r = WeaApplication.appContext.getResources();
					// Only the largest whole unit is shown: 90 minutes is 5,400,000 ms, which
					// gives 0 days and 1 hour, so release_hour gets $hour replaced by 1. Anything
					// under a minute reads as update_recently.
					if (deltaT / (1000 * 60 * 60 * 24) >= 1) {
						info.append(r.getString(R.string.release_day).replace(
								"$day", (deltaT / (1000 * 60 * 60 * 24)) + ""));
					} else if (deltaT / (1000 * 60 * 60) >= 1) {
						info.append(r.getString(R.string.release_hour).replace(
								"$hour", (deltaT / (1000 * 60 * 60)) + ""));
					} else if (deltaT / (1000 * 60) >= 1) {
						info.append(r.getString(R.string.release_minute)
								.replace("$minute", (deltaT / (1000 * 60)) + ""));
					} else {
						info.append(r
								.getString(R.string.update_recently));
					}
				}
				notify_layout.setTextViewText(R.id.refreshInfo, info.toString());
				// 使用PendingIntent来定义一个Activity 的显式意图。
				PendingIntent contentIntent = PendingIntent.getActivity(
						WeaApplication.appContext, 0, new Intent(
								WeaApplication.appContext,
								WelcomeActivity.class), 0);
				// 使用NotificationCompat.Builder来构建一个Notification 对象
				Notification notification = null;

				// Title and text are empty because contentView is replaced with the custom layout
				// right after build. Tapping opens WelcomeActivity, and auto-cancel is off, so the
				// tap leaves the notification in place.
				notification = new NotificationCompat.Builder(
						WeaApplication.appContext).setContentTitle("")
						.setContentText("").setContentInfo("")
						.setContentIntent(contentIntent).setAutoCancel(false)
						.setStyle(new NotificationCompat.BigTextStyle())
						.build();

				notification.contentView = notify_layout;
				// The expanded view needs API 16, which is why NewApi is suppressed on this
				// method. It shows tomorrow too, so it is left out while only today is stored.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
						&& dailys.size() > 1) {
					RemoteViews big_notify_layout = new RemoteViews(
							WeaApplication.appContext.getPackageName(),
							R.layout.big_notification_view);

					DailyEntity tomorrow = dailys.get(1);// 明天的天气
					// Tomorrow's date is today plus one day, and normalize rolls any overflow into
					// the next month. For example, 31 January becomes 1 February, shown as "02/01"
					// because Time.month is zero-based.
					Time time = new Time();
					time.setToNow();
					time.monthDay++;// 明天的日期
					time.normalize(false);
					StringBuffer sb = new StringBuffer();
					if (time.month + 1 < 10) {
						sb.append("0");
					}
					sb.append((time.month + 1) + "/");
					if (time.monthDay < 10) {
						sb.append("0");
					}
					sb.append(time.monthDay);
					big_notify_layout.setTextViewText(R.id.tomorrow,
							sb.toString());
					big_notify_layout.setImageViewResource(R.id.notifyToIcon,
							SystemUtil.getWeatherIcon(tomorrow.getWeatherCode(),
									tomorrow.getWeatherCode2(), tomorrow.getSunrise(),
									tomorrow.getSunset()));
					big_notify_layout.setImageViewResource(
							R.id.notify_weatherIcon, SystemUtil
									.getWeatherIcon(daily.getWeatherCode(),
											daily.getWeatherCode2(),
											daily.getSunrise(),
											daily.getSunset()));
					big_notify_layout.setTextViewText(R.id.notify_weatherDesc,
							daily.getWeatherDesc());
					big_notify_layout.setTextViewText(R.id.notifyToDesc,
							tomorrow.getWeatherDesc());

					big_notify_layout.setTextViewText(R.id.notify_info,
							info.toString());

					// 空气质量描述
					if (air.getQuality() != null
							&& !air.getQuality().equals("null")) {
						big_notify_layout.setTextViewText(R.id.pmDesc,
								air.getQuality());
					}
					// pm25图片显示
					if (air.getPm25() <= 50) {
						big_notify_layout.setImageViewResource(R.id.pmBg,
								R.drawable.prompt_button_bg01);
					} else if (air.getPm25() > 50 && air.getPm25() <= 100) {
						big_notify_layout.setImageViewResource(R.id.pmBg,
								R.drawable.prompt_button_bg02);
					} else if (air.getPm25() > 100 && air.getPm25() <= 150) {
						big_notify_layout.setImageViewResource(R.id.pmBg,
								R.drawable.prompt_button_bg03);
					} else if (air.getPm25() > 150 && air.getPm25() <= 200) {
						big_notify_layout.setImageViewResource(R.id.pmBg,
								R.drawable.prompt_button_bg04);
					} else if (air.getPm25() > 200 && air.getPm25() <= 300) {
						big_notify_layout.setImageViewResource(R.id.pmBg,
								R.drawable.prompt_button_bg05);
					} else if (air.getPm25() > 300 && air.getPm25() <= 500) {
						big_notify_layout.setImageViewResource(R.id.pmBg,
								R.drawable.prompt_button_bg06);
					}
					// 温度
					if (PreferenceUtil.getInstance().getBoolean(
							"Temperature", true)) {
						big_notify_layout.setTextViewText(R.id.notify_tem,
								daily.getTempC() + "°");
						big_notify_layout.setTextViewText(
								R.id.notify_today_max, daily.getMaxtempC()
										+ "°");
						big_notify_layout.setTextViewText(
								R.id.notify_today_min, daily.getMintempC()
										+ "°");
						// Tomorrow's range is written minimum first, as in "12°/20°", using the
						// same unit choice as today's values.
						big_notify_layout.setTextViewText(R.id.notifyMinMax,
								tomorrow.getMintempC() + "°/" + tomorrow.getMaxtempC() + "°");
					} else {
						int temF = (int) (32 + daily.getTempC() * 1.8);
						int minF = (int) (32 + daily.getMintempC() * 1.8);
						int maxF = (int) (32 + daily.getMaxtempC() * 1.8);
						big_notify_layout.setTextViewText(R.id.notify_tem, temF
								+ "°");
						big_notify_layout.setTextViewText(
								R.id.notify_today_max, maxF + "°");
						big_notify_layout.setTextViewText(
								R.id.notify_today_min, minF + "°");
						int minF2 = (int) (32 + tomorrow.getMintempC() * 1.8);
						int maxF2 = (int) (32 + tomorrow.getMaxtempC() * 1.8);
						big_notify_layout.setTextViewText(R.id.notifyMinMax,
								minF2 + "°/" + maxF2 + "°");
					}

					if (cityid == PreferenceUtil.getInstance().getInt(
							"LocationCityID", 0)) {
						big_notify_layout.setViewVisibility(
								R.id.notify_location, View.VISIBLE);
					} else {
						big_notify_layout.setViewVisibility(
								R.id.notify_location, View.GONE);
					}

					big_notify_layout.setTextViewText(R.id.notify_city,
							cityName);
					notification.bigContentView = big_notify_layout;
				}
				// The ongoing and no-clear flags keep the notification from being swiped away or
				// removed by clear-all.
				notification.flags |= Notification.FLAG_ONGOING_EVENT
						| Notification.FLAG_NO_CLEAR;
				// 发送该通知
				mNM.notify(0, notification);
			}
		}

	}

	/**
	 * 开机启动天气更新方法
	 * 
	 * @param context
	 */
	public void bootToUpdateWeather(Context context) {

		// UpdateTime holds a 1-based index into SetUpActivity.time_values; for the default value,
		// equal to the array length, nothing is scheduled. A stored 2 schedules an update every
		// time_values[1] hours.
		int time = PreferenceUtil.getInstance().getInt("UpdateTime",
				SetUpActivity.time_values.length);
		if (time != SetUpActivity.time_values.length) {
			int hours = SetUpActivity.time_values[time - 1];
			toUpdateWeatherInTimes(context, hours);
		}

	}

	/**
	 * @param context
	 * @param hours
	 *            多久更新天气
	 */
	public void toUpdateWeatherInTimes(Context context, int hours) {

		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}

		Intent intent = new Intent(context, UpdateWeatherService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
		// setRepeating replaces any earlier alarm rather than adding a second one.
		pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		long firstime = System.currentTimeMillis();

		// The first run is one full interval from now: 3 hours gives 10,800 s, so the alarm fires
		// at now + 10,800,000 ms and then every 10,800,000 ms. RTC alarms use wall-clock time and
		// do not wake a sleeping device.
		long intervalSeconds = hours * 60 * 60;
		alarmManager.setRepeating(AlarmManager.RTC, firstime
				+ intervalSeconds * 1000, intervalSeconds * 1000, pendingIntent);
	}

	/**
	 * 取消天气定时更新任务
	 */
	public void cancleUpdateWeatherInTimes() {
		// The PendingIntent is built again as toUpdateWeatherInTimes builds it, so an alarm set
		// before the process restarted is cancelled too.
		if (alarmManager == null) {
			alarmManager = (AlarmManager) WeaApplication.appContext
					.getSystemService(Context.ALARM_SERVICE);
		}
		alarmManager.cancel(PendingIntent.getService(WeaApplication.appContext, 0,
				new Intent(WeaApplication.appContext, UpdateWeatherService.class),
				PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
