/*
 * Tests login from LoginActivity by phone and OTP and by QR code, checking which screen is opened
 * for each role. The login field holds the activity built by clickLogin or scan; otpScreen,
 * enterOtp and nextActivity work on it, so one of those two must run first. The class's own await
 * repeatedly idles the main looper and retries a supplier until it gives something other than null
 * or FALSE. That supplier may look for a fragment, an intent or a toast. The OTP codes come from
 * server.lastOtp, and the QR result is injected as the scanner's activity result.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnomex.vn.all.activity.LoginActivity;
import com.alnomex.vn.all.activity.SelectFunctionActivity;
import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.scan.activity.MainScanActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import nhg.loyaltycard.R;
import nhg.loyaltycard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: log in with a phone and an OTP, or with a QR code, and open the home of the role. */
public class LoginJobsTest extends ServerTestBase {
    private LoginActivity login;

    /**
     * Up to 400 tries, each idling the main looper first, so a value already there returns without
     * any sleep.
     */
    private <T> T await(Supplier<T> what) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 400 && (value == null || Boolean.FALSE.equals(value)); i++) {
            ShadowLooper.idleMainLooper();
            value = what.get();
            // Sleeps 50 ms only after a miss, so at most about 20 seconds is spent waiting.
            if (value == null || Boolean.FALSE.equals(value)) Thread.sleep(50);
        }
        // After 400 misses the last null or FALSE is returned, and the caller's assertion fails.
        return value;
    }

    private void clickLogin(String phone) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtPhoneLogin)).setText(phone);
        login.findViewById(R.id.btnConsLogin).performClick();
    }

    private Fragment otpScreen(String phone) throws InterruptedException {
        clickLogin(phone);
        Fragment otp = await(() -> login.getSupportFragmentManager().findFragmentByTag("OtpFragment"));
        assertNotNull(otp);
        // Moves the main looper clock one second on, so tasks posted with up to that delay run
        // before the screen is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return otp;
    }

    private String nextActivity() throws InterruptedException {
        // getNextStartedActivity gives null until an activity starts, which await treats as not
        // yet.
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        return next.getComponent().getClassName();
    }

    private void enterOtp(Fragment otp, String code) {
        ((EditText) otp.requireView().findViewById(R.id.edtCode)).setText(code);
        otp.requireView().findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void phoneAndOtpOpenTheParentHome() throws InterruptedException {
        Fragment otp = otpScreen("0901000202");
        assertEquals("0901000202", ((TextView) otp.requireView().findViewById(R.id.tvPhoneOTP)).getText().toString());
        enterOtp(otp, server.lastOtp("0901000202"));
        assertEquals(MainParentActivity.class.getName(), nextActivity());
    }

    @Test
    public void loginScreenChecksThePhone() throws InterruptedException {
        // An empty phone is rejected at once on the device, so the message is read without
        // waiting.
        clickLogin("");
        assertEquals("Vui lòng nhập đủ thông tin", ((TextView) login.findViewById(R.id.txtError)).getText().toString());
        ((EditText) login.findViewById(R.id.edtPhoneLogin)).setText("12345");
        login.findViewById(R.id.btnConsLogin).performClick();
        assertEquals("Số điện thoại không hợp lệ", ((TextView) login.findViewById(R.id.txtError)).getText().toString());
        // an unknown number: the server's message is shown and the button works again
        ((EditText) login.findViewById(R.id.edtPhoneLogin)).setText("0909999999");
        login.findViewById(R.id.btnConsLogin).performClick();
        // The button is disabled while the request is open; it is enabled again only after the
        // server answers.
        assertTrue(await(() -> login.findViewById(R.id.btnConsLogin).isEnabled()));
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("ErrorQrCodeLoginDialog"));
    }

    @Test
    public void otpScreenChecksTheCodeResendsAndExpires() throws InterruptedException {
        Fragment otp = otpScreen("0901000202");
        enterOtp(otp, "12a");
        assertEquals("Mã OTP không hợp lệ", ((TextView) otp.requireView().findViewById(R.id.txtError)).getText().toString());
        String first = server.lastOtp("0901000202");
        // Always a wrong code: "1111" if the real code is "0000", otherwise "0000".
        enterOtp(otp, first.equals("0000") ? "1111" : "0000");
        assertEquals("Mã xác thực không đúng", await(() -> ShadowToast.getTextOfLatestToast()));
        otp.requireView().findViewById(R.id.tvReSendCode).performClick();
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast().contains("0901000202")));
        // Moves the clock 301 seconds ahead so the screen's expiry timer has fired.
        ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
        assertEquals("Mã đã hết hạn, vui lòng lấy mã khác",
                ((TextView) otp.requireView().findViewById(R.id.tvMessage2)).getText().toString());
        // After expiry, even the code the server last issued is refused, with the same message
        // shown as a toast.
        enterOtp(otp, server.lastOtp("0901000202"));
        assertEquals("Mã đã hết hạn, vui lòng lấy mã khác", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothRolesOpenTheRolePicker() throws InterruptedException {
        Fragment otp = otpScreen("0912000302");
        enterOtp(otp, server.lastOtp("0912000302"));
        assertEquals(SelectFunctionActivity.class.getName(), nextActivity());
    }

    private void scan(String code) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnConsLoginQr).performClick();
        // The QR button starts the scanner for a result; the test answers it with RESULT_OK and a
        // SCAN_RESULT extra, as a scanner would.
        Intent scanner = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void qrCodeOpensTheTeacherHome() throws InterruptedException {
        scan("LOGIN-GV301");
        // Commits pending fragment transactions so the loading dialog can be found by tag at once.
        login.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("LoadingQrCodeLoginDialog"));
        assertEquals(MainScanActivity.class.getName(), nextActivity());
    }

    @Test
    public void qrFailuresShowTheServerMessageOrTheErrorSheet() throws InterruptedException {
        scan("LOGIN-NOBODY");
        assertEquals("Mã QR đăng nhập không hợp lệ", await(() -> ShadowToast.getTextOfLatestToast()));
        // With the server stopped the request cannot be answered, so the error sheet is shown
        // instead of a server message.
        server.stop();
        scan("LOGIN-GV301");
        assertNotNull(await(() -> login.getSupportFragmentManager().findFragmentByTag("ErrorQrCodeLoginDialog")));
    }
}
