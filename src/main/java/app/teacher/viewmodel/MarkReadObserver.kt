/*
 * RxJava observer feeding a NotificationViewModel: a reply with code 200 goes to readStatus, any
 * other code sends its message to errorMessage, and of failures only HTTP 401 or 403 is posted, to
 * authErrorCode.
 */
package app.teacher.viewmodel

import app.data.model.common.ApiResponse as StatusResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class MarkReadObserver(private val viewModel: NotificationViewModel) : DisposableObserver<StatusResponse>() {

    public override fun onNext(item: StatusResponse) {
        if (item.code == 200)
            viewModel.readStatus?.postValue(item)
        else
            viewModel.errorMessage?.postValue(item.message)
    }

    public override fun onError(e: Throwable) {
        if (e is HttpException) {
            if (e.code() == 401 || e.code() == 403)
                viewModel.authErrorCode?.postValue(e.code())
        }
    }

    override fun onComplete() {}
}
