/*
 * Attendance counts read by Gson into a ClassAttendancePage: total staff, absent, attended,
 * on-time, late and checked-out students; missing keys stay null.
 */
package app.model

import com.google.gson.annotations.SerializedName

class AttendanceStatistic {
    @SerializedName("total_staff")
    var totalStaff: Int? = null

    @SerializedName("absent")
    var absent: Int? = null

    @SerializedName("attend")
    var attend: Int? = null

    @SerializedName("in_time")
    var inTime: Int? = null

    @SerializedName("late_time")
    var lateTime: Int? = null

    @SerializedName("total_student_checkout")
    var totalStudentCheckout: Int? = null
}
