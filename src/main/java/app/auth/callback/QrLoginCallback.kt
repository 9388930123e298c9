/*
 * Passes the result of a QR login, a list of child accounts, to LoginViewModel. Success goes to
 * loginChildren, while the error paths write either errorMessage or loginError.
 */
package app.auth.callback

import app.data.model.response.ApiResponse
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import io.reactivex.observers.DisposableObserver

class QrLoginCallback(val viewModel: LoginViewModel) : DisposableObserver<ApiResponse<java.util.ArrayList<LoginResponse>>>() {
    override fun onError(e: Throwable) {
        // The throwable's own message is shown, which may be null.
        viewModel.errorMessage?.value = e.message
    }

    override fun onNext(t: ApiResponse<java.util.ArrayList<LoginResponse>>) {
        if (t.code == 200) {
            viewModel.loginChildren?.value = t.data
        } else {
            // Body errors go to loginError, not errorMessage, so the screen must observe both.
            viewModel.loginError?.value = t.message
        }
    }

    override fun onComplete() {}
}
