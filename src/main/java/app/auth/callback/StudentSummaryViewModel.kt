/*
 * Backs a student summary screen with three LiveData fields. loadStudentSummary requests one
 * notifications page and posts its data to studentProfile. StudentSummaryDataObserver and
 * StudentSummaryObserver write whole responses to parentSummary and summary. Body codes other than
 * 200 go to errorMessage, and HTTP 401 or 403 go to authErrorCode.
 */
package app.auth.callback

import app.data.model.common.ApiResponse as BaseResponse
import app.data.model.response.ApiResponse
import app.data.model.response.PagedNotifications
import app.net.ApiClientFactory
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class StudentSummaryViewModel : MainViewModel() {

    var studentProfile: MutableLiveData<PagedNotifications>? = MutableLiveData<PagedNotifications>()
    /**
     * Holds an entire BaseResponse, including its code and message, not just a payload.
     */
    var parentSummary: MutableLiveData<BaseResponse>? = MutableLiveData<BaseResponse>()
    var summary: MutableLiveData<BaseResponse>? = MutableLiveData<BaseResponse>()

    init {
        errorMessage = MutableLiveData<String>()
    }

    /**
     * Requires getApiService() to return non-null, since the chain ends in !!. The observer is
     * added to disposables, and nothing is requested if disposables is null.
     */
    fun loadStudentSummary(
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
                parentId, studentId, null, null
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<ApiResponse<PagedNotifications>>() {
                    override fun onComplete() {}
                    override fun onNext(response: ApiResponse<PagedNotifications>) {
                        if (response.code == 200) {
                            studentProfile?.postValue(response.data)
                        } else {
                            errorMessage?.postValue(response.message)
                        }
                    }

                    // A failure other than HTTP 401 or 403 is dropped, leaving studentProfile and
                    // errorMessage unchanged.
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
}
