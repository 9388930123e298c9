package app.teacher.viewmodel

import app.auth.callback.MainViewModel
import app.model.ClassAttendancePage
import app.model.TeacherIdRequest
import app.data.model.response.PagedNotifications
import app.net.ApiClientFactory
import app.shared.model.StatusResponse
import f.o.p
import i.a.k.a.AndroidSchedulers
import i.a.o.a_2
import retrofit2.HttpException

class NotificationViewModel : MainViewModel() {
    /**
     * notifications is created at declaration, and the other holders are created in init.
     */
    var notifications: p<ClassAttendancePage?>? = p()
    var tripSchedule: p<PagedNotifications?>? = null
    var readResult: p<StatusResponse?>? = null
    var readStatus: p<StatusResponse?>? = null

    init {
        errorMessage = p()
        tripSchedule = p()
        readResult = p()
        readStatus = p()
    }

    fun markAsRead(header: String, notificationId: String, teacherId: String, appKey: String) {
        // The request body is built before the disposables check, so it exists even when no call
        // is made.
        val req = TeacherIdRequest(teacherId)
        // When disposables is null, markAsRead returns without sending anything.
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        val call = apiService?.markTeacherNotificationSeen(header, notificationId, req, appKey)
        val observer = call?.f(i.a.p.a_2.a_6)?.b(AndroidSchedulers.mainThread())
                ?.d(object : a_2<StatusResponse>() {
                    public override fun `d`(item: StatusResponse) {
                        if (item.code == 200)
                            // Success here goes to readResult, while MarkReadObserver posts to
                            // readStatus.
                            readResult?.i(item)
                        else
                            errorMessage?.i(item.message)
                    }

                    // Only HTTP 401 and 403 are surfaced, through authErrorCode. Other failures
                    // give no output.
                    public override fun c(e: Throwable) {
                        if (e is HttpException) {
                            if (e.code() == 401 || e.code() == 403)
                                authErrorCode?.i(e.code())
                        }
                    }

                    override fun a() {}
                })
        disposables?.c(observer!!)
    }

    fun loadTripSchedule(token: String, appKey: String, pageIndex: Int, pageSize: Int,
                         idTeacher: String, subject: String?, statusTripSchedule: String?,
                         fromDay: String, toDay: String) {
        // When disposables is null, no request is started.
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        // the status filter is not sent
        val single = apiService?.getTeacherNotificationList(
                token, appKey, idTeacher, pageIndex, pageSize, subject,
                null, fromDay, toDay)
        val observer = single?.f(i.a.p.a_2.a_6)?.b(AndroidSchedulers.mainThread())
                ?.d(object : a_2<app.data.model.response.ApiResponse<PagedNotifications?>>() {
                    public override fun `d`(item: app.data.model.response.ApiResponse<PagedNotifications?>) {
                        if (item.code == 200) {
                            // item.data may be null, and tripSchedule is typed to accept a null
                            // page.
                            tripSchedule?.i(item.data)
                        } else {
                            errorMessage?.i(item.message)
                        }
                    }

                    public override fun c(e: Throwable) {
                        if (e is HttpException) {
                            if (e.code() == 401 || e.code() == 403)
                                authErrorCode?.i(e.code())
                        }
                    }

                    override fun a() {}
                })
        // Adding the subscription to disposables ties its lifetime to theirs.
        disposables?.c(observer!!)
    }
}
