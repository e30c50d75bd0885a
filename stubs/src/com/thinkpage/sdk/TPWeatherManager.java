// Stand-in for the weather service client library: asks the weather server named by the system
// property "weather.server" (such as http://127.0.0.1:8080) over HTTP on a worker thread, reads its
// JSON reply and reports to the delegate on the main thread.
package com.thinkpage.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TPWeatherManager {

    public static final String SERVER_PROPERTY = "weather.server";

    public enum TPWeatherReportLanguage {
        kSimplifiedChinese("zh-chs");

        final String value;

        TPWeatherReportLanguage(String value) {
            this.value = value;
        }
    }

    public enum TPTemperatureUnit {
        kCelsius("c");

        final String value;

        TPTemperatureUnit(String value) {
            this.value = value;
        }
    }

    public enum TPAirQualitySource {
        kAQIAll("all");

        final String value;

        TPAirQualitySource(String value) {
            this.value = value;
        }
    }

    private final String key;
    private final TPWeatherManagerDelegate delegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TPWeatherManager(String key, TPWeatherManagerDelegate delegate) {
        this.key = key;
        this.delegate = delegate;
    }

    public void fetchCurrentWeather(TPCity city, TPWeatherReportLanguage language,
            TPTemperatureUnit unit) {
        fetch(city, "current", "&language=" + language.value + "&unit=" + unit.value);
    }

    public void fetchAllWeather(TPCity city, TPWeatherReportLanguage language,
            TPTemperatureUnit unit, TPAirQualitySource source) {
        fetch(city, "all", "&language=" + language.value + "&unit=" + unit.value
                + "&aqi=" + source.value);
    }

    private void fetch(final TPCity city, final String kind, final String options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TPWeather report = null;
                String error = null;
                try {
                    report = read(request(city, kind, options));
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final TPWeather result = report;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            delegate.OnRequestSuccess(city, result);
                        } else {
                            delegate.OnRequestFailure(city, message);
                        }
                    }
                });
            }
        }).start();
    }

    private JSONObject request(TPCity city, String kind, String options)
            throws IOException, JSONException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            throw new IOException("no weather server: set " + SERVER_PROPERTY);
        }
        URL url = new URL(server + "/weather/" + kind
                + "?city=" + URLEncoder.encode(city.getCityName(), "UTF-8")
                + "&key=" + URLEncoder.encode(key == null ? "" : key, "UTF-8") + options);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            InputStream in = code == HttpURLConnection.HTTP_OK
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while (in != null && (length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(body.size() > 0
                        ? new JSONObject(body.toString("UTF-8")).optString("status", "HTTP " + code)
                        : "HTTP " + code);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static TPWeather read(JSONObject json) throws JSONException, ParseException {
        TPWeather report = new TPWeather();
        report.lastUpdate = time(json.getString("last_update"));

        JSONObject now = json.getJSONObject("now");
        TPWeatherCurrent current = new TPWeatherCurrent();
        current.text = now.getString("text");
        current.code = now.getString("code");
        current.temperature = now.getInt("temperature");
        current.humidity = now.getDouble("humidity");
        current.visibility = now.getDouble("visibility");
        current.pressure = now.getDouble("pressure");
        current.windSpeed = now.getDouble("wind_speed");
        current.windScale = now.getDouble("wind_scale");
        current.windDirection = now.getString("wind_direction");
        report.currentWeather = current;

        if (json.has("sunrise")) {
            report.sunriseTime = json.getString("sunrise");
            report.sunsetTime = json.getString("sunset");
        }
        if (json.has("future")) {
            JSONArray days = json.getJSONArray("future");
            report.futureWeathers = new TPWeatherFuture[days.length()];
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                TPWeatherFuture future = new TPWeatherFuture();
                future.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        .parse(day.getString("date"));
                future.day = day.getString("day");
                future.code1 = day.getString("code1");
                future.code2 = day.getString("code2");
                future.text = day.getString("text");
                future.temperatureLow = day.getInt("low");
                future.temperatureHigh = day.getInt("high");
                future.chanceOfPrecipitation = day.getString("cop");
                report.futureWeathers[i] = future;
            }
        }
        if (json.has("air")) {
            JSONArray stations = json.getJSONArray("air");
            report.airQualities = new TPAirQuality[stations.length()];
            for (int i = 0; i < stations.length(); i++) {
                JSONObject station = stations.getJSONObject(i);
                TPAirQuality air = new TPAirQuality();
                air.stationName = station.has("station") ? station.getString("station") : null;
                air.aqi = station.getInt("aqi");
                air.pm25 = station.getInt("pm25");
                air.pm10 = station.getInt("pm10");
                air.so2 = station.getInt("so2");
                air.no2 = station.getInt("no2");
                air.co = station.getDouble("co");
                air.o3 = station.getInt("o3");
                air.quality = station.getString("quality");
                air.lastUpdate = time(station.getString("last_update"));
                report.airQualities[i] = air;
            }
        }
        if (json.has("suggestion")) {
            JSONObject suggestion = json.getJSONObject("suggestion");
            TPWeatherSuggestions s = new TPWeatherSuggestions();
            s.dressingBrief = suggestion.getJSONObject("dressing").getString("brief");
            s.dressingDetails = suggestion.getJSONObject("dressing").getString("details");
            s.uvBrief = suggestion.getJSONObject("uv").getString("brief");
            s.uvDetails = suggestion.getJSONObject("uv").getString("details");
            s.carwashBrief = suggestion.getJSONObject("car_washing").getString("brief");
            s.carwashDetails = suggestion.getJSONObject("car_washing").getString("details");
            s.travelBrief = suggestion.getJSONObject("travel").getString("brief");
            s.travelDetails = suggestion.getJSONObject("travel").getString("details");
            s.fluBrief = suggestion.getJSONObject("flu").getString("brief");
            s.fluDetails = suggestion.getJSONObject("flu").getString("details");
            s.sportBrief = suggestion.getJSONObject("sport").getString("brief");
            s.sportDetails = suggestion.getJSONObject("sport").getString("details");
            report.weatherSuggestions = s;
        }
        return report;
    }

    private static Date time(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(text);
    }
}
