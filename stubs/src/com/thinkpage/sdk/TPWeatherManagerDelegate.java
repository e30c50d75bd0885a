// Stand-in for the weather service client library: receives each request's result on the main thread.
package com.thinkpage.sdk;

public interface TPWeatherManagerDelegate {

    void OnRequestSuccess(TPCity city, TPWeather report);

    void OnRequestFailure(TPCity city, String errorString);
}
