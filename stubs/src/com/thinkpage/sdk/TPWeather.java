// Stand-in for the weather service client library: one city's report as read from the server.
package com.thinkpage.sdk;

import java.util.Date;

public class TPWeather {

    /** "hh:mm AM" form. */
    public String sunriseTime;
    public String sunsetTime;
    public Date lastUpdate;
    public TPWeatherCurrent currentWeather;
    /** Starts with today. */
    public TPWeatherFuture[] futureWeathers;
    /** The first entry is the whole city (no station name), then one per station. */
    public TPAirQuality[] airQualities;
    public TPWeatherSuggestions weatherSuggestions;
}
