// Stand-in for the weather service client library: the city a request asks about.
package com.thinkpage.sdk;

public class TPCity {

    private final String cityName;
    private final String cityID;

    public TPCity(String cityName) {
        this(cityName, null);
    }

    public TPCity(String cityName, String cityID) {
        this.cityName = cityName;
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityID() {
        return cityID;
    }
}
