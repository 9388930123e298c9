package app.common.model

import com.google.gson.annotations.SerializedName

/**
 * One trip schedule of a student. Only the id is read, to request the schedule's detail.
 */
class TripSchedule {
    @SerializedName("id")
    var id: Int? = null
}
