/*
 * Shows one city's weather page. onActivityCreated sizes the header from the screen height and
 * runs InitData on a worker thread, which reads the stored days, air and suggestions and posts
 * INIT_DATA so mHandler fills the views on the main looper. Pull-to-refresh calls onRefresh, which
 * either replies at once through a time throttle, reports that there is no network, or binds
 * RefreshWeatherService. The service listener sends full results as INIT_DATA plus initWeather,
 * and today-only results or failures as REFRESH_COMPLETE. initTodayData records the weather in
 * flags such as isSun, isRain and headIsShow, and the HEAD_IS_SHOW, HEAD_IS_HIDDEN and SCROLLING
 * messages use those flags to drive the header effects and the scroll-linked fades. City updates
 * and menu requests go out to the home handler given to newInstance.
 */
package com.fenvaro.weathercoocn;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.weathercoocn.application.WeaApplication;
import com.fenvaro.weathercoocn.db.DBHelper;
import com.fenvaro.weathercoocn.entity.Air;
import com.fenvaro.weathercoocn.entity.DailyEntity;
import com.fenvaro.weathercoocn.entity.Suggestion;
import com.fenvaro.weathercoocn.entity.WeatherVo;
import com.fenvaro.weathercoocn.service.RefreshWeatherService;
import com.fenvaro.weathercoocn.util.PreferenceUtil;
import com.fenvaro.weathercoocn.util.SystemUtil;
import com.fenvaro.weathercoocn.util.ThreadExecutorUtil;
import com.fenvaro.weathercoocn.util.WeatherData;
import com.fenvaro.weathercoocn.view.HeaderView;
import com.fenvaro.weathercoocn.view.SunView;
import com.fenvaro.weathercoocn.view.WeaScrollView;
import com.fenvaro.weathercoocn.view.WeatherView;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

import yong.desk.weather.R;

/**
 * Acts as the forecast tab listener, the refresh listener of scrollView and the click listener for
 * the city name, the menu button, the air panel and the six suggestion tiles.
 */
