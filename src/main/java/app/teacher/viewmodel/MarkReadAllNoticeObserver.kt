package app.teacher.viewmodel

import app.data.model.common.ApiResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Same shape as MarkReadNoticeObserver but publishes to markAllReadResult. Both use the common ApiResponse,
 * not the generic one.
 */
class MarkReadAllNoticeObserver(val viewModel: TeacherNotificationViewModel) : DisposableObserver<Any>() {
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }

    override fun onNext(o: Any) {
        val response: ApiResponse = o as ApiResponse
        if (response.code == 200) {
            viewModel.markAllReadResult?.value = response
        } else {
            viewModel.errorMessage?.value = response.message
        }
    }

    override fun onComplete() {
        // Do nothing
    }
}
