/*
 * Drives the scan station's camera stream against the stub server. station() saves a teacher
 * session, turns location on and builds MainScanActivity. It then waits for the server's rtcId,
 * starts the SocketIOManager the activity asked for and waits until it runs. openStream() grants
 * the remaining permissions, registers a front camera, calls startCameraStream and builds
 * StreamCameraActivity from the intent started for a result. The tests check the media room's
 * producers, a check-in listed after a parent scans the QR, the retry dialog after a socket
 * reconnect error, and the order of the location and camera checks.
 */
package com.alnomex.vn.scan.activity;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import app.data.model.request.OtpRequest;
import app.model.QrCheckInRequest;
import app.net.ApiClientFactory;
import app.net.ApiService;
import app.ui.dialog3.RetrySocketDialog;

import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;
import com.alnomex.vn.socketio.EventSocket;
import com.alnomex.vn.socketio.SocketIOManager;
import com.alnomex.vn.ui.home.StreamCameraActivity;
import com.alnomex.vn.ui.home.camera.CameraFragment;
import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nhg.loyaltycard.R;
import nhg.loyaltycard.ServerTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 27: the scan station streams its camera to the server's media room and lists who checks in; its error paths. */
public class StreamCameraJobTest extends ServerTestBase {
    private final Application application = RuntimeEnvironment.getApplication();
    private ServiceController<SocketIOManager> socket;
    private ActivityController<StreamCameraActivity> stream;
    private ShadowActivity.IntentForResult started;

    @After
    public void closeStream() {
        if (stream != null) stream.destroy();
        if (socket != null) socket.destroy();
        // isRunning is a static flag. It is cleared so that the next test's wait on it starts from
        // false.
        SocketIOManager.isRunning = false;
        app.prefs.Prefs.prefsFuture = null;
        app.model.TeacherInfo.instance = null;
        app.select.student.LoginHolder.Companion.setInstance(null);
    }

    private LocationManager location() { return (LocationManager) application.getSystemService(Context.LOCATION_SERVICE); }

