/*
 * Plain data holder for one city: a numeric id, Chinese and English names for city, county,
 * country and province, and a city number, each with a getter and setter. Other code matches getId
 * against the saved current city and sends getCountyName to the weather lookup.
 */
package com.fenvaro.weathercoocn.entity;

public class CityEntity {
    /**
     * Compared with the "CurrentCityID" preference and used as the key for the city's stored
     * dates, daily rows and air data.
     */
    private int id;
    private String cityName;
    private String cityENName;
    /**
     * RefreshWeatherService builds its TPCity from this name, so it is the place name the weather
     * request is made for.
     */
    private String countyName;
    private String countyENName;
    private String countryName;
    private String countryENName;
    private String provinceName;
    private String provinceENName;
    private String cityNO;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCityNO() {
        return cityNO;
    }
    public void setCityNO(String cityNO) {
        this.cityNO = cityNO;
    }
    public String getCountyName() {
        return countyName;
    }
    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
    public String getCountyENName() {
        return countyENName;
    }
    public void setCountyENName(String countyENName) {
        this.countyENName = countyENName;
    }
    public String getCityName() {
        return cityName;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public String getCityENName() {
        return cityENName;
    }
    public void setCityENName(String cityENName) {
        this.cityENName = cityENName;
    }
    public String getProvinceName() {
        return provinceName;
    }
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
    public String getProvinceENName() {
        return provinceENName;
    }
    public void setProvinceENName(String provinceENName) {
        this.provinceENName = provinceENName;
    }
    public String getCountryName() {
        return countryName;
    }
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
    public String getCountryENName() {
        return countryENName;
    }
    public void setCountryENName(String countryENName) {
        this.countryENName = countryENName;
    }


}
