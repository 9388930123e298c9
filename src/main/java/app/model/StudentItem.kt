/*
 * One student row in a ClassAttendancePage, read by Gson: record id, user id and sid, names,
 * class, school, avatar, profile fields, a scanned flag and the parent profiles. Every field is
 * nullable and stays null when its key is missing.
 */
package app.model

import com.google.gson.annotations.SerializedName
import com.alnomex.vn.parent.data.model.mergeapi.ParentProfile

class StudentItem {
    /**
     * The JSON id is the student record id, kept apart from user_id.
     */
    @SerializedName("id")
    var studentId: Int? = null

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("sid")
    var studentSid: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("school_class")
    var schoolClass: Int? = null

    @SerializedName("school_class_name")
    var schoolClassName: String? = null

    @SerializedName("school")
    var school: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    /**
     * These keys but gender stay untyped, so their JSON values may have any shape.
     */
    @SerializedName("email")
    var email: Any? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("address")
    var address: Any? = null

    @SerializedName("birthday")
    var birthday: Any? = null

    @SerializedName("description")
    var description: Any? = null

    /**
     * Nullable, so a missing key is not the same as false.
     */
    @SerializedName("is_scaned")
    var isScanned: Boolean? = null

    @SerializedName("parents")
    var parents: ArrayList<ParentProfile>? = null
}
