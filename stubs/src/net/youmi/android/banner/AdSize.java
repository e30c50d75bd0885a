// Stand-in for the ad library's banner sizes: not rebuilt.
package net.youmi.android.banner;

public class AdSize {

    public static final AdSize FIT_SCREEN = new AdSize();
}
