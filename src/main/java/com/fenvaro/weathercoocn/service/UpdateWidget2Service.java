package com.fenvaro.weathercoocn.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;

import com.fenvaro.weathercoocn.widget.WeatherWidget4x2;

import yong.desk.weather.R;

public class UpdateWidget2Service extends Service {

	private AlarmManager alarmManager = null;
	private PendingIntent pendingIntent= null;
	private int frame=1;
	/**
	 * Ten animation frames; frame 0 also serves as the final still image.
	 */
	private int[] timeID={R.drawable.animation01,R.drawable.animation02,R.drawable.animation03
			,R.drawable.animation04,R.drawable.animation05,R.drawable.animation06,R.drawable.animation07
			,R.drawable.animation08,R.drawable.animation09,R.drawable.animation10};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(UpdateWidget2Service.this);
			// Shows frames 1 to 9 at 50 ms intervals (about 450 ms), then frame 0 with the flag
			// true, and resets frame for the next minute.
			if(frame<10){
				WeatherWidget4x2.updateTime(UpdateWidget2Service.this,appWidgetManager,false,timeID[frame]);
				frame++;
				mHandler.sendEmptyMessageDelayed(1,50);
			}else{
				frame=1;
				WeatherWidget4x2.updateTime(UpdateWidget2Service.this,appWidgetManager,true,timeID[0]);
			}

			
			
		};
		
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		WeatherWidget4x2.updateWidget(this,appWidgetManager);
		mHandler.sendEmptyMessage(1);
		//更新小组件
		Time time = new Time();
		time.setToNow();
		// Delay until about second 59 of this minute, of the next one when started at second 59;
		// for example, at second 20 it is (60-21)*1000 = 39000 ms.
		long triggerAtTime = (60 - (time.second + 1) % 60) * 1000;
		if (intent != null) {
			pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		} else {
			// A sticky restart delivers a null intent, also to a new instance.
			pendingIntent = PendingIntent.getService(this, 0, new Intent(this, UpdateWidget2Service.class), 0);
		}
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC,System.currentTimeMillis() + triggerAtTime,pendingIntent);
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
