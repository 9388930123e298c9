/*
 * View model that fetches a teacher's profile over RxJava and publishes it through LiveData. The
 * request runs on the io scheduler and reports on the main thread; a code 200 reply posts the
 * TeacherInfo to teacherProfile, while other codes post the server message to errorMessage.
 * teacherDetail is fed by TeacherProfileObserver, not by this method.
 */
package app.teacher.viewmodel

import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.data.model.response.CamStatus
import app.model.TeacherInfo
import app.net.ApiClientFactory
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.concurrent.TimeoutException

class TeacherViewModel : MainViewModel() {
    var teacherProfile: MutableLiveData<TeacherInfo>? = null
    var teacherDetail: MutableLiveData<CamStatus>? = null

    init {
        errorMessage = MutableLiveData()
        teacherProfile = MutableLiveData()
        teacherDetail = MutableLiveData()
    }

    fun loadTeacherProfile(token: String,
                           appKey: String,
                           idTeacher: String) {
        // With no disposables, returns before any request, so no LiveData changes.
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        val single = apiService?.getTeacherProfile(token, idTeacher, appKey)
        val observer = single?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<ApiResponse<TeacherInfo>>() {
                    public override fun onNext(item: ApiResponse<TeacherInfo>) {
                        if (item.code == 200) {
                            teacherProfile?.postValue(item.data)
                        } else {
                            errorMessage?.postValue(item.message)
                        }
                    }

                    // Besides HTTP 401 or 403 going to authErrorCode, a TimeoutException posts a
                    // fixed message to errorMessage; other HTTP codes and other errors post
                    // nothing.
                    public override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            if (e.code() == 401 || e.code() == 403)
                                authErrorCode?.postValue(e.code())
                        } else if (e is TimeoutException) {
                            errorMessage?.postValue("Hết thời gian chờ. Vui lòng thử lại sau")
                        }
                    }

                    override fun onComplete() {}
                })
        disposables?.add(observer!!)
    }
}
