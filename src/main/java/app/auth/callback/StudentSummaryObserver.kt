/*
 * Works like StudentSummaryDataObserver but posts the whole BaseResponse to summary. The two
 * observers share errorMessage and authErrorCode.
 */
package app.auth.callback

import app.data.model.common.ApiResponse as BaseResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class StudentSummaryObserver(private val viewModel: StudentSummaryViewModel) :
    DisposableObserver<BaseResponse>() {

    override fun onComplete() {}
    override fun onNext(response: BaseResponse) {
        if (response.code == 200) {
            viewModel.summary?.postValue(response)
        } else {
            viewModel.errorMessage?.postValue(response.message)
        }
    }

    /**
     * Any failure other than an HTTP 401 or 403, such as a 500 or a lost connection, posts
     * nothing.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            when (code) {
                401, 403 -> viewModel.authErrorCode?.postValue(code)
            }
        }
    }
}
