package app.ui.dialog

import androidx.lifecycle.Observer
import com.alnomex.vn.parent.data.model.mergeapi.Student
import java.util.ArrayList

class ContactDialogObserver(
    private val fragment: NotificationDetailDialog
) : Observer<Student> {

    /**
     * Opens the contact dialog with a copy of the parents list. A null list opens nothing, and
     * neither does the last list handed again to a re-created dialog while its contact dialog shows.
     */
    override fun onChanged(student: Student) {
        student.parents?.let { parents ->
            val list = ArrayList(parents)
            if (fragment.activity!!.supportFragmentManager.findFragmentByTag("contact_dialog") == null) {
                ContactDialogFragment(list).show(
                    fragment.activity!!.supportFragmentManager, "contact_dialog"
                )
            }
        }

    }
}
