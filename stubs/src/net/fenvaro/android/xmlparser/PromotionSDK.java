// Stand-in for the promotion library: not rebuilt; loads nothing, and exitWithRate ends the
// activity given to InitMyActionBar.
package net.fenvaro.android.xmlparser;

import android.app.Activity;

import java.util.ArrayList;

public class PromotionSDK {

    private static Activity activity;

    public static void InitMyActionBar(Activity _activity, LoadAppInfoListener listener, String url) {
        activity = _activity;
    }

    public static void starAppInfoLoadTask() {
    }

    public static void onResume() {
    }

    public static void onDes() {
        activity = null;
    }

    public static void InitAppInfoList(ArrayList<GiftEntity> result) {
    }

    public static void UpdateNewcount() {
    }

    public static void exitWithRate() {
        if (activity != null) {
            activity.finish();
        }
    }
}
