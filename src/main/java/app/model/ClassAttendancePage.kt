/*
 * One page of class attendance read by Gson: paging counters, a summary AttendanceStatistic and
 * the student rows, taken from the JSON key content; every field stays null when its key is
 * missing.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ClassAttendancePage {
    @SerializedName("currentPage")
    var currentPage: Int? = null

    @SerializedName("totalPages")
    var totalPages: Int? = null

    @SerializedName("pageSize")
    var pageSize: Int? = null

    @SerializedName("numberOfRecords")
    var numberOfRecords: Int? = null

    @SerializedName("totalRecords")
    var totalRecords: Int? = null

    @SerializedName("statistic")
    var statistic: AttendanceStatistic? = null

    @SerializedName("content")
    var students: ArrayList<StudentItem>? = null
}
