/*
 * Delivers pushes to MyFirebaseMessagingService as MESSAGING_EVENT intents, the form FCM uses,
 * then follows what the app does with them. While a parent home is open, a push reloads the list
 * and shows a popup; otherwise it posts a tray notification whose tap goes through SplashActivity
 * to the right home. newCheckIn has the server create a real notification first, so the pushed id
 * exists when the app fetches its detail. Push state lives in statics on AppUtils and Prefs, which
 * forgetPush clears after each test.
 */
package com.alnomex.vn.all.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.confirmation.ui.HomeBottomDialog;
import app.model.QrCheckInRequest;
import app.net.ApiClientFactory;
import app.prefs.Prefs;
import app.ui.dialog.NotificationDetailDialog;

import com.alnomex.vn.all.activity.SplashActivity;
import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;
import com.alnomex.vn.scan.activity.MainScanActivity;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 2 and the pushes that arrive while the app is open, handed to the Firebase stand-in as the push service does. */
public class MyFirebaseMessagingServiceTest extends ParentTestBase {

    @org.junit.After
    public void forgetPush() {
        // These statics outlive a test, so a leftover bundle or payload would steer the next
        // test's splash or popup.
        app.util.AppUtils.INSTANCE.setLastBundle(null);
        app.util.AppUtils.INSTANCE.setNotificationData(null);
        Prefs.teacherNotificationData = null;
        Prefs.teacherLastBundle = null;
    }

    /** The school's server: a new check-in of the login's child, and the id of its notification. */
    private String newCheckIn(LoginResponse parent) {
        // Scanning the gate code with the parent's login makes the server record a check-in and a
        // notification for the child.
        ApiClientFactory.INSTANCE.getApiService().scanQr(parent.token, parent.appkey, new QrCheckInRequest("CAM-GATE-01", "1", null, null)).blockingFirst();
        // Fetches page 1, with size 1, of the parent's notifications for this child and returns
        // the first entry's id as a string, the form in which the push carries it.
        return ApiClientFactory.INSTANCE.getApiService().getParentNotificationList(parent.token, parent.appkey, 1, 1,
                String.valueOf(parent.getUser().getParentProfile().getId()), String.valueOf(parent.getUser().getStudentProfile().getId()), null, null)
                .blockingFirst().data.getContent().get(0).getId().toString();
    }

