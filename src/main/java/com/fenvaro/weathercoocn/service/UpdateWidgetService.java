package com.fenvaro.weathercoocn.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;

import com.fenvaro.weathercoocn.widget.WeatherWidget4x1;

public class UpdateWidgetService extends Service {

	private AlarmManager alarmManager = null;
	private PendingIntent pendingIntent= null;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		//更新小组件
		Time time = new Time();
		time.setToNow();
		// Delay until about second 59 of this minute, of the next one when started at second 59;
		// at second 20 it is 39000 ms.
		long triggerAtTime = (60 - (time.second + 1) % 60) * 1000;
		if (intent != null) {
			pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		} else {
			// A sticky restart delivers a null intent, also to a new instance.
			pendingIntent = PendingIntent.getService(this, 0, new Intent(this, UpdateWidgetService.class), 0);
		}
		if (alarmManager == null) {
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		// One-shot alarm that restarts this service, so the widget updates about once a minute.
		alarmManager.set(AlarmManager.RTC,
				System.currentTimeMillis() + triggerAtTime,
				pendingIntent);
		WeatherWidget4x1.updateWidget(this,appWidgetManager);
		
		return START_STICKY;
	}
	

	
	@Override
	public void onDestroy() {
		if(alarmManager!=null){
			alarmManager.cancel(pendingIntent);
		}
		super.onDestroy();
	}
}
