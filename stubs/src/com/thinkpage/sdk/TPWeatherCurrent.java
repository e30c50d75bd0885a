// Stand-in for the weather service client library: current conditions.
package com.thinkpage.sdk;

public class TPWeatherCurrent {

    public String text;
    public String code;
    public int temperature;
    public double humidity;
    /** Kilometres. */
    public double visibility;
    /** Millibars. */
    public double pressure;
    /** Kilometres per hour. */
    public double windSpeed;
    public double windScale;
    public String windDirection;
}
