/*
 * Lets the user add a city to the saved list in three ways: a one-shot location fix, a text search
 * of the bundled city database, or a tap on the hot-city grid. Each way fills the shared locations
 * list and ends in saveCityToDB. That method resolves a full CityEntity, rejects duplicates of
 * SystemUtil.cities, inserts the city and stores it as the current city. Location and search
 * results reach the UI as messages to mHandler, which toggles between the hot-city grid and the
 * result list. The isLocation flag, set by whichever path ran last, decides how saveCityToDB looks
 * the city up.
 */
package com.fenvaro.weathercoocn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.fenvaro.weathercoocn.adapter.HotCitiesAdapter;
import com.fenvaro.weathercoocn.adapter.LocationsAdapter;
import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.CityEntity;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import yong.desk.weather.R;

public class AddCityActivity extends BaseActivity implements View.OnClickListener {

	private final int LOCATION_SUCCESS = 1;// 定位成功
	private final int LOCATION_FAIL = 2;// 定位失败
	/**
	 * No network was found when locating; toLocation sends this before disabling the location
	 * button, so the handler only shows a toast.
	 */
	private final int NONETWORK = 3;
	private final int FIND_SUCCESS = 4;// 找到了该城市
	private final int FIND_FIAL = 5;// 未找到该城市
	private final int SHOW_HOTCITYS = 6;// 显示热门城市

	private RelativeLayout back = null;
	private RelativeLayout location_layout = null;
	private ListView cities = null;
	private GridView hotCitys = null;
	private ImageView location = null;
	private ImageView searchCityName = null;
	private EditText cityName = null;
	private TextView cityNameTxt = null;

	private LocationsAdapter locAdapter = null;
	private HotCitiesAdapter adapter = null;
	private List<CityEntity> locations = null;// 定位或搜索得到的城市，用于临时保存。

	/**
	 * True after a successful location fix and false after a search or hot-city pick; saveCityToDB
	 * reads it to choose name lookup or id lookup, and to decide whether to write the location
	 * preferences.
	 */
	private boolean isLocation = false;
	private LocationClient mLocationClient = null;// 定位
	private Resources resources = null;

