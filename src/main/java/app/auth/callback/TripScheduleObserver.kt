/*
 * Posts the ArrayList of TripSchedule from a 200 response to a StudentDetailViewModel's classList,
 * and posts the server message to errorMessage for any other body code.
 */
package app.auth.callback

import app.common.model.TripSchedule
import app.data.model.response.ApiResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException
import java.util.ArrayList

class TripScheduleObserver(private val viewModel: StudentDetailViewModel) :
    DisposableObserver<ApiResponse<ArrayList<TripSchedule>>>() {

    override fun onComplete() {}
    override fun onNext(response: ApiResponse<ArrayList<TripSchedule>>) {
        if (response.code == 200) {
            viewModel.classList?.postValue(response.data)
        } else {
            viewModel.errorMessage?.postValue(response.message)
        }
    }

    /**
     * Only HTTP 401 or 403 reach authErrorCode. Other errors post nothing.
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
