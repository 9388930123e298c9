/*
 * Forwards a click to the ChooseStudentListener of the holder's adapter, passing the LoginResponse
 * captured for that row.
 */
package app.adapter

import android.view.View
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse

class ChooseStudentClickListener(
    private val holder: StudentChooseAdapter.ChooseStudentViewHolder,
    private val loginResponse: LoginResponse
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.getListener().onStudentSelected(loginResponse)
    }
}
