// Stand-in for the ad library's full-screen ads: not rebuilt; no ad loads or shows.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

    public static final int ANIM_ADVANCE = 2;

    private static SpotManager instance;

    public static synchronized SpotManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpotManager();
        }
        return instance;
    }

    public void loadSpotAds() {
    }

    public void setSpotOrientation(int orientation) {
    }

    public void setAnimationType(int animationType) {
    }

    public void showSpotAds(Context context) {
    }

    /** Dismisses a showing ad; false, as none ever shows. */
    public boolean disMiss() {
        return false;
    }
}
