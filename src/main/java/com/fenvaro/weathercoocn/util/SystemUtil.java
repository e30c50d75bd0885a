/*
 * Static helpers for an Android weather app. initData copies screen metrics, the weekday name
 * array and the locale into public static fields that other code reads later, so it must run
 * before those fields are used. The other methods keep no state: network and last-location checks,
 * parsing of "h:mm AM/PM" strings into seconds since midnight, and threshold tables that turn
 * PM2.5, temperature, rain, visibility and UV values into strings from resource arrays. getIsSun
 * compares the current clock time with sunrise and sunset through getTime, and the three
 * weather-code methods use it to swap in the night code before mapping a code to icons, colors and
 * background drawables. The level lookups that take no Context read resources through
 * WeaApplication.appContext, which must already be set.
 */
package com.fenvaro.weathercoocn.util;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.WeatherVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import yong.desk.weather.R;

/**
 * Every member is static and the class is never instantiated here, so the public fields act as one
 * shared copy for all callers.
 */
public class SystemUtil {
	
	// 屏幕宽度、高度、密度
	public static int Screen_Width = 0;
	public static int Screen_Height = 0;
	public static float density;
	/**
	 * Ratio of the screen width to a 480-pixel-wide base; for a 720-pixel-wide screen initData
	 * sets it to 1.5.
	 */
	public static float scale;
	/**
	 * initData does not assign these two, so viewHeight keeps the int default of 0 and
	 * titleBarHeight keeps its initializer until something else writes them.
	 */
	public static int titleBarHeight = 0, viewHeight; // 标题栏高度、天气预报区域高度
	
	// 是否为中文
	public static boolean isZh = false;
		
	public static final String InitWeather_Action = "com.initweather.receiver";
	
	public static  String weatherKey = ""; 
	
	// 星期
	public static String[] week = null;
	
	// 当前城市
	public static List<CityEntity> cities = null;

	public static  int UPDATE_TIME = 7200000;

	/**
	 * Fills the static fields from the context's resources. A second call overwrites them and
	 * replaces cities with a new empty list, which drops any entries added earlier; week and
	 * cities stay null until the first call.
	 */
	public static void initData(Context context) {
		// 获取屏幕宽高
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Screen_Width = dm.widthPixels;
		Screen_Height = dm.heightPixels;
		density = dm.density;
		// Dividing by 480.0 promotes the int width to double; integer division would truncate,
		// turning 720 / 480 into 1 instead of 1.5.
		scale = (float) (Screen_Width / 480.0);
		Log.e("initData", "width:" + Screen_Width + "---height:"
				+ Screen_Height + "---density:" + density);
		// 初始化当前城市
		cities = new ArrayList<CityEntity>();
		week = context.getResources().getStringArray(R.array.main_week);
		// 获取语言环境
		Locale lc = context.getResources().getConfiguration().locale;
		String language = lc.getLanguage();
		// Only the language code is tested, so every locale whose language starts with "zh" sets
		// isZh whatever its region, and every other language clears it.
		if (language.startsWith("zh")) {
			isZh = true;
		} else {
			isZh = false;
		}
	}

