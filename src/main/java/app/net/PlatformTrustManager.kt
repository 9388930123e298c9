/*
 * Wraps the platform's default X509 trust manager and forwards each client check, server check and
 * accepted-issuer query to it unchanged.
 */
package app.net

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class PlatformTrustManager : X509TrustManager {
    /**
     * The delegate is built on first use rather than at construction; Kotlin's default
     * synchronized lazy builds it only once across threads.
     */
    private val defaultTrustManager: X509TrustManager by lazy { platformTrustManager() }

    override fun checkClientTrusted(
        x509Certificates: Array<X509Certificate>,
        authType: String
    ) = defaultTrustManager.checkClientTrusted(x509Certificates, authType)

    override fun checkServerTrusted(
        x509Certificates: Array<X509Certificate>,
        authType: String
    ) = defaultTrustManager.checkServerTrusted(x509Certificates, authType)

    override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTrustManager.acceptedIssuers

    private fun platformTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory yields no X509TrustManager, which
        // surfaces on the first delegated call.
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
