/*
 * Passes a login response, a list of accounts, to LoginViewModel, putting the list in
 * loginAccounts or an error text in errorMessage.
 */
package app.auth.callback

import app.data.model.response.ApiResponse
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import io.reactivex.observers.DisposableObserver
import java.net.UnknownHostException

class LoginCallback(val viewModel: LoginViewModel) : DisposableObserver<ApiResponse<java.util.ArrayList<LoginResponse>>>() {
    override fun onError(e: Throwable) {
        // A failed host lookup gets its own fixed message; every other failure, HTTP or not,
        // shares a second fixed message.
        if (e is UnknownHostException) {
            viewModel.errorMessage?.value = "Không tìm thấy máy chủ."
        } else {
            viewModel.errorMessage?.value = "Không thể đăng nhập, kiểm tra lại."
        }
    }

    override fun onNext(t: ApiResponse<java.util.ArrayList<LoginResponse>>) {
        // Only body code 200 counts as success; otherwise the server's message is shown as text.
        if (t.code == 200) {
            viewModel.loginAccounts?.value = t.data
        } else {
            viewModel.errorMessage?.value = t.message.toString()
        }
    }

    override fun onComplete() {}
}
