/*
 * Passes the result of a mark-as-read style call to NotificationViewModel. A body code of 200 goes
 * to markReadResult, any other code puts the message in errorMessage, and HTTP 401 or 403 failures
 * go to authErrorCode.
 */
package app.auth.callback

import app.model.ApiResult
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class NotificationCallback(val viewModel: NotificationViewModel) : DisposableObserver<ApiResult>() {
    
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            // Other HTTP codes and non-HTTP errors publish nothing.
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }
    
    override fun onComplete() {}
    
    override fun onNext(t: ApiResult) {
        if (t.code == 200) {
            viewModel.markReadResult?.value = t
        } else {
            viewModel.errorMessage?.value = t.message
        }
    }
}
