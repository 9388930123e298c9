/*
 * View model that issues two teacher notification requests over RxJava and publishes their
 * outcomes through LiveData. Each request is subscribed on the io scheduler, observed on the main
 * thread and kept in the inherited disposables; code 200 replies go to readResult or tripSchedule,
 * other codes put the server message in errorMessage, and HTTP 401 or 403 go to authErrorCode.
 * notifications and readStatus are fed by the separate observer classes.
 */
package app.teacher.viewmodel

import app.auth.callback.MainViewModel
import app.model.ClassAttendancePage
import app.model.TeacherIdRequest
import app.data.model.response.PagedNotifications
import app.net.ApiClientFactory
import app.data.model.common.ApiResponse as StatusResponse
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class NotificationViewModel : MainViewModel() {
    /**
     * Created inline while the others are built in init; both run during construction, so every
     * LiveData here is non-null afterwards.
     */
    var notifications: MutableLiveData<ClassAttendancePage?>? = MutableLiveData()
    var tripSchedule: MutableLiveData<PagedNotifications>? = null
    var readResult: MutableLiveData<StatusResponse>? = null
    var readStatus: MutableLiveData<StatusResponse>? = null

    init {
        errorMessage = MutableLiveData()
        tripSchedule = MutableLiveData()
        readResult = MutableLiveData()
        readStatus = MutableLiveData()
    }

    /**
     * Sends the mark-seen call for one notification, wrapping teacherId in a TeacherIdRequest
     * body; header and appKey pass through unchanged.
     */
    fun markAsRead(header: String, notificationId: String, teacherId: String, appKey: String) {
        val req = TeacherIdRequest(teacherId)
        // While disposables is null, no request is made and nothing is posted.
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        val call = apiService?.markTeacherNotificationSeen(header, notificationId, req, appKey)
        val observer = call?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<StatusResponse>() {
                    public override fun onNext(item: StatusResponse) {
                        if (item.code == 200)
                            readResult?.postValue(item)
                        else
                            errorMessage?.postValue(item.message)
                    }

                    public override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            if (e.code() == 401 || e.code() == 403)
                                authErrorCode?.postValue(e.code())
                        }
                    }

                    override fun onComplete() {}
                })
        // subscribeWith returns the same observer, which is itself the Disposable stored here.
        disposables?.add(observer!!)
    }

    /**
     * Requests one page of a teacher's notifications between fromDay and toDay, with an optional
     * subject filter, and posts the PagedNotifications payload to tripSchedule.
     */
    fun loadTripSchedule(token: String, appKey: String, pageIndex: Int, pageSize: Int,
                         idTeacher: String, subject: String?, statusTripSchedule: String?,
                         fromDay: String, toDay: String) {
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        // the status filter is not sent
        val single = apiService?.getTeacherNotificationList(
                token, appKey, idTeacher, pageIndex, pageSize, subject,
                null, fromDay, toDay)
        val observer = single?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<app.data.model.response.ApiResponse<PagedNotifications>>() {
                    public override fun onNext(item: app.data.model.response.ApiResponse<PagedNotifications>) {
                        if (item.code == 200) {
                            tripSchedule?.postValue(item.data)
                        } else {
                            errorMessage?.postValue(item.message)
                        }
                    }

                    // Only HTTP 401 or 403 are reported; other failures post nothing, so
                    // errorMessage stays unchanged.
                    public override fun onError(e: Throwable) {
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
