/*
 * Filled into ScheduleItem's locationStart, with keys identical to LocationEndInfo; id is null
 * when absent, and time and date are unparsed strings.
 */
package app.data.model.response

import app.trip.model.GpsAddress
import app.trip.model.LocationItem
import com.google.gson.annotations.SerializedName

class LocationStartInfo {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("location_trip")
    var locationTrip: LocationItem? = null

    @SerializedName("location_gps")
    var locationGps: GpsAddress? = null
}
