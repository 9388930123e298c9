/*
 * Delegates each hostname check to the default HttpsURLConnection verifier and exposes one shared
 * instance.
 */
package app.net

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class PlatformHostnameVerifier : HostnameVerifier {
    override fun verify(s: String, sslSession: SSLSession): Boolean {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)
    }

    companion object {
        /**
         * JvmField exposes instance to Java as a plain static field.
         */
        @JvmField
        val instance = PlatformHostnameVerifier()
    }
}
