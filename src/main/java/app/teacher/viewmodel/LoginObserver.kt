/*
 * Turns a login response into LoginViewModel state. Code 200 publishes the TokenResponse into
 * tokenData, and any other code publishes the server message into messageData.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import com.alnomex.vn.all.model.TokenResponse
import io.reactivex.observers.DisposableObserver
import java.net.UnknownHostException

class LoginObserver(val viewModel: LoginViewModel) : DisposableObserver<Any>() {

    /**
     * Every failure ends in messageData. An UnknownHostException gets its own message, and all
     * other errors share one.
     */
    override fun onError(e: Throwable) {
        if (e is UnknownHostException) {
            viewModel.messageData?.value = "Không tìm thấy máy chủ."
        } else {
            viewModel.messageData?.value = "Không thể đăng nhập, kiểm tra lại."
        }
    }

    override fun onNext(t: Any) {
        val apiResponse: ApiResponse<TokenResponse> = t as ApiResponse<TokenResponse>

        if (apiResponse.code == 200) {
            viewModel.tokenData?.value = apiResponse.data
        } else {
            viewModel.messageData?.value = apiResponse.message
        }
    }

    override fun onComplete() {
    }

}
