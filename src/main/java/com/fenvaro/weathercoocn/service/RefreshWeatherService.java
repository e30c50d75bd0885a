/*
 * A bound service that fetches weather for one city through TPWeatherManager, stores it with
 * DBHelper and reports back through an OnRefreshListener. A client binds, gets the service from
 * MyBinder, calls setRefreshListener, then calls startRefresh with an index into
 * SystemUtil.cities. startRefresh chooses a full or current-only fetch and records it in type,
 * cityPosition and dailyID; the SDK callbacks read that state back, so a second startRefresh
 * before the first answer replaces it.
 */
package com.fenvaro.weathercoocn.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.Suggestion;
import com.fenvaro.weathercoocn.util.SystemUtil;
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

public class RefreshWeatherService extends Service implements TPWeatherManagerDelegate {

    /**
     * Mode codes held in type so OnRequestSuccess knows which fetch was issued; only equality with
     * REFRESHALL is tested.
     */
    private static int REFRESHALL = 0X001;
    private static int REFRESHTODAY = 0X002;

    /**
     * Shared between startRefresh and the callbacks; dailyID is replaced by the new first daily id
     * after a full refresh.
     */
    private int type;
    private int cityPosition;
    private int dailyID;

    /**
     * Must be set before any callback fires, since every callback calls it directly.
     */
    OnRefreshListener onRefreshListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new MyBinder, but each one hands back this same service instance.
        return new MyBinder();
    }

    /**
     * 服务间交互，Binder类用于传递
     */
    public class MyBinder extends Binder {
        public RefreshWeatherService getService() {
            return RefreshWeatherService.this;
        }
    }

    /**
     * 设置刷新监听
     */
    public void setRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {

        /**
         * Receives the rows as returned by insertDaily, with today first.
         */
        void refreshAllComplete(List<DailyEntity> dailys, Suggestion suggestion, List<Air> airs);

        void refreshTodayComplete(DailyEntity daily);

        void refreshFail(String errorString);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Starting the service only runs the default Service behaviour; a refresh happens only
        // when a client calls startRefresh.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 刷新天气
     * @param _dailyID 最新天气Daily对应的id
     */
    public void startRefresh(int position, int _dailyID) {

        // position indexes SystemUtil.cities, which must already hold that entry; OnRequestSuccess
        // reads the same index again.
        this.cityPosition = position;
        this.dailyID = _dailyID;
        TPWeatherManager wm = new TPWeatherManager(SystemUtil.weatherKey, this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = sdf.format(new Date());

        DBHelper db = DBHelper.newInstance(WeaApplication.appContext);
        // Looks up the stored date by the city's id; a null or different value is not equal to
        // today, so it leads to a full fetch.
        String noteTime = db.queryDate(SystemUtil.cities.get(cityPosition).getId());
        if (today.equals(noteTime)) { //如果当前日期与存储的日期相同
            this.type = REFRESHTODAY;
            wm.fetchCurrentWeather(
                    new TPCity(SystemUtil.cities.get(position).getCountyName()),
                    TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
                    TPWeatherManager.TPTemperatureUnit.kCelsius);
        } else {
            this.type = REFRESHALL;
            // A full fetch also asks for air quality from all sources (kAQIAll).
            wm.fetchAllWeather(
                    new TPCity(SystemUtil.cities.get(position).getCountyName()),
                    TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
                    TPWeatherManager.TPTemperatureUnit.kCelsius,
                    TPWeatherManager.TPAirQualitySource.kAQIAll);
        }
    }

    @Override
    public void OnRequestSuccess(TPCity city, TPWeather report) {
        // The city is resolved again by the saved index, so if SystemUtil.cities changed meanwhile
        // the id comes from whichever city now sits there.
        int cityID = SystemUtil.cities.get(cityPosition).getId();

        Log.e("OnRequestSuccess", "cityID" + cityID);

        DBHelper db = DBHelper.newInstance(getApplicationContext());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat sdfUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);


        if (this.type == REFRESHALL) {
            // Old data for the city is deleted before inserting, so a full refresh replaces the
            // city's rows rather than adding to them.
            db.deleteOldData(cityID);

            // daily becomes today's row, made of current conditions plus the first forecast entry;
            // each later forecast entry becomes its own row.
            DailyEntity daily = new DailyEntity();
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
                // Weather codes arrive as strings and are parsed to int; a non-numeric code throws
                // NumberFormatException.
                daily.setWeatherCode(Integer.parseInt(report.currentWeather.code));
                daily.setTempC(report.currentWeather.temperature);
                daily.setVisibility(report.currentWeather.visibility);
                daily.setHumidity(report.currentWeather.humidity);
                daily.setPressure(report.currentWeather.pressure);
                daily.setWindspeed(report.currentWeather.windSpeed);
                daily.setWindScale(report.currentWeather.windScale);
                daily.setWinddir16point(report.currentWeather.windDirection);
            }
            // Added before the forecasts so today stays at index 0; a three-entry forecast yields
            // [today, day2, day3].
            dailys.add(daily);
            if (report.futureWeathers != null) {
                int length = report.futureWeathers.length;
                // Entry 0 fills today's date, week, code2, temperature range and cop into the
                // object already in the list; only entries from index 1 create new rows.
                TPWeatherFuture future = report.futureWeathers[0];
                daily.setDate(sdf.format(future.date));
                daily.setWeek(future.day);
                daily.setWeatherCode2(Integer.parseInt(future.code2));
                daily.setMintempC(future.temperatureLow);
                daily.setMaxtempC(future.temperatureHigh);
                daily.setCop(future.chanceOfPrecipitation);
                daily.setCityID(cityID);

                for (int i = 1; i < length; i++) {
                    DailyEntity futureDaily = new DailyEntity();
                    future = report.futureWeathers[i];
                    futureDaily.setCityID(cityID);
                    futureDaily.setDate(sdf.format(future.date));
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
            if (report.airQualities != null) {
                int length = report.airQualities.length;
                for (int i = 0; i < length; i++) {
                    Air air = new Air();
                    TPAirQuality airQuality = report.airQualities[i];
                    air.setCityID(cityID);
                    air.setAqi(airQuality.aqi);
                    air.setCo(airQuality.co);
                    // Air update times use the same yyyy-MM-dd HH:mm format as the daily
                    // lastUpdate.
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
            // The list returned by insertDaily replaces dailys, and its first element's id becomes
            // dailyID; suggestion and airs are stored under that id, so today must stay first.
            dailys = db.insertDaily(dailys);
            this.dailyID = dailys.get(0).getId();
            db.insertSuggestion(suggestion, this.dailyID);
            db.insertAir(airs, this.dailyID);

            onRefreshListener.refreshAllComplete(dailys, suggestion, airs);

        } else {
            Log.e("refresh today", "===");
            //  只更新daily ， suggestion和air不更新
            DailyEntity daily = new DailyEntity();
            // -99 marks an unknown id, in which case the DailyEntity keeps its default id when
            // passed to updateToday.
            if (this.dailyID != -99) {
                daily.setId(this.dailyID);
            }
            if (report.lastUpdate != null) {
                daily.setLastUpdate(sdfUpdate.format(report.lastUpdate));
            }
            if (report.currentWeather != null) {
                daily.setWeatherDesc(report.currentWeather.text);
                daily.setWeatherCode(Integer.parseInt(report.currentWeather.code));
                daily.setTempC(report.currentWeather.temperature);
                daily.setVisibility(report.currentWeather.visibility);
                daily.setHumidity(report.currentWeather.humidity);
                daily.setPressure(report.currentWeather.pressure);
                daily.setWindspeed(report.currentWeather.windSpeed);
                daily.setWindScale(report.currentWeather.windScale);
                daily.setWinddir16point(report.currentWeather.windDirection);
            }
            // Only lastUpdate and current conditions are filled; date, week, forecast and cop stay
            // at their defaults in the object sent to updateToday and to the listener.
            db.updateToday(daily);

            onRefreshListener.refreshTodayComplete(daily);
        }

    }


    /**
     * The SDK's error text goes to the listener unchanged, and no stored data is touched.
     */
    @Override
    public void OnRequestFailure(TPCity city, String errorString) {
        onRefreshListener.refreshFail(errorString);
    }
}
