/*
 * Shows air-quality readings for the monitoring stations of one city and day, one station at a
 * time. onCreate takes the city and day ids from the intent, and initData loads the matching Air
 * records through DBHelper. It fills the spinner with their names and starts PmView with the first
 * record's AQI and mHandler. PmView reports back through mHandler: message 1 recolours the
 * background by level, and messages 2 and 4 fill the quality, date and pollutant values. The arrow
 * buttons and the spinner all change the shared index currentP, blank the fields through reset,
 * then restart PmView. Tapping a pollutant row opens a bottom popup with a tip over a dimming
 * view.
 */
package com.fenvaro.weathercoocn;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.view.PmView;

import java.text.DecimalFormat;
import java.util.List;

import yong.desk.weather.R;

public class AirActivity extends Activity implements OnClickListener{
	private RelativeLayout airBg = null;
	private LinearLayout pm25Layout = null;
	private LinearLayout pm10Layout = null;
	private LinearLayout so2Layout = null;
	private LinearLayout no2Layout = null;
	private LinearLayout coLayout = null;
	private LinearLayout o3Layout = null;
	private ImageView back = null;
	private ImageView leftBtn = null;
	private ImageView rightBtn = null;
	private ImageView showBg = null;
	private PmView pmView = null;
	private List<Air> airs = null;
	private Spinner regoinName = null;
	private TextView pm25Text = null;
	private TextView pm10Text = null;
	private TextView so2Text = null;
	private TextView no2Text = null;
	private TextView coText = null;
	private TextView o3Text = null;
	private TextView airQuality = null;
	private TextView date = null;
	private TextView content = null;
	private TextView title = null;
	/**
	 * Index into airs of the record on screen; fillData, message 4 and the three navigation
	 * methods all read it, and the arrows wrap it around both ends.
	 */
	private int currentP = 0;
	DecimalFormat deFormat = null;
	private String cityName = null;
	private PopupWindow popWindow = null;
	private Animation pAnim = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air);
		initView();
		// A missing extra reads as 0, so the query then runs with id 0.
		initData(getIntent().getIntExtra("cityID", 0),getIntent().getIntExtra("dailyID", 0));
	}
	private void initView(){
		airBg = (RelativeLayout) findViewById(R.id.airBg);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		pmView = (PmView) findViewById(R.id.pmView);
		regoinName = (Spinner) findViewById(R.id.regionName);
		airQuality = (TextView) findViewById(R.id.airQuality);
		date = (TextView) findViewById(R.id.date);
		pm25Layout = (LinearLayout) findViewById(R.id.pm25Layout);
		pm25Layout.setOnClickListener(this);
		pm10Layout = (LinearLayout) findViewById(R.id.pm10Layout);
		pm10Layout.setOnClickListener(this);
		so2Layout = (LinearLayout) findViewById(R.id.so2Layout);
		so2Layout.setOnClickListener(this);
		no2Layout = (LinearLayout) findViewById(R.id.no2Layout);
		no2Layout.setOnClickListener(this);
		coLayout = (LinearLayout) findViewById(R.id.coLayout);
		coLayout.setOnClickListener(this);
		o3Layout = (LinearLayout) findViewById(R.id.o3Layout);
		o3Layout.setOnClickListener(this);
		pm25Text = (TextView) findViewById(R.id.pm25Text);
		pm10Text = (TextView) findViewById(R.id.pm10Text);
		so2Text = (TextView) findViewById(R.id.so2Text);
		no2Text = (TextView) findViewById(R.id.no2Text);
		coText = (TextView) findViewById(R.id.coText);
		o3Text = (TextView) findViewById(R.id.o3Text);
		showBg = (ImageView) findViewById(R.id.showBg);
	}
	private void initData(int cityID, int dailyID){
		// Neutral grey is shown until PmView's message 1 picks a level colour; it is the same
		// colour as the handler's default case.
		airBg.setBackgroundColor(Color.parseColor("#525252"));
		cityName = getIntent().getStringExtra("cityName");
		airs = DBHelper.newInstance(getApplicationContext()).queryAllAir(cityID,dailyID);
		String[] names = null;
		if(airs != null && airs.size() > 0){
			int i = 0;
			names = new String[airs.size()];
			for(Air a : airs){
				// A record without a station name falls back to the city name, so the spinner has
				// one entry per record in the same order, and a spinner position can be used
				// directly as an index into airs.
				names[i] = a.getStation() == null ? cityName : a.getStation();
				i = i + 1;
			}
		}
		if(names != null){
			// The closed spinner uses the app's own item layout, while the dropdown rows use the
			// platform layout set on the next line.
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			regoinName.setAdapter(adapter);
			regoinName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// While selectionFromCode is true the selection is skipped, so the setSelection
					// call in reset does not re-enter select; either way the flag is cleared here.
					if(!selectionFromCode){
						select(position);
					}
					selectionFromCode = false;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
		}
		if(airs.size() > 0){
			// Starts on record 0, which matches the initial currentP; mHandler is passed so PmView
			// can post the colour and text messages.
			pmView.start(airs.get(0).getAqi(), mHandler);
			fillData();
		}else{
			// With no records the gauge animates to 0 and fillData is skipped, because it reads
			// airs at currentP.
			pmView.start(0, mHandler);
		}
		pAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pollution_anim);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_pollution, null);
		content = (TextView) view.findViewById(R.id.content);
		title = (TextView) view.findViewById(R.id.title);
		// Popup height is 450 density-independent pixels scaled to pixels, e.g. density 2.0 gives
		// 900 px; the width fills the screen.
		popWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, (int)(450 * SystemUtil.density));
		// Being focusable and outside-touchable lets a touch outside the popup or the back key
		// dismiss it, and the dismiss listener then hides showBg again.
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setAnimationStyle(R.style.alertAnimation);
		ColorDrawable dw = new ColorDrawable();  
		dw.setColor(getResources().getColor(R.color.white));  
		popWindow.setBackgroundDrawable(dw);  
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				showBg.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Set by reset just before it calls setSelection, so the spinner listener can tell that
	 * selection from one the user made.
	 */
	private boolean selectionFromCode = false;
	/**
	 * Formats with one decimal place, so 7 becomes "7.0" and 12.36 becomes "12.4". A value
	 * strictly above its limit (75, 150, 150, 80, 4, 160) is drawn in the air_chaobiao colour,
	 * any other in the layout's white.
	 */
	public void fillData(){
		deFormat = new DecimalFormat("0.0");
		// Every value starts white so a highlight colour from the previously shown station does
		// not carry over.
		for (TextView t : new TextView[] {pm25Text, pm10Text, so2Text, no2Text, coText, o3Text})
			t.setTextColor(getResources().getColor(R.color.white));
		pm25Text.setText(deFormat.format(airs.get(currentP).getPm25()));
		if(airs.get(currentP).getPm25() > 75){
			pm25Text.setTextColor(getResources().getColor(R.color.air_chaobiao));
		}
		pm10Text.setText(deFormat.format(airs.get(currentP).getPm10()));
		if(airs.get(currentP).getPm10() > 150){
			pm10Text.setTextColor(getResources().getColor(R.color.air_chaobiao));
		}
		so2Text.setText(deFormat.format(airs.get(currentP).getSo2()));
		if(airs.get(currentP).getSo2() > 150){
			so2Text.setTextColor(getResources().getColor(R.color.air_chaobiao));
		}
		no2Text.setText(deFormat.format(airs.get(currentP).getNo2()));
		if(airs.get(currentP).getNo2() > 80){
			no2Text.setTextColor(getResources().getColor(R.color.air_chaobiao));
		}
		coText.setText(deFormat.format(airs.get(currentP).getCo()));
		if(airs.get(currentP).getCo() > 4){
			coText.setTextColor(getResources().getColor(R.color.air_chaobiao));
		}
		o3Text.setText(deFormat.format(airs.get(currentP).getO3()));
		if(airs.get(currentP).getO3() > 160){
			o3Text.setTextColor(getResources().getColor(R.color.air_chaobiao));
		}
	}
	/**
	 * Steps back one station, wrapping from the first to the last, e.g. 3 records and currentP 0
	 * gives 2.
	 */
	private void clickLeft(){
		currentP = currentP - 1;
		if(currentP < 0){
			currentP = airs.size() - 1;
		}
		// reset blanks the fields and syncs the spinner before the gauge restarts; the real values
		// return only when PmView posts message 4.
		reset();
		pmView.reset();
		pmView.restart(airs.get(currentP).getAqi());
	}
	/**
	 * Steps forward one station, wrapping from the last to the first, e.g. 3 records and currentP
	 * 2 gives 0.
	 */
	private void clickRight(){
		currentP = currentP + 1;
		if(currentP >= airs.size()){
			currentP = 0;
		}
		reset();
		pmView.reset();
		pmView.restart(airs.get(currentP).getAqi());
	}
	/**
	 * Called only from a user spinner selection; it shows the chosen position's record.
	 */
	private void select(int position){
		currentP = position;
		reset();
		pmView.reset();
		pmView.restart(airs.get(currentP).getAqi());
	}
	/**
	 * Puts the shared placeholder state in place: the spinner is set to currentP, every value
	 * reads "0", and the quality and date show loading text until message 4 arrives.
	 */
	private void reset(){
		selectionFromCode = true;
		regoinName.setSelection(currentP);
		pm25Text.setText("0");
		pm10Text.setText("0");
		so2Text.setText("0");
		no2Text.setText("0");
		coText.setText("0");
		o3Text.setText("0");
		airQuality.setText(getResources().getString(R.string.air_load));
		date.setText("...");
	}
	/**
	 * showBg is made visible first as the dimming layer; the popup is anchored to the bottom of
	 * the R.id.main view, and both text views replay pAnim on each show.
	 */
	public void showPopWindow(String tip){
		showBg.setVisibility(View.VISIBLE);
		popWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		content.setText(tip);
		content.startAnimation(pAnim);
		title.startAnimation(pAnim);
	}
	/**
	 * Message 1 maps level arg1 from 1 to 6 to a background colour, with any other value giving
	 * grey. Message 2 shows the first record's stored quality and update time. Message 4 shows the
	 * current record and calls fillData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				switch (msg.arg1) {
					case 1:
						airBg.setBackgroundColor(Color.parseColor("#2d9300"));
						break;
					case 2:
						airBg.setBackgroundColor(Color.parseColor("#0d88a7"));
						break;
					case 3:
						airBg.setBackgroundColor(Color.parseColor("#b56200"));
						break;
					case 4:
						airBg.setBackgroundColor(Color.parseColor("#b32d0a"));
						break;
					case 5:
						airBg.setBackgroundColor(Color.parseColor("#981200"));
						break;
					case 6:
						airBg.setBackgroundColor(Color.parseColor("#200034"));
						break;
					default:
						airBg.setBackgroundColor(Color.parseColor("#525252"));
						break;
				}
			}else if(msg.what == 2){
				airQuality.setText(airs.get(0).getQuality());
				date.setText(airs.get(0).getLastUpdate());
			}else if(msg.what == 4){
				// The level text here is derived from the AQI through SystemUtil.getPmLevel,
				// unlike message 2, which uses the record's stored quality string.
				airQuality.setText(SystemUtil.getPmLevel(getResources(), airs.get(currentP).getAqi()));
				date.setText(airs.get(currentP).getLastUpdate());
				fillData();
			}
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The field is cleared before finishing; the leaving slide animation matches the back
		// button in onClick.
		pmView = null;
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			pmView = null;
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.leftBtn:
			clickLeft();
			break;
		case R.id.rightBtn:
			clickRight();
			break;
		case R.id.pm25Layout:
			// Each pollutant row opens the same popup, differing only in the tip string passed in.
			showPopWindow(getResources().getString(R.string.pm25_tieshi));
			break;
		case R.id.pm10Layout:
			showPopWindow(getResources().getString(R.string.pm10_tieshi));
			break;
		case R.id.so2Layout:
			showPopWindow(getResources().getString(R.string.so2_tieshi));
			break;
		case R.id.no2Layout:
			showPopWindow(getResources().getString(R.string.no2_tieshi));
			break;
		case R.id.coLayout:
			showPopWindow(getResources().getString(R.string.co_tieshi));
			break;
		case R.id.o3Layout:
			showPopWindow(getResources().getString(R.string.o3_tieshi));
			break;
		}
	}
}
