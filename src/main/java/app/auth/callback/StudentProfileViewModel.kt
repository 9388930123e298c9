/*
 * Loads one page of notifications for a child into studentProfiles, with loading showing progress.
 * The flow matches the other list view models: loading goes true, the request runs on IO, the
 * result comes back on the main thread, loading is cleared, and the outcome goes to
 * studentProfiles, errorMessage or authErrorCode.
 */
package app.auth.callback

import androidx.lifecycle.MutableLiveData
import app.data.model.response.ApiResponse
import app.data.model.response.PagedNotifications
import app.net.ApiClientFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class StudentProfileViewModel : MainViewModel() {
    /**
     * Exposes the property to Java callers as a public field with no getter or setter.
     */
    @JvmField
    var studentProfiles: MutableLiveData<PagedNotifications>? = null
    var loading: MutableLiveData<Boolean>? = null

    init {
        errorMessage = MutableLiveData()
        studentProfiles = MutableLiveData()
        loading = MutableLiveData()
    }

    /**
     * pageNumber and pageSize pass straight to the list request. startDateStr and endDateStr may be
     * null and are sent as they are.
     */
    fun loadStudentProfile(
        auth: String,
        userId: String,
        appKey: String,
        pageNumber: Int,
        pageSize: Int,
        childId: String,
        startDateStr: String?,
        endDateStr: String?
    ) {
        loading?.setValue(true)
        val compositeDisposable = disposables ?: return
        // The argument order differs from this method's own: appKey comes before the paging
        // values, and userId is passed after pageSize.
        val disposable: Disposable? = ApiClientFactory.getApiService()
            ?.getParentNotificationList(auth, appKey, pageNumber, pageSize, userId, childId, startDateStr, endDateStr)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                object : DisposableObserver<ApiResponse<PagedNotifications>>() {
                    // Only 401, 403 and 500 produce a visible result; other failures just clear
                    // loading.
                    override fun onError(e: Throwable) {
                        loading?.setValue(false)
                        if (e is HttpException) {
                            val code: Int = e.code()
                            if (code == 401 || code == 403) {
                                authErrorCode?.setValue(code)
                            } else if (code == 500) {
                                errorMessage?.setValue("Mất kết nối tới máy chủ. Vui lòng thử lại sau")
                            }
                        }
                    }

                    // Like the other lists, this replaces studentProfiles with the new page rather
                    // than merging it, so page 2 overwrites page 1.
                    override fun onNext(t: ApiResponse<PagedNotifications>) {
                        loading?.setValue(false)
                        if (t.code == 200) {
                            studentProfiles?.setValue(t.data)
                        } else {
                            errorMessage?.setValue(t.message)
                        }
                    }

                    override fun onComplete() {}
                })

        if (disposable == null) {
            throw NullPointerException()
        } else {
            compositeDisposable.add(disposable)
        }
    }
}
