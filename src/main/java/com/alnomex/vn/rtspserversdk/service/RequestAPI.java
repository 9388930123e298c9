/*
 * Builds Retrofit clients for the backend's REST endpoints, together with the OkHttp client they
 * use. Each build method reads the static baseUrl at call time and attaches a Gson converter. It
 * also gets a newly made client from getUnsafeOkHttpClient, then returns a proxy for one of the
 * two nested interfaces. setBaseUrl replaces that static URL and saves it to preferences, so only
 * clients built afterwards use the new address. IRequestOtherAPI covers the OTP request, OTP
 * authentication and user type list. IRequestAPI covers company info, SDP offers, device
 * registration and weather.
 */
package com.alnomex.vn.rtspserversdk.service;

import app.prefs.Prefs;
import app.prefs.ServerConfig;
import app.net.PlatformTrustManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alnomex.vn.rtspserversdk.entities.AddDevice;
import com.alnomex.vn.rtspserversdk.entities.AddDeviceRequest;
import com.alnomex.vn.rtspserversdk.entities.BaseResponse;
import com.alnomex.vn.rtspserversdk.entities.CompanyResponse;
import com.alnomex.vn.rtspserversdk.entities.DataLogin;
import com.alnomex.vn.rtspserversdk.entities.LoginRequest;
import com.alnomex.vn.rtspserversdk.entities.LoginResponse;
import com.alnomex.vn.rtspserversdk.entities.OfferResponse;
import com.alnomex.vn.rtspserversdk.entities.ParamCompanyInfo;
import com.alnomex.vn.rtspserversdk.entities.ParamOffer;
import com.alnomex.vn.rtspserversdk.entities.RequestOTPResponse;
import com.alnomex.vn.rtspserversdk.entities.WeatherItem;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.tls.OkHostnameVerifier;

public class RequestAPI {
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000). Used for the connect and read
     * timeouts and as the connection pool's keep-alive duration.
     */
    public static final long TIMEOUT = 5 * 60 * 1000;
    /**
     * Preference key under which setBaseUrl stores the chosen URL.
     */
    public static final String BASE_URL_KEY = "BASE_URL_KEY";
    /**
     * A mutable static that starts from ServerConfig.serverUrl and is replaced by setBaseUrl. All
     * three build methods read it.
     */
    public static String baseUrl = ServerConfig.serverUrl;

    /**
     * Each call builds a new Retrofit instance and a new OkHttpClient. Keeping the returned proxy
     * reuses one client, while calling this again for each request creates another client every
     * time.
     */
    public static IRequestOtherAPI buildGetRequest() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        GsonConverterFactory factory = GsonConverterFactory.create();
        builder.addConverterFactory(factory);
        builder.client(getUnsafeOkHttpClient());
        return builder.build().create(IRequestOtherAPI.class);
    }

    public static IRequestAPI buildRequest() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        GsonConverterFactory factory = GsonConverterFactory.create();
        builder.addConverterFactory(factory);
        builder.client(getUnsafeOkHttpClient());
        return builder.build().create(IRequestAPI.class);
    }

    public static IRequestAPI buildRequestWeather() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        GsonConverterFactory factory = GsonConverterFactory.create();
        builder.addConverterFactory(factory);
        builder.client(getUnsafeOkHttpClient());
        return builder.build().create(IRequestAPI.class);
    }

    public static String getBaseURL() {
        return baseUrl;
    }

    /**
     * Assembles the shared client. It uses a trust manager that hands server certificate checks to
     * PlatformTrustManager, plus a TLS socket factory built on that manager. An interceptor forces
     * a JSON Content-Type, and the client also gets OkHttp's hostname verifier, five-minute
     * timeouts and a pool that keeps no idle connections. Any exception while setting up the SSL
     * context is rethrown unchecked, so a build method fails at once instead of returning a
     * client.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[1];
            final X509TrustManager platformTrustManager = new PlatformTrustManager();
            final X509TrustManager trustManager = new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Whether a server chain is accepted is decided by PlatformTrustManager alone.
                    // A CertificateException it throws ends the handshake.
                    platformTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            trustAllCerts[0] = trustManager;
            // Install the trust manager that checks server certificates against the platform's store
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // The array holds only trustManager, so it is the one manager this context consults
            // for server certificates.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with that manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(chain -> {
                Request originalRequest = chain.request();
                // Drops any Content-Type the request already carries and adds application/json,
                // keeping the method and body. Removing first means only one Content-Type header
                // is sent.
                Request request = originalRequest.newBuilder()
                        .removeHeader("Content-Type")
                        .addHeader("Content-Type", "application/json")
                        .method(originalRequest.method(), originalRequest.body())
                        .build();
                return chain.proceed(request);
            });
            // The same trustManager instance goes to OkHttp along with the factory built from it.
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            // The certificate's names are matched against the requested host by OkHttp's own
            // verifier.
            builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
            // A pool size of 0 means idle connections are evicted rather than kept, so requests
            // after the previous one finishes open new connections.
            builder.connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS).readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(0, TIMEOUT, TimeUnit.MILLISECONDS));
            return builder.build();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean setBaseUrl(Context context, String newUrl) {
        if (!TextUtils.isEmpty(newUrl) && !newUrl.startsWith("http")) {
            newUrl = "http://" + newUrl;
        }
        // Proxies already built keep their old base URL. Only build calls made after this line use
        // the new value.
        baseUrl = newUrl;
        // Stored under BASE_URL_KEY after the in-memory value has already changed.
        Prefs.putPref(context, BASE_URL_KEY, newUrl);
        return true;
    }

    public interface IRequestOtherAPI {
        @GET("/api/v1/mobile/listUserType")
        Call<BaseResponse<DataLogin>> getDataLogin(@Header("authorization") String token, @Query("APPKEY") String appKey);

        @POST("/api/v1/auth/requestOTP")
        Call<RequestOTPResponse> requestOtp(
                @Body LoginRequest request);

        @POST("/api/v1/auth/authenticationOTP")
        Call<BaseResponse<LoginResponse>> login(
                @Body LoginRequest request);
    }

    public interface IRequestAPI {
        @POST("/api/v1/mobile/companyInfo")
        Call<BaseResponse<CompanyResponse>> getInfo(@Header("authorization") String token,
                                                 @Query("APPKEY") String appKey,
                                                 @Body ParamCompanyInfo paramCompanyInfo);

        @POST
        Call<OfferResponse> offerSDP(@Url String endpoint,
                                  @Query("device_id") String deviceId,
                                  @Query("APPKEY") String appKey,
                                  @Body ParamOffer offer);

        @POST("/api/v1/teacher/{id}/addDevice")
        Call<BaseResponse<AddDevice>> addDevice(@Header("authorization") String token,
                                             @Path("id") String id,
                                             @Body AddDeviceRequest addDeviceRequest,
                                             @Query("APPKEY") String appKey);

        @GET
        Call<WeatherItem> getCurrentWeather(@Url String url);
    }
}
