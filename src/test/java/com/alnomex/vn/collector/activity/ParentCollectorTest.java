/*
 * Runs the face-data collector flow started from a parent's profile. The User tab shows a
 * not-trained icon; the collector button goes through SplashActivity to CollectorDataActivity with
 * the parent's career id; a recorded clip is uploaded; and the profile icon turns to uploaded. The
 * helpers fake the camera, click through ButterKnife's shared click switch, and read the icon and
 * the error dialog text. A second test walks the error paths of the splash and the collector
 * screen.
 */
package com.alnomex.vn.collector.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ErrorDialog;
import app.dialog.WarningDialog;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.ByteArrayInputStream;
import java.util.List;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 24: a collector-enabled parent records and uploads face data from the profile, and the profile follows the training. */
public class ParentCollectorTest extends ParentTestBase {

    /**
     * Clears the cached preferences and the LoginHolder singleton, so the next test reads its own
     * saved session.
     */
    @org.junit.After
    public void forgetSession() {
        app.prefs.Prefs.prefsFuture = null;
        app.select.student.LoginHolder.Companion.setInstance(null);
    }

    /** ButterKnife re-enables clicks through a handler kept from the first test's looper; a later test re-enables them itself. */
    static void tap(android.view.View v) {
        try {
            // The field is static, so it is set on null; setting it to true undoes a disabled
            // state that would otherwise swallow this click.
            java.lang.reflect.Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            f.setAccessible(true);
            f.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test at once rather than clicking in an unknown
            // state.
            throw new AssertionError(e);
        }
        v.performClick();
    }

    static int iconOf(Activity a) {
        ImageView tick = a.findViewById(R.id.imageview_done_tick);
        // Returns the resource id the tick's drawable was created from, or 0 when the view or its
        // drawable is absent, so callers can compare it with drawable ids.
        return tick == null || tick.getDrawable() == null ? 0 : shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    /** The camera's answer: a recorded clip the app reads through the content resolver. */
    static void recordClip(CollectorDataActivity c) {
        Intent capture;
        // Skips earlier started-for-result intents until it reaches the video capture request,
        // since the activity may start others first.
        do capture = shadowOf(c).getNextStartedActivityForResult().intent; while (!android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(capture.getAction()));
        Uri clip = Uri.parse("content://nhg.loyaltycard.camera/clip/7");
        // Registering the stream lets the app read the clip's four bytes through the content
        // resolver.
        shadowOf(c.getContentResolver()).registerInputStream(clip, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        // Returns the clip URI as a successful capture result and then idles, so the activity
        // handles it.
        shadowOf(c).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(clip));
        ShadowLooper.idleMainLooper();
    }

    static String dialogMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Returns null for any dialog that is not an ErrorDialog, so a wrong dialog type fails the
        // equality checks.
        return d instanceof ErrorDialog ? ((ErrorDialog) d).messageView.getText().toString() : null;
    }

    @Test
    public void job24ProfileButtonRecordsUploadsAndTheProfileFollowsTraining() {
        // Storage and camera are granted up front, so the collector does not stop at a permission
        // request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainParentActivity home = startParent("0901000204");
        ((BottomNavigationView) home.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_user);
        assertTrue(await(() -> iconOf(home) == R.drawable.ic_not_train));

        ParentCollectorTest.tap(home.findViewById(R.id.btnCollectorParent));
        Intent splash = shadowOf(home).getNextStartedActivity();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Advances the looper clock by 2 s so the splash's delayed work runs and starts the
        // collector for a result.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(s).getNextStartedActivityForResult().intent;
        // The collector must receive PH204 as the career id for this parent.
        assertEquals("PH204", next.getStringExtra("CAREER_ID"));
        CollectorDataActivity c = Robolectric.buildActivity(CollectorDataActivity.class, next).setup().get();
        recordClip(c);
        ParentCollectorTest.tap(c.findViewById(R.id.textview_continue));
        ShadowLooper.idleMainLooper();
        // The back-home link showing in step 3 marks the end of the upload.
        assertTrue(await(() -> c.step3Fragment.textViewBackHome.isShown()));
        assertEquals(c.getString(R.string.str_upload_video_successfully), c.step3Fragment.textViewDescription.getText().toString());

        // Advances another 5 s so the profile has time to pick up the change in training state.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(await(() -> iconOf(home) == R.drawable.ic_uploaded));
    }

    @Test
    public void job24ErrorPaths() {
        // no stored parent login: the splash closes
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("TYPE_COLLECTOR", true)).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // With no parent login stored, the splash must close after the same 2 s advance.
        assertTrue(s.isFinishing());
        // A session is saved now, so the collector checks below get past the missing-login case.
        saveParentSession("0901000204", 0);
        // no career id
        Robolectric.buildActivity(CollectorDataActivity.class, new Intent().putExtra("CAREER_NAME", "PARENT")).setup();
        assertEquals("You must provide career name and career ID", dialogMessage());
        Intent intent = new Intent().putExtra("CAREER_NAME", "PARENT").putExtra("CAREER_ID", "PH204").putExtra("TYPE_COLLECTOR", true);
        // storage permission refused
        CollectorDataActivity c = Robolectric.buildActivity(CollectorDataActivity.class, intent).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, so the storage permission is reported as
        // refused.
        c.onRequestPermissionsResult(c.permissionRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("You must provide permission for this features", dialogMessage());
        // a file that is gone by the upload
        c.videoPath = "/nonexistent/clip.mp4";
        c.showStep(3);
        ShadowLooper.idleMainLooper();
        assertEquals("File is not exist. Please try again later!", dialogMessage());
        // Back asks first; Cancel keeps the screen
        c.onBackPressed();
        WarningDialog w = (WarningDialog) ShadowDialog.getLatestDialog();
        assertEquals(c.getString(R.string.str_question_exit), w.messageView.getText().toString());
        ParentCollectorTest.tap(w.cancelButton);
        // Cancel must leave the activity open.
        assertFalse(c.isFinishing());
    }
}
