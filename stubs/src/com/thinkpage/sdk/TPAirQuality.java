// Stand-in for the weather service client library: the air readings of a city or one of its stations.
package com.thinkpage.sdk;

import java.util.Date;

public class TPAirQuality {

    /** Null for the whole city. */
    public String stationName;
    public int aqi;
    public int pm25;
    public int pm10;
    public int so2;
    public int no2;
    public double co;
    public int o3;
    public String quality;
    public Date lastUpdate;
}
