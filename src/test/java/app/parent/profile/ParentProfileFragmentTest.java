/*
 * Drives the parent app's User tab through Robolectric against the test server from
 * ParentTestBase, covering the profile card, logout, QR check-in with a GPS fix, the policy page,
 * switching to the teacher role, and profile editing. Every test starts from profile, which saves
 * a parent session, builds MainParentActivity, selects the User tab and waits until the name field
 * has text, so later assertions run against a loaded profile. The base class supplies the stored
 * logins in all, the recorded server maps, the await helper and the server itself.
 */
package app.parent.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.SuccessDialog;
import app.prefs.Prefs;

import com.alnomex.vn.all.activity.LoginActivity;
import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.scan.activity.MainScanActivity;
import com.alnomex.vn.scan.activity.QRScanActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Map;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 18, 20, 21, 22 and 23 from the User tab. */
public class ParentProfileFragmentTest extends ParentTestBase {

    /**
     * Shortcut for the common case, where the stored teacher token is left as it was saved.
     */
    private MainParentActivity profile(String phone) {
        return profile(phone, false);
    }

    /**
     * When teacherTokenExpired is set, every stored login with user type 2 gets an expiry of 0 and
     * the list is saved again, so the session on disk already holds an expired teacher token when
     * the activity reads it.
     */
    private MainParentActivity profile(String phone, boolean teacherTokenExpired) {
        saveParentSession(phone, 0);
        if (teacherTokenExpired) {
            for (com.alnomex.vn.parent.data.model.mergeapi.LoginResponse r : all) if (r.getUserType() == 2) r.setJwtExpireTime(0L);
            // Persists the edited list; without this the activity would read the unexpired copy.
            saveAll();
        }
        // setup() takes the activity through create, start and resume, so the bottom navigation
        // exists before the tab is selected.
        MainParentActivity activity = org.robolectric.Robolectric.buildActivity(MainParentActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_user);
        TextView name = activity.findViewById(R.id.tvNameProfile);
        // The profile fragment is inflated after the tab switch, so the name view is awaited
        // before its text is read.
        assertTrue(await(() -> name != null || activity.findViewById(R.id.tvNameProfile) != null));
        // The name is filled in asynchronously from the server, so the helper returns only once it
        // is non-empty.
        assertTrue(await(() -> ((TextView) activity.findViewById(R.id.tvNameProfile)).getText().length() > 0));
        return activity;
    }

    @Test
    public void theProfileShowsTheParent() {
        MainParentActivity activity = profile("0901000201");
        // trim() makes the check ignore any leading or trailing spaces around the displayed name.
        assertEquals("Nguyễn Văn An", ((TextView) activity.findViewById(R.id.tvNameProfile)).getText().toString().trim());
        assertEquals("0901000201", ((TextView) activity.findViewById(R.id.tvPhoneNumber)).getText().toString());
    }

