/*
 * Backs the teacher notification screens: it loads a notification's detail and pages of the
 * notification list, and holds the LiveData that separate observers in this package fill for
 * mark-read, mark-all-read, notices and student lookups. Requests run on the IO scheduler and
 * deliver on the main thread, so values are set with the synchronous setter, and each subscription
 * joins the inherited disposables. loadingData follows a start-stop protocol: it is set true
 * before a detail request and false on each callback.
 */
package app.teacher.viewmodel

import androidx.lifecycle.MutableLiveData
import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.data.model.response.PagedNotifications
import app.model.ApiResult
import app.model.NotificationItem
import app.net.ApiClientFactory
import com.alnomex.vn.parent.data.model.mergeapi.Student
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class TeacherNotificationViewModel : MainViewModel() {

    /**
     * Every field below is assigned in init, so each starts non-null. The two mark-read fields
     * hold the common ApiResponse type, which is distinct from the generic one imported here.
     */
    var notificationPage: MutableLiveData<PagedNotifications>?
    var notificationDetail: MutableLiveData<NotificationItem>?
    var markAllReadResult: MutableLiveData<app.data.model.common.ApiResponse>?
    var markReadResult: MutableLiveData<app.data.model.common.ApiResponse>?
    var noticeData: MutableLiveData<ApiResult>?
    var studentData: MutableLiveData<Student>?
    var loadingData: MutableLiveData<Boolean>?

    init {
        errorMessage = MutableLiveData()
        notificationPage = MutableLiveData()
        notificationDetail = MutableLiveData()
        markAllReadResult = MutableLiveData()
        markReadResult = MutableLiveData()
        noticeData = MutableLiveData()
        studentData = MutableLiveData()
        loadingData = MutableLiveData()
    }

    /**
     * Sets loadingData to true synchronously before subscribing, so an observer sees true before
     * any result. If disposables is null, the flag is still set but no request starts.
     */
    fun fetchNotificationDetail(
        token: String,
        appKey: String,
        idNotification: String,
        idTeacher: String
    ) {
        loadingData?.value = true
        // The !! throws NullPointerException if getApiService returns null, after loadingData is
        // already true.
        disposables?.run {
            add(
                ApiClientFactory.getApiService()
                    ?.getTeacherNotificationDetail(token, idNotification, appKey, idTeacher)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : DisposableObserver<Any>() {
                        override fun onNext(apiResponse: Any) {
                            val response = apiResponse as ApiResponse<NotificationItem>
                            // loadingData is cleared before the code check, so the spinner stops
                            // on both success and server-side failure codes.
                            loadingData?.value = false
                            if (response.code == 200) {
                                notificationDetail?.value = response.data
                            } else {
                                errorMessage?.value = response.message
                            }
                        }

                        // Clears loadingData first so a failed request does not leave it true;
                        // only 401 and 403 go further, into authErrorCode.
                        override fun onError(e: Throwable) {
                            loadingData?.value = false
                            if (e is HttpException) {
                                val code = e.code()
                                if (code == 401 || code == 403) {
                                    authErrorCode?.value = code
                                }
                            }
                        }

                        // Repeats the false value after onNext. It is what clears loadingData when
                        // the stream completes without emitting.
                        override fun onComplete() {
                            loadingData?.value = false
                        }
                    }
                    )!!
            )
        }
    }


    /**
     * Publishes a notification page into notificationPage, not studentData. page and size pass through
     * unchanged.
     */
    fun fetchNotificationPage(
        token: String,
        appKey: String,
        page: Int,
        size: Int,
        idTeacher: String,
        postType: String?,
        topicId: String?,
        sort: String?,
        nameSearch: String?
    ) {
        // Unlike fetchNotificationDetail, this method never touches loadingData, so no loading
        // state is published for list pages.
        disposables?.run {
            add(
                ApiClientFactory.getApiService()
                    // The filter arguments are not forwarded; null is sent in their place
                    ?.getTeacherNotificationList(
                        token, appKey, idTeacher, page, size, null, null, null,
                        null
                    )
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : DisposableObserver<Any>() {
                        override fun onNext(response: Any) {
                            val apiResponse = response as ApiResponse<PagedNotifications>
                            if (apiResponse.code == 200) {
                                // On 200 only the data part is stored. Any other code leaves
                                // notificationPage unchanged and publishes the message.
                                notificationPage?.value = apiResponse.data
                            } else {
                                errorMessage?.value = apiResponse.message
                            }
                        }

                        // Errors other than HTTP 401 and 403 leave notificationPage and
                        // errorMessage unchanged.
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
