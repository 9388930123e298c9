/*
 * Loads one page of history for a student and shows progress through loading. The init block
 * creates the LiveData that stays null in the base class. loadStudentList forwards its arguments
 * to getParentNotificationHistory, and the result becomes a page in studentList, an error message,
 * or an auth code.
 */
package app.auth.callback

import androidx.lifecycle.MutableLiveData
import app.data.model.response.ApiResponse
import app.data.model.response.PagedSchedule
import app.net.ApiClientFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class StudentListViewModel : MainViewModel() {
    /**
     * Holds the latest page only; each successful load replaces it rather than appending.
     */
    var studentList: MutableLiveData<PagedSchedule?>? = null
    var loading: MutableLiveData<Boolean?>? = null

    init {
        errorMessage = MutableLiveData()
        studentList = MutableLiveData()
        loading = MutableLiveData()
    }

    /**
     * The arguments are reordered for the service as header, appKey, page, pageSize, parentId,
     * studentId, toDate, keyword; toDate and keyword may be null.
     */
    fun loadStudentList(
        header: String,
        parentId: String,
        appKey: String,
        page: Int,
        pageSize: Int,
        studentId: String,
        toDate: String?,
        keyword: String?
    ) {
        loading?.setValue(true)
        val compositeDisposable = disposables ?: return
        val disposable: Disposable? = ApiClientFactory.getApiService()
            ?.getParentNotificationHistory(header, appKey, page, pageSize, parentId, studentId, toDate, keyword)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(
                object : DisposableObserver<ApiResponse<PagedSchedule>>() {
                    override fun onError(e: Throwable) {
                        loading?.setValue(false)
                        // 401 and 403 go to authErrorCode, and 500 gets a fixed message; any other
                        // code, or a non-HTTP error, only clears loading.
                        if (e is HttpException) {
                            val code: Int = e.code()
                            if (code == 401 || code == 403) {
                                authErrorCode?.setValue(code)
                            } else if (code == 500) {
                                errorMessage?.setValue("Mất kết nối tới máy chủ. Vui lòng thử lại sau")
                            }
                        }
                    }

                    override fun onNext(t: ApiResponse<PagedSchedule>) {
                        loading?.setValue(false)
                        // A body code other than 200, for example 404, puts the server's message
                        // in errorMessage while studentList keeps its previous page.
                        if (t.code == 200) {
                            studentList?.setValue(t.data)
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
