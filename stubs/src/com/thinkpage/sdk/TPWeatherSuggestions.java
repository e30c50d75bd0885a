// Stand-in for the weather service client library: the six suggestions, each a brief and details.
package com.thinkpage.sdk;

public class TPWeatherSuggestions {

    public String dressingBrief;
    public String dressingDetails;
    public String uvBrief;
    public String uvDetails;
    public String carwashBrief;
    public String carwashDetails;
    public String travelBrief;
    public String travelDetails;
    public String fluBrief;
    public String fluDetails;
    public String sportBrief;
    public String sportDetails;
}
