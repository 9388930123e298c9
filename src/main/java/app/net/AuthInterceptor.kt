package app.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes every request on as it is. Each ApiService call already carries its own `authorization`
 * header, and the callers handle 401 and 403 themselves.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
