package app.common.model

import app.trip.model.LocationItem
import com.google.gson.annotations.SerializedName

/**
 * Detail of one trip schedule: the route's locations in order.
 */
class TripScheduleDetail {
    @SerializedName("locations")
    var locations: ArrayList<LocationItem>? = null
}