	// 判断网络是否可以使用
	public static boolean NetWorkIsConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// The result rests only on whether an active network info object exists. A null from
			// getActiveNetworkInfo means there is no default network and gives false, and so does
			// a null context.
			if (mNetworkInfo != null) {
				return true;
			}
		}
		return false;
	}

	// 获取网络信息
	public static Location getLocationByNetwork(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Returns the provider's cached last fix without asking for a new one, so the result is
		// null when the network provider has none and callers must check it. The call throws
		// SecurityException if the app lacks location permission.
		Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return lastKnownLocation;
	}

	// 获取手机gps
	public static Location getLocationByGps(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Works like getLocationByNetwork but reads the GPS provider's cached fix, which is null
		// when GPS has not yet produced one.
		Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return lastKnownLocation;
	}

	// 从google地图获取gps当前接连的城市
	public static CityEntity getCityFromGoogle(Context context) {
		return null;
	}

	// 定位当前城市
	public static void getCityFronBaidu(Context context,
			LocationClient mLocationClient) {
		// A new option object is built on each call and handed to the client. Nothing is returned:
		// the located city comes out of the client after start, through whatever result handling
		// the caller has attached to it.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		// start begins an asynchronous locate, so the client passed in must already be constructed
		// by the caller.
		mLocationClient.start();
	}

	// 获取空气质量信息
	public static String getPmLevel(Resources rs, double pm25) {
		String[] level = rs.getStringArray(R.array.pmLevel);
		String plevel = level[0];
		// Upper bounds are inclusive and tested in rising order, so the first match wins: 50 gives
		// level[0], 120 gives level[2], 300 gives level[4] and 301 gives level[5]. pmLevel needs
		// at least six entries. A NaN input fails every comparison and falls through to level[5].
		if (pm25 <= 50) {
			plevel = level[0];
		} else if (pm25 <= 100) {
			plevel = level[1];
		} else if (pm25 <= 150) {
			plevel = level[2];
		} else if (pm25 <= 200) {
			plevel = level[3];
		} else if (pm25 <= 300) {
			plevel = level[4];
		} else {
			plevel = level[5];
		}
		return plevel;
	}

	// 获取当前日期是星期几
	public static int getWeek(String _date) {
		// Expects three integers separated by '-' in year, month, day order. Fewer parts throw
		// ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
		String[] date = _date.split("-");
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, so the month is reduced by one. The time-of-day fields keep
		// their current values, which does not change the weekday.
		calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
				Integer.parseInt(date[2]));
		calendar.add(calendar.DAY_OF_WEEK, 0);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result lies in 1 to 7, not
		// 0 to 6.
		int number = calendar.get(calendar.DAY_OF_WEEK);
		return number;
	}

	// 获取24时间
	public static int getTime(String time) {
		// Returns seconds since midnight. A string holding neither "AM" nor "PM", including
		// lowercase markers, returns 0.
		int ntime = 0;
		if (time.contains("AM")) {
			// The marker must follow a space and the text before it must be "h:mm"; "9:05 AM"
			// gives 9*3600 + 5*60 = 32700.
			String[] parts = time.split(" AM")[0].split(":");
			int hour = Integer.parseInt(parts[0]);
			int minute = Integer.parseInt(parts[1]);
			// 12 AM is midnight, so only the minutes count: "12:30 AM" gives 1800.
			if (hour == 12) {
				ntime = minute * 60;
			} else {
				ntime = hour * 3600 + minute * 60;
			}
		} else if (time.contains("PM")) {
			String[] parts = time.split(" PM")[0].split(":");
			int hour = Integer.parseInt(parts[0]);
			int minute = Integer.parseInt(parts[1]);
			// 12 PM is noon and keeps hour 12, so "12:15 PM" gives 43200 + 900 = 44100. "3:15 PM"
			// takes the else branch instead: 15*3600 + 900 = 54900.
			if (hour == 12) {
				ntime = hour * 3600 + minute * 60;
			} else {
				ntime = (hour + 12) * 3600 + minute * 60;
			}
		}
		return ntime;
	}

	// 判断现在是否处于日升日落时间
	public static boolean getIsSun(String sunrise, String sunset) {
		// Formats the current time in the same "hh:mm AM/PM" shape that getTime parses. Locale.US
		// keeps the markers as "AM" and "PM"; a localized marker would match neither test, and
		// getTime would return 0.
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
		String date = dateFormat.format(new Date());
		int now = getTime(date);
		int tmpsunrise = getTime(sunrise);
		int tmpsunset = getTime(sunset);
		// Both ends are inclusive, and the test expects sunrise to come before sunset within one
		// day. With sunrise "6:00 AM" (21600) and sunset "6:30 PM" (66600), "12:00 PM" (43200)
		// counts as day.
		if (now >= tmpsunrise && now <= tmpsunset) {
			return true;
		}
		return false;
	}

	// 获取天气图标
	public static int getWeatherIcon(int wcode, int wcode_night, String sunrise, String sunset) {
		int weatherIcon = R.drawable.icon_weather01;
		// The night code is used only when both times are present. If either is null, the day code
		// is mapped directly and getTime is never called on null.
		if (sunrise != null && sunset != null) {
			if (!getIsSun(sunrise, sunset)) {
				// 夜间处理
				wcode = wcode_night;
			}
		}
		// Several codes share an icon; for example 0, 2 and 38 all give icon_weather01. Codes 32
		// to 36, and any code not listed, keep the icon_weather01 default set above.
		switch (wcode) {
		case 0:
			weatherIcon = R.drawable.icon_weather01;
			break;
		case 1:
			weatherIcon = R.drawable.icon_weather06;
			break;
		case 2:
			weatherIcon = R.drawable.icon_weather01;
			break;
		case 3:
			weatherIcon = R.drawable.icon_weather06;
			break;
		case 4:
			weatherIcon = R.drawable.icon_weather11;
			break;
		case 5:
			weatherIcon = R.drawable.icon_weather02;
			break;
		case 6:
			weatherIcon = R.drawable.icon_weather07;
			break;
		case 7:
			weatherIcon = R.drawable.icon_weather02;
			break;
		case 8:
			weatherIcon = R.drawable.icon_weather07;
			break;
		case 9:
			weatherIcon = R.drawable.icon_weather11;
			break;
		case 10:
			weatherIcon = R.drawable.icon_weather16;
			break;
		case 11:
			weatherIcon = R.drawable.icon_weather20;
			break;
		case 12:
			weatherIcon = R.drawable.icon_weather20;
			break;
		case 13:
			weatherIcon = R.drawable.icon_weather16;
			break;
		case 14:
			weatherIcon = R.drawable.icon_weather17;
			break;
		case 15:
			weatherIcon = R.drawable.icon_weather18;
			break;
		case 16:
			weatherIcon = R.drawable.icon_weather19;
			break;
		case 17:
			weatherIcon = R.drawable.icon_weather19;
			break;
		case 18:
			weatherIcon = R.drawable.icon_weather19;
			break;
		case 19:
			weatherIcon = R.drawable.icon_weather28;
			break;
		case 20:
			weatherIcon = R.drawable.icon_weather27;
			break;
		case 21:
			weatherIcon = R.drawable.icon_weather21;
			break;
		case 22:
			weatherIcon = R.drawable.icon_weather21;
			break;
		case 23:
			weatherIcon = R.drawable.icon_weather22;
			break;
		case 24:
			weatherIcon = R.drawable.icon_weather23;
			break;
		case 25:
			weatherIcon = R.drawable.icon_weather24;
			break;
		case 26:
			weatherIcon = R.drawable.icon_weather14;
			break;
		case 27:
			weatherIcon = R.drawable.icon_weather12;
			break;
		case 28:
			weatherIcon = R.drawable.icon_weather13;
			break;
		case 29:
			weatherIcon = R.drawable.icon_weather13;
			break;
		case 30:
			weatherIcon = R.drawable.icon_weather03;
			break;
		case 31:
			weatherIcon = R.drawable.icon_weather03;
			break;
		case 32:
			break;
		case 33:
			break;
		case 34:
			break;
		case 35:
			break;
		case 36:
			break;
		case 37:
			weatherIcon = R.drawable.icon_weather23;
			break;
		case 38:
			weatherIcon = R.drawable.icon_weather01;
			break;
		}
		return weatherIcon;
	}

	// 获取天气对应的颜色
	public static WeatherVo getCityWeather(int wcode_day, int wcode_night, int temp, String sunrise, String sunset) {
		WeatherVo entity = new WeatherVo();
		// Starts from the sunny color and icon_weather01. Cases that set only an icon, such as 5
		// and 7, keep the sunny color, and 32 to 36 keep both defaults.
		entity.setWea_color(R.color.sunny);
		entity.setWea_icon(R.drawable.icon_weather01);
		int wcode = wcode_day;
		// Unlike getWeatherIcon, nothing checks for null before getIsSun, so sunrise and sunset
		// must both be non-null or getTime throws NullPointerException.
		if (!getIsSun(sunrise, sunset)) {
			// 夜间处理
			wcode = wcode_night;
		}
		// The icons match getWeatherIcon code for code. This method also picks a color per group:
		// night for 1, 3, 6 and 8; rainy for 10 to 25; rand for 26 to 29; fog for 9, 30 and 31;
		// ice for 37.
		switch (wcode) {
		case 0:
			entity.setWea_color(R.color.sunny);
			entity.setWea_icon(R.drawable.icon_weather01);
			break;
		case 1:
			entity.setWea_color(R.color.night);
			entity.setWea_icon(R.drawable.icon_weather06);
			break;
		case 2:
			entity.setWea_color(R.color.sunny);
			entity.setWea_icon(R.drawable.icon_weather01);
			break;
		case 3:
			entity.setWea_color(R.color.night);
			entity.setWea_icon(R.drawable.icon_weather06);
			break;
		case 4:
			entity.setWea_icon(R.drawable.icon_weather11);
			// Reads the clock again. Code 4 switches to the night color only when this second
			// check finds night; otherwise it keeps the sunny default.
			if (!getIsSun(sunrise, sunset)) {
				entity.setWea_color(R.color.night);
			}
			break;
		case 5:
			entity.setWea_icon(R.drawable.icon_weather02);
			break;
		case 6:
			entity.setWea_color(R.color.night);
			entity.setWea_icon(R.drawable.icon_weather07);
			break;
		case 7:
			entity.setWea_icon(R.drawable.icon_weather02);
			break;
		case 8:
			entity.setWea_color(R.color.night);
			entity.setWea_icon(R.drawable.icon_weather07);
			break;
		case 9:
			entity.setWea_color(R.color.fog);
			entity.setWea_icon(R.drawable.icon_weather11);
			break;
		case 10:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather16);
			break;
		case 11:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather20);
			break;
		case 12:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather20);
			break;
		case 13:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather16);
			break;
		case 14:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather17);
			break;
		case 15:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather18);
			break;
		case 16:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather19);
			break;
		case 17:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather19);
			break;
		case 18:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather19);
			break;
		case 19:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather28);
			break;
		case 20:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather27);
			break;
		case 21:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather21);
			break;
		case 22:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather21);
			break;
		case 23:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather22);
			break;
		case 24:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather23);
			break;
		case 25:
			entity.setWea_color(R.color.rainy);
			entity.setWea_icon(R.drawable.icon_weather24);
			break;
		case 26:
			entity.setWea_color(R.color.rand);
			entity.setWea_icon(R.drawable.icon_weather14);
			break;
		case 27:
			entity.setWea_color(R.color.rand);
			entity.setWea_icon(R.drawable.icon_weather12);
			break;
		case 28:
			entity.setWea_color(R.color.rand);
			entity.setWea_icon(R.drawable.icon_weather13);
			break;
		case 29:
			entity.setWea_color(R.color.rand);
			entity.setWea_icon(R.drawable.icon_weather13);
			break;
		case 30:
			entity.setWea_color(R.color.fog);
			entity.setWea_icon(R.drawable.icon_weather03);
			break;
		case 31:
			entity.setWea_color(R.color.fog);
			entity.setWea_icon(R.drawable.icon_weather03);
			break;
		case 32:
			break;
		case 33:
			break;
		case 34:
			break;
		case 35:
			break;
		case 36:
			break;
		case 37:
			entity.setWea_color(R.color.ice);
			entity.setWea_icon(R.drawable.icon_weather23);
			break;
		case 38:
			entity.setWea_color(R.color.sunny);
			entity.setWea_icon(R.drawable.icon_weather01);
			break;
		}
		return entity;
	}
	
	// 获取指定相关的背景布局
	public static WeatherVo getWeatherInfo(int wcode_day, int wcode_night, int temp, String sunrise, String sunset) {
		WeatherVo entity = new WeatherVo();
		// Defaults that each code keeps unless its case overrides them: bg01_light, the sunny
		// color and icon_weather01. wea_sun and wea_clound are set only in the cases that assign
		// them.
		entity.setWea_light(R.drawable.bg01_light);
		entity.setWea_color(R.color.sunny);
		entity.setWea_icon(R.drawable.icon_weather01);
		int wcode = wcode_day;
		// As in getCityWeather, sunrise and sunset must be non-null here because getIsSun passes
		// them straight to getTime.
		if (!getIsSun(sunrise, sunset)) {
			// 夜间处理
			wcode = wcode_night;
		}

		// Unlike getCityWeather, codes 21 to 25 use the snowy color and set the snow flag, and
		// codes 32 to 38 set the light drawable to 0 instead of leaving bg01_light.
		switch (wcode) {
		case 0:
			entity.setWea_sun(R.drawable.bg01_sun);
			break;
		case 1:
			// The moon codes 1, 3, 6 and 8 pair the night color and bg04_light with a moon
			// drawable in the sun slot and set the moon flag.
			entity.setWea_light(R.drawable.bg04_light);
			entity.setWea_color(R.color.night);
			entity.setWea_icon(R.drawable.icon_weather06);
			entity.setWea_sun(R.drawable.bg04_moon);
			entity.setMoon(true);
			break;
		case 2:
			entity.setWea_sun(R.drawable.bg01_sun);
			break;
		case 3:
			entity.setWea_light(R.drawable.bg04_light);
			entity.setWea_color(R.color.night);
			entity.setWea_icon(R.drawable.icon_weather06);
			entity.setWea_sun(R.drawable.bg04_moon);
			entity.setMoon(true);
			break;
		case 4:
			// Code 4 switches to the night color only after a second getIsSun check, and it keeps
			// bg01_light in both cases.
			entity.setWea_clound(R.drawable.bg02_cloud);
			entity.setWea_icon(R.drawable.icon_weather11);
			if (!getIsSun(sunrise, sunset)) {
				entity.setWea_color(R.color.night);
			}
			break;
		case 5:
			// Code 5 puts the same sun-and-cloud drawable in both the cloud and sun slots, while
			// code 7 pairs that sun drawable with bg02_cloud.
			entity.setWea_clound(R.drawable.bg01_sun_and_cloud);
			entity.setWea_icon(R.drawable.icon_weather02);
			entity.setWea_sun(R.drawable.bg01_sun_and_cloud);
			break;
		case 6:
			entity.setWea_light(R.drawable.bg04_light);
			entity.setWea_color(R.color.night);
			entity.setWea_clound(R.drawable.bg04_moon_and_cloud);
			entity.setWea_icon(R.drawable.icon_weather07);
			entity.setWea_sun(R.drawable.bg04_moon_and_cloud);
			entity.setMoon(true);
			break;
		case 7:
			entity.setWea_clound(R.drawable.bg02_cloud);
			entity.setWea_icon(R.drawable.icon_weather02);
			entity.setWea_sun(R.drawable.bg01_sun_and_cloud);
			break;
		case 8:
			entity.setWea_light(R.drawable.bg04_light);
			entity.setWea_color(R.color.night);
			entity.setWea_clound(R.drawable.bg02_cloud);
			entity.setWea_icon(R.drawable.icon_weather07);
			entity.setWea_sun(R.drawable.bg04_moon_and_cloud);
			entity.setMoon(true);
			break;
		case 9:
			entity.setWea_light(R.drawable.bg08_light);
			entity.setWea_color(R.color.fog);
			entity.setWea_icon(R.drawable.icon_weather11);
			break;
		case 10:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather16);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 11:
			// Codes 11 and 12 add the thunder flag on top of rain and use bg06_light; the other
			// rain codes from 10 to 20 use bg02_light.
			entity.setWea_light(R.drawable.bg06_light);
			entity.setWea_icon(R.drawable.icon_weather20);
			entity.setThunder(true);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 12:
			entity.setWea_light(R.drawable.bg06_light);
			entity.setWea_icon(R.drawable.icon_weather20);
			entity.setThunder(true);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 13:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather16);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 14:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather17);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 15:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather18);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 16:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather19);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 17:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather19);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 18:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather19);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 19:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather28);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 20:
			entity.setWea_light(R.drawable.bg02_light);
			entity.setWea_icon(R.drawable.icon_weather27);
			entity.setWea_color(R.color.rainy);
			entity.setRain(true);
			break;
		case 21:
			entity.setWea_light(R.drawable.bg03_light);
			entity.setWea_icon(R.drawable.icon_weather21);
			entity.setWea_color(R.color.snowy);
			entity.setSnow(true);
			break;
		case 22:
			entity.setWea_light(R.drawable.bg03_light);
			entity.setWea_icon(R.drawable.icon_weather21);
			entity.setWea_color(R.color.snowy);
			entity.setSnow(true);
			break;
		case 23:
			entity.setWea_light(R.drawable.bg03_light);
			entity.setWea_icon(R.drawable.icon_weather22);
			entity.setWea_color(R.color.snowy);
			entity.setSnow(true);
			break;
		case 24:
			entity.setWea_light(R.drawable.bg03_light);
			entity.setWea_icon(R.drawable.icon_weather23);
			entity.setWea_color(R.color.snowy);
			entity.setSnow(true);
			break;
		case 25:
			entity.setWea_light(R.drawable.bg03_light);
			entity.setWea_icon(R.drawable.icon_weather24);
			entity.setWea_color(R.color.snowy);
			entity.setSnow(true);
			break;
		case 26:
			entity.setWea_light(R.drawable.bg05_light);
			entity.setWea_icon(R.drawable.icon_weather14);
			entity.setWea_color(R.color.rand);
			break;
		case 27:
			entity.setWea_light(R.drawable.bg05_light);
			entity.setWea_icon(R.drawable.icon_weather12);
			entity.setWea_color(R.color.rand);
			break;
		case 28:
			entity.setWea_light(R.drawable.bg05_light);
			entity.setWea_icon(R.drawable.icon_weather13);
			entity.setWea_color(R.color.rand);
			break;
		case 29:
			entity.setWea_light(R.drawable.bg05_light);
			entity.setWea_icon(R.drawable.icon_weather13);
			entity.setWea_color(R.color.rand);
			break;
		case 30:
			entity.setWea_light(R.drawable.bg08_light);
			entity.setWea_icon(R.drawable.icon_weather03);
			entity.setWea_color(R.color.fog);
			break;
		case 31:
			entity.setWea_light(R.drawable.bg08_light);
			entity.setWea_icon(R.drawable.icon_weather03);
			entity.setWea_color(R.color.fog);
			break;
		case 32:
			// Codes 32 to 36 only clear the light drawable and otherwise keep the sunny color and
			// icon_weather01 defaults.
			entity.setWea_light(0);
			break;
		case 33:
			entity.setWea_light(0);
			break;
		case 34:
			entity.setWea_light(0);
			break;
		case 35:
			entity.setWea_light(0);
			break;
		case 36:
			entity.setWea_light(0);
			break;
		case 37:
			entity.setWea_light(0);
			entity.setWea_color(R.color.ice);
			entity.setWea_icon(R.drawable.icon_weather23);
			entity.setSnow(true);
			break;
		case 38:
			// Code 38 clears the light drawable like codes 32 to 37, but also sets the day sun
			// drawable.
			entity.setWea_light(0);
			entity.setWea_sun(R.drawable.bg01_sun);
			break;
		}

		return entity;
	}

	// 获取温度等级
	public static String getTemLevel(int temp) {
		String temLevel = "";
		// Needs WeaApplication.appContext to be set before the call and main_temLevel to hold at
		// least eight entries.
		String[] items = WeaApplication.appContext.getResources().getStringArray(R.array.main_temLevel);
		temLevel = items[3];
		// Inclusive upper bounds are tested from coldest upward: -20 gives items[0], 0 gives
		// items[1], 18 gives items[4] and 31 gives items[7]. The items[3] start value is always
		// replaced, because the chain ends in a plain else.
		if (temp <= -20) {
			temLevel = items[0];
		} else if (temp <= 0) {
			temLevel = items[1];
		} else if (temp <= 8) {
			temLevel = items[2];
		} else if (temp <= 15) {
			temLevel = items[3];
		} else if (temp <= 21) {
			temLevel = items[4];
		} else if (temp <= 25) {
			temLevel = items[5];
		} else if (temp <= 30) {
			temLevel = items[6];
		} else {
			temLevel = items[7];
		}
		return temLevel;
	}

	// 获取降水信息
	public static String getRainLevel(double rain) {
		String rainLevel = "";
		String[] items = WeaApplication.appContext.getResources().getStringArray(R.array.main_rainLevel);
		rainLevel = items[0];
		// Zero and negative amounts give items[0]. Each later band includes its lower bound and
		// excludes its upper one, so 10 gives items[2] and 30 gives items[3]. NaN matches no
		// branch and keeps the items[0] start value. main_rainLevel must hold at least seven
		// entries.
		if (rain <= 0) {
			rainLevel = items[0];
		} else if (rain > 0 && rain < 10) {
			rainLevel = items[1];
		} else if (rain >= 10 && rain < 25) {
			rainLevel = items[2];
		} else if (rain >= 25 && rain < 50) {
			rainLevel = items[3];
		} else if (rain >= 50 && rain < 100) {
			rainLevel = items[4];
		} else if (rain >= 100 && rain < 200) {
			rainLevel = items[5];
		} else if (rain >= 200) {
			rainLevel = items[6];
		}
		return rainLevel;
	}

	// 获取能见度等级
	public static String getVisibleLevel(int visibility) {
		String vLevel = "";
		String[] items = WeaApplication.appContext.getResources().getStringArray(R.array.main_visibleLevel);
		vLevel = items[1];
		// Values of 2 or less, negatives included, give items[0]; 3 to 9 give items[1]; 10 or more
		// give items[2]. For example, 5 gives items[1].
		if (visibility <= 2) {
			vLevel = items[0];
		} else if (visibility > 1 && visibility < 10) {
			vLevel = items[1];
		} else if (visibility >= 10) {
			vLevel = items[2];
		}
		return vLevel;
	}


	// 获取紫外线等级
	public static String UVLevel(int uvIndex) {
		String uvLevel = "";
		String[] items = WeaApplication.appContext.getResources().getStringArray(R.array.main_uvlevel);
		uvLevel = items[0];
		// Values of 2 or less, negatives included, give items[0]; 3 to 4 give items[1]; 5 to 6
		// give items[2]; 7 and above give items[3]. Only the first four entries of main_uvlevel
		// are read.
		if (uvIndex <= 2) {
			uvLevel = items[0];
		} else if (uvIndex >= 3 && uvIndex <= 4) {
			uvLevel = items[1];
		} else if (uvIndex >= 5 && uvIndex <= 6) {
			uvLevel = items[2];
		} else if (uvIndex >= 7 && uvIndex <= 9) {
			uvLevel = items[3];
		} else if (uvIndex >= 10) {
			uvLevel = items[3];
		}
		return uvLevel;
	}


	/**
	 * 根据天气代码获取天气描述信息
	 * @param context
	 * @param weatherCode
	 * @return
	 */
	public static String getZHWeatherDesc(Context context, int weatherCode) {
		Resources resources = context.getResources();
		String weatherDesc = resources.getString(R.string.weather_113);
		// Each listed code maps to the string resource with the same number. Any code without a
		// case keeps the weather_113 text read above. The text comes from the context's resources,
		// so it follows that context's locale.
		switch (weatherCode) {
			case 113 :
				weatherDesc = resources.getString(R.string.weather_113);
				break;
			case 116:
				weatherDesc = resources.getString(R.string.weather_116);
				break;
			case 119:
				weatherDesc = resources.getString(R.string.weather_119);
				break;
			case 122:
				weatherDesc = resources.getString(R.string.weather_122);
				break;
			case 143:
				weatherDesc = resources.getString(R.string.weather_143);
				break;
			case 176:
				weatherDesc = resources.getString(R.string.weather_176);
				break;
			case 179:
				weatherDesc = resources.getString(R.string.weather_179);
				break;
			case 182:
				weatherDesc = resources.getString(R.string.weather_182);
				break;
			case 185:
				weatherDesc = resources.getString(R.string.weather_185);
				break;
			case 200:
				weatherDesc = resources.getString(R.string.weather_200);
				break;
			case 227:
				weatherDesc = resources.getString(R.string.weather_227);
				break;
			case 230:
				weatherDesc = resources.getString(R.string.weather_230);
				break;
			case 248:
				weatherDesc = resources.getString(R.string.weather_248);
				break;
			case 260:
				weatherDesc = resources.getString(R.string.weather_260);
				break;
			case 263:
				weatherDesc = resources.getString(R.string.weather_263);
				break;
			case 266:
				weatherDesc = resources.getString(R.string.weather_266);
				break;
			case 281:
				weatherDesc = resources.getString(R.string.weather_281);
				break;
			case 284:
				weatherDesc = resources.getString(R.string.weather_284);
				break;
			case 293:
				weatherDesc = resources.getString(R.string.weather_293);
				break;
			case 296:
				weatherDesc = resources.getString(R.string.weather_296);
				break;
			case 299:
				weatherDesc = resources.getString(R.string.weather_299);
				break;
			case 302:
				weatherDesc = resources.getString(R.string.weather_302);
				break;
			case 305:
				weatherDesc = resources.getString(R.string.weather_305);
				break;
			case 308:
				weatherDesc = resources.getString(R.string.weather_308);
				break;
			case 311:
				weatherDesc = resources.getString(R.string.weather_311);
				break;
			case 317:
				weatherDesc = resources.getString(R.string.weather_317);
				break;
			case 320:
				weatherDesc = resources.getString(R.string.weather_320);
				break;
			case 323:
				weatherDesc = resources.getString(R.string.weather_323);
				break;
			case 326:
				weatherDesc = resources.getString(R.string.weather_326);
				break;
			case 329:
				weatherDesc = resources.getString(R.string.weather_329);
				break;
			case 332:
				weatherDesc = resources.getString(R.string.weather_332);
				break;
			case 335:
				weatherDesc = resources.getString(R.string.weather_335);
				break;
			case 338:
				weatherDesc = resources.getString(R.string.weather_338);
				break;
			case 350:
				weatherDesc = resources.getString(R.string.weather_350);
				break;
			case 353:
				weatherDesc = resources.getString(R.string.weather_353);
				break;
			case 356:
				weatherDesc = resources.getString(R.string.weather_356);
				break;
			case 359:
				weatherDesc = resources.getString(R.string.weather_359);
				break;
			case 362:
				weatherDesc = resources.getString(R.string.weather_362);
				break;
			case 365:
				weatherDesc = resources.getString(R.string.weather_365);
				break;
			case 368:
				weatherDesc = resources.getString(R.string.weather_368);
				break;
			case 371:
				weatherDesc = resources.getString(R.string.weather_371);
				break;
			case 374:
				weatherDesc = resources.getString(R.string.weather_374);
				break;
			case 377:
				weatherDesc = resources.getString(R.string.weather_377);
				break;
			case 386:
				weatherDesc = resources.getString(R.string.weather_386);
				break;
			case 389:
				weatherDesc = resources.getString(R.string.weather_389);
				break;
			case 392:
				weatherDesc = resources.getString(R.string.weather_392);
				break;
			case 395:
				weatherDesc = resources.getString(R.string.weather_395);
				break;
		}
		return weatherDesc;
	}
}
