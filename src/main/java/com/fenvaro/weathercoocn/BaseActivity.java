package com.fenvaro.weathercoocn;

import android.app.Activity;

/**
 * The common parent of AddCityActivity and SetUpActivity.
 */
public class BaseActivity extends Activity {
}
