/*
 * Checks the first guards in MainScanActivity.startCameraStream. An empty rtcId gives the
 * empty_rtc toast; once rtcId is set, a socket that is not running gives the socket_empty toast;
 * in neither case is the stream started. A second test checks that the Home tab's scan button gets
 * its ready label and is enabled once the server knows the camera.
 */
package com.alnomex.vn.scan.activity;

import static org.junit.Assert.*;

import com.alnomex.vn.socketio.SocketIOManager;

import nhg.loyaltycard.R;
import nhg.loyaltycard.ServerTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 27: MainScanActivity.startCameraStream's first checks, in the code's order. */
public class StreamCameraStartTest extends ServerTestBase {
    @After
    public void forgetSession() {
        app.prefs.Prefs.prefsFuture = null;
        app.model.TeacherInfo.instance = null;
        app.select.student.LoginHolder.Companion.setInstance(null);
    }

    /**
     * Reads the text view inside the latest toast's own view. If no toast has been shown,
     * getLatestToast gives null and this throws NullPointerException.
     */
    static String toastText() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(app.ui.ToastViewIds.toast_text)).getText().toString();
    }

    @Test
    public void job27EmptyRtcThenSocketNotRunningStopTheStream() throws Exception {
        TeacherSession.save(server, "0912000301");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainScanActivity a = Robolectric.buildActivity(MainScanActivity.class).setup().get();
        // Both guards are made to fail. rtcId is checked first, so only empty_rtc shows until
        // rtcId is given a value, which then exposes the socket check.
        SocketIOManager.isRunning = false;
        a.rtcId = "";
        a.startCameraStream();
        assertEquals(a.getString(R.string.empty_rtc), toastText());
        a.rtcId = "rtc";
        a.startCameraStream();
        assertEquals(a.getString(R.string.socket_empty), toastText());
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void job27ScanButtonTurnsReadyOnceServerHasTheCamera() throws Exception {
        TeacherSession.save(server, "0912000301");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainScanActivity a = Robolectric.buildActivity(MainScanActivity.class).setup().get();
        app.checkin.studentlist.HomeScanFragment f = (app.checkin.studentlist.HomeScanFragment) a.scanPagerAdapter.getItem(0);
        android.widget.TextView txt = f.requireView().findViewById(R.id.txtScan);
        // Waits at most 150 rounds. Each round sleeps 50 ms of real time, so answers from other
        // threads can arrive, and advances the main looper by 100 ms. The loop stops early once
        // the label shows.
        for (int i = 0; i < 150 && !"Qu\u00e9t".equals(txt.getText().toString()); i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals("Qu\u00e9t", txt.getText().toString());
        assertTrue(f.requireView().findViewById(R.id.btnScan).isEnabled());
    }
}
