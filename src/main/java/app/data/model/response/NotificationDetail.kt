/*
 * One notification as listed in PagedNotifications.content, combining message text, read and
 * deleted flags, the related student, trip and GPS locations, and a ConfirmInfo. Unlike
 * NotificationItem, parent and teacher are untyped here.
 */
package app.data.model.response

import app.trip.model.GpsAddress
import app.trip.model.LocationItem
import com.alnomex.vn.parent.data.model.mergeapi.StudentProfile
import com.google.gson.annotations.SerializedName

class NotificationDetail {
    @SerializedName("id")
    var id: Int? = null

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

    @SerializedName("appkey")
    var appkey: Int? = null

    /**
     * Any? lets Gson accept an object, number or string; a JSON object comes back as a map, so
     * callers must check the type before use.
     */
    @SerializedName("parent")
    var parent: Any? = null

    @SerializedName("message_type")
    var messageType: Int? = null

    @SerializedName("student")
    var student: StudentProfile? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("is_deleted")
    var isDeleted: Boolean? = null

    @SerializedName("location_trip")
    var locationTrip: LocationItem? = null

    @SerializedName("location_gps")
    var locationGps: GpsAddress? = null

    @SerializedName("confirm_info")
    var confirmInfo: ConfirmInfo? = null

    @SerializedName("teacher")
    var teacher: Any? = null
}
