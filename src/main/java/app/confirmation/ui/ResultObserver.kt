/*
 * Each time markReadResult emits, whatever the result, it asks the view model to update the
 * sheet's notification again using the sheet's current credentials and id.
 */
package app.confirmation.ui

import androidx.lifecycle.Observer
import app.model.ApiResult

class ResultObserver<T>(
    private val owner: HomeBottomDialog
) : Observer<ApiResult?> {
    override fun onChanged(result: ApiResult?) {
        owner.viewModel
            ?.updateNotification(
                owner.token,
                owner.notificationId.toString(),
                owner.appKey,
                owner.userId
            )
    }
}