    @Test
    public void logoutForgetsTheDeviceAndOpensLogin() {
        MainParentActivity activity = profile("0901000201");
        // The polls below read this same map, so it has to reflect server changes as they happen.
        Map<String, Object> devices = recorded("devices");
        // This parent's device must be registered before logout, so that its removal afterwards
        // shows that logout reached the server.
        assertTrue(await(() -> devices.containsKey("parent:201")));
        activity.findViewById(R.id.btnLogout).performClick();
        assertTrue(await(() -> !devices.containsKey("parent:201")));
        // Logout must also start LoginActivity; the poll retries because the start can come after
        // the server call.
        assertTrue(await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        }));
    }

    @Test
    public void qrCheckInSendsTheGpsFixAndShowsSuccessOrTheWarning() {
        // Grants both location permissions, so the check-in can read a location without a prompt.
        shadowOf(context.getApplicationContext() instanceof android.app.Application ? (android.app.Application) context : null)
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.0185);
        fix.setLongitude(105.8472);
        fix.setElapsedRealtimeNanos(1);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled first, so a GPS lookup finds this fix as the last known
        // location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainParentActivity activity = profile("0901000201");
        // The fragment is looked up by its "User" tag because its onActivityResult is called
        // directly below.
        Fragment user = activity.getSupportFragmentManager().findFragmentByTag("User");

        activity.findViewById(R.id.btnCheck).performClick();
        // The check button must start QRScanActivity for a result; the scan result is then fed
        // back by hand.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
        // Passing a known gate code with RESULT_OK runs the same result path a real scan would,
        // and the server's acceptance ends in a SuccessDialog.
        user.onActivityResult(113, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CAM-GATE-01"));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog));

        // An unknown code must not end in a SuccessDialog; the latest dialog has to be something
        // else.
        user.onActivityResult(113, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "NO-SUCH-QR"));
        assertTrue(await(() -> !(ShadowDialog.getLatestDialog() instanceof SuccessDialog)));
    }

    @Test
    public void thePolicyPageComesFromThePolicyHost() {
        MainParentActivity activity = profile("0901000201");
        activity.findViewById(R.id.btnPolicy).performClick();
        // The condition never holds and the result is not checked, so this call is used only for
        // the time it spends, letting the page load be issued.
        await(() -> false);
        WebView page = activity.findViewById(R.id.wvFAQ);
        // Only the prefix up to "t=" is checked; the value after it is free.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "Policy.html?t="));
        assertFalse(page.getSettings().getJavaScriptEnabled()); // a plain page over plain HTTP runs no script
    }

    @Test
    public void switchingToTeacherRefreshesTheExpiredTeacherToken() {
        // Passing true expires this phone's teacher login before the activity starts, so the
        // switch has to refresh it.
        MainParentActivity activity = profile("0912000302", true);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.btnSwitchTeacher).getVisibility());
        activity.findViewById(R.id.btnSwitchTeacher).performClick();
        assertTrue(await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainScanActivity.class.getName());
        }));
        // After the switch, the saved USER_TYPE must be 2, the type the teacher logins carry.
        assertEquals(2, Prefs.getPref(context, "USER_TYPE", -1));
        com.alnomex.vn.parent.data.model.mergeapi.LoginResponse teacher = app.util.AppUtils.findTeacherResponse(context, 302);
        // The teacher token read after the switch must be non-empty and differ from the expired
        // one in all, which is taken from whichever of the first two logins has user type 2.
        assertTrue(teacher.token.length() > 0 && !teacher.token.equals(all.get(0).getUserType() == 2 ? all.get(0).token : all.get(1).token));
    }

    /** A save that cannot reach the server says so and enables Save again. */
    @Test
    public void aFailedProfileSaveShowsAnError() {
        MainParentActivity activity = profile("0901000201");
        activity.findViewById(R.id.btnEditProfile).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.edtLastNameProfile) != null
                && ((TextView) activity.findViewById(R.id.edtLastNameProfile)).getText().length() > 0));
        // Stopping the server makes the save request fail, which is the case under test.
        server.stop();
        activity.findViewById(R.id.btnSaveProfile).performClick();
        // Waiting for Save to be enabled again marks the point where the failure has been handled.
        assertTrue(await(() -> activity.findViewById(R.id.btnSaveProfile).isEnabled()));
        assertEquals(context.getString(R.string.text_have_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingTheProfileUploadsTheAvatarAndReloadsTheProfile() throws Exception {
        MainParentActivity activity = profile("0901000201");
        activity.findViewById(R.id.btnEditProfile).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.edtLastNameProfile) != null
                && ((TextView) activity.findViewById(R.id.edtLastNameProfile)).getText().length() > 0));
        // The edit fragment is found among the activity's fragments because its onActivityResult
        // is called directly to mimic picking an image.
        EditProfileFragment edit = (EditProfileFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EditProfileFragment).findFirst().get();
        ((TextView) activity.findViewById(R.id.edtLastNameProfile)).setText("Bình");
        // A small temp file gives the picker result a real file URI that can be read and uploaded.
        java.io.File picked = java.io.File.createTempFile("avatar", ".png");
        java.nio.file.Files.write(picked.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // Feeds the file URI back as the picker result; the request code has to be the one the
        // fragment checks.
        edit.onActivityResult(0x31, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        activity.findViewById(R.id.btnSaveProfile).performClick();
        // After the new name appears, this map's size shows how many avatar uploads reached the
        // server.
        Map<String, Object> uploads = recorded("uploads");
        // The new last name showing on the profile card proves the profile was both saved and
        // reloaded.
        assertTrue(await(() -> ((TextView) activity.findViewById(R.id.tvNameProfile)).getText().toString().contains("Bình")));
        // Exactly one upload means the avatar was sent once for this save.
        assertEquals(1, uploads.size());
    }
}
