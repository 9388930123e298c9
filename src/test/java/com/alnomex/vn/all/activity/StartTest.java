/*
 * Starts the real application class and the launcher SplashActivity with nothing saved, and checks
 * that the splash sends the user to LoginActivity. Requiring MyApplication makes sure the app's
 * own startup has run before the splash.
 */
package com.alnomex.vn.all.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnomex.vn.parent.MyApplication;

import nhg.loyaltycard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app starts as a phone starts it: MyApplication, then the launcher SplashActivity. */
public class StartTest extends ServerTestBase {

    @Test
    public void withNoSavedSessionTheSplashOpensLogin() throws InterruptedException {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 400 times at 50 ms each, about 20 s in total, sleeping before each idle so
        // background work can post to the main looper; if nothing starts, next stays null and the
        // final assertion throws.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
