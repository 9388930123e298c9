/*
 * Feeds a StudentSummaryViewModel's parentSummary with the whole common ApiResponse, imported as
 * BaseResponse, rather than a data field, so readers also get its code and message.
 */
package app.auth.callback

import app.data.model.common.ApiResponse as BaseResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class StudentSummaryDataObserver(private val viewModel: StudentSummaryViewModel) :
    DisposableObserver<BaseResponse>() {

    override fun onComplete() {}
    override fun onNext(response: BaseResponse) {
        if (response.code == 200) {
            viewModel.parentSummary?.postValue(response)
        } else {
            viewModel.errorMessage?.postValue(response.message)
        }
    }

    /**
     * Only HTTP 401 and 403 errors are passed on, to authErrorCode.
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
