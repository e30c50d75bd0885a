/*
 * Shows the clothing advice screen on top of BaseSuggest, whose views, text prefix
 * (cooSuggestStr), day entity (today) and rotation animations it uses. It spins the two dress
 * images and shows the "clothBrief" and "clothDetail" extras. It then builds the advice text from
 * the prefix, the current month's string and one of eight templates from the clothCoo array,
 * choosing the template by an exact match of the brief. Before appending, it replaces the $desc,
 * $tem or $wind placeholders in the chosen template with the day's weather description, Celsius
 * temperature or wind scale.
 */
package com.fenvaro.weathercoocn;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import yong.desk.weather.R;

/**    穿衣指数
 *
 */
public class ClothSuggest extends BaseSuggest{

    private ImageView dressLeft = null;       // 左右边的图片
    private ImageView dressRight = null;
    private TextView dressText = null;	// 穿衣简介

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView, and the content view must be set before
        // initView looks up the views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sug_dress);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // The base class binds its views first, so the inherited views are ready along with this
        // class's own.
        super.initView();
        dressLeft = (ImageView) findViewById(R.id.dressLeft);
        dressRight = (ImageView) findViewById(R.id.dressRight);
        dressText = (TextView) findViewById(R.id.dressText);
    }

    @Override
    public void initData() {
        // The base setup runs before this class uses the inherited today, suggestDetail,
        // cooSuggest and cooSuggestCopy below.
        super.initData();

        dressLeft.startAnimation(getRotateLeft());

        dressRight.startAnimation(getRotateRight());

        // This must not be null, because brief.equals below would throw.
        String brief = getIntent().getStringExtra("clothBrief");
        dressText.setText(brief);
        suggestDetail.setText(getIntent().getStringExtra("clothDetail"));                           //	详细的穿衣指数

        // Entries 0 to 7 pair, in order, with the eight brief values tested below, so the array
        // needs at least eight items.
        String[] cooTexts = getResources().getStringArray(R.array.clothCoo);
        StringBuffer sb = new StringBuffer();
        sb.append(cooSuggestStr);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 0 is January and maps to mon1. All twelve values are
        // handled, so exactly one month string is appended after the prefix.
        switch (calendar.get(Calendar.MONTH)) {
            case 0:
                sb.append(getResources().getString(R.string.mon1));
                break;
            case 1:
                sb.append(getResources().getString(R.string.mon2));
                break;
            case 2:
                sb.append(getResources().getString(R.string.mon3));
                break;
            case 3:
                sb.append(getResources().getString(R.string.mon4));
                break;
            case 4:
                sb.append(getResources().getString(R.string.mon5));
                break;
            case 5:
                sb.append(getResources().getString(R.string.mon6));
                break;
            case 6:
                sb.append(getResources().getString(R.string.mon7));
                break;
            case 7:
                sb.append(getResources().getString(R.string.mon8));
                break;
            case 8:
                sb.append(getResources().getString(R.string.mon9));
                break;
            case 9:
                sb.append(getResources().getString(R.string.mon10));
                break;
            case 10:
                sb.append(getResources().getString(R.string.mon11));
                break;
            case 11:
                sb.append(getResources().getString(R.string.mon12));
                break;
        }

        // Exact, case-sensitive matches. A brief that matches none of the eight values sets no
        // advice text, and the text built so far is dropped. For example, "单衣类" with the
        // description 多云, a temperature of 18 and the month of May gives the prefix, then mon5,
        // then template 2 with $desc set to 多云 and $tem set to 18.
        if (brief.equals("薄短袖类")) {
            cooTexts[0] = cooTexts[0].replace("$desc", today.getWeatherDesc());
            cooTexts[0] = cooTexts[0].replace("$tem", today.getTempC() + "");
            sb.append(cooTexts[0]);
            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        } else if (brief.equals("短袖类")) {
            // This template gets the description and the wind scale. $tem is not replaced in this
            // branch.
            cooTexts[1] = cooTexts[1].replace("$desc", today.getWeatherDesc());
            cooTexts[1] = cooTexts[1].replace("$wind", today.getWindScale() + "");
            sb.append(cooTexts[1]);

            // A wind scale of 3 or more adds one more fixed sentence after the template.
            if (today.getWindScale() >= 3) {
                sb.append("穿裙子的美女要记得防护哦。");
            }
            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        } else if (brief.equals("单衣类")) {
            cooTexts[2] = cooTexts[2].replace("$desc", today.getWeatherDesc());
            cooTexts[2] = cooTexts[2].replace("$tem", today.getTempC() + "");
            sb.append(cooTexts[2]);
            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        } else if (brief.equals("夹衣类")) {
            cooTexts[3] = cooTexts[3].replace("$desc", today.getWeatherDesc());
            cooTexts[3] = cooTexts[3].replace("$tem", today.getTempC() + "");
            sb.append(cooTexts[3]);
            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        } else if (brief.equals("毛衣类")) {
            cooTexts[4] = cooTexts[4].replace("$desc", today.getWeatherDesc());
            cooTexts[4] = cooTexts[4].replace("$tem", today.getTempC() + "");
            sb.append(cooTexts[4]);
            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        } else if (brief.equals("薄冬衣")) {
            // This template is the only one that replaces all three placeholders: description,
            // temperature and wind scale.
            cooTexts[5] = cooTexts[5].replace("$desc", today.getWeatherDesc());
            cooTexts[5] = cooTexts[5].replace("$tem", today.getTempC() + "");
            cooTexts[5] = cooTexts[5].replace("$wind", today.getWindScale() + "");
            sb.append(cooTexts[5]);
            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        } else if (brief.equals("棉衣类")) {
            cooTexts[6] = cooTexts[6].replace("$desc", today.getWeatherDesc());
            cooTexts[6] = cooTexts[6].replace("$tem", today.getTempC() + "");
            sb.append(cooTexts[6]);
            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        } else if (brief.equals("羽绒服类")) {
            cooTexts[7] = cooTexts[7].replace("$desc", today.getWeatherDesc());
            cooTexts[7] = cooTexts[7].replace("$tem", today.getTempC() + "");
            sb.append(cooTexts[7]);

            cooSuggest.setText(sb.toString());
            cooSuggestCopy.setText(sb.toString());
        }
    }
}