public class WeatherFragment extends Fragment implements
        RadioGroup.OnCheckedChangeListener, WeaScrollView.IXScrollViewListener, View.OnClickListener {
    /**
     * head and hLayout take 6/8 of SystemUtil.viewHeight in onActivityCreated. foot stays hidden
     * until INIT_DATA reveals it.
     */
    private View foot = null, head = null;

    /**
     * The left forecast is created once and put in place without a back stack. The right one is
     * rebuilt by INIT_DATA whenever it is not on screen, so a later tab switch shows the newest
     * list.
     */
    private ForecastLeftFragment forecast_left_fragment = null;
    private ForecastRightFragment forecast_right_fragment = null;
    private FragmentManager fragmentManager = null;
    private WeaScrollView scrollView = null;

    /**
     * Index 0 is read as today and index 1 as tomorrow. onActivityCreated starts it as an empty
     * list, and InitData or refreshAllComplete replace it. INIT_DATA, toCloth, toUv, toTravel,
     * toFlu and toSport each need at least two entries.
     */
    private List<DailyEntity> dailys = null;

    private ImageView thunder = null, cloud = null, home_head_icon = null,
            sun = null, weather_fans = null, line = null, wind_rod = null,
            wind_fans = null, iconLine;

    private RelativeLayout titleBar = null, mainLayout = null, toLayout = null,
            tomoLayout = null, temLayout = null, waveLayout = null;

    private LinearLayout pmLayout, linearLayout = null, headerLayout = null,
            footerLayout = null;
    /**
     * Scratch rectangle for the getLocalVisibleRect checks in WINDOW_INIT. It is allocated once so
     * that each message does not create a new one.
     */
    private Rect rect = null;

    private Button menu = null;

    /**
     * lineIsShow and sunIsShow are one-shot guards: they stay true until their animation has been
     * started once. headIsShow records whether the header effects are running. The is* weather
     * flags are set by initTodayData even while the header is hidden, so that HEAD_IS_SHOW can
     * restore the right effects later.
     */
    private boolean lineIsShow = true, sunIsShow = true,
            headIsShow = true, isRain = false, isSnow = false,
            isSun = false, isCloud = false, isThunder = false,
            isMoon = false;

    /**
     * sunAnimation, cloudAnimation and thunderAnimation are loaded on first use in initTodayData
     * and then reused. lineAnimation is built by initAnimation, and WINDOW_INIT starts it.
     */
    private Animation lineAnimation = null, sunAnimation = null,
            cloudAnimation = null, thunderAnimation = null;

    private WeatherView weatherView = null;
    /**
     * Assigned only in newInstance. It receives REFRESHCITYWEATHER, ADDCITYWEATHER and OPENMENU
     * from this page.
     */
    private Handler homeHanlder = null;

    /**
     * Values of Message.what for mHandler. This class sends only REFRESH_COMPLETE, INIT_DATA and
     * NO_DATA itself; mHandler is also handed to scrollView through setHandler.
     */
    public static final int WINDOW_INIT = 1;
    public static final int REFRESH_COMPLETE = 2;
    public static final int HEAD_IS_SHOW = 3;
    public static final int HEAD_IS_HIDDEN = 4;
    public static final int INIT_DATA = 5;
    public static final int REFRESH_DATA = 6;
    public static final int NO_DATA = 7;
    public static final int SCROLLING = 8;

    /**
     * Used only in onActivityCreated to cache the computed view height under the "ViewHeight" key.
     */
    private SharedPreferences setting = null;
    private SharedPreferences.Editor editor = null;

    private HeaderView headerView = null;
    private Intent intent = null;
    private SunView sunView = null;
    private Air air = null;
    private Suggestion suggest = null;
    private int position;// the position of the city in cities
    private boolean isInit;// whether the city's weather has been initialised

    private String cityName, sunrise, sunset;
    private TextView pmTxt, windTxt, temperature, symbol, tem_min_max,
    home_weatherDesc, changeofrain, pmDescription, negative, cityNameText;
    private LinearLayout hLayout;
    private TextView tomoMinMax, loading;

    /**
     * Works on the looper of the thread that constructs the fragment. InitData, the service
     * listener and onRefresh send to it, so their view updates happen there rather than on their
     * own threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A page the pager has removed ignores its messages; it loads again when added back.
            if (!isAdded()) {
                return;
            }
            // arg1 is the scroll offset. scale is offset divided by toHeight, and stays 1 once the
            // offset passes toHeight. With toHeight 200 and arg1 50, scale is 0.25: today slides
            // left by a quarter of its width and tomorrow slides right, the air and temperature
            // blocks shrink to 0.75 and fade, the wave moves down by a quarter of its height, the
            // footer reaches alpha 0.25 and the temperature block rises by temY times 0.125.
            if (msg.what == SCROLLING) {
                // A zero height means the view has not been read yet. The read repeats on each
                // message until layout has given the view a real height.
                if (toHeight == 0) {
                    toHeight = toLayout.getHeight();
                }
                if (waveHeight == 0) {
                    waveHeight = waveLayout.getHeight();
                }
                temY = temperature.getY();
                float scale = 1;
                if (msg.arg1 <= toHeight) {
                    scale = msg.arg1 / toHeight;
                }

                // The header rows hide exactly when the offset equals the head height set in
                // onActivityCreated, viewHeight/8*6 with integer division. A viewHeight of 1000
                // gives 125*6 = 750.
                if(msg.arg1 == (SystemUtil.viewHeight / 8 * 6)){
                    hLayout.setVisibility(View.GONE);
                }else if(hLayout.getVisibility() != View.VISIBLE){
                    hLayout.setVisibility(View.VISIBLE);
                }

                ViewHelper.setTranslationX(toLayout, -toLayout.getWidth()*scale);
                ViewHelper.setTranslationX(tomoLayout, tomoLayout.getWidth()* scale);
                ViewHelper.setAlpha(iconLine, 1 - scale);
                ViewHelper.setScaleX(pmLayout, 1 - scale);
                ViewHelper.setScaleY(pmLayout, 1 - scale);
                ViewHelper.setAlpha(pmLayout, 1 - scale);
                ViewHelper.setTranslationY(waveLayout, waveHeight * scale);
                ViewHelper.setAlpha(footerLayout, scale);
                ViewHelper.setScaleX(temLayout, 1 - scale);
                ViewHelper.setScaleY(temLayout, 1 - scale);
                ViewHelper.setAlpha(temLayout, 1 - scale);
                ViewHelper.setTranslationY(temLayout, -(temY*scale/2));
            } else if (msg.what == WINDOW_INIT) {
                weather_fans.getLocalVisibleRect(rect);
                if (rect.left == 0 && rect.top == 0 && lineIsShow) {
                    lineIsShow = false;
                    line.setVisibility(View.VISIBLE);
                    line.startAnimation(lineAnimation);
                }
                sunView.getLocalVisibleRect(rect);
                if (rect.left == 0 && rect.top == 0 && sunIsShow) {
                    sunIsShow = false;
                    // The current time is formatted like the stored sunrise and sunset strings so
                    // SystemUtil.getTime can compare the three. If they map to 360, 1080 and 720,
                    // timeScale is 360/720 = 0.5 and the sun starts at 60. Outside daylight
                    // timeScale stays 1, which gives 120.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "hh:mm a", Locale.US);
                    String date = dateFormat.format(new Date());

                    int now = SystemUtil.getTime(date);
                    int sunriseTime = SystemUtil.getTime(sunrise);
                    int sunsetTime = SystemUtil.getTime(sunset);

                    float timeScale = 1;
                    if (now >= sunriseTime && now <= sunsetTime) {
                        int time = now - sunriseTime;
                        int total = sunsetTime - sunriseTime;
                        timeScale = (float) (time * 1.0 / total);
                    }

                    sunView.start(120 * timeScale);
                }
            } else if (msg.what == REFRESH_COMPLETE) {//更新数据
                if (msg.arg1 == 1) {//成功
                    // Stores the refresh time under the same "cityID:" key that onRefresh reads
                    // for its throttle, so an immediate second pull is answered without a network
                    // call.
                    SharedPreferences.Editor editor = PreferenceUtil
                            .getInstance().edit();
                    editor.putLong(
                            "cityID:"
                                    + SystemUtil.cities.get(position).getId(),
                            System.currentTimeMillis());
                    editor.commit();
                    WeatherData.getInstance().showNotification(position, null);

                    DailyEntity dai =(DailyEntity)msg.obj;
                    // The chance of rain and the night sky are copied from the stored first day
                    // onto the refreshed day before it is rendered. This needs dailys to be non-empty.
                    dai.setCop(dailys.get(0).getCop());
                    dai.setWeatherCode2(dailys.get(0).getWeatherCode2());
                    initTodayData(dai);
                    // Sunrise and sunset are copied onto the refreshed day after rendering so the
                    // home handler receives them. initTodayData reads the fields, not the day's
                    // own values.
                    dai.setSunrise(sunrise);
                    dai.setSunset(sunset);

                    // This message goes to the home handler, not mHandler. arg1 carries the city
                    // position.
                    Message m = homeHanlder.obtainMessage();
                    m.what = MainActivity.REFRESHCITYWEATHER;
                    m.arg1 = position;
                    m.obj = dai;
                    homeHanlder.sendMessage(m);
                } else if (msg.arg1 == 0) {
                    Toast.makeText(
                            WeaApplication.appContext,
                            getResources().getString(R.string.main_refresh_fail),
                            Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 != 3) {
                    // The "no network" text replaces the loading label only while that label is
                    // still on screen, which means no stored data has been shown yet.
                    if (loading.getVisibility() == View.VISIBLE) {
                        loading.setText(getResources().getString(
                                R.string.main_no_network));
                    }

                    Toast.makeText(
                            WeaApplication.appContext,
                            getResources().getString(R.string.main_no_network),
                            Toast.LENGTH_SHORT).show();
                }
                // Every outcome ends the pull animation and clears needToRefresh, so a later
                // INIT_DATA does not start another refresh.
                scrollView.stopRefresh();

                needToRefresh = false;
            } else if (msg.what == HEAD_IS_SHOW) {
                // Repeated show messages do nothing until a hide has cleared headIsShow.
                // isHeadShow is updated too because onResume reads it.
                if (!headIsShow) {
                    headIsShow = true;
                    isHeadShow = true;
                    // Rain and snow share the particle view. Clear weather switches it off unless
                    // the moon branch below turns it back on for stars.
                    if (isRain) {
                        weatherView.setIsShow(true);
                    } else if (isSnow) {
                        weatherView.setIsShow(true);
                    } else {
                        weatherView.setIsShow(false);
                    }

                    if (isSun) {
                        sun.startAnimation(sunAnimation);
                        sun.setVisibility(View.VISIBLE);
                    }

                    if (isCloud) {
                        cloud.setVisibility(View.VISIBLE);
                        cloud.startAnimation(cloudAnimation);
                        cloud.setVisibility(View.VISIBLE);
                    }

                    if (isThunder) {
                        thunder.setVisibility(View.VISIBLE);
                        thunder.startAnimation(thunderAnimation);
                        thunder.setVisibility(View.VISIBLE);
                    }

                    if (isMoon) {
                        sun.setVisibility(View.VISIBLE);
                        weatherView.setIsShow(true);
                    }
                }
            } else if (msg.what == HEAD_IS_HIDDEN) {
                // The null checks let a hide message arrive before onCreateView has bound the
                // images. weatherView has no such check.
                if (headIsShow) {
                    headIsShow = false;

                    if (isSun && sun != null) {
                        sun.clearAnimation();
                        sun.setVisibility(View.GONE);
                    }

                    if (isMoon && sun != null) {
                        sun.setVisibility(View.GONE);
                    }

                    if (isCloud && cloud != null) {
                        cloud.clearAnimation();
                        cloud.setVisibility(View.GONE);
                    }

                    if (isThunder && thunder != null) {
                        thunder.clearAnimation();
                        thunder.setVisibility(View.GONE);
                    }

                    isHeadShow = false;
                    weatherView.setIsShow(false);
                }
            } else if (msg.what == INIT_DATA) {//设置界面数据
                // The content views stay hidden while the loading label is up and are revealed on
                // the first data pass.
                loading.setVisibility(View.GONE);
                foot.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                hLayout.setVisibility(View.VISIBLE);

                waveLayout.setVisibility(View.VISIBLE);

                // sunrise and sunset must be read from the first day before initTodayData, which
                // passes them to SystemUtil.getWeatherInfo.
                DailyEntity daily = dailys.get(0);

                sunrise = daily.getSunrise();
                sunset = daily.getSunset();

                initTodayData(daily);

                TextView tomoWeatherDesc;
                ImageView tomoWeatherIcon;
                // INIT_DATA requires at least two days, a non-null suggest and, through
                // initTodayData, a non-null air.
                DailyEntity tomorrow = dailys.get(1);

                tomoWeatherIcon = (ImageView)getView().findViewById(R.id.tomoWeatherIcon);
                tomoWeatherDesc = (TextView)getView().findViewById(R.id.tomoWeatherDesc);

                tomoWeatherIcon.setBackgroundResource(SystemUtil.getWeatherIcon(tomorrow.getWeatherCode(), tomorrow.getWeatherCode2(), null, null));
                tomoWeatherDesc.setText(tomorrow.getWeatherDesc());

                // A true "Temperature" setting shows Celsius. Otherwise each value becomes 32 +
                // C*1.8 cast to int, which truncates toward zero: 25 gives 77 and -3 gives 26.6,
                // shown as 26.
                if (PreferenceUtil.getInstance().getBoolean("Temperature", true)) {
                    tem_min_max.setText(daily.getMintempC() + "°~" + daily.getMaxtempC()+ "°");
                    tomoMinMax.setText(tomorrow.getMintempC() + "°~"+ tomorrow.getMaxtempC() + "°");
                } else {
                    tem_min_max.setText((int) (32 + daily.getMintempC() * 1.8)+ "°~" + (int) (32 + daily.getMaxtempC() * 1.8)+ "°");
                    tomoMinMax.setText((int) (32 + tomorrow.getMintempC() * 1.8)+ "°~"+ (int) (32 + tomorrow.getMaxtempC() * 1.8) + "°");
                }

                TextView mainSunTime = (TextView)getView().findViewById(R.id.mainSunTime);
                TextView mainSunsetTime = (TextView)getView().findViewById(R.id.mainSunsetTime);

                mainSunTime.setText(sunrise);
                mainSunsetTime.setText(sunset);

                TextView homeCloth,homeCar,homeUv,homeTravel, homeFlu,homeSport;
                homeCloth = (TextView)getView().findViewById(R.id.homeCloth);
                homeCar = (TextView)getView().findViewById(R.id.homeCar);
                homeUv = (TextView)getView().findViewById(R.id.homeUv);
                homeTravel = (TextView)getView().findViewById(R.id.homeTravel);
                homeFlu = (TextView)getView().findViewById(R.id.homeFlu);
                homeSport = (TextView)getView().findViewById(R.id.homeSport);

                // Each tile's text is the title, a newline and the brief. The title gets
                // lifeTitle, and the brief gets leftNormal or leftNoNormal depending on a
                // substring test.
                String title = getString(R.string.home_cloth_suggest);
                SpannableString styledText = new SpannableString(title + "\n" + suggest.getDress_brief());
                styledText.setSpan(new TextAppearanceSpan(getActivity(),R.style.lifeTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(getActivity(),R.style.leftNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                homeCloth.setText(styledText, TextView.BufferType.SPANNABLE);

                title = getString(R.string.home_car_suggest);
                styledText = new SpannableString(title+"\n"+suggest.getCar_brief());
                styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.lifeTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The car, travel, flu and sport briefs must be non-null here, because only the UV
                // brief is null-checked before contains is called.
                if (suggest.getCar_brief().contains("不")) {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNoNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                homeCar.setText(styledText, TextView.BufferType.SPANNABLE);

                title = getString(R.string.home_uv_suggest);
                styledText = new SpannableString(title+"\n"+suggest.getUv_brief());
                styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.lifeTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (suggest.getUv_brief() != null && suggest.getUv_brief().contains("强")) {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNoNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                homeUv.setText(styledText, TextView.BufferType.SPANNABLE);

                title = getString(R.string.home_travel_suggest);
                styledText = new SpannableString(title+"\n"+suggest.getTravel_brief());
                styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.lifeTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (suggest.getTravel_brief().contains("不")) {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNoNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                homeTravel.setText(styledText, TextView.BufferType.SPANNABLE);

                title = getString(R.string.home_flu_suggest);
                styledText = new SpannableString(title+"\n"+suggest.getFlu_brief());
                styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.lifeTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The test is inverted for flu: leftNoNormal applies unless the brief contains the
                // checked phrase.
                if (!suggest.getFlu_brief().contains("低发期")) {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNoNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                homeFlu.setText(styledText, TextView.BufferType.SPANNABLE);

                title = getString(R.string.home_sport_suggest);
                styledText = new SpannableString(title+"\n"+suggest.getSport_brief());
                styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.lifeTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (suggest.getSport_brief().contains("不")) {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNoNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.leftNormal),title.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                homeSport.setText(styledText, TextView.BufferType.SPANNABLE);

                // The left fragment receives the list directly. The right fragment is handled
                // below because it may or may not be attached.
                forecast_left_fragment.initData(dailys);
                // The right-hand fragment on show redraws from the current list; otherwise a new
                // one is built from it. onCheckedChanged shows whichever instance this field holds.
                if (forecast_right_fragment != null
                        && forecast_right_fragment.isVisible()) {
                    forecast_right_fragment.notificaDataChange(dailys);
                } else {
                    forecast_right_fragment =ForecastRightFragment.newInstance(dailys);
                }

                // needToRefresh is set by setNeedToRefresh, so a page asked to refresh before its
                // data loaded starts the refresh only after the stored data is on screen.
                if (needToRefresh) {
                    onRefresh();
                } else {
                    scrollView.stopRefresh();
                }
            } else if (msg.what == NO_DATA) {
                // With no stored days the scroll view is marked as not initialised and the loading
                // label shows the no-data text instead of content.
                scrollView.stopRefresh();
                scrollView.setInit(false);

                loading.setVisibility(View.VISIBLE);
                loading.setText(getResources().getString(R.string.main_no_data));
            }
        };
    };

    /**
     * Read by onResume to decide whether to restart the particle view. It is cleared by
     * HEAD_IS_HIDDEN and set by HEAD_IS_SHOW, alongside headIsShow.
     */
    private boolean isHeadShow = true;
    private boolean needToRefresh = false;

    /**
     * The position, init flag and home handler are kept in fields. The home handler receives this
     * fragment's REFRESHCITYWEATHER, OPENMENU and ADDCITYWEATHER messages.
     */
    public static WeatherFragment newInstance(int position,
            boolean isInit, Handler _homeHandler) {
        WeatherFragment weatherFragment = new WeatherFragment();
        weatherFragment.position = position;
        weatherFragment.isInit = isInit;
        weatherFragment.homeHanlder = _homeHandler;
        return weatherFragment;
    }

    /**
     * toHeight and waveHeight are cached by the first SCROLLING messages that see a non-zero
     * height. temY is re-read on every such message.
     */
    private float pmHeight, toHeight, temHeight;
    private float waveHeight, temY;

    /**
     * Turns the day's weather codes, temperature and the sunrise and sunset fields into a
     * WeatherVo, then sets the header effects, the weather flags and the today texts. Effects
     * start only while headIsShow is true. air must be non-null and the view must exist, since
     * getView is used below.
     */
    private void initTodayData(DailyEntity daily) {
        WeatherVo weatherVo = SystemUtil.getWeatherInfo(
                daily.getWeatherCode(),
                daily.getWeatherCode2(), daily.getTempC(),
                sunrise, sunset);

        // The particle view is switched off first, and the moon, rain and snow branches switch it
        // back on with their own icon.
        weatherView.setIsShow(false);
        isMoon = false;
        if (weatherVo.getWea_sun() != 0) {
            if (headIsShow) {
                if (sunAnimation == null) {
                    sunAnimation = AnimationUtils.loadAnimation(
                            WeaApplication.appContext, R.anim.main_sun);
                }
                isSun = true;
                sunAnimation.setInterpolator(new LinearInterpolator());
                sun.setBackgroundResource(R.drawable.bg01_sun);
                sun.startAnimation(sunAnimation);
            }

        } else {
            isSun = false;

            if (weatherVo.isMoon()) {
                isMoon = true;
                if (headIsShow) {
                    sun.setBackgroundResource(R.drawable.bg04_moon);
                    weatherView.setIcon(R.drawable.bg04_stars3);
                    weatherView.setIsShow(true);
                }
            } else {
                sun.clearAnimation();
                sun.setVisibility(View.GONE);
            }
        }

        if (weatherVo.isRain()) {
            isRain = true;
            if (headIsShow) {
                weatherView.setIcon(R.drawable.bg02_raindrop);
                weatherView.setIsShow(true);
            }
        } else if (weatherVo.isSnow()) {
            isSnow = true;
            if (headIsShow) {
                // Weather codes 21 and 22 use the third snow drawable, 23 uses the second and any
                // other snow code uses the plain one.
                if (daily.getWeatherCode() == 21
                        || daily.getWeatherCode() == 22) {
                    weatherView.setIcon(R.drawable.bg03_snow3);
                } else if (daily.getWeatherCode() == 23) {
                    weatherView.setIcon(R.drawable.bg03_snow2);
                } else {
                    weatherView.setIcon(R.drawable.bg03_snow);
                }
                weatherView.setIsShow(true);
            }
        } else {
            isRain = false;
            isSnow = false;
        }

        if (weatherVo.isThunder()) {
            isThunder = true;
            if (headIsShow) {
                if (thunderAnimation == null) {
                    thunderAnimation = AnimationUtils.loadAnimation(
                            WeaApplication.appContext, R.anim.main_thunder);
                }
                thunder.setBackgroundResource(R.drawable.bg06_thunder);
                thunder.startAnimation(thunderAnimation);
            }
        } else {
            isThunder = false;
            thunder.setVisibility(View.INVISIBLE);
        }

        if (weatherVo.getWea_clound() != 0) {
            isCloud = true;
            if (headIsShow) {
                if (cloudAnimation == null) {
                    cloudAnimation = AnimationUtils.loadAnimation(
                            WeaApplication.appContext, R.anim.main_cloud);
                }
                cloud.setBackgroundResource(weatherVo.getWea_clound());
                cloud.startAnimation(cloudAnimation);
            }
        } else {
            isCloud = false;
            cloud.clearAnimation();
            cloud.setVisibility(View.INVISIBLE);
        }

        // A zero colour leaves the previous background in place.
        if (weatherVo.getWea_color() != 0) {
            mainLayout.setBackgroundResource(weatherVo.getWea_color());
        }

        // shown is the value in the chosen unit. Its absolute value goes into the text and the
        // sign is decided from shown itself: -5°C shows "5" with the minus in Celsius, but 23 with
        // no minus in Fahrenheit (32 - 9).
        int shown = daily.getTempC();
        if (PreferenceUtil.getInstance().getBoolean("Temperature", true)) {
            symbol.setText("[");
        } else {
            shown = (int) (32 + daily.getTempC()* 1.8);
            symbol.setText("]");
        }
        temperature.setText(String.valueOf(Math.abs(shown)));

        // The minus sign is a separate view, shown when the shown value (°C or °F) is below zero.
        if (shown < 0) {
            negative.setVisibility(View.VISIBLE);
        } else {
            negative.setVisibility(View.GONE);
        }

        // The wind scale is truncated to an int before the level text is built.
        windTxt.setText((int) daily.getWindScale() + "级\n"
                + daily.getWinddir16point() + "风");
        home_head_icon.setBackgroundResource(weatherVo.getWea_icon());

        // A null, empty or literal "null" chance of rain is shown as 0%.
        if (daily.getCop() != null && !daily.getCop().equals("")
                && !daily.getCop().equals("null")) {
            changeofrain.setText(daily.getCop() + "\n"
                    + getString(R.string.home_water));
        } else {
            changeofrain.setText("0%\n" + getString(R.string.home_water));
        }

        // When refreshAllComplete gets no air entries it supplies a new empty Air, so these
        // getters are called on an object rather than on null.
        pmDescription.setText(air.getQuality());
        home_weatherDesc.setText((daily.getWeatherDesc()));

        pmTxt.setText(air.getPm25() + "\n"+getString(R.string.homg_humidity));

        DecimalFormat decimal = new DecimalFormat("0.0");

        String[] units = WeaApplication.appContext.getResources()
                .getStringArray(R.array.setup_wind);
        TextView wind_speed = (TextView)getView().findViewById(R.id.wind_speed);

        // The stored setting defaults to 1 and is compared with WIND_KILOMETRE. Otherwise the
        // speed is multiplied by 1000 / 3600, the km/h to m/s factor: 36 gives "10.0" and 20 gives
        // "5.6". units needs at least two entries.
        if(PreferenceUtil.getInstance().getInt("Wind Speed", 1) == PreferenceUtil.WIND_KILOMETRE){
            wind_speed.setText(daily.getWindspeed() + units[0]);
        }else{
            wind_speed.setText(decimal.format(daily.getWindspeed()*1000/3600.0) + units[1]);
        }

        units = WeaApplication.appContext.getResources()
                .getStringArray(R.array.setup_pressure);
        TextView qiya = (TextView)getView().findViewById(R.id.qiya);
        // Both branches show the stored pressure number unchanged; the setting picks only which
        // unit label from the array is appended.
        if(PreferenceUtil.getInstance().getInt("Pressure", 1) == PreferenceUtil.PRESSURE_MBAR){
            qiya.setText(daily.getPressure() + units[0]);
        }else{
            qiya.setText(daily.getPressure() + units[1]);
        }

    }

    // Changes the position of the city shown by this fragment
    public void setPosition(int _position) {
        position = _position;
    }

    // Inflates the layout and binds the views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so the root element's layout_* attributes are not applied by
        // the inflater.
        View view = inflater.inflate(R.layout.weather_fragment, null);

        mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);

        footerLayout = (LinearLayout)view.findViewById(R.id.footer);
        head = view.findViewById(R.id.head);
        foot = view.findViewById(R.id.foot);

        toLayout = (RelativeLayout)view.findViewById(R.id.toLayout);
        tomoLayout = (RelativeLayout)view.findViewById(R.id.tomoLayout);

        menu = (Button)view.findViewById(R.id.home_head_menu);

        waveLayout = (RelativeLayout)view.findViewById(R.id.waveLayout);

        pmDescription = (TextView)view.findViewById(R.id.pmDescription);

        tomoMinMax = (TextView)view.findViewById(R.id.tomoMinMax);

        temLayout = (RelativeLayout)view.findViewById(R.id.temLayout);

        negative = (TextView)view.findViewById(R.id.negative);

        scrollView = (WeaScrollView) view.findViewById(R.id.scrollView);

        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.forecast_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        weatherView = (WeatherView)view.findViewById(R.id.weatherView);
        titleBar = (RelativeLayout)view.findViewById(R.id.titleBar);

        headerLayout = (LinearLayout)view.findViewById(R.id.headerLayout);
        thunder = (ImageView)view.findViewById(R.id.thunder);
        cloud = (ImageView)view.findViewById(R.id.cloud);
        sun = (ImageView)view.findViewById(R.id.sun);
        home_head_icon = (ImageView)view.findViewById(R.id.home_head_icon);

        // TextView
        cityNameText = (TextView)view.findViewById(R.id.cityName);

        changeofrain = (TextView)view.findViewById(R.id.changeofrain);
        loading = (TextView)view.findViewById(R.id.loading);
        temperature = (TextView)view.findViewById(R.id.temperature);
        symbol = (TextView)view.findViewById(R.id.symbol);
        tem_min_max = (TextView)view.findViewById(R.id.tem_min_max);
        pmTxt = (TextView)view.findViewById(R.id.pmTxt);

        windTxt = (TextView)view.findViewById(R.id.windTxt);

        home_weatherDesc = (TextView)view.findViewById(R.id.home_weatherDesc);

        sunView = (SunView)view.findViewById(R.id.sunView);
        hLayout = (LinearLayout)view.findViewById(R.id.hLayout);

        linearLayout = (LinearLayout)view.findViewById(R.id.linear);
        weather_fans = (ImageView)view.findViewById(R.id.weather_fans);
        line = (ImageView)view.findViewById(R.id.line);
        wind_rod = (ImageView)view.findViewById(R.id.wind_rod);
        wind_fans = (ImageView)view.findViewById(R.id.wind_fan);

        pmLayout = (LinearLayout)view.findViewById(R.id.pmLayout);
        pmLayout.setOnClickListener(this);

        iconLine = (ImageView)view.findViewById(R.id.iconLine);

        view.findViewById(R.id.homeCloth).setOnClickListener(this);
        view.findViewById(R.id.homeCar).setOnClickListener(this);
        view.findViewById(R.id.homeUv).setOnClickListener(this);
        view.findViewById(R.id.homeTravel).setOnClickListener(this);
        view.findViewById(R.id.homeFlu).setOnClickListener(this);
        view.findViewById(R.id.homeSport).setOnClickListener(this);

        // An ad banner is built with the activity and appended to adLayout each time the view is
        // created.
        AdView adView = new AdView(getActivity(), AdSize.FIT_SCREEN);

        LinearLayout adLayout = (LinearLayout)view.findViewById(R.id.adLayout);
        adLayout.addView(adView);

        return view;
    }

    /**
     * Used for a single exchange: on connect it unbinds at once, registers the result listener and
     * starts the refresh. onRefresh binds it again for each network refresh.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder mService) {
            getActivity().unbindService(conn);

            RefreshWeatherService service = ((RefreshWeatherService.MyBinder) mService)
                    .getService();
            service.setRefreshListener(new RefreshWeatherService.OnRefreshListener() {

                @Override
                public void refreshAllComplete(List<DailyEntity> dailys,
                        Suggestion suggest, List<Air> aris) {
                    WeatherFragment.this.dailys = dailys;
                    // An empty air list is replaced by a blank Air so that initTodayData can read
                    // quality and PM values without a null.
                    if (aris.size() <= 0) {
                        air = new Air();
                    } else {
                        air = aris.get(0);
                    }

                    WeatherFragment.this.suggest = suggest;
                    // INIT_DATA is queued before initWeather runs, so the stamp, the animation
                    // rebuild and ADDCITYWEATHER happen before the handler renders the new list.
                    mHandler.sendEmptyMessage(INIT_DATA);
                    initWeather(dailys.get(0));
                }

                @Override
                public void refreshTodayComplete(DailyEntity daily) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = REFRESH_COMPLETE;
                    msg.arg1 = 1;
                    msg.obj = daily;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void refreshFail(String errorMessage) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = REFRESH_COMPLETE;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                }
            });
            // With no stored day the service is passed -99 in place of a day id. Otherwise it gets
            // the id of the first stored day.
            if (dailys.size() <= 0) {
                service.startRefresh(position, -99);
            } else {
                service.startRefresh(position, dailys.get(0).getId());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The tiles read the stored days, so a page without them answers only the name and menu.
        if (dailys.size() <= 0 && v.getId() != R.id.cityName && v.getId() != R.id.home_head_menu) {
            return;
        }
        switch (v.getId()) {
        // Both the city name and the menu button send OPENMENU to the home handler.
        case R.id.cityName:
            // Both entries send the same message. They are listed separately only so that both ids
            // bypass the empty-data guard above.
            homeHanlder.sendEmptyMessage(MainActivity.OPENMENU);
            break;
        case R.id.home_head_menu:
            homeHanlder.sendEmptyMessage(MainActivity.OPENMENU);
            break;
        case R.id.homeCloth:
            toCloth();
            break;
        case R.id.homeCar:
            toCar();
            break;
        case R.id.homeUv:
            toUv();
            break;
        case R.id.homeTravel:
            toTravel();
            break;
        case R.id.homeFlu:
            toFlu();
            break;
        case R.id.homeSport:
            toSport();
            break;
        case R.id.pmLayout:
            // The air screen receives the city's name and id from SystemUtil.cities and the first
            // stored day's id.
            Intent intent = new Intent(getActivity(), AirActivity.class);
            intent.putExtra("cityName", SystemUtil.cities.get(position).getCityName());
            intent.putExtra("cityID",  SystemUtil.cities.get(position).getId());
            intent.putExtra("dailyID", dailys.get(0).getId());
            startActivity(intent);
            break;
        }
    }

    /**
     * Each detail opener passes today, tomorrow where the screen uses it, and the suggestion's
     * brief and detail. These openers need two stored days and a non-null suggest, which the click
     * guard does not check.
     */
    private void toCloth() {
        Intent intent = new Intent(getActivity(), ClothSuggest.class);

        intent.putExtra("today", dailys.get(0));
        intent.putExtra("tomorrow", dailys.get(1));

        intent.putExtra("clothBrief", suggest.getDress_brief());
        intent.putExtra("clothDetail", suggest.getDress_detail());

        startActivity(intent);
    }

    private void toCar() {
        Intent intent = new Intent(getActivity(), CarSuggest.class);

        intent.putExtra("today", dailys.get(0));
        intent.putExtra("carBrief", suggest.getCar_brief());
        intent.putExtra("carDetail", suggest.getCar_detail());

        startActivity(intent);
    }

    private void toUv() {
        Intent intent = new Intent(getActivity(), UvSuggest.class);

        intent.putExtra("today", dailys.get(0));
        intent.putExtra("tomorrow", dailys.get(1));
        intent.putExtra("uvBrief", suggest.getUv_brief());
        intent.putExtra("uvDetail", suggest.getUv_detail());

        startActivity(intent);
    }

    private void toTravel() {
        Intent intent = new Intent(getActivity(), TravelSuggest.class);

        intent.putExtra("today", dailys.get(0));
        intent.putExtra("tomorrow", dailys.get(1));
        intent.putExtra("travelBrief", suggest.getTravel_brief());
        intent.putExtra("travelDetail", suggest.getTravel_detail());

        startActivity(intent);
    }

    private void toFlu() {
        Intent intent = new Intent(getActivity(), FluSuggest.class);

        intent.putExtra("today", dailys.get(0));
        intent.putExtra("tomorrow", dailys.get(1));
        intent.putExtra("fluBrief", suggest.getFlu_brief());
        intent.putExtra("fluDetail", suggest.getFlu_detail());

        startActivity(intent);
    }

    private void toSport() {
        Intent intent = new Intent(getActivity(), SportSuggest.class);

        intent.putExtra("today", dailys.get(0));
        intent.putExtra("tomorrow", dailys.get(1));
        intent.putExtra("sportBrief", suggest.getSport_brief());
        intent.putExtra("sportDetail", suggest.getSport_detail());

        startActivity(intent);
    }

    /**
     * Runs on the executor thread. It reads the stored days for the city at position, and when
     * there are any it reads air and suggestion keyed by the city id and the first day's id. An
     * empty result starts a refresh only for the current city; any other city gets NO_DATA.
     */
    class InitData implements Runnable {

        @Override
        public void run() {

            dailys = DBHelper.newInstance(WeaApplication.appContext)
                    .queryDaily(
                            SystemUtil.cities.get(position).getId());
            if (dailys.size() > 0) {

                air = DBHelper.newInstance(WeaApplication.appContext)
                        .queryPm(
                                SystemUtil.cities.get(position).getId(),
                                dailys.get(0).getId());

                suggest = DBHelper.newInstance(WeaApplication.appContext)
                        .querySug(
                                SystemUtil.cities.get(position).getId(),
                                dailys.get(0).getId());

                // initAnimation reads dailys.get(0), so it runs only after the list is known to be
                // non-empty. It starts view animations, so it runs on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAnimation();
                    }
                });
                mHandler.sendEmptyMessage(INIT_DATA);

            } else {
                // The default of -1 matches no city unless a city has that id, so without a stored
                // current city every empty page shows NO_DATA.
                int currentID = PreferenceUtil.getInstance().getInt("CurrentCityID", -1);
                if (SystemUtil.cities.get(position).getId() == currentID) {
                    onRefresh();
                } else {
                    mHandler.sendEmptyMessage(NO_DATA);
                }
            }
        }
    }

    /**
     * dailys is set to an empty list before the right fragment is built from it and before
     * InitData starts. Until InitData replaces it, clicks and onRefresh see an empty list rather
     * than null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loading.setVisibility(View.VISIBLE);

        intent = new Intent(getActivity(), RefreshWeatherService.class);

        dailys = new ArrayList<DailyEntity>();

        fragmentManager = getChildFragmentManager();

        rect = new Rect();

        setting = PreferenceUtil.getInstance();
        editor = setting.edit();

        forecast_left_fragment = new ForecastLeftFragment();
        forecast_right_fragment = ForecastRightFragment.newInstance(dailys);

        cityName = SystemUtil.cities.get(position).getCityName();
        // The county name is appended when it differs from the city name, so a county page shows
        // as "city county".
        if (!SystemUtil.cities.get(position)
                .getCountyName().equals(cityName)) {
            cityName += " "+ SystemUtil.cities.get(position)
                            .getCountyName();
        }
        cityNameText.setText(cityName);

        headerView = new HeaderView(getActivity());
        headerLayout.addView(headerView);

        scrollView.setHeader(headerView);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);
        scrollView.setHandler(mHandler);

        // The usable height is computed once per process: first from the cached preference,
        // otherwise from the screen height, then cached again. The title bar is subtracted once,
        // guarded by titleBarHeight. A 1280 screen with a 96 title bar leaves 1184, giving a head
        // of 148*6 = 888 and a wave of 148*2 = 296.
        if (SystemUtil.viewHeight == 0) {
            SystemUtil.viewHeight = setting.getInt("ViewHeight", 0);
            if (SystemUtil.viewHeight <= 0) {
                SystemUtil.viewHeight = SystemUtil.Screen_Height;
            }
            editor.putInt("ViewHeight", SystemUtil.viewHeight);
            editor.commit();
        }

        if (SystemUtil.titleBarHeight == 0) {
            // measure(0, 0) requests an unspecified size, so the height comes from the title bar's
            // own content before any layout pass.
            titleBar.measure(0, 0);
            SystemUtil.titleBarHeight = titleBar.getMeasuredHeight();

            SystemUtil.viewHeight -= SystemUtil.titleBarHeight;
        }
        head.getLayoutParams().height = (SystemUtil.viewHeight /8*6);
        hLayout.getLayoutParams().height = (SystemUtil.viewHeight /8*6);
        waveLayout.getLayoutParams().height = (SystemUtil.viewHeight /8*2);

        // The pull header is shown as refreshing while InitData loads. INIT_DATA or NO_DATA later
        // calls stopRefresh.
        scrollView.setInit(isInit);
        scrollView.autoPullRefresh();

        ThreadExecutorUtil.getInstance().execute(new InitData());

        // The footer starts fully transparent, and SCROLLING raises its alpha with the scroll
        // scale.
        ViewHelper.setAlpha(footerLayout, 0);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A restored page sets both one-shot flags to true so that the line and sun animations
        // play again.
        if (savedInstanceState != null) {
            lineIsShow = true;
            sunIsShow = true;
        }

        // The left tab is added without a back stack entry, so popping the stack in
        // onCheckedChanged returns to it.
        ft.replace(R.id.forecast_content, forecast_left_fragment);
        ft.commit();

        menu.setOnClickListener(this);
        cityNameText.setOnClickListener(this);
    }

    /**
     * Builds the pressure gauge animations. The drop is 90dp plus 0.5 minus (pressure - 1000)/10
     * pixels, truncated, and a pressure of zero or less counts as 1000. At density 2 and 1020 the
     * drop is 180.5 - 2 = 178. WINDOW_INIT starts lineAnimation; when it ends, the line and the
     * linear block bounce down by the drop.
     */
    private void initAnimation() {
        double pressure = dailys
                .get(0).getPressure() <= 0 ? 1000 : dailys
                .get(0).getPressure();
        final int press_height = (int) (90 * SystemUtil.density + 0.5f - (pressure - 1000) / 10);

        final TranslateAnimation linearAnimation = new TranslateAnimation(0f,
                0f, 0f, press_height);
        linearAnimation.setInterpolator(new BounceInterpolator());
        linearAnimation.setDuration(1000);
        linearAnimation.setFillAfter(true);
        linearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the block lands, the rod is placed so that its bottom sits at the drop
                // height, and the fan is centred on the rod's top.
                wind_rod.measure(0, 0);
                int rod_height = wind_rod.getMeasuredHeight();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wind_rod
                        .getLayoutParams();
                params.rightMargin = linearLayout.getWidth() / 2;
                params.topMargin = press_height - rod_height;
                wind_rod.setLayoutParams(params);
                wind_rod.setVisibility(View.VISIBLE);

                wind_fans.measure(0, 0);
                int width = wind_fans.getMeasuredWidth();
                int fans_height = wind_fans.getMeasuredHeight();

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) wind_fans
                        .getLayoutParams();
                // The rod's right margin is half the block's width and the fan's is half of what
                // remains after its own width, which centres the fan over the rod.
                params1.rightMargin = (linearLayout.getWidth() - width) / 2;
                params1.topMargin = press_height - rod_height - fans_height / 2;
                wind_fans.setLayoutParams(params1);
                wind_fans.setVisibility(View.VISIBLE);
            }
        });

        final TranslateAnimation translateAnimation = new TranslateAnimation(0f,
                0f, 0f, press_height);
        translateAnimation.setInterpolator(new BounceInterpolator());
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);

        lineAnimation = AnimationUtils.loadAnimation(
                WeaApplication.appContext, R.anim.line_translate);
        lineAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                line.startAnimation(translateAnimation);

                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.startAnimation(linearAnimation);
            }
        });

        // The small fan starts rotating at once, independently of the gauge sequence.
        Animation fans_animation = AnimationUtils.loadAnimation(
                WeaApplication.appContext, R.anim.rotate);
        fans_animation.setInterpolator(new LinearInterpolator());
        weather_fans.startAnimation(fans_animation);
    }

    // Marks this fragment to refresh once its data has been loaded
    public void setNeedToRefresh() {
        needToRefresh = true;
    }

    // Starts a pull-to-refresh right away
    public void needToRefresh() {
        scrollView.autoPullRefresh();
        onRefresh();
    }

    @Override
    public void onRefresh() {// pull-to-refresh callback
        // Reads the time stored by REFRESH_COMPLETE or initWeather. A missing key gives 0, so a
        // city never refreshed always passes the throttle.
        long refreshTime = PreferenceUtil.getInstance().getLong(
                "cityID:" + SystemUtil.cities.get(position).getId(), 0);

        long now = System.currentTimeMillis();
        // Long division gives 0 only when less than one UPDATE_TIME has passed. Then, provided
        // days are stored, the reply is a REFRESH_COMPLETE with arg1 3, delayed one second so the
        // pull animation is visible.
        if ((now - refreshTime) / SystemUtil.UPDATE_TIME < 1 && dailys.size()>0) {
            Message msg = mHandler.obtainMessage();
            msg.what = REFRESH_COMPLETE;
            msg.arg1 = 3;
            mHandler.sendMessageDelayed(msg, 1000);
        } else {
            if (!SystemUtil.NetWorkIsConnect(WeaApplication.appContext)) {
                Message msg = mHandler.obtainMessage();
                msg.what = REFRESH_COMPLETE;
                msg.arg1 = 4;
                mHandler.sendMessage(msg);
            } else {
                // BIND_AUTO_CREATE starts the service if needed. conn unbinds as soon as it
                // connects.
                getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Called from refreshAllComplete after a full refresh. It stamps the throttle key, stores the
     * day's date under "Date", rebuilds the gauge animations and marks the scroll view as
     * initialised.
     */
    public void initWeather(DailyEntity daily) {
        SharedPreferences.Editor editor = PreferenceUtil.getInstance().edit();
        editor.putLong(
                "cityID:" + SystemUtil.cities.get(position).getId(),
                System.currentTimeMillis());

        editor.putString("Date", daily.getDate());

        editor.commit();

        initAnimation();

        isInit = true;
        scrollView.setInit(isInit);

        // ADDCITYWEATHER carries the first day to the home handler after a full refresh.
        Message msg = homeHanlder.obtainMessage();
        msg.what = MainActivity.ADDCITYWEATHER;
        msg.obj = daily;
        homeHanlder.sendMessage(msg);

    }

    // Re-initialises the displayed data
    public void setChange() {
        // Re-renders from the current list, which picks up changed unit settings. An empty or null
        // list is skipped because INIT_DATA reads two days.
        if (dailys != null && dailys.size() > 0) {
            mHandler.sendEmptyMessage(INIT_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The particle view restarts only for rain or snow, and only while the header is visible.
        if ((isRain || isSnow) && !weatherView.isShow() && isHeadShow) {
            weatherView.setIsShow(true);
            weatherView.invalidate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the particle view while the page is not in the foreground, so onResume can restart
        // it.
        if ((isRain || isSnow) && weatherView.isShow()) {
            weatherView.setIsShow(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the one-shot flags before the superclass writes its own state.
        outState.putBoolean("lineIsShow", lineIsShow);
        outState.putBoolean("sunIsShow", sunIsShow);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCheckedChanged(RadioGroup radio, int id) {
        if (R.id.forecast_left_radiobtn == id) {
            // Popping the back stack undoes the replace made for the right tab, which brings the
            // left fragment back with the reverse animations.
            fragmentManager.popBackStack();
        } else if (R.id.forecast_right_radiobtn == id) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.main_right_in, R.anim.main_left_out,
                    R.anim.main_left_in, R.anim.main_right_out);
            // Shows whichever right fragment instance INIT_DATA last stored, with the entry
            // animations and an exit pair for the pop.
            ft.replace(R.id.forecast_content, forecast_right_fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field by reflection, so the next
            // attach creates a new child manager instead of keeping one tied to the old activity.
            // If the field is missing or cannot be set, the exception is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
