/*
 * Redraws the 4x2 weather widget for one city. On start it either waits briefly when the city's
 * stored refresh time is recent, or asks the ThinkPage SDK for current or full weather. Meanwhile
 * a handler cycles sixteen refresh frames on the widget every 50 ms. The SDK callbacks write
 * results through DBHelper, keep today's entry in `daily`, clear `isAnimation` and post message 1,
 * which makes the handler draw the final state with `daily` and stop the service. Message 2,
 * posted by the recent-refresh path, reaches the same final branch after 1.5 s; with no network
 * the service only shows a toast and stops.
 */
package com.fenvaro.weathercoocn.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.Suggestion;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.widget.WeatherWidget4x2;
import com.thinkpage.sdk.TPAirQuality;
import com.thinkpage.sdk.TPCity;
import com.thinkpage.sdk.TPWeather;
import com.thinkpage.sdk.TPWeatherFuture;
import com.thinkpage.sdk.TPWeatherManager;
import com.thinkpage.sdk.TPWeatherManagerDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import yong.desk.weather.R;

/**
 * 更新器服务
 * 通知更新器时调用此服务
 */
public class WidgetRefreshService extends Service implements
        TPWeatherManagerDelegate {

    /**
     * Values of `type`: set in onStartCommand just before a request and read in OnRequestSuccess
     * to choose between rebuilding all rows and updating only today's row.
     */
    private static int REFRESHALL = 1;
    private static int REFRESHTODAY = 2;

    /**
     * 1-based index of the next animation frame in refreshID.
     */
    private int count = 1;
    /**
     * Keeps the handler cycling frames; it is cleared by either SDK callback, or up front when no
     * widget city matches, after which the next message 1 draws the final state.
     */
    private boolean isAnimation = true;
    /**
     * Ids from the start intent: cityID selects the widget city and its stored refresh time, and
     * daiID is the stored row that a same-day refresh updates.
     */
    private int cityID = 0;
    private int daiID = 0;
    private int type;

    /**
     * Today's entry built by OnRequestSuccess and handed to the final widget draw; it is null
     * until a request succeeds.
     */
    DailyEntity daily = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding is refused.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!SystemUtil.NetWorkIsConnect(WeaApplication.appContext)) {
            Toast.makeText(WeaApplication.appContext, getResources()
                    .getString(R.string.main_no_network), Toast.LENGTH_SHORT)
                    .show();
            // No handler message is posted on this path, so the widget keeps whatever image it
            // had.
            stopSelf();
        } else {
            // A null intent (a sticky restart) leaves the ids at 0. Missing extras become -1.
            // Either fails the positive-id check below.
            if (intent != null) {
                cityID = intent.getIntExtra("cityID", -1);
                daiID = intent.getIntExtra("dailyID", -1);
            }
            long refreshTime = PreferenceUtil.getInstance().getLong("cityID:" + cityID,
                    0);
            long nowTime = System.currentTimeMillis();
            // Integer division gives 0 when less than one UPDATE_TIME has passed since the stored
            // refresh. A missing key reads 0, which makes the elapsed time huge, so a refresh is
            // requested. A recent refresh with valid ids skips the request.
            if ((nowTime - refreshTime) / SystemUtil.UPDATE_TIME < 1
                    && daiID > 0 && cityID > 0) {

                // Message 2 never matches the animation branch, so after 1.5 s it ends the frame
                // loop started below, draws the final state and stops the service.
                mHandler.sendEmptyMessageDelayed(2, 1500);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.US);
                CityEntity city = DBHelper.newInstance(WeaApplication.appContext)
                        .queryWidgetCity(cityID);

                // When no widget city matches cityID, no request is made and the first tick draws
                // the final state.
                if (city != null) {
                    TPWeatherManager wm = new TPWeatherManager(
                            SystemUtil.weatherKey, WidgetRefreshService.this);
                    long lastRefresh = PreferenceUtil.getInstance().getLong(
                            "cityID:" + cityID, 0);
                    // A time that was never stored reads 0 and formats as an epoch-start date,
                    // which differs from today and so forces a full fetch.
                    String lastTime = dateFormat.format(new Date(lastRefresh));
                    String now = dateFormat.format(new Date());
                    // Same calendar day: only current conditions are fetched and today's row is
                    // updated. Otherwise forecasts, air quality and suggestions are fetched as
                    // well.
                    if (lastTime.equals(now)) {
                        type = REFRESHTODAY;
                        wm.fetchCurrentWeather(new TPCity(city.getCountyName()),
                                TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
                                TPWeatherManager.TPTemperatureUnit.kCelsius);

                    } else {
                        type = REFRESHALL;
                        wm.fetchAllWeather(new TPCity(city.getCountyName()),
                                TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
                                TPWeatherManager.TPTemperatureUnit.kCelsius,
                                TPWeatherManager.TPAirQualitySource.kAQIAll);
                    }
                } else {
                    isAnimation = false;
                }
            }
            // Starts the frame loop on every networked path; it runs until isAnimation is cleared
            // or message 2 arrives.
            mHandler.sendEmptyMessageDelayed(1, 50);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void OnRequestSuccess(TPCity city, TPWeather report) {
        Log.e("OnRequestSuccess", "cityID" + cityID);
        DBHelper db = DBHelper.newInstance(getApplicationContext());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        SimpleDateFormat sdfUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);

        if (type == REFRESHALL) {
            db.deleteOldData(cityID);
            daily = new DailyEntity();
            Suggestion suggestion = new Suggestion();
            List<DailyEntity> dailys = new ArrayList<DailyEntity>();
            List<Air> airs = new ArrayList<Air>();
            if (report.sunriseTime != null) {
                daily.setSunrise(report.sunriseTime);
            }
            if (report.sunsetTime != null) {
                daily.setSunset(report.sunsetTime);
            }
            if (report.lastUpdate != null) {
                daily.setLastUpdate(sdfUpdate.format(report.lastUpdate));
            }
            if (report.currentWeather != null) {
                daily.setWeatherDesc(report.currentWeather.text);
                daily.setWeatherCode(Integer
                        .parseInt(report.currentWeather.code));
                daily.setTempC(report.currentWeather.temperature);
                daily.setVisibility(report.currentWeather.visibility);
                daily.setHumidity(report.currentWeather.humidity);
                daily.setPressure(report.currentWeather.pressure);
                daily.setWindspeed(report.currentWeather.windSpeed);
                daily.setWindScale(report.currentWeather.windScale);
                daily.setWinddir16point(report.currentWeather.windDirection);
            }
            // Today is added first, so the id read from element 0 after insertion is taken as
            // today's row id.
            dailys.add(daily);

            if (report.futureWeathers != null) {
                int length = report.futureWeathers.length;

                // Forecast entry 0 is today. It only adds date, week, second code, temperature
                // range and precipitation to the existing daily, keeping the current-weather code
                // and text.
                TPWeatherFuture future = report.futureWeathers[0];
                daily.setDate(dateFormat.format(future.date));
                daily.setWeek(future.day);
                daily.setWeatherCode2(Integer.parseInt(future.code2));
                daily.setMintempC(future.temperatureLow);
                daily.setMaxtempC(future.temperatureHigh);
                daily.setCop(future.chanceOfPrecipitation);
                daily.setCityID(cityID);

                // Entries from index 1 become separate rows; for example, a three-day forecast
                // leaves dailys with 3 entries: today plus two.
                for (int i = 1; i < length; i++) {
                    DailyEntity futureDaily = new DailyEntity();
                    future = report.futureWeathers[i];

                    futureDaily.setCityID(cityID);
                    futureDaily.setDate(dateFormat.format(future.date));
                    futureDaily.setWeek(future.day);
                    futureDaily.setWeatherCode(Integer.parseInt(future.code1));
                    futureDaily.setWeatherCode2(Integer.parseInt(future.code2));
                    futureDaily.setMintempC(future.temperatureLow);
                    futureDaily.setMaxtempC(future.temperatureHigh);
                    futureDaily.setCop(future.chanceOfPrecipitation);
                    futureDaily.setWeatherDesc(future.text);
                    dailys.add(futureDaily);
                }
            }

            // Each station record becomes one Air row tagged with cityID; none are added when the
            // array is null.
            if (report.airQualities != null) {
                int length = report.airQualities.length;
                for (int i = 0; i < length; i++) {
                    Air air = new Air();
                    TPAirQuality airQuality = report.airQualities[i];

                    air.setCityID(cityID);
                    air.setAqi(airQuality.aqi);
                    air.setCo(airQuality.co);
                    air.setLastUpdate(sdfUpdate.format(airQuality.lastUpdate));
                    air.setNo2(airQuality.no2);
                    air.setO3(airQuality.o3);
                    air.setPm10(airQuality.pm10);
                    air.setPm25(airQuality.pm25);
                    air.setQuality(airQuality.quality);
                    air.setSo2(airQuality.so2);
                    air.setStation(airQuality.stationName);
                    airs.add(air);
                }
            }
            // When suggestions are absent, an empty Suggestion without a cityID is still passed to
            // insertSuggestion below.
            if (report.weatherSuggestions != null) {
                suggestion.setCityID(cityID);
                suggestion.setDress_brief(report.weatherSuggestions.dressingBrief);
                suggestion.setDress_detail(report.weatherSuggestions.dressingDetails);
                suggestion.setUv_brief(report.weatherSuggestions.uvBrief);
                suggestion.setUv_detail(report.weatherSuggestions.uvDetails);
                suggestion.setCar_brief(report.weatherSuggestions.carwashBrief);
                suggestion.setCar_detail(report.weatherSuggestions.carwashDetails);
                suggestion.setTravel_brief(report.weatherSuggestions.travelBrief);
                suggestion.setTravel_detail(report.weatherSuggestions.travelDetails);
                suggestion.setFlu_brief(report.weatherSuggestions.fluBrief);
                suggestion.setFlu_detail(report.weatherSuggestions.fluDetails);
                suggestion.setSport_brief(report.weatherSuggestions.sportBrief);
                suggestion.setSport_detail(report.weatherSuggestions.sportDetails);
            }
            // Today's row id is the key that ties the suggestion and every air record to this
            // refresh.
            int dailyID = db.insertDaily(dailys).get(0).getId();
            db.insertSuggestion(suggestion, dailyID);
            db.insertAir(airs, dailyID);
        }else{
            Log.e("refresh today","===");
            daily = new DailyEntity();
            // Same-day path: the row id from the intent picks the stored row that updateToday
            // changes, and only the current-condition fields are filled.
            daily.setId(daiID);
            if (report.lastUpdate != null) {
                daily.setLastUpdate(sdfUpdate.format(report.lastUpdate));
            }
            if (report.currentWeather != null) {
                daily.setWeatherDesc(report.currentWeather.text);
                daily.setWeatherCode(Integer
                        .parseInt(report.currentWeather.code));
                daily.setTempC(report.currentWeather.temperature);
                daily.setVisibility(report.currentWeather.visibility);
                daily.setHumidity(report.currentWeather.humidity);
                daily.setPressure(report.currentWeather.pressure);
                daily.setWindspeed(report.currentWeather.windSpeed);
                daily.setWindScale(report.currentWeather.windScale);
                daily.setWinddir16point(report.currentWeather.windDirection);
            }
            db.updateToday(daily);
        }
        // Clearing the flag before posting message 1 makes the handler take its final branch
        // immediately.
        isAnimation = false;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void OnRequestFailure(TPCity city, String errorString) {
        // On failure daily keeps its earlier value, and the final draw uses that.
        isAnimation = false;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Sixteen frames of the refresh animation; frame 0 also serves as the resting icon in the
     * final draw.
     */
    private int[] refreshID = new int[] { R.drawable.refresh01,
            R.drawable.refresh02, R.drawable.refresh03, R.drawable.refresh04,
            R.drawable.refresh05, R.drawable.refresh06, R.drawable.refresh07,
            R.drawable.refresh08, R.drawable.refresh09, R.drawable.refresh10,
            R.drawable.refresh11, R.drawable.refresh12, R.drawable.refresh13,
            R.drawable.refresh14, R.drawable.refresh15, R.drawable.refresh16 };

    /**
     * Bound to the looper of the thread that builds the service; it is the only code here that
     * draws the widget or stops the service.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(WidgetRefreshService.this);
            // count runs 1..16, then starts again at 1.
            if (isAnimation && msg.what == 1) {
                // At 50 ms per frame, one full cycle of 16 frames takes 800 ms.
                if (count > 16) {
                    count = 1;
                }
                WeatherWidget4x2.refreshWeather(WidgetRefreshService.this,
                        appWidgetManager, refreshID[count - 1], false, null);
                count++;
                mHandler.sendEmptyMessageDelayed(1, 50);
            } else {
                isAnimation = false;
                // Final draw with frame 0, true and daily. It runs for message 2, and for message
                // 1 once isAnimation is false.
                WeatherWidget4x2.refreshWeather(WidgetRefreshService.this,
                        appWidgetManager, refreshID[0], true, daily);
                WidgetRefreshService.this.stopSelf();
            }
        };
    };

}
