/*
 * Opens a TeacherDetailFragment for the ClassInfo given to onResult; a null result throws, and
 * selection by position is ignored.
 */
package app.checkin.studentlist

import app.model.ClassInfo
import app.ui.callback.DataCallback

class TeacherClassClickListener(private val fragment: TeacherFragment) :
    DataCallback {
    override fun onResult(result: Any?) {
        val teachersClass = (result as ClassInfo?)!!
        fragment.addFragment(
            TeacherDetailFragment(teachersClass),
            true
        )
    }

    override fun onSelected(position: Int) {}
}
