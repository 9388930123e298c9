/*
 * After the confirm dialog closes, waits 100 ms on the fragment's view, then reloads the
 * notification detail with the fragment's current token, app key and ids; nothing is scheduled
 * without a view.
 */
package app.ui.dialog

import android.content.DialogInterface

class DialogDismissHandler(
    private val observer: ConfirmDialogObserver
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        observer.fragment.view?.postDelayed( {
            val fragment = observer.fragment
            fragment.viewModel?.fetchNotificationDetail(
                fragment.token,
                fragment.appKey,
                fragment.notificationId,
                fragment.teacherId
            )
        }, 100)
    }
}