	/**
	 * Opened lazily by whichever of search, hot-city pick or save runs first, then reused until
	 * onDestroy closes it.
	 */
	SQLiteDatabase db = null;
	/**
	 * Loaded from the hotCitys string array; the grid position indexes it directly.
	 */
	private String[] hotCity = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message re-enables the search button.
			searchCityName.setEnabled(true);
			if (msg.what == LOCATION_SUCCESS) {
				location.setEnabled(true);
				isLocation = true;
				Toast.makeText(WeaApplication.appContext,
						resources.getString(R.string.add_location_successs), Toast.LENGTH_SHORT)
						.show();
				saveCityToDB(0);
			} else if (msg.what == LOCATION_FAIL) {
				location.setEnabled(true);
				locAdapter.clearLacations();
				locAdapter.notifyDataSetChanged();
				Toast.makeText(WeaApplication.appContext,
						resources.getString(R.string.add_location_fail), Toast.LENGTH_SHORT)
						.show();
				sendEmptyMessage(SHOW_HOTCITYS);
			} else if (msg.what == NONETWORK) {
				Toast.makeText(WeaApplication.appContext,
						resources.getString(R.string.add_no_network), Toast.LENGTH_SHORT).show();
			} else if (msg.what == FIND_SUCCESS) {
				isLocation = false;
				// The query returned a list that may be empty, which still counts as found; the
				// empty list is shown along with the no-city toast.
				if (locations.size() <= 0) {
					Toast.makeText(WeaApplication.appContext,
							resources.getString(R.string.add_no_city), Toast.LENGTH_SHORT)
							.show();
				}
				locAdapter.setLocations(locations);
				locAdapter.notifyDataSetChanged();
			} else if (msg.what == FIND_FIAL) {
				locAdapter.clearLacations();
				locAdapter.notifyDataSetChanged();
				Toast.makeText(WeaApplication.appContext,
						resources.getString(R.string.add_no_city), Toast.LENGTH_SHORT).show();
			} else if(msg.what == SHOW_HOTCITYS){
				hotCitys.setVisibility(View.VISIBLE);
				cities.setVisibility(View.GONE); 
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcity);
		resources = getResources();
		initView();
		initData();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		cityName = (EditText) findViewById(R.id.cityName);
		cities = (ListView) findViewById(R.id.cities);
		location = (ImageView) findViewById(R.id.location);
		searchCityName = (ImageView) findViewById(R.id.searchCity);
		location_layout = (RelativeLayout) findViewById(R.id.location_layout);
		cityNameTxt = (TextView) findViewById(R.id.cityNameTxt);
		hotCitys = (GridView) findViewById(R.id.hotCitys);
	}

	private void initData() {
		cityName.clearFocus();
		locations = new ArrayList<CityEntity>();
		back.setOnClickListener(this);
		location_layout.setOnClickListener(this);
		if (PreferenceUtil.getInstance().getBoolean("HasLocation", false)) {
			cityNameTxt.setText(PreferenceUtil.getInstance().getString(
					"LocationCityName", ""));
		}
		location.setOnClickListener(this);
		searchCityName.setOnClickListener(this);
		locAdapter = new LocationsAdapter(getApplicationContext());
		cities.setAdapter(locAdapter);
		hotCity = getResources().getStringArray(R.array.hotCitys);
		adapter = new HotCitiesAdapter(getApplicationContext(), hotCity);
		hotCitys.setAdapter(adapter);
		mLocationClient = new LocationClient(WeaApplication.appContext);
		mLocationClient.registerLocationListener(new LocListener());

		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				locAdapter.setSelected(position);
				locAdapter.notifyDataSetChanged();
				// The placeholder row added by toLocation has only a city name and no county name,
				// so tapping it while a fix is pending saves nothing.
				if (locations.get(position).getCountyName() != null)
					saveCityToDB(position);
			}
		});

		cityName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change runs a synchronous database search; clearing the field empties
				// the results and shows the hot-city grid again.
				if (!s.toString().trim().equals("")) {
					toFindCity();
				} else {
					locAdapter.clearLacations();
					locAdapter.notifyDataSetChanged();
					hotCitys.setVisibility(View.VISIBLE);
					cities.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		hotCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (db == null)
					db = DBHelper.openCitysData(getApplicationContext());
				// The hot-city name is passed as both the county and the city name.
				CityEntity city = DBHelper.queryCity(db, hotCity[position],
						hotCity[position]);
				locations.clear();
				locations.add(city);
				isLocation = false;
				saveCityToDB(0);
			}
		});
	}

	/**
	 * position indexes locations. The method ends the activity only after a successful insert; on
	 * a duplicate or a failed lookup it stays open.
	 */
	private void saveCityToDB(int position) {
		if (db == null) {
			db = DBHelper.openCitysData(getApplicationContext());
		}
		CityEntity city = null;
		// Location names carry the 市 suffix, which is stripped before the name lookup; for example
		// 深圳市 becomes 深圳. Search and hot-city entries already carry a database id.
		if (isLocation)
			city = DBHelper.queryCity(db,
					locations.get(position).getCountyName().replace("市", ""),
					locations.get(position).getCityName().replace("市", ""));
		else
			city = DBHelper
					.queryCityInfo(db, locations.get(position).getId());
		if (city != null) {
			// A city counts as already added when both county and city names match an entry in
			// SystemUtil.cities.
			for (CityEntity c : SystemUtil.cities) {
				if (c.getCountyName().equals(city.getCountyName())
						&& c.getCityName().equals(city.getCityName())) {
					Toast.makeText(WeaApplication.appContext,
							resources.getString(R.string.add_city_is_add), Toast.LENGTH_SHORT)
							.show();
					if (isLocation)
						mHandler.sendEmptyMessage(SHOW_HOTCITYS);
					return;
				}
			}
			DBHelper dbHelper = DBHelper.newInstance(getApplicationContext());
			long id = dbHelper.insertCity(city);
			// The insert result is checked against -1, the failure value; any other value becomes
			// the new city's id.
			if (id != -1) {
				city.setId((int) id);
				SystemUtil.cities.add(city);
				// Only a located city is remembered as the location city, so initData can show its
				// name the next time the screen opens.
				if (isLocation) {
					SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
					editor.putBoolean("HasLocation", true);
					editor.putString("LocationCityName",
							city.getCityName());
					editor.putInt("LocationCityID", city.getId());
					editor.commit();
					
				}
				SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
				editor.putInt("CurrentCityID", city.getId());
				editor.commit();
				// A size of 1 means this was the first saved city, so the main screen is started
				// instead of returning to a caller.
				if(SystemUtil.cities.size() == 1){
					Intent intent = new Intent(AddCityActivity.this,
							MainActivity.class);
					intent.putExtra("isInit", false);
					startActivity(intent);
					finish();
				}else{
					// Result code 100 tells the caller that a city was added.
					setResult(100);
					finish();
				}
			} else {
				Toast.makeText(WeaApplication.appContext,
						resources.getString(R.string.add_insert_fail), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(WeaApplication.appContext,
					resources.getString(R.string.add_insert_fail), Toast.LENGTH_SHORT).show();
		}

	}

	class LocListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix counts as failed only when both city and province are missing.
			if (location.getCity() == null && location.getProvince() == null) {// 定位失败
				mHandler.sendEmptyMessage(LOCATION_FAIL);
			} else {// 定位成功
				CityEntity city = new CityEntity();
				// County and city are both set to the reported city, so saveCityToDB looks it up
				// under the same name twice.
				city.setCountyName("" + location.getCity());
				city.setCityName("" + location.getCity());
				city.setProvinceName("" + location.getProvince());
				locations.clear();
				locations.add(city);
				mHandler.sendEmptyMessage(LOCATION_SUCCESS);
				// The client is stopped only after a successful fix.
				mLocationClient.stop();
			}
		}
	}

	private void toLocation() {
		// The disabled button marks a request in flight, so repeated taps don't start a second
		// one; LOCATION_SUCCESS and LOCATION_FAIL enable it again.
		if (!location.isEnabled())
			return;
		if (SystemUtil.NetWorkIsConnect(WeaApplication.appContext)) {
			hotCitys.setVisibility(View.GONE);
			cities.setVisibility(View.VISIBLE);
			locations.clear();
			location.setEnabled(false);
			CityEntity cityEntity = new CityEntity();
			// A placeholder row with the positioning text is shown until the fix arrives and
			// replaces the list.
			cityEntity.setCityName(resources.getString(R.string.add_positioning));
			locations.add(cityEntity);
			locAdapter.setLocations(locations);
			locAdapter.notifyDataSetChanged();
			SystemUtil.getCityFronBaidu(WeaApplication.appContext,
					mLocationClient);
		} else {
			mHandler.sendEmptyMessage(NONETWORK);
		}
	}

	private void toFindCity() {
		hotCitys.setVisibility(View.GONE);
		cities.setVisibility(View.VISIBLE);
		String searchText = cityName.getText().toString().trim();
		if (searchText.equals("")) {
			Toast.makeText(WeaApplication.appContext,
					resources.getString(R.string.add_no_cityname), Toast.LENGTH_SHORT).show();
		} else {
			if (db == null) {
				db = DBHelper.openCitysData(getApplicationContext());
			}
			// A match replaces the list and goes to FIND_SUCCESS; no match (null) keeps the list,
			// which FIND_FIAL empties while it shows the "no city" message.
			List<CityEntity> found = DBHelper.queryCity(db, searchText);
			if (found == null) {
				mHandler.sendEmptyMessage(FIND_FIAL);
			} else {
				locations = found;
				mHandler.sendEmptyMessage(FIND_SUCCESS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The location row and the location icon both start the same request.
		case R.id.back:
			finish();
			break;
		case R.id.location_layout:
			toLocation();
			break;
		case R.id.location:
			toLocation();
			break;
		case R.id.searchCity:
			toFindCity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (locations != null) {
			locations.clear();
			locations = null;
		}
		// Closes the city database connection opened by any of the three lookup paths.
		if (db != null) {
			db.close();
			db = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
