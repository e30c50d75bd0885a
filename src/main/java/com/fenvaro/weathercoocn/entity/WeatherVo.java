package com.fenvaro.weathercoocn.entity;

/**
 * Carries the settings for drawing a weather scene: flags for thunder, rain, snow and moon, plus
 * integer selectors for the icon, cloud colour, light, sun and cloud layer. The class only stores
 * these values, with a getter and setter for each.
 */
public class WeatherVo {

    // 是否有雷电
    private boolean isThunder;
    // 是否有雨
    private boolean isRain;
    // 是否有雪
    private boolean isSnow;
    private int wea_light;
    // 天气图标
    private int wea_icon;
    //云色
    private int wea_color;
    //光线
    private int wea_sun;
    //云层
    private int wea_clound;

    private boolean isMoon;

    public int getWea_light() {
        return wea_light;
    }

    public void setWea_light(int wea_light) {
        this.wea_light = wea_light;
    }

    /**
     * The boolean accessors follow the isX/setX bean pattern, so the property names are thunder,
     * rain, snow and moon even though the fields keep the is prefix.
     */
    public boolean isThunder() {
        return isThunder;
    }

    public void setThunder(boolean isThunder) {
        this.isThunder = isThunder;
    }

    public boolean isRain() {
        return isRain;
    }

    public void setRain(boolean isRain) {
        this.isRain = isRain;
    }

    public boolean isSnow() {
        return isSnow;
    }

    public void setSnow(boolean isSnow) {
        this.isSnow = isSnow;
    }

    public int getWea_icon() {
        return wea_icon;
    }

    public void setWea_icon(int wea_icon) {
        this.wea_icon = wea_icon;
    }

    public int getWea_clound() {
        return wea_clound;
    }

    public void setWea_clound(int wea_clound) {
        this.wea_clound = wea_clound;
    }

    public int getWea_color() {
        return wea_color;
    }

    public void setWea_color(int wea_color) {
        this.wea_color = wea_color;
    }

    public int getWea_sun() {
        return wea_sun;
    }

    public void setWea_sun(int wea_sun) {
        this.wea_sun = wea_sun;
    }

    public boolean isMoon() {
        return isMoon;
    }

    public void setMoon(boolean isMoon) {
        this.isMoon = isMoon;
    }
}
