/*
 * One schedule day: a date string with start and end location records, each null if absent.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class ScheduleItem {
    @SerializedName("date")
    var date: String? = null

    @SerializedName("location_start")
    var locationStart: LocationStartInfo? = null

    @SerializedName("location_end")
    var locationEnd: LocationEndInfo? = null
}
