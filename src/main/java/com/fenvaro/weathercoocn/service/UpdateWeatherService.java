/*
 * Refreshes the stored weather of every saved city through the weather SDK's asynchronous manager,
 * but only while the network is connected. onStartCommand reads each city's last refresh time from
 * preferences and skips cities refreshed within the update interval. For the rest it requests a
 * full report when the last refresh fell on an earlier calendar day, and only current conditions
 * otherwise, recording that choice per city in a map. OnRequestSuccess reads the map for the
 * responding city and either rebuilds the city's daily, air and suggestion rows or patches today's
 * row. It then stores the new refresh time under the same "cityID:" preference key. Each map entry
 * is put before its fetch is issued, so the callback can find it.
 */
package com.fenvaro.weathercoocn.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.Suggestion;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The service is its own SDK delegate: it is handed to the manager in onStartCommand, and the
 * manager reports results through the two callbacks below.
 */
public class UpdateWeatherService extends Service implements TPWeatherManagerDelegate{

	List<CityEntity> citys =null;
    /**
     * Keyed by city id; true means a full report was requested and false means current conditions
     * only. OnRequestSuccess unboxes the entry for the responding city, so every requested city
     * needs one. A new map replaces this one at each connected start.
     */
    private Map<Integer,Boolean> isRefreshAll =null;
	/**
	 * Created once in onCreate and shared by the success callbacks, which write the refresh times
	 * that onStartCommand reads back.
	 */
	private SharedPreferences.Editor editor =null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		editor =PreferenceUtil.getInstance().edit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Without a connection nothing is requested and no refresh time changes, so every city
		// stays due at the next start.
		if(SystemUtil.NetWorkIsConnect(WeaApplication.appContext)){

            isRefreshAll =new HashMap<Integer, Boolean>();

	  		SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	  		DBHelper dbHelper=DBHelper.newInstance(WeaApplication.appContext);
	  		citys =dbHelper.queryCitys();
	  		TPWeatherManager wm=new TPWeatherManager(SystemUtil.weatherKey,UpdateWeatherService.this);
	  		for(CityEntity city:citys){
	  			// Defaults to 0 for a city never refreshed; that formats as an epoch-era date that
	  			// differs from today, which forces a full fetch.
	  			long lastRefresh =PreferenceUtil.getInstance().getLong("cityID:"+city.getId(), 0);
	  			long nowTime =System.currentTimeMillis();

                String  lastTime = dateFormat.format(new Date(lastRefresh));
                String  now= dateFormat.format(new Date());
	  			//判断上次更新时间与当前时间是否已经 超过刷新时间
	  			if((nowTime-lastRefresh)/SystemUtil.UPDATE_TIME<1){
	  				// Integer division gives 0 whenever less than one full UPDATE_TIME has passed,
	  				// so the city is skipped; for example 0.9 intervals gives 0, while 1.5 gives 1
	  				// and the fetch goes ahead.
	  				continue;
	  			}
                //刷新全部数据
	  			if(!lastTime.equals(now)){
	  				
	  				// The dates are compared as yyyy-MM-dd strings, so once the interval has
	  				// passed, crossing midnight triggers a full rebuild even after a short gap.
	  				isRefreshAll.put(city.getId(),true);
	  				
	  				// The city id travels as the TPCity id string so that the callback can parse
	  				// it back to find the map entry and the database rows.
	  				wm.fetchAllWeather(
	  				          new TPCity(city.getCountyName(),
	  				        		  String.valueOf(city.getId())),
	  				          TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
	  				          TPWeatherManager.TPTemperatureUnit.kCelsius,TPWeatherManager.TPAirQualitySource.kAQIAll);
	  			}else{//刷新今天数据
	  				isRefreshAll.put(city.getId(),false);
	  				// Same day: only current conditions are fetched, and the callback patches the
	  				// existing today row.
	  				wm.fetchCurrentWeather(
		  				          new TPCity(city.getCountyName(),
		  				        		  String.valueOf(city.getId())),
		  				          TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
		  				          TPWeatherManager.TPTemperatureUnit.kCelsius);
	  			}
	  		}
		  		
		  	}
		// Returns the base Service start mode; the service does not stop itself after issuing the
		// requests.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public synchronized void OnRequestSuccess(TPCity city, TPWeather report) {

