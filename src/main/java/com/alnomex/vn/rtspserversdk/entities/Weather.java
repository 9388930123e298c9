package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of OpenWeatherMap's "weather" array; icon is the code put into the icon URL, e.g. "04d".
 */
public class Weather {
    @SerializedName("icon")
    public String icon;

    
    public String getIcon() {
        return icon;
    }
}
