/*
 * Builds one Retrofit ApiService and caches it. It is backed by an OkHttp client that has the auth
 * interceptor, TLS from the default trust managers and 10-second timeouts, and by a Gson that maps
 * fields to snake_case. Later calls return the cached instance, so the base URL and client
 * settings are fixed by the first call.
 */
package app.net

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import app.util.ApiConfig

import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

object ApiClientFactory {
    private var apiService: ApiService? = null

    fun getApiService(): ApiService {
        // If any setup step throws, apiService stays null and the next call retries the whole
        // build.
        if (apiService == null) {
            val baseUrl = ApiConfig.baseUrl
            val builder = Retrofit.Builder()
            val httpClient = try {
                // Server certificates are checked against the platform's default trust store
                val trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers
                val sslContext = SSLContext.getInstance("SSL").apply {
                    init(null, trustManagers, SecureRandom())
                }
                val socketFactory = sslContext.socketFactory
                // With a maximum of 0 idle connections, the pool does not keep finished
                // connections for reuse; connecting and reading each fail after 10 seconds.
                OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .sslSocketFactory(socketFactory, trustManagers[0] as X509TrustManager)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectionPool(ConnectionPool(0, 10, TimeUnit.SECONDS))
                    .build()
            } catch (e: Exception) {
                // Any setup failure is rethrown as an unchecked exception out of getApiService.
                throw RuntimeException(e)
            }

            val gsonBuilder = GsonBuilder()
            gsonBuilder.setLenient()
            gsonBuilder.setPrettyPrinting()
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            // A field parentId maps to the JSON key parent_id unless it is annotated otherwise;
            // dates use milliseconds and a numeric zone offset such as +0700.
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            val gson = gsonBuilder.create()

            builder.baseUrl(baseUrl)
            builder.client(httpClient)
            // Retrofit tries converters in the order they were added, so String and primitive
            // bodies go through the scalars converter and all other types fall through to Gson.
            builder.addConverterFactory(ScalarsConverterFactory.create())
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            builder.addConverterFactory(GsonConverterFactory.create(gson))
            val retrofit = builder.build()
            apiService = retrofit.create(ApiService::class.java)
        }
        return apiService!!
    }
}
