/*
 * Runs the main weather screen: a ViewPager holds one WeatherFragment per entry in
 * SystemUtil.cities, and a drawer lists the same cities with their weather through CitiesAdapter.
 * Setup waits until SystemUtil.viewHeight is known, then initData builds the pager and drawer and
 * restores the last shown city from the CurrentCityID preference. Adapters, fragments and a
 * background loader report back through homeHandler, which updates the lists on the UI thread.
 * Page changes, the notification switch and the settings screen all write preferences and refresh
 * the weather notification for the current page.
 */
package com.fenvaro.weathercoocn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.adapter.CitiesAdapter;
import com.fenvaro.weathercoocn.adapter.WeaFragmentPagerAdapter;
import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.util.ThreadExecutorUtil;
import com.fenvaro.weathercoocn.util.WeatherData;
import com.fenvaro.weathercoocn.view.CitiesListView;
import com.fenvaro.weathercoocn.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.youmi.android.spot.SpotManager;

import yong.desk.weather.R;

public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
          View.OnClickListener, LoadAppInfoListener{
 	private DrawerLayout mDrawerLayout;
	
	private ViewPager viewPager = null;
	
	/**
	 * Indexed like SystemUtil.cities, so a fragment's index, its pager page and its city position
	 * are the same number.
	 */
	private List<WeatherFragment>   fragments = null;
	
	
	
	private WeaFragmentPagerAdapter weaAdapter = null;
	
	private RelativeLayout home_setup = null;
	
	private RelativeLayout rate = null;
	
	private RelativeLayout norification = null;
	
	private RelativeLayout share = null;
	
	private ImageView      cityEdit;
	
	private CitiesListView cities = null;
	
	private SwitchButton switchButton = null;
	
	/**
	 * Drawer weather rows, one per city, shared with citiesAdapter.
	 */
	private List<DailyEntity> citysWeather = null;
	
	private CitiesAdapter citiesAdapter = null;
	
	private TextView citys;
	

	/**
	 * Message codes that homeHandler checks in msg.what; the handler is passed to CitiesAdapter,
	 * WeatherFragment and the pager adapter.
	 */
	public static final int TOADD    = 4;
	
	public static final int REFRESHCITY = 5;
	
	public static final int REFRESHCITYWEATHER = 7;
	
	public static final int CITYCLICK = 9;
	
	public static final int OPENMENU  = 8;
	
	public static final int ADDCITYWEATHER = 10;
	
	@SuppressLint("HandlerLeak")
	private Handler homeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == TOADD){
				// Stores the no-city state (-1) and turns notifications off before opening
				// AddCityActivity; finish keeps Back from returning to an empty pager.
				SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
				editor.putBoolean("is_notification", false);
				editor.putInt("CurrentCityID", -1);
				editor.commit();
				WeatherData.getInstance().showNotification(-1, null);
				Intent intent = new Intent(MainActivity.this, AddCityActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			
			}else if(msg.what == REFRESHCITY){
				citys.setText(getResources().getString(R.string.home_city)+"("+SystemUtil.cities.size()+")");
				// msg.arg1 is the removed page index, and removing it keeps fragments in step with
				// SystemUtil.cities. The loop then renumbers the rest, so removing 1 from pages 0,
				// 1, 2 leaves positions 0 and 1.
				fragments.remove(msg.arg1);
				int length = fragments.size();
				for(int i = 0; i < length; i++){
					WeatherFragment f = fragments.get(i);
					f.setPosition(i);
				}
				weaAdapter.notifyDataSetChanged();
				WeatherData.getInstance().showNotification(viewPager.getCurrentItem(), null);
				SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
				editor.putInt("CurrentCityID", SystemUtil.cities.get(viewPager.getCurrentItem()).getId());
				editor.commit();
			}else if(msg.what == REFRESHCITYWEATHER){
				// A null obj sends no row update, only a reload of the whole list; InitData sends
				// it that way after it replaces citysWeather.
				if(msg.obj != null){
					citysWeather.set(msg.arg1, (DailyEntity)msg.obj);
				}
				// setDaily is needed because InitData swaps in a new list object that the adapter
				// does not yet hold.
				citiesAdapter.setDaily(citysWeather);
				citiesAdapter.notifyDataSetChanged();
			}else if(msg.what == ADDCITYWEATHER){
				citysWeather.add((DailyEntity)msg.obj);
				citiesAdapter.setDaily(citysWeather);
				citiesAdapter.notifyDataSetChanged();
				citys.setText(getResources().getString(R.string.home_city)+"("+SystemUtil.cities.size()+")");
			}else if(msg.what == OPENMENU){
				mDrawerLayout.openDrawer(Gravity.START);
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// A zero height means the content view has not been measured yet; onWindowFocusChanged
		// then measures it and calls initData itself.
		if(SystemUtil.viewHeight != 0){
			initData();
		}
		PromotionSDK.InitMyActionBar(this, this, "http://promo.example/toolsgift/");
		PromotionSDK.starAppInfoLoadTask();
		
		SpotManager.getInstance(this).showSpotAds(this); // 显示插播广告
		
	}
	
	
	
	private void initView(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		viewPager = (ViewPager)findViewById(R.id.WeaViewPager);
		// Two pages are kept alive on each side of the current one.
		viewPager.setOffscreenPageLimit(2);
		cityEdit = (ImageView)findViewById(R.id.cityEdit);
		switchButton = (SwitchButton)findViewById(R.id.switchButton);
		home_setup = (RelativeLayout)findViewById(R.id.home_setup);
		norification = (RelativeLayout)findViewById(R.id.norification);
		rate = (RelativeLayout)findViewById(R.id.rate);
		share = (RelativeLayout)findViewById(R.id.share);
		cities = (CitiesListView)findViewById(R.id.myCities);	
		citys = (TextView)findViewById(R.id.citys);
	}
	
	private void initData(){
		citysWeather = new ArrayList<DailyEntity>();
		fragments = new ArrayList<WeatherFragment>();
		citiesAdapter = new CitiesAdapter(this, homeHandler, citysWeather);
		cities.setAdapter(citiesAdapter);
		
		citys.setText(getResources().getString(R.string.home_city)+"("+SystemUtil.cities.size()+")");
		switchButton.setIsShow(PreferenceUtil.getInstance().getBoolean("is_notification", true));
		switchButton.setBitmap(R.drawable.intercalate_button04_on, R.drawable.intercalate_button04);
		
		rate.setOnClickListener(this);
		
		cityEdit.setOnClickListener(this);
		home_setup.setOnClickListener(this);
		norification.setOnClickListener(this);
		share.setOnClickListener(this);
		
		// isInit defaults to true when the extra or the intent is missing; it decides whether
		// cached drawer weather loads now and is passed to every fragment.
		Intent intent = getIntent();
		boolean isInit = true;
		if(intent != null){
			isInit = intent.getBooleanExtra("isInit", true);
		}
		
		if(isInit){
			ThreadExecutorUtil.getInstance().execute(new InitData());
		}
		
		int size = SystemUtil.cities.size();
		for(int i = 0; i < size; i++){
			WeatherFragment fragment = WeatherFragment.newInstance(i, isInit, homeHandler);
			fragments.add(fragment);
		}
		weaAdapter = new WeaFragmentPagerAdapter(getSupportFragmentManager(), fragments, homeHandler);
		viewPager.setAdapter(weaAdapter);
		viewPager.setOnPageChangeListener(this);
		
		// A stored ID that matches no city sets no page, so the pager stays on its first page.
		int currentID = PreferenceUtil.getInstance().getInt("CurrentCityID", -1);
		if(currentID != -1){
			int length = SystemUtil.cities.size();
			for(int i = 0; i < length; i++){
				if(currentID == SystemUtil.cities.get(i).getId()){
					viewPager.setCurrentItem(i, false);
					// Only the restored page is checked for staleness; other pages are checked as
					// they are selected in onPageSelected.
					if(isNeedToRefresh(i)){
						fragments.get(i).setNeedToRefresh();
					}
					break;
				}
			}
		}else{
			viewPager.setCurrentItem(0, false);
		}
		
		switchButton.setOnchangeListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
				editor.putBoolean("is_notification", CheckState);
				editor.commit();
				WeatherData.getInstance().showNotification(viewPager.getCurrentItem(), null);
			}
		});
		
		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				// In delete mode a tap only leaves that mode and does not switch city.
				if(citiesAdapter.isDeleting()){
					citiesAdapter.setIsDeleting();
				}else{
					 // Positions at or past the city count are ignored.
					 if(position < SystemUtil.cities.size()){
						     viewPager.setCurrentItem(position, true);
						     mDrawerLayout.closeDrawer(Gravity.START);
						     if(citiesAdapter.getIsEdit()){
						    	 citiesAdapter.setIsEdit(false);
						    	 citiesAdapter.notifyDataSetChanged();
						     }
					 }
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PromotionSDK.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Returns true when at least one whole day has passed since the city's stored refresh time.
	 * Integer division drops the rest: 23 hours gives 0 (false) and 25 hours gives 1 (true). A
	 * missing key reads as 0, so a city that was never refreshed always counts as stale.
	 */
	private boolean isNeedToRefresh(int position){
		boolean isNeed = false;
		long refreshTime = PreferenceUtil.getInstance().getLong("cityID:"+SystemUtil.cities.get(position).getId(), 0);
		long now = System.currentTimeMillis();
		if((now - refreshTime) / (1000L*60*60*24) >= 1){
			isNeed = true;
		}
		return isNeed;
	}
	
	class InitData implements Runnable{
		@Override
		public void run() {
			// Runs on the executor thread and replaces the field with a new list; the UI only uses
			// it once REFRESHCITYWEATHER reaches the handler.
			citysWeather = DBHelper.newInstance(WeaApplication.appContext).queryCityWeather();
			homeHandler.sendEmptyMessage(REFRESHCITYWEATHER);
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode. 100 means a city was added and is already
		// last in SystemUtil.cities, so with 3 cities the new fragment gets index 2.
		if(resultCode == 100){   //add City
			mDrawerLayout.closeDrawer(Gravity.START);
			citiesAdapter.notifyDataSetChanged();
			WeatherFragment fragment = WeatherFragment.newInstance(SystemUtil.cities.size()-1, false, homeHandler);
			fragment.setNeedToRefresh();
			fragments.add(fragment);
			weaAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(SystemUtil.cities.size()-1, true);
		}else if(resultCode == 200){ // set up
			citiesAdapter.notifyDataSetChanged();
			// After setup changes, only fragments whose adapter position flag is 1 are told to
			// apply the change.
			int[] positions = weaAdapter.getPositions();
			int length = fragments.size();
			for(int i = 0; i < length; i++){
				if(positions[i] == 1){
					fragments.get(i).setChange();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityEdit:
			if(citiesAdapter.getIsEdit()){
				citiesAdapter.setIsEdit(false);
			}else{
				citiesAdapter.setIsEdit(true);
			}
			citiesAdapter.notifyDataSetChanged();
			break;
			
		case R.id.home_setup:
			Intent setup = new Intent(this, SetUpActivity.class);
			startActivityForResult(setup, 200);
			 overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
			
		case R.id.norification:
			SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
			// Toggles the switch and the preference together so both keep the same state.
			if(switchButton.isShow()){
				switchButton.setIsShow(false);
				editor.putBoolean("is_notification", false);
			}else{
				switchButton.setIsShow(true);
				editor.putBoolean("is_notification", true);
			}
			editor.commit();
			WeatherData.getInstance().showNotification(viewPager.getCurrentItem(), null);
			break;
		case R.id.share:
			shareWeather();
			break;
		case R.id.rate:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());  
			Intent intent;  
			try {  
			    // When no store app is installed, getLaunchIntentForPackage returns null, so the
			    // next line throws. The catch then falls back to a plain view intent for the same
			    // URI.
			    intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");  
			    intent.setAction(Intent.ACTION_VIEW);  
			    intent.setData(uri);  
			} catch (Exception e) {  
			    intent = new Intent(Intent.ACTION_VIEW, uri);  
			}  
			startActivity(intent); 
			break;
		default:
			break;
		}
	}
	
	private void shareWeather(){
		int position = viewPager.getCurrentItem();
		// Shares the current page's city: the first stored day fills the current placeholders, the
		// second day fills tomorrow's, and air data fills $pollution.
		DailyEntity[] dailys = DBHelper.newInstance(WeaApplication.appContext).queryShareCityWeather(SystemUtil.cities.get(position).getId());
		Air air = DBHelper.newInstance(WeaApplication.appContext).queryCityPollution(SystemUtil.cities.get(position).getId());
		Intent intent = new Intent(Intent.ACTION_SEND);  
		String desc = getResources().getString(R.string.main_share_desc);
		
		DailyEntity daily;
		if(dailys.length >= 1){
			daily = dailys[0];
			
			// Shows the city name once when it equals the county name, otherwise joins them, so
			// city A with county B gives AB.
			desc = desc.replace("$city", SystemUtil.cities.get(position).getCityName().equals(SystemUtil.cities.get(position).getCountyName()) ? SystemUtil.cities.get(position).getCityName() : 
				(SystemUtil.cities.get(position).getCityName()+SystemUtil.cities.get(position).getCountyName()));
	        desc = desc.replace("$tem", daily.getTempC()+"°");
	        desc = desc.replace("$desc", daily.getWeatherDesc());
	        desc = desc.replace("$minMax", daily.getMintempC()+"°/"+daily.getMaxtempC()+"°");
		}
		
		// Placeholders whose data is missing stay unreplaced in the shared text.
		if(dailys.length >= 2){
			daily = dailys[1];
			desc = desc.replace("$toDesc", daily.getWeatherDesc());
			desc = desc.replace("$tominMax", daily.getMintempC()+"°/"+daily.getMaxtempC()+"°");
			desc = desc.replace("$cop", daily.getCop());
		}
		if(air != null){
			desc = desc.replace("$pollution", air.getQuality());
		}
		
		intent.setType("text/plain");  
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.main_share_title));
		intent.putExtra(Intent.EXTRA_TEXT, desc);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs setup only once a height has been measured; the height is also stored under
		// ViewHeight.
		if(SystemUtil.viewHeight == 0){
			View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
			SystemUtil.viewHeight = v.getHeight();
			SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
			editor.putInt("ViewHeight", SystemUtil.viewHeight);
			editor.commit();
			initData();
		}
	}

	@Override
	public void onBackPressed() {
		// When disMiss returns false, PromotionSDK handles the exit. The default back action is
		// never called here.
		if(!SpotManager.getInstance(this).disMiss()){  //广告处理
			PromotionSDK.exitWithRate();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the executor used by InitData and releases the database helper.
		ThreadExecutorUtil.shutdown();
		DBHelper.realse();
		PromotionSDK.onDes();
		this.finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}



	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}


	@Override
	public void onPageSelected(int position) {
		// Moves the notification and the stored CurrentCityID to the newly selected city.
		WeatherData.getInstance().showNotification(position, null);
		SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
		editor.putInt("CurrentCityID", SystemUtil.cities.get(position).getId());
		editor.commit();
		// A stale page is refreshed only if its fragment is visible; an old page that is not
		// visible is left alone here.
		if(isNeedToRefresh(position) && fragments.get(position).isVisible()){
			fragments.get(position).needToRefresh();
		}
	}



	@Override
	public void onAppInfoLoaded(ArrayList<GiftEntity> result) {
		PromotionSDK.InitAppInfoList(result);
		PromotionSDK.UpdateNewcount();
	}
	

}
