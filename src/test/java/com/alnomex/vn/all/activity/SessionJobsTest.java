/*
 * Exercises session handling against the test server from ServerTestBase. It covers SplashActivity
 * restoring a saved parent or teacher session with an expired token, a push extra choosing the
 * role, LoginActivity's offline dialog, and SelectFunctionActivity's role and child pickers. Real
 * logins come from logins, which asks the server for an OTP and then verifies it, so tokens and
 * profiles match what the server knows. Tests write those logins into prefs under the keys the app
 * reads, reset singletons such as LoginHolder so the app re-reads them, build the activity, and
 * use next to wait for the activity it starts.
 */
package com.alnomex.vn.all.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.request.OtpRequest;
import app.net.ApiClientFactory;
import app.prefs.Prefs;
import app.select.student.LoginHolder;
import app.select.student.SelectStudentFragment;
import app.select.student.StudentLoginCache;
import app.util.ApiConfig;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;
import com.alnomex.vn.scan.activity.MainScanActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.function.Supplier;

import nhg.loyaltycard.R;
import nhg.loyaltycard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 1, 2, 4, 7 and 8: the saved session on start (and from a push), the offline dialog, the role and the child pickers. */
public class SessionJobsTest extends ServerTestBase {
    /**
     * The application context used for prefs, system services and intents throughout the class.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 400 times, idling the main looper before each read and sleeping 50 ms after a
     * null, so it waits about 20 s at most and returns null if nothing turns up.
     */
    private <T> T await(Supplier<T> what) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 400 && value == null; i++) {
            // Idling first lets posted UI work, and callbacks handed to the main looper by network
            // threads, run before each check.
            ShadowLooper.idleMainLooper();
            value = what.get();
            if (value == null) Thread.sleep(50);
        }
        return value;
    }

    private ArrayList<LoginResponse> logins(String phone) {
        // The OTP request has to come first, because verifyOtp sends the code the server recorded
        // for this phone.
        ApiClientFactory.INSTANCE.getApiService().requestOtp(new OtpRequest(app.getPackageName(), phone)).blockingFirst();
        return ApiClientFactory.INSTANCE.getApiService()
                .verifyOtp(new OtpRequest(phone, app.getPackageName(), server.lastOtp(phone))).blockingFirst().data;
    }

    private String next(Activity activity) throws InterruptedException {
        // Returns the class name of the activity's next started intent; if none arrives in time,
        // await returns null and this throws.
        return await(() -> shadowOf(activity).getNextStartedActivity()).getComponent().getClassName();
    }

    @Test
    public void anExpiredParentSessionIsRefreshedAndOpensTheParentHome() throws InterruptedException {
        ArrayList<LoginResponse> parent = logins("0901000202");
        // An expiry of 1 puts the token in the past, so the splash has to refresh it.
        parent.get(0).setJwtExpireTime(1L);
        new StudentLoginCache(1, parent).saveLogins(app);
        Prefs.putPref(app, "USER_TYPE", 1);
        Prefs.putPref(app, "STUDENT_ID", parent.get(0).getUser().getStudentProfile().getId());
        // Port 1 on localhost is unreachable, so the test passes only if the app moves the base
        // URL before it calls the server.
        ApiConfig.INSTANCE.setBaseUrl("http://127.0.0.1:1/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainParentActivity.class.getName(), next(splash));
        // the home screens read the refreshed token from the saved session
        assertTrue(!((String) Prefs.getPref(app, "LIST_STUDENT", "")).contains(parent.get(0).token));
        // Remote Config's prefix_url moved the base URL to the server
        assertEquals(server.baseUrl(), ApiConfig.INSTANCE.getBaseUrl());
    }

    @Test
    public void anExpiredTeacherSessionIsRefreshedAndOpensTheTeacherHome() throws InterruptedException {
        ArrayList<LoginResponse> teacher = logins("0912000301");
        teacher.get(0).setJwtExpireTime(1L);
        // Teacher logins are saved as LoginHolder JSON under RESPONSE, unlike the parent logins,
        // which go through StudentLoginCache.
        Prefs.putPref(app, "RESPONSE", new Gson().toJson(new LoginHolder(1, teacher)));
        // Clearing the holder singleton forces the app to load the JSON just written rather than a
        // copy kept from earlier.
        LoginHolder.Companion.setInstance(null);
        Prefs.putPref(app, "USER_TYPE", 2);
        Prefs.putPref(app, "TEACHER_ID", teacher.get(0).getUser().getTeacherProfile().getId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainScanActivity.class.getName(), next(splash));
        // A stored RESPONSE that no longer contains the old token shows that the refreshed token
        // was saved.
        assertTrue(!((String) Prefs.getPref(app, "RESPONSE", "")).contains(teacher.get(0).token));
    }

    @Test
    public void aNotificationForTheOtherRoleOpensThatRolesSavedSession() throws InterruptedException {
        // This phone has both a parent and a teacher login, so both stores are filled from one
        // verify call.
        ArrayList<LoginResponse> both = logins("0912000302");
        new StudentLoginCache(1, both).saveLogins(app);
        Prefs.putPref(app, "RESPONSE", new Gson().toJson(new LoginHolder(1, both)));
        LoginHolder.Companion.setInstance(null);
        Prefs.putPref(app, "STUDENT_ID", 105);
        // TEACHER_ID is taken from whichever login carries a teacher profile.
        for (LoginResponse login : both) if (login.getUser().getTeacherProfile() != null) Prefs.putPref(app, "TEACHER_ID", login.getUser().getTeacherProfile().getId());
        // USER_TYPE is set to the other role before each push, so the result shows that the push's
        // user_type extra wins over the saved role.
        Prefs.putPref(app, "USER_TYPE", 1);
        Intent teacherPush = new Intent(app, SplashActivity.class).putExtra("user_type", "2");
        assertEquals(MainScanActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class, teacherPush).setup().get()));
        Prefs.putPref(app, "USER_TYPE", 2);
        Intent parentPush = new Intent(app, SplashActivity.class).putExtra("user_type", "1");
        assertEquals(MainParentActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class, parentPush).setup().get()));
    }

    /**
     * Simulates connectivity: it builds a Wi-Fi NetworkInfo in the requested state, makes it the
     * active network only when up, broadcasts CONNECTIVITY_ACTION, and idles the looper so
     * receivers run before the caller checks the dialog.
     */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // When the network is down there is no active network, which is how ConnectivityManager
        // reports being offline.
        shadowOf(cm).setActiveNetworkInfo(up ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void losingTheNetworkShowsTheOfflineDialogUntilItIsBack() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        network(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        network(true);
        // The latest dialog must now be hidden, not merely replaced by another showing one.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    private Intent picker(String phone) {
        // Puts the verified logins in the login_response extra, where SelectFunctionActivity reads
        // them.
        return new Intent(app, SelectFunctionActivity.class).putParcelableArrayListExtra("login_response", logins(phone));
    }

    @Test
    public void aDualRoleUserPicksTeacherOrParent() throws InterruptedException {
        SelectFunctionActivity select = Robolectric.buildActivity(SelectFunctionActivity.class, picker("0912000302")).setup().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.btnParent).getVisibility());
        select.findViewById(R.id.btnTeacher).performClick();
        assertEquals(MainScanActivity.class.getName(), next(select));
        // Choosing teacher saves USER_TYPE 2.
        assertEquals(2, Prefs.getPref(app, "USER_TYPE", 0));
        // A fresh picker is built because the first one has already started the teacher home.
        select = Robolectric.buildActivity(SelectFunctionActivity.class, picker("0912000302")).setup().get();
        select.findViewById(R.id.btnParent).performClick();
        assertEquals(MainParentActivity.class.getName(), next(select));
        assertEquals(105, Prefs.getPref(app, "STUDENT_ID", -1));
    }

    /**
     * Opens the child list and lays it out at 1000 by 2000 pixels, because a RecyclerView that was
     * never laid out has no child views to click.
     */
    private RecyclerView children(SelectFunctionActivity select) throws InterruptedException {
        select.findViewById(R.id.btnParent).performClick();
        // The list appears only after the parent click, so it is awaited rather than read at once.
        RecyclerView list = await(() -> select.findViewById(R.id.rcSelectStudent));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void aParentOfTwoPicksAChildRefreshingItsExpiredToken() throws InterruptedException {
        ArrayList<LoginResponse> parent = logins("0901000201");
        // Only the second child's token is expired, so picking that child must refresh it.
        parent.get(1).setJwtExpireTime(1L);
        Intent intent = new Intent(app, SelectFunctionActivity.class).putParcelableArrayListExtra("login_response", parent);
        SelectFunctionActivity select = Robolectric.buildActivity(SelectFunctionActivity.class, intent).setup().get();
        // The old token is kept so the saved list can be checked below for its replacement.
        String old = parent.get(1).token;
        children(select).getChildAt(1).findViewById(R.id.btnChooseStudent).performClick();
        assertEquals(MainParentActivity.class.getName(), next(select));
        int id = parent.get(1).getUser().getStudentProfile().getId();
        assertEquals(id, Prefs.getPref(app, "STUDENT_ID", -1));
        // LIST_STUDENT must no longer hold the old token, which shows that the refreshed token was
        // saved.
        assertTrue(!((String) Prefs.getPref(app, "LIST_STUDENT", "")).contains(old));
    }

    @Test
    public void anEmptyExpiredTokenDoesNothing() throws InterruptedException {
        ArrayList<LoginResponse> parent = logins("0901000201");
        parent.get(0).setJwtExpireTime(1L);
        // An empty token with an expiry in the past is the case in which the picker must not go
        // on.
        parent.get(0).token = "";
        Intent intent = new Intent(app, SelectFunctionActivity.class).putParcelableArrayListExtra("login_response", parent);
        SelectFunctionActivity select = Robolectric.buildActivity(SelectFunctionActivity.class, intent).setup().get();
        children(select).getChildAt(0).findViewById(R.id.btnChooseStudent).performClick();
        // Runs the looper for about half a second, so any start the click could cause would
        // already have happened.
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        // No started activity means the click did nothing.
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
