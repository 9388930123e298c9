/*
 * Loads a teacher's classes page by page and exposes the result, errors and auth failures as
 * LiveData for a home screen. fetchHomeData builds the request, runs it on the IO scheduler,
 * delivers results on the main thread and records the subscription in the inherited disposables
 * container. HomeObserver writes detailData on the same view model.
 */
package app.teacher.viewmodel

import androidx.lifecycle.MutableLiveData
import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.model.ClassInfo
import app.model.PagedResponse
import app.model.TeacherInfo
import app.net.ApiClientFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class HomeViewModel : MainViewModel() {

    // LiveData theo Lớp học
    var homeData: MutableLiveData<PagedResponse<ClassInfo>>? = MutableLiveData()
    /**
     * Assigned in init, so it is non-null after construction unless it is reassigned.
     */
    var detailData :  MutableLiveData<TeacherInfo>?

    init {
        errorMessage = MutableLiveData()
        detailData = MutableLiveData()
    }

    /**
     * page and size are passed unchanged to getTeacherClasses. If disposables is null, nothing is
     * requested; if getApiService returns null, the !! throws NullPointerException.
     */
    fun fetchHomeData(token: String, appKey: String, page: Int, size: Int, idTeacher: String) {
        disposables?.run {
            add(
                ApiClientFactory.getApiService()
                    ?.getTeacherClasses( token, appKey, page, size, idTeacher)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : DisposableObserver<Any>() {
                        // Delivered on the main thread, which LiveData's value setter requires.
                        override fun onNext(apiResponse: Any) {
                            val response = apiResponse as ApiResponse<PagedResponse<ClassInfo>>
                            if (response.code == 200) {
                                homeData?.value = response.data
                            } else {
                                errorMessage?.value = response.message
                            }
                        }

                        override fun onError(e: Throwable) {
                            if (e is HttpException) {
                                val code = e.code()
                                if (code == 401 || code == 403) {
                                    authErrorCode?.value = code
                                }
                            }
                        }

                        override fun onComplete() {
                            // Do nothing
                        }
                    }
                    )!!
            )
        }
    }




}
