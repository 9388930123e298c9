/*
 * Logs in against the test server, revokes the token, then checks that the parent home logs out to
 * the login screen. An OTP is requested and verified with the code the server last issued for the
 * phone. refreshToken is then called on the first login's token, so the saved token is no longer
 * accepted. The logins, user type, device id and chosen student are stored where the home screen
 * reads them at start. The test then polls until the home screen starts LoginActivity.
 */
package app.auth.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.data.model.request.OtpRequest;
import app.model.request.TokenRequest;
import app.net.ApiClientFactory;
import app.prefs.Prefs;
import app.select.student.StudentLoginCache;

import com.alnomex.vn.all.activity.LoginActivity;
import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.util.ArrayList;

import nhg.loyaltycard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: a 401 from the server ends the session (the logout call) and opens the login screen. */
public class SessionExpiryTest extends ServerTestBase {

    @Test
    public void aRejectedTokenLogsOutToTheLoginScreen() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        String phone = "0901000202";
        // Must run before verifyOtp, since server.lastOtp only has a code for this phone after a
        // request.
        ApiClientFactory.INSTANCE.getApiService().requestOtp(new OtpRequest(app.getPackageName(), phone)).blockingFirst();
        ArrayList<LoginResponse> logins = ApiClientFactory.INSTANCE.getApiService()
                .verifyOtp(new OtpRequest(phone, app.getPackageName(), server.lastOtp(phone))).blockingFirst().data;
        // a refresh elsewhere revokes the saved token, so the server answers 401
        ApiClientFactory.INSTANCE.getApiService().refreshToken(new TokenRequest(logins.get(0).token)).blockingFirst();
        // Stores the logins still holding the token that the refresh just revoked.
        new StudentLoginCache(1, logins).saveLogins(app);
        Prefs.putPref(app, "USER_TYPE", 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Prefs.putPref(app, "STUDENT_ID", logins.get(0).getUser().getStudentProfile().getId());
        MainParentActivity home = Robolectric.buildActivity(MainParentActivity.class).setup().get();
        Intent next = null;
        // Up to 400 rounds of 50 ms sleep (about 20 seconds), each idling the main looper so
        // posted callbacks run.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(home).getNextStartedActivity();
            // Other screens may start first, so any intent that is not LoginActivity is dropped
            // and the loop keeps waiting.
            if (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) next = null;
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default "x" would come back if the key were absent, so an empty string shows the
        // student list was overwritten, not just left unset.
        assertEquals("", Prefs.getPref(app, "LIST_STUDENT", "x"));
    }
}
