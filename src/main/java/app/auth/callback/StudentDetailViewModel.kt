/*
 * Gathers the data for a student detail screen in LiveData fields. loadStudentDetails fetches one
 * page of parent notifications into profile. StudentProfileObserver, ParentInfoObserver and
 * TripScheduleObserver take this view model and fill studentInfo, parentDetail and classList. All
 * of them share errorMessage and authErrorCode for failures.
 */
package app.auth.callback

import app.common.model.TripSchedule
import app.common.model.TripScheduleDetail
import app.data.model.response.ApiResponse
import app.data.model.response.DeviceTokenInfo
import app.data.model.response.PagedNotifications
import app.net.ApiClientFactory
import com.alnomex.vn.parent.data.model.mergeapi.Student
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.ArrayList

class StudentDetailViewModel : MainViewModel() {

    var studentInfo: MutableLiveData<Student>? = MutableLiveData<Student>()
    var parentDetail: MutableLiveData<TripScheduleDetail>? = MutableLiveData<TripScheduleDetail>()
    var classList: MutableLiveData<ArrayList<TripSchedule>>? = MutableLiveData<ArrayList<TripSchedule>>()

    init {
        errorMessage = MutableLiveData<String>()
    }

    /**
     * page and pageSize select the page, and clbIds and clbType are passed to
     * getParentNotificationList as given, null included. The request runs on the IO scheduler and
     * the result is handled on the main thread.
     */
    fun loadStudentDetails(
        header: String,
        parentId: String,
        appKey: String,
        page: Int,
        pageSize: Int,
        studentId: String,
        clbIds: String?,
        clbType: String?
    ) {
        disposables?.apply {
            ApiClientFactory.getApiService()?.getParentNotificationList(
                header, appKey, page, pageSize,
                parentId, studentId, clbIds, clbType
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<ApiResponse<PagedNotifications>>() {
                    override fun onComplete() {}
                    override fun onNext(response: ApiResponse<PagedNotifications>) {
                        if (response.code == 200) {
                            profile?.postValue(response.data)
                        } else {
                            errorMessage?.postValue(response.message)
                        }
                    }

                    // Only HTTP 401 or 403 failures are reported. Any other error, such as a
                    // timeout, posts nothing.
                    override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            val code = e.code()
                            when (code) {
                                401, 403 -> authErrorCode?.postValue(code)
                            }
                        }
                    }

                })!!
                .also { add(it) }
        }
    }

    var deviceTokenInfo: MutableLiveData<DeviceTokenInfo>? = MutableLiveData<DeviceTokenInfo>()

    /**
     * Receives the PagedNotifications page that loadStudentDetails posts on a body code of 200.
     */
    var profile: MutableLiveData<PagedNotifications>? = MutableLiveData<PagedNotifications>()

}
