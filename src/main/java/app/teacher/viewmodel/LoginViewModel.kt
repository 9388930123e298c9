/*
 * Holds login and teacher-profile state and issues two requests: uploadAvatar sends a multipart
 * profile update, and loadTeacherProfile fetches a TeacherInfo. Both run on the IO scheduler,
 * deliver on the main thread so LiveData values can be set directly, and add their subscription to
 * the inherited disposables. LoginObserver and LoginTokenObserver write tokenData, messageData,
 * statusData and errorData on this same instance. The inline observers here write resultData,
 * infoData and errorMessage.
 */
package app.teacher.viewmodel

import androidx.lifecycle.MutableLiveData
import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.data.model.response.ApiResponseObject
import app.data.model.response.StatusResult
import app.model.TeacherInfo
import app.net.ApiClientFactory
import com.alnomex.vn.all.model.TokenResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException

class LoginViewModel : MainViewModel() {
     /**
      * Initialized at declaration; the fields declared without a value are set in init, so every
      * field here starts non-null.
      */
     var messageData: MutableLiveData<String>? = MutableLiveData<String>()
     var tokenData: MutableLiveData<TokenResponse>? = MutableLiveData<TokenResponse>()
    var errorData: MutableLiveData<String>?
    var infoData: MutableLiveData<TeacherInfo>?
    var resultData: MutableLiveData<ApiResponseObject>?
    var statusData: MutableLiveData<StatusResult>?

    init {
        errorMessage = MutableLiveData()
        errorData = MutableLiveData()
        infoData = MutableLiveData()
        resultData = MutableLiveData()
        statusData = MutableLiveData()
    }

    /**
     * filePart is nullable and is passed through as is. idTeacher is converted to a String for
     * updateTeacher, so 42 becomes "42".
     */
    fun uploadAvatar(
        token: String,
        appKey: String,
        filePart: MultipartBody.Part?,
        user: RequestBody,
        idTeacher: Int
    ) {
        // If disposables is null, no request is made; if getApiService returns null, the !! throws
        // NullPointerException.
        disposables?.run {
            add(
                ApiClientFactory.getApiService()
                    ?.updateTeacher(token, idTeacher.toString(), appKey, filePart, user)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : DisposableObserver<Any>() {
                        override fun onNext(apiResponse: Any) {
                            // Here the response is the flat ApiResponseObject, so on 200 the whole
                            // object, not a data field, goes into resultData.
                            val response = apiResponse as ApiResponseObject
                            if (response.code == 200) {
                                resultData?.value = response
                            } else {
                                errorMessage?.value = response.message
                            }
                        }

                        // Only HTTP 401 and 403 are reported; other errors leave all LiveData
                        // unchanged.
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

    /**
     * On 200 only response.data is published into infoData; any other code sends the server
     * message to errorMessage instead.
     */
    fun loadTeacherProfile(token: String, appKey: String, idTeacher: String) {
        disposables?.run {
            add(
                ApiClientFactory.getApiService()
                    ?.getTeacherProfile(token, idTeacher, appKey)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : DisposableObserver<Any>() {
                        override fun onNext(apiResponse: Any) {
                            val response = apiResponse as ApiResponse<TeacherInfo>
                            if (response.code == 200) {
                                infoData?.value = response.data
                            } else {
                                errorMessage?.value = response.message
                            }
                        }

                        // Same handling as uploadAvatar's onError.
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
