package app.login.viewmodel

import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.model.request.TokenRequest
import app.net.ApiClientFactory
import com.alnomex.vn.all.model.TokenResponse
import f.o.p
import java.net.UnknownHostException

class LoginViewModel : MainViewModel() {
    var loginResult = p<TokenResponse>()
    var errorMessage2 = p<String>()

    /**
     * Does nothing when disposables is null. A code of 200 posts data to loginResult; any other
     * code posts the server message.
     */
    fun login(deviceToken:String) {
        val composite = disposables
        if (composite != null) {
            val observer = ApiClientFactory.getApiService()
                ?.refreshToken(TokenRequest(deviceToken))
                ?.let { observable ->
                    val scheduled = observable.f(i.a.p.a_2.a_6).b(i.a.k.a.a_2.a())
                    val observer = object : i.a.o.a_2<ApiResponse<TokenResponse>>() {
                        override fun c(e: Throwable) {
                            // An unknown host gets its own message. Every other failure shares one
                            // generic message.
                            if (e is UnknownHostException) {
                                    errorMessage2?.i("Không tìm thấy máy chủ.")
                            } else {
                                errorMessage2?.i("Không thể đăng nhập, kiểm tra lại.")
                            }
                        }

                        override fun d(response: ApiResponse<TokenResponse>) {
                            if (response.code == 200) {
                                loginResult?.i(response.data)
                            } else {
                                errorMessage2?.i(response.message)
                            }
                        }

                        override fun a() {
                        }
                    }
                    // Subscribed here, then returned so that it can be added to the composite.
                    scheduled.d(observer)
                    observer
                }
            composite.c(observer!!)
        }
    }
}
