package app.net

import a.f.c.d
import a.f.c.l_2

import app.util.ApiConfig

import java.security.KeyStore
import java.security.SecureRandom
import java.util.Objects
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import o.e0
import o.j0.a.g_2
import o.k0.a.a_2
import o.k0.b.k_2

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

object ApiClientFactory {
    private var apiService: ApiService? = null

    /**
     * Built once and cached, so BASE_URL and the client settings are read only on the first call.
     */
    fun getApiService(): ApiService {
        if (apiService == null) {
            val baseUrl = ApiConfig.BASE_URL
            val builder = e0.b()
            val httpClient = try {
                // Server certificates are checked against the platform's default trust store
                val trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers
                val sslContext = SSLContext.getInstance("SSL").apply {
                    // No key managers are given, so no client certificate is offered during the
                    // handshake.
                    init(null, trustManagers, SecureRandom())
                }
                val socketFactory = sslContext.socketFactory
                OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .sslSocketFactory(socketFactory, trustManagers[0] as X509TrustManager)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectionPool(ConnectionPool(0, 10, TimeUnit.SECONDS))
                    .build()
            } catch (e: Exception) {
                // On failure apiService stays null, so the next call tries the whole setup again.
                throw RuntimeException(e)
            }

            val gsonBuilder = l_2()
            gsonBuilder.p = true
            gsonBuilder.n = true
            gsonBuilder.h = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
            gsonBuilder.c = d.LOWER_CASE_WITH_UNDERSCORES
            val gson = gsonBuilder.a()

            builder.a(baseUrl)
            builder.c(httpClient)
            builder.d.add(Objects.requireNonNull(k_2(), "factory == null"))
            builder.e.add(Objects.requireNonNull(g_2(null, false), "factory == null"))
            builder.d.add(Objects.requireNonNull(a_2(gson), "factory == null"))
            val retrofit = builder.b()
            apiService = retrofit.b(ApiService::class.java)
        }
        return apiService!!
    }
}
