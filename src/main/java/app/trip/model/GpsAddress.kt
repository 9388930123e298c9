package app.trip.model

import com.google.gson.annotations.SerializedName

/**
 * The GPS location of a notification, as an address line.
 */
class GpsAddress {
    @SerializedName("address")
    var address: String? = null
}
