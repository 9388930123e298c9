package nhg.loyaltycard;

import android.content.Context;


import app.data.model.request.OtpRequest;
import app.net.ApiClientFactory;
import app.prefs.Prefs;
import app.select.student.StudentLoginCache;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** A parent's saved session (as the OTP login stores it), then MainParentActivity as Splash opens it. */
public abstract class ParentTestBase extends ServerTestBase {
    protected final Context context = org.robolectric.RuntimeEnvironment.getApplication();
    protected LoginResponse login;
    protected ArrayList<LoginResponse> parents, all;

    /** Logs in over the app's ApiService and saves the session as OtpFragment does for a parent. */
    protected LoginResponse saveParentSession(String phone, int child) {
        ApiClientFactory.INSTANCE.getApiService().requestOtp(new OtpRequest("nhg.loyaltycard", phone)).blockingFirst();
        all = ApiClientFactory.INSTANCE.getApiService()
                .verifyOtp(new OtpRequest(phone, "nhg.loyaltycard", server.lastOtp(phone))).blockingFirst().data;
        parents = new ArrayList<>();
        for (LoginResponse r : all) {
            if (r.getUserType() != null && r.getUserType() == 1) {
                parents.add(r);
            } else {
                Prefs.putPref(context, "KEY_APP_KEY", r.appkey);
                Prefs.putPref(context, "TEACHER_ID", r.getUser().getTeacherProfile().getId());
            }
        }
        saveAll();
        new StudentLoginCache(1, parents).saveLogins(context);
        Prefs.putPref(context, "USER_TYPE", 1);
        login = parents.get(child);
        Prefs.putPref(context, "STUDENT_ID", login.getUser().getStudentProfile().getId());
        return login;
    }

    /** Android creates the Firebase stand-in's provider from the manifest at start-up; Robolectric leaves it to the test. */
    @org.junit.Before
    public void createFirebaseProvider() {
        // A phone always has an Android ID; Robolectric's is unset.
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.setupContentProvider(com.google.firebase.iid.FirebaseInitProvider.class, "nhg.loyaltycard.firebaseinitprovider");
    }

    /** Stores every login under RESPONSE, as the login does, and drops the copy held in memory. */
    protected void saveAll() {
        Prefs.putPref(context, "RESPONSE", new com.google.gson.Gson().toJson(new app.select.student.LoginHolder(1, all)));
        app.select.student.LoginHolder.Companion.setInstance(null);
    }

    protected MainParentActivity startParent(String phone) {
        saveParentSession(phone, 0);
        return Robolectric.buildActivity(MainParentActivity.class).setup().get();
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    protected static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Lays a list out so its rows exist as views to tap. */
    protected static void layOut(android.view.View v) {
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** A field of the stub server's state (what the server recorded). */
    @SuppressWarnings("unchecked")
    protected <T> T recorded(String name) {
        try {
            Field f = server.getClass().getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(server);
            Field g = store.getClass().getDeclaredField(name);
            g.setAccessible(true);
            return (T) g.get(store);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
