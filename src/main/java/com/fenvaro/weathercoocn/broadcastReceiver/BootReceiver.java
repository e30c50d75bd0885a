/*
 * For any broadcast it receives, asks the WeatherData singleton to run its update path with the
 * receiver's Context.
 */
package com.fenvaro.weathercoocn.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.weathercoocn.util.WeatherData;

public class BootReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        WeatherData.getInstance().bootToUpdateWeather(context);
    }


}
