/*
 * Teacher profile model plus a process-wide holder in the companion. saveToCache writes the
 * profile as JSON to Prefs and then clears the holder; the holder is filled only through
 * setInstance or by writing the instance field.
 */
package app.model

import com.google.gson.annotations.SerializedName
import android.content.Context
import com.google.gson.Gson
import app.prefs.Prefs

/**
 * The teacher's full profile as getTeacherProfile returns it, cached under TEACHER_RESPONSE. The
 * profile inside a login is the Parcelable TeacherProfile.
 */
class TeacherInfo {

    @SerializedName("id")
    var teacherId: Int? = null

    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("sid")
    var sid: String? = null

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("username")
    var username: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("birthday")
    var birthday: String? = null

    @SerializedName("description")
    var description: Any? = null

    /**
     * A default Gson leaves null fields out of the cached JSON. Clearing instance afterwards makes
     * getInstance return null until setInstance runs again, whatever profile was held.
     */
    fun saveToCache(activityContext: Context?) {
        Prefs.putPref(activityContext, "TEACHER_RESPONSE", Gson().toJson(this))
        instance = null
    }

    companion object {
        /**
         * JvmField exposes instance to Java as a plain static field next to the accessors.
         */
        @JvmField var instance: TeacherInfo? = null

        fun getInstance(): TeacherInfo? = instance

        fun setInstance(profile: TeacherInfo?) {
            instance = profile
        }
    }
}