    private void push(String userType, String personKey, String personId, String id, String url) {
        // Title and body go under the gcm.notification keys; the data keys follow, with personKey
        // naming which role's id field is sent.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(context, MyFirebaseMessagingService.class)
                .putExtra("gcm.notification.title", "Điểm danh").putExtra("gcm.notification.body", "Đã đến trường")
                .putExtra("user_type", userType).putExtra("message", "Đã đến trường").putExtra("time", "07:30")
                .putExtra(personKey, personId).putExtra("notification_id", id).putExtra("url", url);
        // Creating the service and then starting it with the intent delivers the message through
        // the service's normal entry point.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** The tray's notification, tapped: SplashActivity with the payload, then the screen it opens. */
    private <T extends android.app.Activity> T tapNotification(Class<T> home) {
        NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Exactly one tray notification must exist, so a stray one from an earlier push fails
        // here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The saved intent of the notification's PendingIntent is what a tap would launch.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // The home must already have been started during setup, since it is read here without
        // waiting.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(home.getName(), next.getComponent().getClassName());
        // The home is built from the splash's intent so that it receives the same payload.
        return Robolectric.buildActivity(home, next).setup().get();
    }

    /** HomeBottomDialog for the pushed id, with its detail fetched from the server. */
    private static void assertDetailShown(MainParentActivity activity, String id) {
        // The sheet is added under the "bottomSheet" tag after the home handles the payload, so it
        // is awaited.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomSheet") != null));
        HomeBottomDialog sheet = (HomeBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("bottomSheet");
        assertEquals(Integer.valueOf(id), sheet.getNotificationId());
        // The detail comes from the server later; the view model's value stays null until it
        // arrives.
        assertTrue(await(() -> sheet.getViewModel().getNotifications().getValue() != null));
        assertEquals(Integer.valueOf(id), sheet.getViewModel().getNotifications().getValue().getId());
    }

    @Test
    public void aPushWhileTheAppIsOpenReloadsTheListAndShowsTheMessage() {
        MainParentActivity activity = startParent("0901000201");
        RecyclerView list = activity.findViewById(R.id.recycleListTimeSlot);
        // The list has to be loaded before counting, or the later plus-one check would compare
        // against an empty list.
        assertTrue(await(() -> list.getAdapter().getItemCount() > 0));
        int before = list.getAdapter().getItemCount();
        String id = newCheckIn(login);
        // An empty parent_id is sent, and the open home is still expected to handle the push.
        push("1", "parent_id", "", id, "[]");
        // The push must reload the list, which now includes the new check-in.
        assertTrue(await(() -> list.getAdapter().getItemCount() == before + 1));
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Đã đến trường", ((TextView) popup.findViewById(R.id.textViewMessage)).getText().toString());
        // The popup's btnTryAgain button is the one that opens the pushed notice.
        popup.findViewById(R.id.btnTryAgain).performClick();
        assertDetailShown(activity, id);
    }

    @Test
    public void aParentsNotificationOpensTheNoticeInHomeBottomDialog() {
        // Only a session is saved and no activity is opened, so the push has to go to the tray.
        LoginResponse parent = saveParentSession("0901000201", 0);
        String id = newCheckIn(parent);
        push("1", "parent_id", String.valueOf(parent.getUser().getParentProfile().getId()), id, "[]");
        // The push must leave no notification data stored in AppUtils; the payload travels only in
        // the tray notification.
        assertNull(app.util.AppUtils.INSTANCE.getNotificationData());
        MainParentActivity activity = tapNotification(MainParentActivity.class);
        assertDetailShown(activity, id);
    }

    @Test
    public void aTeachersNotificationOpensItInNotificationDetailDialogFromTheTrayOrThePopup() {
        LoginResponse parent = saveParentSession("0912000302", 0);
        String id = newCheckIn(parent);
        // Switches the saved role to teacher and reads the teacher id from the saved session,
        // which the push then carries.
        Prefs.putPref(context, "USER_TYPE", 2);
        String teacherId = String.valueOf(Prefs.getPref(context, "TEACHER_ID", -1));
        push("2", "teacher_id", teacherId, id, "[]");
        MainScanActivity activity = tapNotification(MainScanActivity.class);
        // This resolves to the MainScanActivity overload below, which checks a
        // NotificationDetailDialog.
        assertDetailShown(activity, id, parent);
        ((NotificationDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("bottomSheet")).dismiss();
        // Runs the dismissal now, so the "bottomSheet" tag is free and the next await cannot find
        // the old sheet.
        activity.getSupportFragmentManager().executePendingTransactions();
        // With the station open, the next push pops up, and its "Xem" opens the notice the same way.
        String next = newCheckIn(parent);
        push("2", "teacher_id", teacherId, next, "[]");
        // With the station open, clicking the popup's button must open the second notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTryAgain).performClick();
        assertDetailShown(activity, next, parent);
    }

    /** NotificationDetailDialog for the pushed id, with its student fetched from the server. */
    private static void assertDetailShown(MainScanActivity activity, String id, LoginResponse parent) {
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomSheet") != null));
        NotificationDetailDialog sheet = (NotificationDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("bottomSheet");
        TextView name = sheet.requireView().findViewById(R.id.tvStudentNameDetailDialog);
        // Passes only once the sheet holds the pushed id and the server's student data has put the
        // child's last name in the name view.
        assertTrue(await(() -> id.equals(sheet.getNotificationId()) && name.getText().toString().contains(
                parent.getUser().getStudentProfile().getLastName())));
    }

    @Test
    public void aUrlExtraThatIsNotAJsonArrayThrows() {
        saveParentSession("0901000201", 0);
        // The url "anh.jpg" is not a JSON array, unlike the "[]" sent in the other tests.
        push("1", "parent_id", "", "1001", "anh.jpg");
        // The exception is expected while the tapped notification is handled by the splash and the
        // home.
        assertThrows(JSONException.class, () -> tapNotification(MainParentActivity.class));
    }
}
