/*
 * Logs a teacher in against the stub server through the app's own ApiService and writes the
 * preferences the app reads for a teacher's session. It requests an OTP, then verifies it with the
 * code the server recorded for that phone. await pumps the main looper for tests that wait on
 * asynchronous work.
 */
package com.alnomex.vn.scan.activity;

import android.content.Context;
import android.provider.Settings;

import app.data.model.request.OtpRequest;
import app.net.ApiClientFactory;
import app.prefs.Prefs;

import app.select.student.LoginHolder;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import nhg.loyaltycard.stub.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A teacher's saved session, stored as OtpFragment stores it after the stub server's OTP login. */
final class TeacherSession {
    static LoginResponse save(StubServer server, String phone) {
        OtpRequest request = new OtpRequest("nhg.loyaltycard", phone);
        ApiClientFactory.INSTANCE.getApiService().requestOtp(request).blockingFirst();
        // The same request object is reused for verification, with only the OTP added from what
        // the server issued for this phone.
        request.setOtp(server.lastOtp(phone));
        ArrayList<LoginResponse> logins = ApiClientFactory.INSTANCE.getApiService().verifyOtp(request).blockingFirst().data;
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Prefs.putPref(context, "RESPONSE", new Gson().toJson(new LoginHolder(1, logins)));
        // Dropping the in-memory LoginHolder leaves the RESPONSE preference just written as the
        // source of the logins.
        LoginHolder.Companion.setInstance(null);
        LoginResponse teacher = null;
        for (LoginResponse login : logins) {
            // The last login whose user type is null or not 1 wins. If none qualifies, teacher
            // stays null and the next line throws a NullPointerException.
            if (login.getUserType() == null || login.getUserType() != 1) teacher = login;
        }
        Prefs.putPref(context, "KEY_APP_KEY", teacher.appkey);
        Prefs.putPref(context, "TEACHER_ID", teacher.getUser().getTeacherProfile().getId());
        Prefs.putPref(context, "USER_TYPE", 2);
        return teacher;
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 400 rounds of 50 ms, checking the condition before each sleep. It
        // returns at once if the condition already holds, and returns without failing on timeout.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
