/*
 * Feeds a token-refresh request stream into the parent view model, so that successful responses
 * reach tokenResult while server-side failures and thrown errors both end as a text message on
 * refreshError, giving observers a single channel for every failure.
 */
package app.auth.callback

import app.data.model.response.ApiResponse
import com.alnomex.vn.all.model.TokenResponse
import io.reactivex.observers.DisposableObserver
import java.net.UnknownHostException

class TokenRefreshObserver(val viewModel: ParentViewModel) : DisposableObserver<Any>() {
    // error callback
    override fun onError(e: Throwable) {
        // UnknownHostException gets its own fixed message, and every other throwable, HTTP errors
        // included, shares one generic message.
        when (e) {
            is UnknownHostException -> viewModel.refreshError?.postValue("Không tìm thấy máy chủ.")
            else -> viewModel.refreshError?.postValue("Không thể đăng nhập, kiểm tra lại.")
        }
    }

    // result callback
    override fun onNext(value: Any) {
        when (val apiResponse = (value as ApiResponse<TokenResponse>)) {
            else -> {
                // Only code 200 delivers data to tokenResult; any other code sends the server
                // message to refreshError.
                if (apiResponse.code == 200) {
                    viewModel.tokenResult?.postValue(apiResponse.data)
                } else
                    viewModel.refreshError?.postValue(apiResponse.message)
            }
        }
    }

    // completion callback
    override fun onComplete() {
    }
}
