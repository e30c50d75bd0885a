/*
 * Runs the settings screen. The temperature switch writes its boolean straight to preferences.
 * Each other row opens one shared popup list through showAlert, which records the preference key
 * and marks the stored choice. Tapping an item stores its 1-based position in lastPosition and
 * dismisses the popup, and every dismissal runs saveData. saveData persists the position if it
 * changed and refreshes that row's value label. onBackPressed reports result 200 once lastPosition
 * has left -1.
 */
package com.fenvaro.weathercoocn;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.WeatherData;
import com.fenvaro.weathercoocn.view.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import yong.desk.weather.R;

public class SetUpActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Paired by index with update_items. saveData cancels periodic updates for 0 and passes any
	 * other value to toUpdateWeatherInTimes, so position 2 passes 6.
	 */
	public final static int[] time_values={3,6,12,0};
	public String[] wind_items = null;
	public String[] pressure_items = null;
	public String[] visibility_items = null;
	public String[] update_items = null;
	/**
	 * Holds format patterns until InitData runs, which overwrites each entry in place with today's
	 * date in that pattern. The popup list therefore shows formatted dates, while the stored
	 * setting is only the 1-based index.
	 */
	public String[] dateformat_items = {"yyyy/MM/dd","MM/dd/yyyy","dd/MM/yyyy"};
	
	private SwitchButton temBtn = null;
	private RelativeLayout back = null;
	private RelativeLayout windSpeed = null;
	private RelativeLayout pressure = null;
	private RelativeLayout dateformat = null;
	private RelativeLayout updateTime = null;
	private RelativeLayout temFormat = null;
	private PopupWindow alert = null;
	private ListView content = null;
	private ItemsAdapter itemAdapter = null;
	private TextView title = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * A 1-based position in the open list, or -1 if nothing on this screen has been touched yet.
	 */
	private int lastPosition = -1;
	/**
	 * The view id of the row whose popup is open. saveData uses it to find the value label to
	 * refresh.
	 */
	private int lastID = -1;
	/**
	 * The preference key and popup title set by showAlert. saveData relies on it to pick which
	 * array and which side effect apply.
	 */
	private String key = "";
	
	private SharedPreferences settings = null;
	private SharedPreferences.Editor setEditor = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		initView();
		initData();
	}
	public void initView(){
		temFormat = (RelativeLayout) findViewById(R.id.temFormat);
		temBtn = (SwitchButton) findViewById(R.id.temBtn);
		back = (RelativeLayout) findViewById(R.id.back);
		windSpeed = (RelativeLayout) findViewById(R.id.windSpeed);
		pressure = (RelativeLayout) findViewById(R.id.pressure);
		dateformat = (RelativeLayout) findViewById(R.id.dateFormat);
		updateTime = (RelativeLayout) findViewById(R.id.updateTime);
		temFormat.setOnClickListener(this);
		back.setOnClickListener(this);
		windSpeed.setOnClickListener(this);
		pressure.setOnClickListener(this);
		dateformat.setOnClickListener(this);
		updateTime.setOnClickListener(this);
	}
	private void initData() {
		Resources resource = getResources();
		wind_items=resource.getStringArray(R.array.setup_wind);
		pressure_items=resource.getStringArray(R.array.setup_pressure);
		visibility_items=resource.getStringArray(R.array.setup_visibility);
		update_items=resource.getStringArray(R.array.setup_update);
		settings = PreferenceUtil.getInstance();
		setEditor = settings.edit();
		// Called directly, so it runs synchronously on the UI thread before the popup is built.
		new InitData().run();
		layoutInflater = LayoutInflater.from(getApplicationContext());
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.setup_alert, null);
		alert = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.findViewById(R.id.setup_cancel).setOnClickListener(this);
		title = (TextView) contentView.findViewById(R.id.setup_title);
		content = (ListView) contentView.findViewById(R.id.setup_content);
		itemAdapter = new ItemsAdapter();
		content.setAdapter(itemAdapter);
		alert.setFocusable(true);
		// Touching outside closes the popup, and that closing still goes through onDismiss and
		// saveData.
		alert.setOutsideTouchable(true);
		alert.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Cancel, an outside touch and an item tap all end here. After cancel,
				// lastPosition still equals the stored value set in onClick, so nothing is
				// written.
				saveData();
			}
		});
		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the marker on the previously chosen row before marking the tapped one.
				// The stored value is 1-based, so child index is lastPosition-1.
				if(lastPosition-1 >= 0){
					content.getChildAt(lastPosition-1).findViewById(R.id.circle).setBackgroundResource(R.drawable.intercalate_button09);
				}
				// Converts the 0-based list position to the 1-based form kept in preferences. For
				// example, tapping the third row stores 3.
				lastPosition = position+1;
				view.findViewById(R.id.circle).setBackgroundResource(R.drawable.intercalate_button09_on);
				alert.dismiss();
			}
		});
		temBtn.setOnchangeListener(new SwitchButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				setEditor.putBoolean("Temperature", CheckState);
				setEditor.commit();
				if (CheckState) {
					// Only makes lastPosition differ from -1 so back reports a change. Resetting
					// lastID keeps a later popup from reusing an old row id.
					lastPosition = 2;
				} else {
					lastPosition = 1;
				}
				lastID = -1;
			}
		});
	}
	
	// Fills the switch state and the current value labels from the saved settings
	class InitData implements Runnable{
		@Override
		public void run() {
			temBtn.setBitmap(R.drawable.intercalate_button06_on, R.drawable.intercalate_button06);
			if (settings.getBoolean("Temperature", true)) {
				temBtn.setIsShow(true);
			} else {
				temBtn.setIsShow(false);
			}
			TextView value = (TextView) windSpeed.getChildAt(2);
			// Stored indices are 1-based with a default of 1, so an unset wind speed shows
			// wind_items[0].
			value.setText(wind_items[settings.getInt("Wind Speed", 1)-1]);
			value = (TextView) pressure.getChildAt(2);
			value.setText(pressure_items[settings.getInt("Pressure", 1)-1]);
			value = (TextView)dateformat.getChildAt(2);
			int len = dateformat_items.length;
			for(int i=0;i<len;i++){
				dateformat_items[i]=new SimpleDateFormat(dateformat_items[i],Locale.US).format(new Date());
			}
			value.setText(dateformat_items[settings.getInt("DateFormat", 1)-1]);
			value = (TextView) updateTime.getChildAt(2);
			
			// With no saved value, the default is the last entry of update_items.
			value.setText(update_items[settings.getInt("UpdateTime", update_items.length)-1]);
			
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				onBackPressed();
				break;
			case R.id.temFormat:
				// Marks the screen as changed for onBackPressed; the switch state and preference
				// flip together.
				lastPosition = 1;
				if (temBtn.isShow()) {
					temBtn.setIsShow(false);
					setEditor.putBoolean("Temperature", false);
				} else {
					temBtn.setIsShow(true);
					setEditor.putBoolean("Temperature", true);
				}
				setEditor.commit();
				break;
			case R.id.windSpeed:
				if (lastID != R.id.windSpeed) {
					lastID = R.id.windSpeed;
				}
				// Loads the stored choice so the popup marks it and saveData can tell whether a
				// new one was picked.
				lastPosition = settings.getInt("Wind Speed", 1);
				showAlert("Wind Speed", wind_items,lastPosition);
				break;
			case R.id.pressure:
				if (lastID != R.id.pressure) {
					lastID = R.id.pressure;
				}
				lastPosition = settings.getInt("Pressure", 1);
				showAlert("Pressure", pressure_items,lastPosition);
				break;
			case R.id.updateTime:
				if (lastID != R.id.updateTime) {
					lastID = R.id.updateTime;
				}
				lastPosition = settings.getInt("UpdateTime", update_items.length);
				showAlert("UpdateTime", update_items,lastPosition);
				break;
			case R.id.dateFormat:
				if (lastID != R.id.dateFormat) {
					lastID = R.id.dateFormat;
				}
				lastPosition = settings.getInt("DateFormat", 1);
				showAlert("DateFormat", dateformat_items,lastPosition);
				break;
			case R.id.setup_cancel:
				alert.dismiss();
				break;
		}
	}
	
	/**
	 * Must run after lastID is set, since saveData needs both key and lastID. The popup shows the
	 * given items and marks entry index-1.
	 */
	private void showAlert(String _title,String[] items,int index) {
		key = _title;
		title.setText(_title);
        itemAdapter.setItems(items);
        itemAdapter.setIndex(index);
        itemAdapter.notifyDataSetChanged();
		alert.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}
	
	private void saveData(){
		int defaultPosition = 1;
		// Uses the same default as InitData and onClick so an unset UpdateTime compares equal to
		// the last entry.
		if(key.equals("UpdateTime")){
			defaultPosition = update_items.length;
		}
		int savedPosition = PreferenceUtil.getInstance().getInt(key, defaultPosition);
		// Writes only on a real change, so dismissing without a new pick has no effect.
		if(savedPosition != lastPosition){
			setEditor.putInt(key, lastPosition);
			setEditor.commit();
			// The value label is the row's third child, the same one InitData fills.
			TextView value = (TextView) ((RelativeLayout)findViewById(lastID)).getChildAt(2);
			if(key.equals("Wind Speed")){
				value.setText(wind_items[lastPosition-1]);
			}else if(key.equals("Pressure")){
				value.setText(pressure_items[lastPosition-1]);
			}else if(key.equals("Visibility")){
				value.setText(visibility_items[lastPosition-1]);
			}else if(key.equals("DateFormat")){
				value.setText(dateformat_items[lastPosition-1]);
			}else if(key.equals("UpdateTime")){
				// Looks up the interval paired with the chosen row, then cancels or reschedules
				// updates before showing the label.
				if(time_values[lastPosition-1] == 0){
					WeatherData.getInstance().cancleUpdateWeatherInTimes();
				}else{
					WeatherData.getInstance().toUpdateWeatherInTimes(this, time_values[lastPosition-1]);
				}
				value.setText(update_items[lastPosition-1]);
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Result 200 tells the caller that some setting may have changed.
		if(lastPosition != -1){
			setResult(200);
		}
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	/**
	 * Renders the popup rows. It keeps the array and the 1-based selected index set by showAlert.
	 */
	class ItemsAdapter extends BaseAdapter{
		
        private String items[] = new String[]{};
        private int index;
        public void setItems(String[] _items){
        	items=_items;
        }
        public void setIndex(int _index){
        	index=_index;
        }
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			View view = layoutInflater.inflate(R.layout.setup_items, null);
			TextView itemName = (TextView) view.findViewById(R.id.itemName);
			itemName.setText(items[position]);
			ImageView circle = (ImageView) view.findViewById(R.id.circle);
			RelativeLayout item_bg = (RelativeLayout) view.findViewById(R.id.item_bg);
			// Converts the 1-based index to a list position, so index 1 marks row 0.
			if(position == index-1){
				circle.setBackgroundResource(R.drawable.intercalate_button09_on);
			}else{
				circle.setBackgroundResource(R.drawable.intercalate_button09);
			}
			// The last row gets a separate background drawable.
			if(position == items.length-1){
				item_bg.setBackgroundResource(R.drawable.intercalate_listitem2);
			}
			return view;
		}
		
	}
}
