/*
 * Passes a row's captured LoginResponse to the StudentAdapter's listener on click; a null listener
 * makes the click do nothing.
 */
package app.adapter

import android.view.View
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse

class StudentItemClickListener(
    private val holder: StudentAdapter.StudentViewHolder,
    private val loginResponse: LoginResponse
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.getListener()?.onStudentSelected(loginResponse)
    }
}
