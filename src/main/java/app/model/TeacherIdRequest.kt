/*
 * Body for markAsRead, carrying the teacher id under teacher_id.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TeacherIdRequest(personId: String) {
    @SerializedName("teacher_id")
    var teacherId: String = personId
}
