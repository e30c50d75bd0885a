/*
 * Holds one station's air readings in plain mutable fields with a getter and setter each. Nothing
 * is checked or derived, so any value set, null text included, comes back unchanged. The reading
 * is tied to a saved city only through cityID.
 */
package com.fenvaro.weathercoocn.entity;

/**
 * One air-quality reading of a station, a row of table air.
 */
public class Air {
    /**
     * Links the reading to a saved city's id. Nothing here checks that such a city exists.
     */
    private int cityID;
    /**
     * The numeric readings default to 0.0 until set, so an unset value can't be told apart from a
     * measured zero.
     */
    private double aqi;
    private double pm25;
    private double pm10;
    private double so2;
    private double no2;
    private double co;
    private double o3;
    /**
     * Kept apart from aqi. Nothing here derives the label from the number, so the two can disagree
     * if set separately.
     */
    private String quality;
    private String station;
    /**
     * Plain text. No format is parsed or checked.
     */
    private String lastUpdate;

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public double getAqi() {
        return aqi;
    }

    public void setAqi(double aqi) {
        this.aqi = aqi;
    }

    public double getPm25() {
        return pm25;
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public double getPm10() {
        return pm10;
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    public double getSo2() {
        return so2;
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    public double getNo2() {
        return no2;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    public double getCo() {
        return co;
    }

    public void setCo(double co) {
        this.co = co;
    }

    public double getO3() {
        return o3;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
