package com.alnomex.vn.rtspserversdk.service;

import app.prefs.Prefs;
import app.prefs.ServerConfig;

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
import java.security.cert.X509Certificate;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import o.d;
import o.e0;
import o.l0.e_2;
import o.l0.h_2;
import o.l0.m_2;
import o.l0.q;
import o.l0.r;
import o.l0.v;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestAPI {
    public static final long TIMEOUT = 5 * 60 * 1000;
    public static final String BASE_URL_KEY = "BASE_URL_KEY";
    public static String baseUrl = ServerConfig.SERVER_URL;

    public static IRequestOtherAPI buildGetRequest() {
        e0.b builder = new e0.b();
        builder.a(baseUrl);
        o.k0.a.a_2 factory = o.k0.a.a_2.c();
        Objects.requireNonNull(factory, "factory == null");
        builder.d.add(factory);
        builder.c(getUnsafeOkHttpClient());
        return builder.b().b(IRequestOtherAPI.class);
    }

    public static IRequestAPI buildRequest() {
        e0.b builder = new e0.b();
        builder.a(baseUrl);
        o.k0.a.a_2 factory = o.k0.a.a_2.c();
        Objects.requireNonNull(factory, "factory == null");
        builder.d.add(factory);
        builder.c(getUnsafeOkHttpClient());
        return builder.b().b(IRequestAPI.class);
    }

    public static IRequestAPI buildRequestWeather() {
        e0.b builder = new e0.b();
        builder.a(baseUrl);
        o.k0.a.a_2 factory = o.k0.a.a_2.c();
        Objects.requireNonNull(factory, "factory == null");
        builder.d.add(factory);
        builder.c(getUnsafeOkHttpClient());
        return builder.b().b(IRequestAPI.class);
    }

    public static String getBaseURL() {
        return baseUrl;
    }

    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[1];
            final X509TrustManager trustManager = new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            trustAllCerts[0] = trustManager;
            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(chain -> {
                Request originalRequest = chain.request();
                Request request = originalRequest.newBuilder()
                        .removeHeader("Content-Type")
                        .addHeader("Content-Type", "application/json")
                        .method(originalRequest.method(), originalRequest.body())
                        .build();
                return chain.proceed(request);
            });
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier((hostname, session) -> true);
            builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS).readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(0, TIMEOUT, TimeUnit.SECONDS));
            return builder.build();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean setBaseUrl(Context context, String newUrl) {
        if (!TextUtils.isEmpty(newUrl) && !newUrl.startsWith("http")) {
            newUrl = "http://" + newUrl;
        }
        baseUrl = newUrl;
        Prefs.putPref(context, BASE_URL_KEY, newUrl);
        return true;
    }

    public interface IRequestOtherAPI {
        @e_2("/api/v1/mobile/listUserType")
        d<BaseResponse<DataLogin>> getDataLogin(@h_2("authorization") String token, @r("APPKEY") String appKey);

        @m_2("/api/v1/auth/requestOTP")
        d<RequestOTPResponse> requestOtp(
                @o.l0.a_2 LoginRequest request);

        @m_2("/api/v1/auth/authenticationOTP")
        d<BaseResponse<LoginResponse>> login(
                @o.l0.a_2 LoginRequest request);
    }

    public interface IRequestAPI {
        @m_2("/api/v1/mobile/companyInfo")
        d<BaseResponse<CompanyResponse>> getInfo(@h_2("authorization") String token,
                                                 @r("APPKEY") String appKey,
                                                 @o.l0.a_2 ParamCompanyInfo paramCompanyInfo);

        @m_2
        d<OfferResponse> offerSDP(@v String endpoint,
                                  @r("device_id") String deviceId,
                                  @r("APPKEY") String appKey,
                                  @o.l0.a_2 ParamOffer offer);

        @m_2("/api/v1/teacher/{id}/addDevice")
        d<BaseResponse<AddDevice>> addDevice(@h_2("authorization") String token,
                                             @q("id") String id,
                                             @o.l0.a_2 AddDeviceRequest addDeviceRequest,
                                             @r("APPKEY") String appKey);

        @e_2
        d<WeatherItem> getCurrentWeather(@v String lat);
    }
}
