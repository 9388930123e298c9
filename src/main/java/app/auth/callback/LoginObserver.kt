package app.auth.callback

import app.data.model.response.ApiResponse
import i.a.o.a_2
import java.net.UnknownHostException

class LoginObserver(val viewModel: LoginViewModel) : a_2() {
    // error callback
    override fun c(e: Throwable) {
        // An unreachable host gets its own message. Every other failure, HTTP errors included,
        // shows the generic login failure text.
        when (e) {
            is UnknownHostException -> viewModel.errorMessage4?.i("Không tìm thấy máy chủ.")
            else -> viewModel.errorMessage4?.i("Không thể đăng nhập, kiểm tra lại.")
        }
    }

    // result callback
    override fun d(value: Any) {
        when (val apiResponse = (value as ApiResponse)) {
            else -> {
                // Only code 200 delivers data to tokenResult; any other code sends the server
                // message to errorMessage4.
                if (apiResponse.code == 200) {
                    viewModel.tokenResult?.i(apiResponse.data)
                } else
                    viewModel.errorMessage4?.i(apiResponse.message)
            }
        }
    }

    // completion callback
    override fun a() {
    }
}
