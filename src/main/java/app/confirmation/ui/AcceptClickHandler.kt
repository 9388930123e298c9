/*
 * Sends the pickup confirmation once the user accepts in ConfirmPickupDialog. It reads the token,
 * app key, user id and notification id from the owning HomeBottomDialog, so that sheet's initViews
 * must already have run. The request goes out with a NotificationCallback bound to the sheet's
 * view model, and the subscription is added to that view model's composite disposable.
 */
package app.confirmation.ui

import app.auth.callback.NotificationCallback
import app.data.model.response.ParentNotificationRequest
import app.model.IdNamePair
import app.net.ApiClientFactory
import app.ui.dialog2.ConfirmPickupDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AcceptClickHandler(
    private val owner: HomeBottomDialog,
    private val menuItem: IdNamePair?
) : ConfirmPickupDialog.ConfirmListener {

    override fun onConfirm() {
        // Nothing is sent when the menu item or its itemId is null; the itemId value itself is
        // only a gate.
        menuItem?.itemId?.let {
            // The view model is null until the sheet's initViews has run, and then onConfirm
            // returns without sending.
            val viewModel = owner.viewModel ?: return
            // A null notificationId turns into the string "null" here, since Kotlin's toString on
            // a null Int? gives that text.
            val request = ParentNotificationRequest(
                parentId = owner.userId,
                notificationId = owner.notificationId.toString()
            )
            // Sends the confirmation on the io scheduler and delivers the result on the main thread
            viewModel.compositeDisposable?.add(
                ApiClientFactory.getApiService()
                    ?.confirmParentNotification(owner.token, owner.appKey, request)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(NotificationCallback(viewModel))!!
            )
        }
    }
}
