/*
 * Caches one SharedPreferences for the settings file WeatherCoo_Settings, opened in private mode
 * from the application context. It also defines key names and option codes that callers read and
 * write through it.
 */
package com.fenvaro.weathercoocn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvaro.weathercoocn.application.WeaApplication;

public class PreferenceUtil {
	public static final String FILENAME = "WeatherCoo_Settings";
	private static SharedPreferences preference = null;
	public static final String hasLocation = "HasLocation";
	public static final String TIMEFORMAT = "TimeFormat";
	public static final String DATEFORMAT = "DateFormat";
    public static final String IS_FIRSTTIME = "IS_FIRSTTIME";
	public static final String WINDSPEED = "Wind Speed";
	public static final String TEMPERATURE = "Temperature";
	public static final String VISIBILITY = "Visibility";
    public static final String IS_NOTIFICATION = "is_notification";
	/**
	 * Same three patterns, in the same order, as the codes DATEFORMAT_YEAR to DATEFORMAT_DAY
	 * below.
	 */
	public static final String[] dateformat_items = new String[] {
			"yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy" };
	public static final String LocationCityName = "LocationCityName";
	public static final String LocationCityID = "LocationCityID";
	public static final String CurrentCityID = "CurrentCityID";
	public static final String VIEW_HEIGHT = "ViewHeight";
    public static final String PRESSURE = "Pressure";
    public static final String UpdateTime = "UpdateTime";
    public static final String SubmitDate = "SubmitDate";
    public static final String Date = "Date";
	// Fahrenheit: false
	public static boolean FAHRENHEIT = false;
	public static boolean CELSIUS = true;

	public static boolean HOURS = false;
	public static boolean DAY_OF_HOURS = true;

    // mile/h:2
    public static int WIND_MILES = 2;
    public static int WIND_KILOMETRE = 1;

	public static int VISIBILITY_METER = 2;
	public static int VILIBILITY_KILOMETER = 1;

	// "yyyy/MM/dd":1 "MM/dd/yyyy":2 "dd/MM/yyyy":3
	public static int DATEFORMAT_YEAR = 1;
	public static int DATEFORMAT_MONTH = 2;
	public static int DATEFORMAT_DAY = 3;
    // mbar:1 psi:2
    public static int PRESSURE_MBAR = 1;
    public static int PRESSURE_PSI = 2;

	/**
	 * Only static members are used, so no instances are made.
	 */
	private PreferenceUtil() {
	}

	/**
	 * Opens the file on the first call and returns the cached object afterwards;
	 * WeaApplication.appContext must be set before that first call.
	 */
	public static SharedPreferences getInstance() {
		if (preference == null) {
			preference = WeaApplication.appContext.getSharedPreferences(
					FILENAME, Context.MODE_PRIVATE);
		}
		return preference;
	}

	/**
	 * Drops the cached reference, so the next getInstance opens the file again.
	 */
	public static void destory() {
		if (preference != null) {
			preference = null;
		}
	}
}
