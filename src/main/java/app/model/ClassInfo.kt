/*
 * A school class read by Gson: id, name and grade, plus the teacher key as a list whose elements
 * are left untyped.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ClassInfo {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("teacher")
    var teachers: List<Any>? = null

    @SerializedName("school_grade")
    var schoolGrade: Int? = null

    @SerializedName("school_grade_name")
    var schoolGradeName: String? = null
}
