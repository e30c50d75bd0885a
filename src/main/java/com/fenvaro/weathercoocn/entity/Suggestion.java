/*
 * Holds the advice block of one weather report as brief and detail text pairs for dressing, UV,
 * car washing, travel, flu and sport, plus ids tying it to a city and a daily row.
 * RefreshWeatherService fills it from the report's weatherSuggestions on a full refresh and stores
 * it with the id of that refresh's first daily row.
 */
package com.fenvaro.weathercoocn.entity;

public class Suggestion {
    private int id;
    /**
     * Set from the city's id only when the report carries suggestions; otherwise it keeps the int
     * default 0.
     */
    private int cityID;
    /**
     * The refresh service passes the daily id to insertSuggestion as a separate argument and does
     * not set this field itself.
     */
    private int dailyID;
    /**
     * Each topic pairs a short label (_brief) with a longer text (_detail), copied from the
     * matching Brief and Details fields of the report.
     */
    private String dress_brief;
    private String dress_detail;
    private String uv_brief;
    private String uv_detail;
    /**
     * The car pair is filled from the report's carwash fields.
     */
    private String car_brief;
    private String car_detail;
    private String travel_brief;
    private String travel_detail;
    private String flu_brief;
    private String flu_detail;
    private String sport_brief;
    private String sport_detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getDailyID() {
        return dailyID;
    }

    public void setDailyID(int dailyID) {
        this.dailyID = dailyID;
    }

    public String getDress_brief() {
        return dress_brief;
    }

    public void setDress_brief(String dress_brief) {
        this.dress_brief = dress_brief;
    }

    public String getDress_detail() {
        return dress_detail;
    }

    public void setDress_detail(String dress_detail) {
        this.dress_detail = dress_detail;
    }

    public String getUv_brief() {
        return uv_brief;
    }

    public void setUv_brief(String uv_brief) {
        this.uv_brief = uv_brief;
    }

    public String getUv_detail() {
        return uv_detail;
    }

    public void setUv_detail(String uv_detail) {
        this.uv_detail = uv_detail;
    }

    public String getCar_brief() {
        return car_brief;
    }

    public void setCar_brief(String car_brief) {
        this.car_brief = car_brief;
    }

    public String getCar_detail() {
        return car_detail;
    }

    public void setCar_detail(String car_detail) {
        this.car_detail = car_detail;
    }

    public String getTravel_brief() {
        return travel_brief;
    }

    public void setTravel_brief(String travel_brief) {
        this.travel_brief = travel_brief;
    }

    public String getTravel_detail() {
        return travel_detail;
    }

    public void setTravel_detail(String travel_detail) {
        this.travel_detail = travel_detail;
    }

    public String getFlu_brief() {
        return flu_brief;
    }

    public void setFlu_brief(String flu_brief) {
        this.flu_brief = flu_brief;
    }

    public String getFlu_detail() {
        return flu_detail;
    }

    public void setFlu_detail(String flu_detail) {
        this.flu_detail = flu_detail;
    }

    public String getSport_brief() {
        return sport_brief;
    }

    public void setSport_brief(String sport_brief) {
        this.sport_brief = sport_brief;
    }

    public String getSport_detail() {
        return sport_detail;
    }

    public void setSport_detail(String sport_detail) {
        this.sport_detail = sport_detail;
    }
}