        Log.e("OnRequestSuccess","===");
        // Parses back the id that onStartCommand placed in the TPCity.
        int  cityID =Integer.parseInt(city.getCityID());
		DBHelper db =DBHelper.newInstance(getApplicationContext());

        boolean refreshAll =isRefreshAll.get(cityID);
        SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfUpdate=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(refreshAll){
            Log.e("refreshAll","====");
            // The city's old rows are cleared before the new full set is inserted.
            db.deleteOldData(cityID);

            DailyEntity daily =new DailyEntity();
            Suggestion suggestion =new Suggestion();
            List<DailyEntity> dailys =new ArrayList<DailyEntity>();
            List<Air> airs =new ArrayList<Air>();

            if(report.sunriseTime!=null){
                daily.setSunrise(report.sunriseTime);
            }
            if(report.sunsetTime!=null){
                daily.setSunset(report.sunsetTime);
            }
            if(report.lastUpdate!=null){
                daily.setLastUpdate(sdfUpdate.format(report.lastUpdate));//更新时间
            }
            if(report.currentWeather!=null){//今日实况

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
            // Today's entry is added before its forecast fields are set; because the list holds
            // the same object, the assignments taken from futureWeathers[0] still reach the
            // inserted row.
            dailys.add(daily);

            if(report.futureWeathers!=null){//未来数天

                int length = report.futureWeathers.length;
                // The first forecast element is treated as today and merged into daily, which
                // keeps the current-conditions code and takes only code2 from it. Each later
                // element becomes its own row, so a 5-element forecast yields 5 rows in all.
                TPWeatherFuture future = report.futureWeathers[0];

                daily.setDate(dateFormat.format(future.date));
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
            if(report.airQualities!=null){//空气质量

                int length = report.airQualities.length;
                for(int i=0;i<length;i++){

                    Air air =new Air();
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
            if(report.weatherSuggestions!=null){//生活指数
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

            // The list that insertDaily returns carries the stored ids; its first entry, today,
            // becomes the parent id for the suggestion and air rows.
            dailys  = db.insertDaily(dailys);
            if(dailys!=null){
                db.insertSuggestion(suggestion, dailys.get(0).getId());
                db.insertAir(airs, dailys.get(0).getId());
				// The refresh time is written only after insertion returned a list, so a failed
				// insert leaves the city due again at the next start.
				editor.putLong("cityID:" + cityID, System.currentTimeMillis());
				editor.commit();
            }

        }else{//热更新

            Log.e("refreshToday","====");
            // Only the id and the current-condition fields are set, so updateToday receives a
            // partial entity for the existing row.
            DailyEntity daily =new DailyEntity();

            // The city's today row is its first daily row; with none there is nothing to update.
            List<DailyEntity> todays = db.quertNotifyWeather(cityID);
            int  id = todays.isEmpty() ? -1 : todays.get(0).getId();
            // A city with no stored rows gets no update and no new refresh time, so later starts
            // on the same day keep requesting current conditions for it.
            if(id!=-1){
                daily.setId(id);
                if(report.lastUpdate!=null){
                    daily.setLastUpdate(sdfUpdate.format(report.lastUpdate));//更新时间
                }
                if(report.currentWeather!=null){//今日实况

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

                db.updateToday(daily);
				editor.putLong("cityID:" + cityID, System.currentTimeMillis());
				editor.commit();
            }

        }

	}



	/**
	 * A failure writes nothing, so the city's refresh time stays old and the city is requested
	 * again at the next start.
	 */
	@Override
	public void OnRequestFailure(TPCity city, String errorString) {};
	
	

}
