package app.trip.model

import com.google.gson.annotations.SerializedName

/**
 * One point of a trip. Status 1 and 2 choose the row's arrow in the list; -1 hides the row.
 */
class LocationItem {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("latitude")
    var latitude: Double? = null

    @SerializedName("longitude")
    var longitude: Double? = null
}
