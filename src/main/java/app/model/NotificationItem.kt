/*
 * One notification read by Gson: type, title and text, time and date strings, a read flag, and
 * optional nested driver, confirmation, trip location, GPS location and student objects. Several
 * JSON keys get other Kotlin names; parent and teacher hold plain ids, while location and
 * teacher_tripschedule stay untyped so any JSON shape is accepted.
 */
package app.model

import com.google.gson.annotations.SerializedName
import app.data.model.response.ConfirmInfo
import app.trip.model.GpsAddress
import app.trip.model.DriverInfo
import app.trip.model.LocationItem
import com.alnomex.vn.parent.data.model.mergeapi.Student

class NotificationItem {
    @SerializedName("id")
    var messageId: Int? = null

    /**
     * Read as a plain number; nothing here maps its values to kinds.
     */
    @SerializedName("message_type")
    var messageType: Int? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("location")
    var location: Any? = null

    @SerializedName("parent")
    var parentId: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var content: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("date")
    var date: String? = null

    /**
     * Nullable, so a reply without mark_as_read stays distinct from false.
     */
    @SerializedName("mark_as_read")
    var markAsRead: Boolean? = null

    @SerializedName("driver")
    var driver: DriverInfo? = null

    @SerializedName("teacher")
    var teacherId: Int? = null

    @SerializedName("confirm_info")
    var confirmInfo: ConfirmInfo? = null

    @SerializedName("location_trip")
    var tripLocation: LocationItem? = null

    @SerializedName("location_gps")
    var gpsLocation: GpsAddress? = null

    @SerializedName("teacher_tripschedule")
    var teacherTripSchedule: Any? = null

    @SerializedName("student")
    var student: Student? = null

    @SerializedName("note")
    var note: String? = null
}
