/*
 * On click, hides the menu list in the owner's fragment view and then dismisses the given dialog;
 * the fragment must still have its view.
 */
package app.ui.dialog

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds

class MenuCloseListener(val owner: ConfirmDialogObserver, val dialog: Dialog) :View.OnClickListener {
    override fun onClick(v: View?) {
        with(owner) {
            fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                    View.GONE
            dialog.dismiss()
        }
    }
}
