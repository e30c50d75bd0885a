/*
 * On each broadcast, finds the current city by the id saved under "CurrentCityID" and has
 * WeatherData show a notification for it, then runs the same update path as on boot. Cities come
 * from SystemUtil.cities, with the database as fallback when that list is null or empty.
 */
package com.fenvaro.weathercoocn.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.util.WeatherData;

import java.util.List;

public class NetworkReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        List<CityEntity> citys = SystemUtil.cities;

        if(citys==null || citys.isEmpty()){
            DBHelper db = DBHelper.newInstance(WeaApplication.appContext);
            citys = db.queryCitys();
        }
        int idCurrent = PreferenceUtil.getInstance().getInt("CurrentCityID", -1);
        int length = citys.size();
        // The list index, not the city id, is passed on; if no city matches the stored id (default
        // -1), no notification is shown.
        for(int i =0; i < length ; i++){
            if(citys.get(i).getId() == idCurrent){
                WeatherData.getInstance().showNotification(i, citys);
                break;
            }
        }

        WeatherData.getInstance().bootToUpdateWeather(context);
    }

}
