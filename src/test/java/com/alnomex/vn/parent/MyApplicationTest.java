/*
 * Checks the application's activity callbacks. When the first activity starts, the SocketIOManager
 * service starts and the default locale becomes Vietnamese; when that activity is paused and
 * stopped, the service is stopped.
 */
package com.alnomex.vn.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alnomex.vn.all.activity.LoginActivity;
import com.alnomex.vn.socketio.SocketIOManager;

import java.util.Locale;

import nhg.loyaltycard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The application's activity callbacks: the socket service follows the app's screens, and the locale is Vietnamese. */
public class MyApplicationTest extends ServerTestBase {

    @Test
    public void theFirstScreenStartsTheSocketAndTheLastStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The default is set to English first, so the "vi" check shows that the app changed it and
        // did not simply find it already set.
        Locale.setDefault(Locale.ENGLISH);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(SocketIOManager.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("vi", Locale.getDefault().getLanguage());
        // After LoginActivity is paused and stopped, no activity of the app is started any more,
        // and this is what must stop the service.
        login.pause().stop();
        assertEquals(SocketIOManager.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
