/*
 * View model that loads one page of class attendance for a teacher over RxJava and publishes it
 * through LiveData, with a loading flag around the request. The call runs on the io scheduler and
 * reports on the main thread; code 200 data goes to attendancePage, other codes send the message
 * to errorMessage, and HTTP 401 or 403 go to authErrorCode. student is fed by StudentObserver.
 */
package app.teacher.viewmodel

import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.model.ClassAttendancePage
import app.net.ApiClientFactory
import com.alnomex.vn.parent.data.model.mergeapi.Student
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class StudentViewModel : MainViewModel() {
    var student: MutableLiveData<Student>? = MutableLiveData()
    /**
     * Both LiveData are created inline and loading in init, so all exist after construction.
     */
    var attendancePage: MutableLiveData<ClassAttendancePage>? = MutableLiveData()
    var loading: MutableLiveData<Boolean>? = null

    init {
        errorMessage = MutableLiveData()
        loading = MutableLiveData()
    }

    fun loadStudentAttendance(token: String, appKey: String, pageSize: Int, page: Int,
                              teacherId: String, classId: Int, day: String, checkType: Int) {
        loading?.postValue(true)
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        // The argument order differs from the parameter list: teacherId comes before appKey, and
        // day comes before classId.
        val single = apiService?.getStudentTimekeeping(token, teacherId, appKey, pageSize, page, day, classId, checkType)
        val observer = single?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(object : DisposableObserver<ApiResponse<ClassAttendancePage>>() {

            public override fun onNext(item: ApiResponse<ClassAttendancePage>) {
                // Cleared before the code check, so the flag drops whatever the reply code.
                loading?.postValue(false)
                if (item.code == 200) {
                    attendancePage?.postValue(item.data)
                } else {
                    errorMessage?.postValue(item.message)
                }
            }

            public override fun onError(e: Throwable) {
                // Reset on every failure, including those that post no error.
                loading?.postValue(false)
                if (e is HttpException) {
                    if (e.code() == 401 || e.code() == 403)
                        authErrorCode?.postValue(e.code())
                }
            }

            override fun onComplete() {}
        })
        disposables?.add(observer!!)
    }
}
