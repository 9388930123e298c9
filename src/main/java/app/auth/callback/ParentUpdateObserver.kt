/*
 * Delivers a parent-profile response into a ParentUpdateViewModel, splitting success from failure
 * by the body's code field.
 */
package app.auth.callback

import app.data.model.response.ApiResponse
import com.alnomex.vn.parent.data.model.mergeapi.ParentResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Observer that publishes a parent response to [ParentUpdateViewModel].
 */
class ParentUpdateObserver(private val viewModel: ParentUpdateViewModel) :
    DisposableObserver<ApiResponse<ParentResponse>>() {

    override fun onComplete() {
    }

    override fun onNext(response: ApiResponse<ParentResponse>) {
        if (response.code == 200) {
            viewModel.parentResponse?.postValue(response.data)
        } else {
            viewModel.errorMessage?.postValue(response.message)
        }
    }

    /**
     * A 401 or 403 HttpException posts its code to authErrorCode. Other HTTP codes and non-HTTP
     * errors leave every field unchanged.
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
