// Stand-in for the weather service's server, run by the start and the tests: serves each city of
// cities.json beside it over HTTP on 127.0.0.1 to the client stand-in com.thinkpage.sdk.
// GET /weather/current?city=NAME answers the current conditions, /weather/all?city=NAME the whole
// report; a city not in the file gets 404 with {"status": "..."}.
// cities.json: "details" gives each suggestion kind's details per brief; each city has "now" (the
// current conditions), "sun" (sunrise and sunset), "days" ([day code, night code, text, low, high,
// chance of rain], taken in turn for the ten days from today), "stations" ([name, aqi, pm25, pm10,
// so2, no2, co, o3]) and "suggestion" (its briefs in the order of SUGGESTIONS).
package com.thinkpage.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    private static final String[] SUGGESTIONS = {"dressing", "uv", "car_washing", "travel", "flu", "sport"};
    private static final String[] AIR = {"aqi", "pm25", "pm10", "so2", "no2", "co", "o3"};
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final int DAYS = 10;

    private static HttpServer server;
    private static JSONObject data;

    /** Starts the server on a free port of 127.0.0.1, once, and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            InputStream in = WeatherServer.class.getResourceAsStream("cities.json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            in.close();
            try {
                data = new JSONObject(bytes.toString("UTF-8"));
            } catch (JSONException e) {
                throw new IOException("cities.json: " + e.getMessage());
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/weather/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String kind = exchange.getRequestURI().getPath().substring("/weather/".length());
        String name = query.get("city");
        int code = 200;
        JSONObject reply;
        try {
            JSONObject city = name == null ? null : data.getJSONObject("cities").optJSONObject(name);
            if (city == null || !(kind.equals("current") || kind.equals("all"))) {
                code = 404;
                reply = new JSONObject().put("status", "no weather for " + name);
            } else {
                reply = report(name, city, kind.equals("all"));
            }
        } catch (JSONException e) {
            code = 500;
            reply = new JSONObject();
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JSONObject report(String name, JSONObject city, boolean all) throws JSONException {
        Calendar calendar = Calendar.getInstance();
        JSONObject reply = new JSONObject();
        reply.put("city", name);
        reply.put("last_update", time(calendar.getTime()));
        reply.put("now", city.getJSONObject("now"));
        if (!all) {
            return reply;
        }
        reply.put("sunrise", city.getJSONArray("sun").getString(0));
        reply.put("sunset", city.getJSONArray("sun").getString(1));

        JSONArray days = city.getJSONArray("days");
        JSONArray future = new JSONArray();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < DAYS; i++) {
            JSONArray day = days.getJSONArray(i % days.length());
            future.put(new JSONObject()
                    .put("date", date.format(calendar.getTime()))
                    .put("day", WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1])
                    .put("code1", day.getString(0))
                    .put("code2", day.getString(1))
                    .put("text", day.getString(2))
                    .put("low", day.getInt(3))
                    .put("high", day.getInt(4))
                    .put("cop", day.getString(5)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        reply.put("future", future);

        // Readings are hourly; the first entry is the whole city, the mean of its stations.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String readAt = time(calendar.getTime());
        JSONArray stations = city.getJSONArray("stations");
        double[] mean = new double[AIR.length];
        for (int i = 0; i < stations.length(); i++) {
            for (int j = 0; j < AIR.length; j++) {
                mean[j] += stations.getJSONArray(i).getDouble(j + 1) / stations.length();
            }
        }
        JSONArray air = new JSONArray();
        air.put(reading(null, mean, readAt));
        for (int i = 0; i < stations.length(); i++) {
            double[] values = new double[AIR.length];
            for (int j = 0; j < AIR.length; j++) {
                values[j] = stations.getJSONArray(i).getDouble(j + 1);
            }
            air.put(reading(stations.getJSONArray(i).getString(0), values, readAt));
        }
        reply.put("air", air);

        JSONObject details = data.getJSONObject("details");
        JSONArray briefs = city.getJSONArray("suggestion");
        JSONObject suggestion = new JSONObject();
        for (int i = 0; i < SUGGESTIONS.length; i++) {
            String brief = briefs.getString(i);
            suggestion.put(SUGGESTIONS[i], new JSONObject().put("brief", brief)
                    .put("details", details.getJSONObject(SUGGESTIONS[i]).getString(brief)));
        }
        reply.put("suggestion", suggestion);
        return reply;
    }

    private static JSONObject reading(String station, double[] values, String readAt) throws JSONException {
        JSONObject reading = new JSONObject();
        if (station != null) {
            reading.put("station", station);
        }
        for (int j = 0; j < AIR.length; j++) {
            // co is in mg/m3 and keeps one decimal; the others are whole numbers.
            reading.put(AIR[j], AIR[j].equals("co") ? Math.round(values[j] * 10) / 10.0 : Math.round(values[j]));
        }
        long aqi = Math.round(values[0]);
        reading.put("quality", aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染"
                : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染");
        reading.put("last_update", readAt);
        return reading;
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
    }
}
