/*
 * Shows the cold-and-flu advice screen on top of BaseSuggest. It shows the "fluBrief" and
 * "fluDetail" extras and starts a Handler loop that flips the smoke image about the X axis every
 * 200 ms. It picks one of four fluCoo entries by an exact match of the trimmed brief, and puts the
 * same text after cooSuggestStr in both cooSuggest and its copy.
 */
package com.fenvaro.weathercoocn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import yong.desk.weather.R;

/** 感冒指数
 * */
public class FluSuggest extends BaseSuggest{

    private ImageView fluSmoke;
    private TextView fluText;	// 感冒简介

    /**
     * The flip counter. handleMessage runs once for each value from 1 to 50, so there are 50 flips
     * 200 ms apart, and the last one (count 50, an even value) leaves the image at 0 degrees.
     */
    private int count = 1;
    // 交替翻转烟雾图片，最多 50 次
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(count%2 == 0){
                ViewHelper.setRotationX(fluSmoke,0F);
            }else{
                ViewHelper.setRotationX(fluSmoke,180F);
            }
            count++;
            if(count<=50)
                mHandler.sendEmptyMessageDelayed(1,200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sug_cold);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        fluSmoke = (ImageView) findViewById(R.id.fluSmoke);
        fluText = (TextView) findViewById(R.id.fluText);
    }

    @Override
    public void initData() {
        super.initData();

        // Must not be null. trim() makes surrounding spaces still match the four brief values
        // below.
        String fluBrief = getIntent().getStringExtra("fluBrief").trim();

        fluText.setText(fluBrief);
        suggestDetail.setText(getIntent().getStringExtra("fluDetail"));           //	详细的感冒指数

        // Starts the flip loop, with the first flip 200 ms from now. handleMessage then schedules
        // each next flip itself.
        mHandler.sendEmptyMessageDelayed(1,200);

        String[] cooTexts = getResources().getStringArray(R.array.fluCoo);
        // A brief outside these four values leaves the advice views unchanged.
        if(fluBrief.equals("低发期")){
            cooSuggest.setText(cooSuggestStr + cooTexts[0]);
            cooSuggestCopy.setText(cooSuggestStr + cooTexts[0]);
        }else if(fluBrief.equals("易发期")){
            cooSuggest.setText(cooSuggestStr + cooTexts[1]);
            cooSuggestCopy.setText(cooSuggestStr + cooTexts[1]);
        }else if(fluBrief.equals("多发期")){
            cooSuggest.setText(cooSuggestStr + cooTexts[2]);
            cooSuggestCopy.setText(cooSuggestStr + cooTexts[2]);
        }else if(fluBrief.equals("高发期")){
            cooSuggest.setText(cooSuggestStr + cooTexts[3]);
            cooSuggestCopy.setText(cooSuggestStr + cooTexts[3]);
        }
    }
}
