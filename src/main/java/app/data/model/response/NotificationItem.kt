/*
 * Notification shape parallel to NotificationDetail but with driver, note and trip schedule
 * fields, a Student, and ExtendedConfirmInfo. Here parent and teacher are typed Int, so these keys
 * must hold numbers.
 */
package app.data.model.response

import app.trip.model.GpsAddress
import app.trip.model.DriverInfo
import app.trip.model.LocationItem
import com.alnomex.vn.parent.data.model.mergeapi.Student
import com.google.gson.annotations.SerializedName

class NotificationItem {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("message_type")
    var messageType: Int? = null

    @SerializedName("image")
    var image: String? = null

    /**
     * Untyped, like teacherTripschedule, so Gson yields maps, lists or primitives.
     */
    @SerializedName("location")
    var location: Any? = null

    /**
     * If the server sends an object for this key, Gson throws JsonSyntaxException and the whole
     * item fails to parse.
     */
    @SerializedName("parent")
    var parent: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("mark_as_read")
    var markAsRead: Boolean? = null

    @SerializedName("driver")
    var driver: DriverInfo? = null

    @SerializedName("teacher")
    var teacher: Int? = null

    @SerializedName( "confirm_info")
    var confirmInfo: ExtendedConfirmInfo? = null

    @SerializedName("location_trip")
    var locationTrip: LocationItem? = null

    @SerializedName("location_gps")
    var locationGps: GpsAddress? = null

    @SerializedName("teacher_tripschedule")
    var teacherTripschedule: Any? = null

    @SerializedName("student")
    var student: Student? = null

    @SerializedName("note")
    var note: String? = null
}
