package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * OpenWeatherMap's "main" block. The server sends the temperatures as decimals (31.4); the
 * caller prints them with %d, so the getters round them to whole degrees.
 */
public class Main {
    @SerializedName("temp_min")
    public double tempMin;

    @SerializedName("temp_max")
    public double tempMax;

    
    public int getTempMin() {
        return (int) Math.round(tempMin);
    }

    
    public int getTempMax() {
        return (int) Math.round(tempMax);
    }
}
