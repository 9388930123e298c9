/*
 * Fetches a single notification's detail and shows its progress through loading. The init block
 * runs before the property initializers below it, because Kotlin runs them in the order they
 * appear. The request ends in one of three LiveData outcomes: the item, an error message, or an
 * auth code.
 */
package app.auth.callback

import androidx.lifecycle.MutableLiveData
import app.data.model.response.ApiResponse
import app.data.model.response.NotificationItem
import app.model.ApiResult
import app.net.ApiClientFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class NotificationViewModel : MainViewModel() {

    init {
        // This replaces the instance the base class created, so observers must attach after
        // construction.
        authErrorCode = MutableLiveData()
        errorMessage = MutableLiveData()
    }
    
    var notifications: MutableLiveData<NotificationItem?>? = MutableLiveData()
    var markReadResult: MutableLiveData<ApiResult?>? = MutableLiveData()
    var loading: MutableLiveData<Boolean>? = MutableLiveData()
    
    /**
     * Despite its name, this calls getParentNotificationDetail and publishes the returned item in
     * notifications.
     */
    fun updateNotification(header: String, idNotification: String, appKey: String, parentId: String) {
        loading?.value = true
        val compositeDisposable = disposables ?: return
        val disposable = ApiClientFactory.getApiService()
            ?.getParentNotificationDetail(header, idNotification, appKey, parentId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableObserver<ApiResponse<NotificationItem>>() {
                // onNext also clears loading, so with one item loading goes false twice, which is
                // harmless for LiveData.
                override fun onComplete() {
                    loading?.value = false
                }
                
                override fun onError(e: Throwable) {
                    loading?.value = false
                    // Failures other than 401 or 403 only clear loading; no message is shown.
                    if (e is HttpException) {
                        val code = e.code()
                        if (code == 401 || code == 403) {
                            authErrorCode?.value = code
                        }
                    }
                }
                
                override fun onNext(t: ApiResponse<NotificationItem>) {
                    loading?.value = false
                    if (t.code == 200) {
                        notifications?.value = t.data
                    } else {
                        errorMessage?.value = t.message
                    }
                }
            })
        
        if (disposable == null) {
            throw NullPointerException()
        } else {
            compositeDisposable.add(disposable)
        }
    }
}
