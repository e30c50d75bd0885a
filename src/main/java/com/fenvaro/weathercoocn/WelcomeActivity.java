/*
 * Shows the splash screen. It loads the stored city list into SystemUtil.cities for later screens
 * and shows the weather notification for the saved current city. When the sun animation ends, it
 * opens the main screen if any city exists, else the add-city screen.
 */
package com.fenvaro.weathercoocn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.util.WeatherData;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

import yong.desk.weather.R;

public class WelcomeActivity extends Activity {
	
	private ImageView sun = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		sun = (ImageView) findViewById(R.id.welcome_sun);
		DBHelper db = DBHelper.newInstance(WeaApplication.appContext);
		SystemUtil.cities = db.queryCitys();
		// The cities are copied into the shared list first, so the database can close before the
		// rest of startup.
		db.close();
		Animation sunAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.welcome_sun);
		sunAni.setAnimationListener(new CloundAniListener());
		// Searches by stored id but passes the list index to showNotification. With no saved id
		// (-1) or no match, no notification is shown.
		if (SystemUtil.cities.size() > 0) {
			int id = PreferenceUtil.getInstance().getInt("CurrentCityID", -1);
			int len = SystemUtil.cities.size();
			for (int i = 0; i < len; i++) {
				if (SystemUtil.cities.get(i).getId() == id) {
					WeatherData.getInstance().showNotification(i, null);
					break;
				}
			}
		}
		// The listener was set above, so navigation happens only when this animation finishes.
		sun.startAnimation(sunAni);
		// Sets up the ad manager and preloads spot ads while the splash shows.
		AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
		SpotManager.getInstance(this).loadSpotAds();
		SpotManager.getInstance(this).setSpotOrientation(1);
		SpotManager.getInstance(this).setAnimationType(SpotManager.ANIM_ADVANCE);
	}
	
	
	class CloundAniListener implements Animation.AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			Intent to = null;
			if (SystemUtil.cities.size() > 0) {
				to = new Intent(WelcomeActivity.this,MainActivity.class);
			}else{
				to = new Intent(WelcomeActivity.this,AddCityActivity.class);
			}
			startActivity(to);
			// Finishing the splash keeps Back from returning to it.
			finish();
		}
		
	}
}
