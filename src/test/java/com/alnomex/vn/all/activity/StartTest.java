package com.alnomex.vn.all.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnomex.vn.parent.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app starts as a phone starts it: MyApplication, then the launcher SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoSavedSessionTheSplashOpensLogin() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
