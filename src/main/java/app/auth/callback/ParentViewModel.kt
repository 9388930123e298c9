/*
 * Holds LiveData for a parent's profile screen and fills it from two Rx requests made through
 * ApiClientFactory. Each load method subscribes on the IO scheduler, observes on the Android main
 * thread and keeps the returned observer in disposables. A response with body code 200 posts its
 * data, and any other code posts the server message to errorMessage. An HttpException of 401 or
 * 403 posts the code to authErrorCode. The request-named methods forward to the load methods
 * unchanged.
 */
package app.auth.callback

import app.data.model.User
import app.data.model.response.ApiResponse
import app.data.model.response.QrScanResult
import app.net.ApiClientFactory
import com.alnomex.vn.all.model.TokenResponse
import com.alnomex.vn.parent.data.model.mergeapi.ParentResponse
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class ParentViewModel : MainViewModel() {

    var parentResponse: MutableLiveData<ParentResponse>? = MutableLiveData<ParentResponse>()
    var refreshError: MutableLiveData<String>? = MutableLiveData<String>()
    var tokenResult: MutableLiveData<TokenResponse>? = MutableLiveData<TokenResponse>()
    var successMessage: MutableLiveData<String>? = MutableLiveData<String>()

    init {
        // Gives each instance its own errorMessage. The non-200 branches post to it through ?., so
        // a null field would drop those messages without any error.
        errorMessage = MutableLiveData<String>()
    }

    /**
     * Precondition: getApiService() must return non-null, because the ?. chain then ends in !! and
     * throws. If disposables is null, apply is skipped and no request is made.
     */
    fun loadParentInfo(header: String, appKey: String, parentId: String) {
        disposables?.apply {
            ApiClientFactory.getApiService()?.getParentProfile(header, parentId, appKey)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<ApiResponse<ParentResponse>>() {
                    override fun onComplete() {}
                    override fun onNext(response: ApiResponse<ParentResponse>) {
                        if (response.code == 200) {
                            parentResponse?.postValue(response.data)
                        } else {
                            errorMessage?.postValue(response.message)
                        }
                    }

                    // For example, an HttpException with code 404, or an IOException, posts
                    // nothing, so observers of this view model see no change.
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

    /**
     * The profile screen's name for loadParentInfo.
     */
    fun requestParentInfo(header: String, appKey: String, parentId: String) =
        loadParentInfo(header, appKey, parentId)

    /**
     * The profile screen's name for loadSchoolSettings.
     */
    fun requestSchoolSettings(token: String, appKey: String, parentId: String) =
        loadSchoolSettings(token, appKey, parentId)

    var parentSettings: MutableLiveData<QrScanResult>? = MutableLiveData<QrScanResult>()

    /**
     * Follows the same flow as loadParentInfo, but the getTrainStatus result is an
     * ApiResponse<User>, and its data goes to schoolSettings.
     */
    fun loadSchoolSettings(token: String, appKey: String, parentId: String) {
        disposables?.apply {
            ApiClientFactory.getApiService()?.getTrainStatus(token, appKey, parentId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<ApiResponse<User>>() {
                    override fun onComplete() {}
                    override fun onNext(response: ApiResponse<User>) {
                        if (response.code == 200) {
                            schoolSettings?.postValue(response.data)
                        } else {
                            errorMessage?.postValue(response.message)
                        }
                    }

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

    /**
     * It is declared after loadSchoolSettings but initialized during construction, so it already
     * holds a MutableLiveData before any load runs.
     */
    var schoolSettings: MutableLiveData<User>? = MutableLiveData<User>()

}