    /** The teacher's station with location on, once the server gave it rtc_url and the socket service it starts is connected. */
    private MainScanActivity station() throws InterruptedException {
        TeacherSession.save(server, "0912000301");
        shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(location()).setLocationEnabled(true);
        shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainScanActivity a = Robolectric.buildActivity(MainScanActivity.class).setup().get();
        // rtcId stays empty until the server has answered the device registration.
        TeacherSession.await(() -> !a.rtcId.isEmpty());
        // Robolectric records the service start but does not run it. So the service is built from
        // the recorded intent and started with flags 0 and startId 1.
        socket = Robolectric.buildService(SocketIOManager.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        TeacherSession.await(SocketIOManager::isRunning);
        return a;
    }

    /** The scan button's call with every permission and a front camera: StreamCameraActivity until it joined the room. */
    private CameraFragment openStream(MainScanActivity a) throws InterruptedException {
        shadowOf(application).grantPermissions(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, INTERNET);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front facing, so the stream has a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        a.startCameraStream();
        started = shadowOf(a).getNextStartedActivityForResult();
        stream = Robolectric.buildActivity(StreamCameraActivity.class, started.intent).setup();
        // Waits until the stream's CameraFragment exists and has a view.
        TeacherSession.await(() -> stream.get().cameraFragment != null && stream.get().cameraFragment.getView() != null);
        return stream.get().cameraFragment;
    }

    @Test
    public void job27StreamProducesCameraListsCheckInAndHomeReturnsIt() throws Exception {
        MainScanActivity a = station();
        // the station's fix, which starting the stream sends the server as update_location (job 39)
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is set before openStream, so it already exists when starting the stream reads
        // it.
        fix.setLatitude(21.0285);
        fix.setLongitude(105.8542);
        shadowOf(location()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CameraFragment f = openStream(a);
        // The room is the part of rtcId after the last slash; for example, a/b/r1 gives r1.
        String room = a.rtcId.substring(a.rtcId.lastIndexOf('/') + 1);
        // The room must end up with exactly two producers, one for audio and one for video.
        TeacherSession.await(() -> server.rtcProducers(room).size() == 2);
        assertTrue(server.rtcProducers(room).containsAll(List.of("audio", "video")));
        // txtTime gets its first text once the stream's clock is running.
        TeacherSession.await(() -> !f.txtTime.getText().toString().isEmpty());
        assertNotEquals("", f.txtTime.getText().toString());
        assertEquals(View.VISIBLE, f.requireView().findViewById(R.id.btnSwitchCamera).getVisibility());
        // a parent checks the child in with this station's QR (the seed's free station): the server sends EVENT_INFO to its room
        ApiService api = ApiClientFactory.INSTANCE.getApiService();
        // The parent logs in through the OTP API. The first login's token and appkey then scan the
        // station's QR with the same coordinates as the fix.
        api.requestOtp(new OtpRequest("nhg.loyaltycard", "0901000201")).blockingFirst();
        LoginResponse parent = api.verifyOtp(new OtpRequest("0901000201", "nhg.loyaltycard", server.lastOtp("0901000201"))).blockingFirst().data.get(0);
        api.scanQr(parent.token, parent.appkey, new QrCheckInRequest("CAM-HALL-01", "1", 21.0285, 105.8542)).blockingFirst();
        // The check-in must arrive in the fragment as exactly one listed career.
        TeacherSession.await(() -> f.resultAdapter.getItemCount() == 1);
        assertEquals("HS101", f.resultAdapter.careers.get(0).getId());   // the parent's child
        assertEquals(View.VISIBLE, f.rcvResult.getVisibility());
        // The server stores the station's location by streamName, as an address followed by
        // latitude and longitude.
        assertEquals("Unknown 21.0285,105.8542", server.stationLocation(a.streamName));   // no geocoder address: "Unknown"
        // Home finishes the stream with a result intent that carries the welcome message and the
        // listed careers.
        f.requireView().findViewById(R.id.btnHome).performClick();
        assertTrue(stream.get().isFinishing());
        Intent result = shadowOf(stream.get()).getResultIntent();
        assertEquals(a.getString(R.string.str_welcome_to_company), result.getStringExtra("RESULT_MESSAGE"));
        assertEquals(f.resultAdapter.careers, result.getParcelableArrayListExtra("RESULT_LIST_USER"));
        // The result is fed back to the station by hand, because Robolectric does not deliver it
        // itself.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertFalse("a stream that ended well does not register again", a.isCompanyInfoRequested);
    }

    @Test
    public void job27SocketReconnectingErrorOffersRetryAndQuitLeaves() throws Exception {
        CameraFragment f = openStream(station());
        // The event is posted straight to the default EventBus; no real socket fails.
        EventBus.getDefault().post(new EventSocket("reconnecting_error", new Object[0]));
        RetrySocketDialog dialog = (RetrySocketDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The socket is marked as down and the clock is stopped before Quit. A clock started again
        // by quitting would then show up as a non-null updateTimer.
        SocketIOManager.isRunning = false;
        f.stopClock();
        dialog.btn_quit.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(stream.get().isFinishing());
        assertNull("quitting does not reconnect and restart the clock", f.updateTimer);
        // Quitting must finish the stream with RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(stream.get()).getResultCode());
    }

    /** startCameraStream's checks after the rtc id and the socket, in the code's order. */
    @Test
    public void job27LocationDeniedLocationOffCameraDeniedStopTheStream() throws Exception {
        MainScanActivity a = station();
        String[] permissions = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
        shadowOf(application).denyPermissions(permissions);
        a.startCameraStream();
        // The location permission is requested with request code 44, so the answers below use that
        // code.
        assertEquals(44, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(44, permissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(a.getString(R.string.str_allow_permission_location), StreamCameraStartTest.toastText());
        // Empty arrays stand for a request the system cancelled. The test only requires that this
        // answer does not throw.
        a.onRequestPermissionsResult(44, new String[0], new int[0]);   // a request the system cancelled

        shadowOf(application).grantPermissions(permissions);
        // With permissions granted but location off, the station shows its toast and opens the
        // location source settings.
        shadowOf(location()).setLocationEnabled(false);
        a.startCameraStream();
        assertEquals(a.getString(R.string.text_turn_on_location), StreamCameraStartTest.toastText());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(location()).setLocationEnabled(true);
        shadowOf(application).denyPermissions(CAMERA);
        a.startCameraStream();
        // PermissionUtils asks in an activity of its own, which the user answers "deny"
        Activity ask = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals(a.getString(R.string.str_allow_permission), StreamCameraStartTest.toastText());
        // One second of looper time lets the delayed opening of the settings run. The settings
        // screen is the app details page for this package.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }
}
