package app.auth.callback

import app.data.model.response.ApiResponseObject
import app.net.ApiClientFactory
import com.alnomex.vn.parent.MyApplication
import com.alnomex.vn.parent.data.model.mergeapi.ParentResponse
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException

/**
 * ViewModel for updating a parent's profile.
 */
class ParentUpdateViewModel : MainViewModel() {

    /**
     * This class never fills it. ParentUpdateObserver delivers into it.
     */
    var parentResponse: MutableLiveData<ParentResponse>? = MutableLiveData<ParentResponse>()

    // Receives the response of a successful update.
    var updateResult: MutableLiveData<ApiResponseObject>? = MutableLiveData<ApiResponseObject>()

    init {
        // Initialize the errorMessage LiveData from MainViewModel
        errorMessage = MutableLiveData<String>()
    }

    /**
     * Calls the API to update a parent's profile.
     *
     * @param token The authentication token.
     * @param appKey The application key.
     * @param file The multipart file part to upload, if any.
     * @param user The request body with the parent's data.
     * @param parentId The ID of the parent to update.
     */
    fun updateParentProfile(
        token: String,
        appKey: String,
        file: MultipartBody.Part?,
        user: RequestBody,
        parentId: String
    ) {
        // If disposables is null, no upload starts. The subscription is added to disposables
        // through apply.
        disposables?.apply {
            // The service takes parentId second, unlike this method's order. file is forwarded as
            // given, null included.
            ApiClientFactory.getApiService()?.updateParent(
                token, parentId, appKey, file, user
            )
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<ApiResponseObject>() {
                    override fun onComplete() {}
                    // The whole ApiResponseObject goes to updateResult, not an inner data field.
                    override fun onNext(response: ApiResponseObject) {
                        if (response.code == 200) {
                            updateResult?.postValue(response)
                        } else {
                            errorMessage?.postValue(response.message)
                        }
                    }

                    // HTTP 401 and 403 go to authErrorCode. Other codes and non-HTTP failures get
                    // the generic error text.
                    override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            val code = e.code()
                            when (code) {
                                401, 403 -> {
                                    authErrorCode?.postValue(code)
                                    return
                                }
                            }
                        }
                        errorMessage?.postValue(MyApplication.appContext?.getString(R.string.text_have_error))
                    }

                })!!
                .also { add(it) }
        }
    }
}
