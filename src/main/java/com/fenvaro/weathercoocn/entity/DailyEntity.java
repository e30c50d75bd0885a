/*
 * Carries one day's weather for a city in plain mutable fields, each with a getter and setter and
 * no checks, so any value set, null text included, is returned unchanged. Every field is a
 * primitive or a String, so the whole object can be written by Java serialization as it stands.
 * Numeric fields left unset read as zero, which can't be told apart from a reported zero. A list
 * of these objects for one city comes back in RefreshWeatherService's refreshAllComplete callback.
 */
package com.fenvaro.weathercoocn.entity;

import java.io.Serializable;

/**
 * One day of a city's weather, a row of table daily. It travels as an Intent extra to the
 * suggestion pages, so it is Serializable.
 */
public class DailyEntity implements Serializable {
    /**
     * The row's own key, separate from cityID, which names the city the day belongs to.
     */
    private int id;
    private int cityID;
    /**
     * Kept as text, like week, lastUpdate, sunrise and sunset. Nothing here parses them or checks
     * their format.
     */
    private String date;
    private String lastUpdate;
    private String week;
    private double humidity;
    /**
     * Two separate codes are kept side by side. This class gives no meaning to either and maps
     * neither to an icon or text.
     */
    private int weatherCode;
    private int weatherCode2;
    private String cop;
    private double pressure;
    /**
     * Stored separately from maxtempC and mintempC. Nothing here keeps it between them.
     */
    private int tempC;
    private double visibility;
    private String winddir16point;
    /**
     * The wind speed and windScale are independent doubles. Neither is computed from the other
     * here.
     */
    private double windspeed;
    private String weatherDesc;
    private double windScale;
    private int maxtempC;
    private int mintempC;
    private String sunrise;
    private String sunset;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public int getWeatherCode2() {
        return weatherCode2;
    }

    public void setWeatherCode2(int weatherCode2) {
        this.weatherCode2 = weatherCode2;
    }

    public String getCop() {
        return cop;
    }

    public void setCop(String cop) {
        this.cop = cop;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public int getTempC() {
        return tempC;
    }

    public void setTempC(int tempC) {
        this.tempC = tempC;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public String getWinddir16point() {
        return winddir16point;
    }

    public void setWinddir16point(String winddir16point) {
        this.winddir16point = winddir16point;
    }

    public double getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(double windspeed) {
        this.windspeed = windspeed;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public double getWindScale() {
        return windScale;
    }

    public void setWindScale(double windScale) {
        this.windScale = windScale;
    }

    public int getMaxtempC() {
        return maxtempC;
    }

    public void setMaxtempC(int maxtempC) {
        this.maxtempC = maxtempC;
    }

    public int getMintempC() {
        return mintempC;
    }

    public void setMintempC(int mintempC) {
        this.mintempC = mintempC;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }
}
