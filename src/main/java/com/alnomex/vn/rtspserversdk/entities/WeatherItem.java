package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * OpenWeatherMap's current-weather answer, as far as the scan screen reads it.
 */
public class WeatherItem {
    @SerializedName("weather")
    public List<Weather> weather;

    @SerializedName("main")
    public Main main;

    
    public List<Weather> getWeather() {
        return weather;
    }

    
    public Main getMain() {
        return main;
    }
}
