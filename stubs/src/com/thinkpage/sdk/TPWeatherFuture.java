// Stand-in for the weather service client library: one forecast day.
package com.thinkpage.sdk;

import java.util.Date;

public class TPWeatherFuture {

    public Date date;
    /** Weekday name, such as 周一. */
    public String day;
    /** Day and night condition codes. */
    public String code1;
    public String code2;
    public String text;
    public int temperatureLow;
    public int temperatureHigh;
    /** Such as "20%". */
    public String chanceOfPrecipitation;
}
