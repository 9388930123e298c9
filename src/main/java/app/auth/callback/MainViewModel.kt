/*
 * Base class for the view models in this package, holding the LiveData they share and the
 * container for their subscriptions. Each request method follows the same pattern: it fetches the
 * API service, subscribes on the IO scheduler, observes on the main thread, and adds the
 * subscription to disposables. Results, error texts and auth failure codes are published through
 * LiveData for the screens to observe.
 */
package app.auth.callback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.model.LogoutResponse
import app.data.model.request.DeviceIdRequest
import app.data.model.response.ApiResponse
import app.data.model.response.NameLogo
import app.net.ApiClientFactory
import com.alnomex.vn.parent.MyApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableObserver
import nhg.loyaltycard.R
import retrofit2.HttpException

/**
 * Base ViewModel cho toàn bộ app
 * Chứa các thuộc tính và hàm dùng chung cho tất cả ViewModel con
 */
open class MainViewModel : ViewModel() {
    /**
     * Receives 401 or 403 from HTTP failures in this class and its subclasses, for example 403
     * when the logo request is refused.
     */
    var authErrorCode: MutableLiveData<Int?>? = MutableLiveData()

    /**
     * Stays null unless a subclass assigns it; while it is null, every errorMessage?.value write
     * is skipped.
     */
    var errorMessage: MutableLiveData<String>? = null
    var deviceInfo: MutableLiveData<LogoutResponse?>? = MutableLiveData()
    /**
     * When this is null, each request method returns before calling the API.
     */
    var disposables: CompositeDisposable? = CompositeDisposable()

    /**
     * The same container as disposables, under the name the screens use.
     */
    val compositeDisposable: CompositeDisposable?
        get() = disposables

    var logo: MutableLiveData<NameLogo>? = MutableLiveData()

    /**
     * Error texts come from string resources through the application context; if that context is
     * null, null is written.
     */
    fun loadLogo(token: String, appKey: String) {
        val compositeDisposable = disposables ?: return
        val disposable = ApiClientFactory.getApiService()
            ?.getAppLogo(token, appKey)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableObserver<ApiResponse<NameLogo>>() {
                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        val code = e.code()
                        if (code == 401 || code == 403) {
                            authErrorCode?.value = code
                        }
                    }
                    // Runs after the auth check, so a 401 sets both authErrorCode and this
                    // message.
                    errorMessage?.value =
                        MyApplication.appContext?.getString(R.string.text_have_error)
                }

                override fun onNext(t: ApiResponse<NameLogo>) {
                    if (t.code == 200) {
                        logo?.value = t.data
                    } else {
                        // A non-200 body uses a different resource from a failed call, so the two
                        // cases can be told apart.
                        errorMessage?.value =
                            MyApplication.appContext?.getString(R.string.text_cant_get_logo)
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

    /**
     * Sends the device id to the service's logout endpoint and publishes whatever comes back in
     * deviceInfo.
     */
    fun registerDevice(header: String, deviceId: String, appKey: String) {
        val compositeDisposable = disposables ?: return
        val disposable = ApiClientFactory.getApiService()
            ?.logout(header, DeviceIdRequest(deviceId), appKey)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableObserver<LogoutResponse>() {
                override fun onError(e: Throwable) {
                    // On failure, observers receive null rather than a stale response.
                    deviceInfo?.value = null
                }

                override fun onNext(t: LogoutResponse) {
                    // The body is stored whatever its code, because this observer does not check
                    // it.
                    deviceInfo?.value = t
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
